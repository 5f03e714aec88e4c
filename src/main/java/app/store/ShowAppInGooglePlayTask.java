package app.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.log.Logger;
import app.log.Logs;
import app.network.NetworkConnectionOperator;
import app.resources2.StringResources;

/**
 * Task to launch app installer in google-play.
 */
public class ShowAppInGooglePlayTask {
    public Context context;
    public NetworkConnectionOperator networkChecker;
    public String packageName;

    public ShowAppInGooglePlayTask(Context context, NetworkConnectionOperator networkChecker, String packageName) {
        this.context = context;
        this.networkChecker = networkChecker;
        this.packageName = packageName;
    }

    /**
     * Opens the store page only when connected. Otherwise, or if launching fails, it shows a long
     * toast with the matching message.
     */
    public void open() {
        // message to prompt user
        int messageId;

        // check network connectivity
        if (networkChecker.isConnected()) {
            // invoke google-play
            try {
                // create uri for this app on google-play
                String url = "";
                url += "market://details?id=";
                url += packageName;
                Uri uri = Uri.parse(url);

                // debug
                if (Logger.isDebugEnabled())
                    Logs.debug("show_app_in_google_play_ui_task", "uri: " + uri.toString());

                // open google-play
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This throws ActivityNotFoundException when nothing handles market URIs; it lands
                // in the catch below.
                context.startActivity(intent);

                // done; don't show hint toast
                return;
            }
            // failed to launch google-play
            catch (Exception e) {
                // set error message
                messageId = StringResources.task_show_app_in_google_play__error_message__failed_to_open_google_play_error;
            }
        }
        // no network connection
        else {
            // set error message
            messageId = StringResources.task_show_app_in_google_play__error_message__no_network_connection;
        }

        // show error message
        String message = context.getString(messageId);
        // Reached only on failure, because a successful launch returns early.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

}
