package com.ixtaria.rpf_app.core.service;

import app.log.Logger;
import app.log.Logs;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Only logs incoming messages and token refreshes. The data payload is logged only when it is
 * non-empty, and the notification body only when a notification part is present.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage){

		if (Logger.isDebugEnabled()) Logs.debug("my_firebase_messaging_service", "From: " + remoteMessage.getFrom());

		// Check if message contains a data payload.
		if (remoteMessage.getData().size() > 0) {

			if (Logger.isDebugEnabled()) Logs.debug("my_firebase_messaging_service", "Message data payload: " + remoteMessage.getData());
		}

		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			if (Logger.isDebugEnabled()) Logs.debug("my_firebase_messaging_service", "Message Notification Body: " + remoteMessage.getNotification().getBody());
		}
	}
	@Override
	public void onNewToken(String token) {
		if (Logger.isDebugEnabled()) Logs.debug("my_firebase_messaging_service", "Refreshed token: " + token);
	}
}
