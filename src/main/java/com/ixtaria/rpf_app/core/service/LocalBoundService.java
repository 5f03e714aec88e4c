/*
 * Hosts the server inside an Android service that stays in the foreground while the server runs.
 * onCreate shows the persistent notification and tries to start the server. onStartCommand retries
 * the start, so one started after the account or database became ready can still succeed.
 * startServer and stopServer share the server field: a null field means no server. Stopping is
 * asynchronous when the server is on, and every stop path ends in cleanupServer, which clears the
 * field, hides the notification, stops the service and runs the caller's callback. Bound clients
 * reach this instance through LocalBinder.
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

import app.network.AppUtils;
import app.log.Logger;
import app.log.Logs;
import app.service.notification.CancelNotificationTask;
import app.service.notification.ShowNotificationTask;
import app.service.gateway.GatewayListeners;
import app.remote.client.RpfServerImpl;
import app.remote.client.ServerStopTask;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.HomeActivity;

import java.util.Timer;

public class LocalBoundService extends Service {

	/**
	 * Returned from every onBind, so all clients share one binder object.
	 */
	public final IBinder binder = new LocalBinder();

	/**
	 * Non-null blocks startServer; only cleanupServer sets it back to null. It is declared as the
	 * interface but always cast to RpfServerImpl.
	 */
	public GatewayListeners server; // RpfServerImpl
	public Context appContext;

	public NotificationManager notificationManager;

	@Override
	public boolean onUnbind(Intent intent) {
		if (Logger.isVerboseEnabled())  Logs.verbose("local_service", "on unbind");
		// Returning true makes the system call onRebind, not onBind, when clients bind again after
		// all of them had unbound.
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		if (Logger.isVerboseEnabled())  Logs.verbose("local_service", "on rebind");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (Logger.isVerboseEnabled())  Logs.verbose("local_service", "on configuration changed");
	}

	@Override
	public void onLowMemory() {
		if (Logger.isVerboseEnabled())  Logs.verbose("local_service", "on low memory");
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		if (Logger.isVerboseEnabled())  Logs.verbose("local_service", "on task removed");
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (Logger.isDebugEnabled())  Logs.debug("local_service", "on bind");
		return this.binder;
	}

	@Override
	public void onCreate() {
		if (Logger.isDebugEnabled())  Logs.debug("local_service", "on create");
		appContext = getApplicationContext();
		// Both fields must be set before createNotification runs: it builds the content intent
		// from appContext and, on API 26 and later, creates the channel through
		// notificationManager.
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		startForeground(1, createNotification(this.appContext));

		// start server
		startServer();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Logger.isDebugEnabled()) Logs.debug("local_service",
				"on start command: intent=" + intent
						+ ", flags=" + flags
						+ ", start-id=" + startId
		);
		// start to recreate our service
		startServer();
		// START_STICKY makes the system recreate the service after its process is killed and call
		// this method again, possibly with a null intent. The null check in startServer keeps a
		// repeated call from building a second server.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (Logger.isDebugEnabled())  Logs.debug("local_service", "on destroy");
		// stop server
		stopServer(null);
		// The toast is shown at once, even when the stop above finishes later through its
		// callback.
		Toast.makeText(
				this, getString(R.string.prompt__stopped_server_mode), Toast.LENGTH_LONG
		).show();
	}


	public void startServer() {
		if (server != null) {
			if (Logger.isDebugEnabled())  Logs.debug("local_service", "start rpf-server: a server exists already, abort");
			return;
		}
		// An empty uid fails just like a null one. For example, "" has length 0, so startServer
		// returns without creating a server.
		boolean validDeviceId = (getApp().accountStore().uid != null && getApp().accountStore().uid.length() > 0);
		if (!validDeviceId) {
			if (Logger.isDebugEnabled())  Logs.debug("local_service", "start rpf-server: unknown device-id , abort");
			return;
		}
		if (getApp().dbOperator() == null) {
			if (Logger.isDebugEnabled())  Logs.debug("local_service", "start rpf-server: no db-operator available, abort");
			return;
		}

		if (Logger.isDebugEnabled())  Logs.debug("local_service", "start rpf-server");

		// start server
		this.server = new RpfServerImpl(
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
		((RpfServerImpl)this.server).start();

		if (Logger.isVerboseEnabled())  Logs.verbose("local_service", "show notification");
		// Posted to the main thread, so the notification task does not run inside this call.
		AppUtils.postToMainThread(new ShowNotificationTask(this));
	}
	public void stopServer(final StopCallback onStopped) {
		// Locks on the service instance. startServer takes no lock, so this block only orders
		// concurrent stopServer calls.
		synchronized (this) {
			// Only a server whose mode is On gets the asynchronous stop. A null server, or one in
			// any other mode, goes straight to cleanup, so the callback still runs.
			if (this.server != null && ((RpfServerImpl)this.server).getMode() == GatewayListeners.ToggleMode.On) {
				if (Logger.isDebugEnabled())  Logs.debug("local_service", "stop rpf-server: stopping server ...");
				// cancel the server's timer before stopping it
				Timer timer = ((RpfServerImpl)this.server).timer;
				// The timer is cancelled and detached before stop is called, so none of its
				// scheduled tasks run while the server shuts down.
				if (timer != null) {
					timer.cancel();
					((RpfServerImpl)this.server).timer = null;
				}
				((RpfServerImpl)this.server).stop(new ServerStopTask(
						(RpfServerImpl)this.server,
						new GatewayListeners.ListenerMarker() {
							@Override
							public void onDone() {
								if (Logger.isDebugEnabled())  Logs.debug("local_service", "stop rpf-server: done");
								// Runs when the ServerStopTask reports completion, and only then
								// clears the server and stops the service.
								notifyServerStopped(LocalBoundService.this, onStopped);
							}
						}
				));
			} else {
				if (Logger.isDebugEnabled())  Logs.debug("local_service", "stop rpf-server: server was not running already");
				cleanupServer(onStopped);
			}
		}

	}

	public final void cleanupServer(final StopCallback onStopped) {
		// Clearing the field first lets a later startServer build a fresh server.
		this.server = null;
		if (Logger.isDebugEnabled())  Logs.debug("local_service", "rpf-server object deleted");
		// hide notification
		if (Logger.isVerboseEnabled())  Logs.verbose("local_service", "hide notification");
		AppUtils.postToMainThread(new CancelNotificationTask(this));
		// stop this service
		stopSelf();

		// The callback runs last, after the notification cancel is posted and stopSelf is
		// requested. A null callback is skipped.
		if (onStopped != null)  onStopped.onStopped();
	}
	public static void notifyServerStopped(LocalBoundService owner, StopCallback onStopped) {
		owner.cleanupServer(onStopped);
	}

	public final RpfApplication getApp() {
		// Assumes the application class is RpfApplication. Any other class makes this cast throw.
		return (RpfApplication) getApplicationContext();
	}

	public final Notification createNotification(Context context) {
		if (Logger.isDebugEnabled())  Logs.debug("local_service", "create notification");

		// in order to create a proper notification, we need the following:
		// small icon, title, text and at least CHANNEL_ID if running on API >= 26
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);

		builder.setSmallIcon(R.drawable.ic_notification_server_enabled);
		builder.setContentTitle(getString(R.string.app_name));
		builder.setContentText(getString(R.string.notification__server_mode_enabled));

		Intent resultIntent = new Intent(this.appContext, HomeActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.appContext);
		stackBuilder.addParentStack(HomeActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
		// reused with updated extras. Tapping the notification opens HomeActivity on top of its
		// declared parent stack.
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
			// Creating a channel whose id already exists does not reset settings the user has
			// changed, so calling this on every create is harmless.
			notificationManager.createNotificationChannel(notificationChannel);

			builder.setChannelId("1001");
		}

		Notification notification = builder.build();
		// FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all action.
		notification.flags  = notification.flags + Notification.FLAG_NO_CLEAR;

		return notification;
	}
	public final static long[] vibrationPattern = new long[]{ -1 };



	/**
	 * Called after cleanupServer has run, both when the server was on and when it was not.
	 */
	public interface StopCallback {
		void onStopped();
	}

	public class LocalBinder extends Binder {
		/**
		 * Returns the outer service object directly. This works only for clients in the same
		 * process.
		 */
		public LocalBoundService getService() {
			return LocalBoundService.this;
		}
	}
}
