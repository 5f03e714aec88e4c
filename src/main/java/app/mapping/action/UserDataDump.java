/*
 * Turns a database snapshot into a plain-text report and can show any text in an alert dialog.
 * buildUserDataReport walks the db_1 node: account is required, while servers and mappings are
 * optional. The mappings node holds one child per gateway, and each may have preset and gateway
 * subtrees. Every section is a header line followed by pretty-printed JSON, and parseMappings
 * turns a subtree's children into mapping objects.
 */
package app.mapping.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.rpf_app.core.data.db.pojos.UserAccountInfo;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;

import app.json.JsonFormatter;

import java.util.ArrayList;
import java.util.Collection;

public class UserDataDump {
    public RpfApplication app;
    public Activity activity;
    public Context context;

    public UserDataDump(RpfApplication app, Activity activity) {
        this.app = app;
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * Builds a readable report of the user's account, proxy servers and gateway mappings.
     */
    public final String buildUserDataReport(DataSnapshot dataSnapshot) throws Exception {
        // Sections are appended in a fixed order: account, then servers, then the preset mappings
        // and gateway mappings for each gateway.
        StringBuilder stringBuilder = new StringBuilder();

        String dbKey = "db_1";
        DataSnapshot dbSnapshot = dataSnapshot.child(dbKey);
        // A missing db_1 or account node throws, so no partial report is returned; missing servers
        // or mappings sections are simply left out.
        if (!dbSnapshot.exists()) {
            throw new Exception("Expected item does not exist: " + dbKey);
        }

        // basic user info
        String accountKey = "account";
        DataSnapshot accountSnapshot = dbSnapshot.child(accountKey);
        if (!accountSnapshot.exists()) {
            throw new Exception("Expected item does not exist: " + accountKey);
        }
        // A null result is treated as a parse failure even though the node exists.
        UserAccountInfo accountInfo = accountSnapshot.getValue(UserAccountInfo.class);
        if (accountInfo == null) {
            throw new Exception("Failed to parse UserAccountInfo data snapshot");
        }

        stringBuilder.append('\n').append("USER ACCOUNT").append('\n').append('\n');
        // The account section pretty-prints the object's toString output, while the server and
        // mapping sections serialize their lists with Gson.
        stringBuilder.append(JsonFormatter.prettyPrint(accountInfo.toString())).append('\n');

        // list of servers
        String serversKey = "servers";
        DataSnapshot serversSnapshot = dbSnapshot.child(serversKey);
        if (serversSnapshot.exists()) {
            Collection<ServerState> serversList = new ArrayList<>();

            // Each child snapshot becomes one ServerState, so the header count equals the number
            // of children; for example, three children give "3 PROXY SERVER(S)".
            for (DataSnapshot serverSnapshot : serversSnapshot.getChildren()) {
                serversList.add(serverSnapshot.getValue(ServerState.class));
            }

            stringBuilder.append('\n').append(serversList.size()).append(" PROXY SERVER(S)").append('\n').append('\n');
            Gson gson = new Gson();
            // No newline follows this JSON; each gateway section begins with two newlines to
            // separate itself.
            stringBuilder.append(JsonFormatter.prettyPrint(gson.toJson(serversList)));
        }

        // list of gateways
        String mappingsKey = "mappings";
        DataSnapshot mappingsSnapshot = dbSnapshot.child(mappingsKey);
        if (mappingsSnapshot.exists()) {
            for (DataSnapshot gatewaySnapshot : mappingsSnapshot.getChildren()) {
                // Children that do not exist are skipped, so no header is written for them.
                if (!gatewaySnapshot.exists()) {
                    continue;
                }
                // The child's key serves as the gateway ID in both headers below.
                final String gatewayId = gatewaySnapshot.getKey();

                // preset mappings
                String presetKey = "preset";
                DataSnapshot presetSnapshot = gatewaySnapshot.child(presetKey);
                if (presetSnapshot.exists()) {
                    Collection<UpnpMapping> presetList = parseMappings(presetSnapshot);
                    Gson gson = new Gson();
                    // The count comes from getChildrenCount, which matches presetList's size
                    // because parseMappings adds one entry per child.
                    stringBuilder.append('\n').append('\n').append(presetSnapshot.getChildrenCount()).append(" PRESET MAPPING(S) FOR GATEWAY WITH ID ").append(gatewayId).append('\n').append('\n');
                    stringBuilder.append(JsonFormatter.prettyPrint(gson.toJson(presetList)));
                }

                // mappings in gateway
                String gatewayKey = "gateway";
                DataSnapshot gwSnapshot = gatewaySnapshot.child(gatewayKey);
                if (gwSnapshot.exists()) {
                    Collection<UpnpMapping> gwList = parseMappings(gwSnapshot);
                    Gson gson = new Gson();
                    // This section uses the same format as the preset one, built from the gateway
                    // subtree.
                    stringBuilder.append('\n').append('\n').append(gwSnapshot.getChildrenCount()).append(" MAPPING(S) IN GATEWAY WITH ID ").append(gatewayId).append('\n').append('\n');
                    stringBuilder.append(JsonFormatter.prettyPrint(gson.toJson(gwList)));
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * The close button has a null listener, so it only dismisses the dialog; setCancelable(true)
     * also lets the back button close it.
     */
    public final void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

        builder.setTitle(this.activity.getString(R.string.dialogs__all_user_data__title));
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.dialog_generic__close), null)
                .show()
        ;
    }

    /**
     * Children are converted in iteration order, one entry each; a snapshot with no children
     * yields an empty collection.
     */
    public final Collection<UpnpMapping> parseMappings(DataSnapshot dataSnapshot) {
        Collection<UpnpMapping> collection = new ArrayList<>();
        for (DataSnapshot mappingSnapshot : dataSnapshot.getChildren()) {
            collection.add(mappingSnapshot.getValue(UpnpMapping.class));
        }
        return collection;
    }
}
