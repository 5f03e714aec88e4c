/*
 * Runs the server in a foreground service that reaches its running state in onStartCommand, not
 * onCreate. Each start command builds the persistent notification, calls startForeground, tries to
 * start the server and then publishes the instance through static state. isRunning and getInstance
 * read that static state, and onDestroy releases the server and clears it. The shown code has no
 * stop-with-callback path, so the server is released only when the service is destroyed.
 */
package com.ixtaria.rpf_app.core.service;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import app.log.Logger;
import app.log.Logs;
import app.service.gateway.GatewayListeners;
import app.remote.client.RpfServerImpl;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.HomeActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class MyForegroundService extends Service {

	public static MyForegroundService getInstance() {
		return instance;
	}
	/**
	 * True only when an instance is published and the flag is set. Both change together in
	 * onStartCommand and onDestroy.
	 */
	public static boolean isRunning() {
		if (instance == null) {
			return false;
		} else {
			return running.get();
		}
	}

	/**
	 * Null until startServer passes its checks. onDestroy releases the server but leaves this
	 * field set.
	 */
	public GatewayListeners server;                                        // RpfServerImpl
	/**
	 * ForegroundBinder declares no methods, so a bound client gets no accessor from it. The static
	 * getInstance is the shown way to reach the service.
	 */
	public final IBinder binder = new ForegroundBinder();
	public Context appContext;
	public NotificationManager notificationManager;

	/**
	 * Set only at the end of onStartCommand and cleared in onDestroy, so it is null between
	 * onCreate and the first start command.
	 */
	public static MyForegroundService instance = null;
	public final static AtomicBoolean running = new AtomicBoolean(false);

	@Override
	public IBinder onBind(Intent intent) {
		if (Logger.isDebugEnabled())  Logs.debug("my_foreground_service", "on bind");
		return this.binder;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (Logger.isVerboseEnabled())  Logs.verbose("my_foreground_service", "on configuration changed");
	}
	@Override
	public void onLowMemory() {
		if (Logger.isVerboseEnabled())  Logs.verbose("my_foreground_service", "on low memory");
	}

	@Override
	public void onCreate() {
		if (Logger.isDebugEnabled())  Logs.debug("my_foreground_service", "on create");
		this.appContext = getApplicationContext();
		// Only caches these two values. Going foreground and starting the server happen in
		// onStartCommand.
		this.notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Logger.isDebugEnabled()) Logs.debug("my_foreground_service",
				"on start command: intent=" + intent
						+ ", flags=" + flags
						+ ", start-id=" + startId
		);

		// create and show notification
		if (Logger.isDebugEnabled())  Logs.debug("my_foreground_service", "create notification");

		// The channel is left null here and set further down on API 26 and later.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this.appContext, null);

		builder.setSmallIcon(R.drawable.ic_notification_server_enabled);
		builder.setContentTitle(getString(R.string.app_name));
		builder.setContentText(getString(R.string.notification__server_mode_enabled));

		Intent resultIntent = new Intent(this.appContext, HomeActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.appContext);
		stackBuilder.addParentStack(HomeActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
		// reused. Tapping the notification opens HomeActivity with its parent stack.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);

		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(
					"1001",
					"NOTIFICATION_CHANNEL__DEFAULT_SILENT",
					NotificationManager.IMPORTANCE_DEFAULT
			);
			// Configure the notification channel.
			// A pattern turns vibration on, so it is turned off after the pattern is set.
			notificationChannel.setVibrationPattern(vibrationPattern);
			notificationChannel.enableVibration(false);
			notificationChannel.setSound(null,null);
			notificationManager.createNotificationChannel(notificationChannel);

			builder.setChannelId("1001");
		}

		Notification notification = builder.build();
		// FLAG_NO_CLEAR keeps the notification from being cleared by the user.
		notification.flags  = notification.flags + Notification.FLAG_NO_CLEAR;

		// Called on every start command with the same id, so repeated starts update the one
		// notification instead of adding new ones.
		startForeground(1234, notification);


		 // start the server
		 startServer();

		// Published even when startServer returned early, so isRunning can report true while no
		// server exists. Use isServerRunning to check the server itself.
		instance = this;
		running.set(true);

		 if (Logger.isDebugEnabled())  Logs.debug("my_foreground_service", "on start command: done");
		 // START_STICKY makes the system recreate the service after it is killed and call this
		 // method again. startServer's null check then keeps the existing server.
		 return Service.START_STICKY;
	}

	 public void startServer() {
		if (this.server != null) {
			if (Logger.isDebugEnabled())  Logs.debug("my_foreground_service", "start rpf-server: a server exists already, abort");
			return;
		}

		// Both null and empty uids abort the start. For example, "" has length 0 and fails the
		// check.
		boolean validDeviceId = (getApp().accountStore().uid != null && getApp().accountStore().uid.length() > 0);
		if (!validDeviceId) {
			if (Logger.isDebugEnabled())  Logs.debug("my_foreground_service", "start rpf-server: unknown device-id , abort");
			return;
		}
		if (getApp().dbOperator() == null) {
			if (Logger.isDebugEnabled())  Logs.debug("my_foreground_service", "start rpf-server: no db-operator available, abort");
			return;
		}

		if (Logger.isDebugEnabled())  Logs.debug("my_foreground_service", "start rpf-server");

		// start server
		server = new RpfServerImpl(
				getApplicationContext(),
				getApp().internalSettings(),
				getApp().dbOperator(),
				getApp().accountStore().uid,
				Build.MODEL,
				getApp().deviceRegistry(),
				getApp().upnpGatewayClient(),
				getApp().batteryStateWatcher(),
				getApp().networkConnectionOperator(),
				getApp().configPreferences()
		);
		((RpfServerImpl) server).start();
	}
	/**
	 * Locks on the instance, the same lock as getServer. True only when a server exists and its
	 * mode is On.
	 */
	public boolean isServerRunning() {
		synchronized (this) {
			return (this.server != null && ((RpfServerImpl) this.server).getMode() == GatewayListeners.ToggleMode.On);
		}
	}

	public synchronized GatewayListeners getServer() {
		 return this.server;
	}

	 @Override
	 public void onTaskRemoved(Intent rootIntent) {
		 if (Logger.isVerboseEnabled())  Logs.verbose("my_foreground_service", "on task removed");
	 }
	@Override
	public boolean onUnbind(Intent intent) {
		if (Logger.isVerboseEnabled())  Logs.verbose("my_foreground_service", "on unbind");
		// Returning true makes the system call onRebind when clients bind again after all of them
		// had unbound.
		return true;
	}
	@Override
	public void onRebind(Intent intent) {
		if (Logger.isVerboseEnabled())  Logs.verbose("my_foreground_service", "on rebind");
	}
	@Override
	public void onDestroy() {


		 if (Logger.isDebugEnabled())  Logs.debug("my_foreground_service", "on destroy");

		 Toast.makeText(
				 this, getString(R.string.prompt__stopped_server_mode), Toast.LENGTH_LONG
		 ).show();

		 // Only a created server is released. Because the field keeps its value, this object is
		 // not reused after destruction.
		 if (server != null)  ((RpfServerImpl) server).release();

		 // The flag is cleared before the instance, and isRunning reports false in either state.
		 running.set(false);
		 instance = null;
	}

	public final RpfApplication getApp() {
		return (RpfApplication) getApplicationContext();
	}

	 public class ForegroundBinder extends Binder {

	 }
	 public final static long[] vibrationPattern = new long[]{ -1 };
}
