/*
 * Shows the port mappings of one UPnP gateway, reached directly in local mode or through a chosen
 * server in remote mode, and lets the user add, edit, duplicate, enable, disable and delete them
 * from popup menus. onResume picks the client that matches the stored app mode, registers the
 * listeners and starts a load: loadGateway checks the gateway and, when it answers with UPnP
 * enabled, hands over to loadMappings. Each request first shows a busy or ApplyingChange state and
 * ends in showSnackbar, mostly through handleResult, which turns the client's result code into a
 * snackbar. updateListItems rebuilds the shared mappingItems list, locking on that list, and
 * PortMappingsAdapter draws it as group header rows and mapping rows. The current and target
 * server ids are kept in the app's internal settings rather than in fields, and each request reads
 * them through getCurrentServerId and getTargetServerId.
 */
package com.ixtaria.rpf_app.ui.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;
import app.remote.client.LocalUpnpClient;
import app.remote.client.RemoteClientImpl;
import app.rpf.listeners.RpfCallbacks.AppMode;
import app.mapping.action.DeleteMappingsAction;
import app.mapping.action.ClearDataContinue;
import app.mapping.action.SignOutController;
import app.mapping.dialog.WarningDialog;
import app.ui.listeners.DescriptionComparator;
import app.ui.listeners.InternalHostComparator;
import app.ui.listeners.MappingCallback;
import app.ui.listeners.MappingEnableCallback;
import app.ui.listeners.MappingItemActionMenuListener;
import app.ui.listeners.MappingItemMenuListener;
import app.ui.listeners.MappingsClientListener;
import app.ui.listeners.MappingsEmptyClickListener;
import app.ui.listeners.MappingsLabelClickListener;
import app.ui.listeners.MappingsMenuListener;
import app.ui.listeners.MappingsNetworkListener;
import app.ui.listeners.MappingsRefreshClickListener;
import app.ui.listeners.MappingsRefreshListener;
import app.ui.listeners.MappingsReloadClickListener;
import app.ui.listeners.MappingsRetryClickListener;
import app.ui.listeners.MappingsScrollListener;
import app.ui.listeners.MappingsSearchClickListener;
import app.ui.listeners.MappingsStateCallback;
import app.ui.listeners.MobileDataWarningCallbacks;
import app.ui.listeners.PortComparator;
import app.ui.listeners.ProtocolComparator;
import app.ui.listeners.MappingRequestCallback;
import app.mapping.ui.ActivityCloser;
import app.mapping.ui.MappingItem;
import app.mapping.ui.MappingItemViewHolder;
import app.network.AppUtils;
import app.network.NetworkConnectionOperator;
import app.network.NetworkStateWatcher;
import app.network.Toaster;
import app.dialog.PromptListener;
import app.dialog.prompt.CheckboxPrompt;
import app.json.JsonFormatter;
import app.log.Logger;
import app.log.Logs;
import app.util.AppHelpers;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarActionClickListener;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.junit.Assert;

public class MappingsActivity extends AppCompatActivity
{
    /**
     * Outcome shown by showSnackbar: the first three are busy states, the next three error states
     * and the last three success states, grouped in the BUSY_STATES, ERROR_STATES and
     * SUCCESS_STATES collections below.
     */
    public enum SnackbarState
    {
        Connecting,
        Loading,
        ApplyingChange,
        ConnectionError,
        UpnpDisabledError,
        Error,
        Success,
        Success_Done,
        Success_Ready
    }

    /**
     * Adapter over the activity's own mappingItems list, which is also passed to the super
     * constructor. Each row is either a description header or a mapping, and the row's view shows
     * only the layout that fits its kind.
     */
    public class PortMappingsAdapter extends ArrayAdapter<MappingItem>
    {
        public PortMappingsAdapter(Context context, int viewResourceId, List<MappingItem> items)
        {
            super(context, viewResourceId, items);
        }

        /**
         * Counts every row, header rows included, because the list view needs one position per
         * row. countMappingItems below gives only the mapping rows.
         */
        @Override
        public synchronized int getCount()
        {
            int count = mappingItems.size();

            return count;
        }

        /**
         * Counts only rows whose isMapping() is true, skipping group headers. updateUi shows the
         * list only when this is above zero, so a server whose mappings are all gone shows the
         * empty-list text instead of bare headers. The loop holds the list's lock, so a rebuild in
         * updateListItems cannot change the list while it is walked.
         */
        public synchronized int countMappingItems()
        {
            int numberOfMappingItems = 0;

            synchronized (mappingItems) // avoid concurrent modification
            {
                for (MappingItem mappingItem : mappingItems)
                {
                    if (mappingItem.isMapping() == true) { numberOfMappingItems += 1; }
                }
            }

            return numberOfMappingItems;
        }

        /**
         * Reuses convertView when the list view hands one back and inflates item_mapping only
         * otherwise. Either way the row is fully rebound and its click listeners are set again,
         * because a recycled view still carries the state of the row it showed before. The list's
         * lock is held so the item at position cannot change while it is bound.
         */
        @Override
        public synchronized View getView(
                int position,
                View convertView,
                ViewGroup parent)
        {
            synchronized (mappingItems) // avoid concurrent modification
            {
                if (Logger.isVerboseEnabled() == true)
                {
                    Logs.verbose("port_mappings_list_view_adapter", String.format(Locale.US, "get view: position=%d, port-mapping=\"%s\"", position, mappingItems.get(position).mapping));
                }

                View listItemContentView = null;
                if (convertView == null)
                {
                    if (Logger.isVerboseEnabled() == true)
                    {
                        Logs.verbose("port_mappings_list_view_adapter", "creating new view...");
                    }

                    LayoutInflater inflater = (LayoutInflater) MappingsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // No parent is passed, so the new row is not attached here; the list view adds
                    // the returned view itself.
                    listItemContentView = inflater.inflate(R.layout.item_mapping, null);
                }
                else
                {
                    if (Logger.isVerboseEnabled() == true)
                    {
                        Logs.verbose("port_mappings_list_view_adapter", "recycling existing view...");
                    }

                    listItemContentView = convertView;
                }

                // Binding comes before the listeners, but both work on the same view, and each
                // builds its own MappingItemViewHolder from it.
                bindItemView(mappingItems.get(position), listItemContentView);
                attachItemListeners(mappingItems.get(position), listItemContentView);

                return listItemContentView;
            }
        }
    }

    /**
     * A snackbar that is shown while snackbarState is in a busy or error group blocks the gateway,
     * group and mapping popup menus (see isBlockingSnackbarShown); the success states do not.
     */
    public static final Collection<SnackbarState> BUSY_STATES = Arrays.asList(SnackbarState.Connecting, SnackbarState.Loading, SnackbarState.ApplyingChange);
    public static final Collection<SnackbarState> ERROR_STATES = Arrays.asList(SnackbarState.ConnectionError, SnackbarState.UpnpDisabledError, SnackbarState.Error);
    public static final Collection<SnackbarState> SUCCESS_STATES = Arrays.asList(SnackbarState.Success, SnackbarState.Success_Done, SnackbarState.Success_Ready);
    /**
     * Class names that getClientKind matches exactly against the client object's class, so a
     * subclass of either client is reported as None.
     */
    public static final String LOCAL_CLIENT_CLASS_NAME = LocalUpnpClient.class.getName();
    public static final String REMOTE_CLIENT_CLASS_NAME = RemoteClientImpl.class.getName();

    public PortMappingsAdapter adapter;
    public Snackbar snackbar;
    /**
     * Last state passed to showSnackbar, written on the UI thread after that state's snackbar has
     * been built. Busy states build no snackbar, so this can name a busy state while an older bar,
     * or none at all, is on screen.
     */
    public SnackbarState snackbarState;
    public FirebaseRemoteConfig remoteConfig;
    public RpfApplication app;
    public Context appContext;
    /**
     * The application's local or remote client, chosen in onResume from the stored app mode. It is
     * null before the first onResume; after that onResume has either set it or finished the
     * screen, because it stops when the client for the mode is null.
     */
    public GatewayClient client;
    public GatewayClient.GatewayListener clientListener;
    public String gatewayUuid;
    public long lastUpdateTime;
    public MainViews views;
    public boolean paused = false;
    /**
     * Rows drawn by the adapter: each group's description header followed by its mappings, in
     * sorted order. The list also serves as the lock for every read and rebuild. It is final and
     * the adapter was built on this same instance, so updates clear and refill it in place.
     */
    public final List<MappingItem> mappingItems = new ArrayList<MappingItem>();
    /**
     * Registered with the app's network state watcher in onResume and removed again in onPause, so
     * it only receives changes while the screen is in the foreground.
     */
    public NetworkStateWatcher.Callback stateListener = new MappingsNetworkListener(this);
    public boolean resultPending = false;
    public boolean reloadPending = false;
    /**
     * Number of gateway load results received since the last onResume, which resets it to zero.
     * updateUi shows the no-gateway placeholder in local mode only once this is above zero, so
     * before the first answer arrives the placeholder stays hidden.
     */
    public int gatewayLoadCount = 0;

    /**
     * Hands the add request to MappingInputActivity through internal settings rather than intent
     * extras: input mode 0 (showEditMapping uses 1), the current server id and a preset
     * description. The result comes back in onActivityResult under request code 10002, where the
     * new mapping is read from the same settings as JSON.
     */
    public static void openAddMapping(MappingsActivity activity, String description)
    {
        activity.app.internalSettings().setMappingInputMode(0);
        activity.app.internalSettings().setMappingInputServerId(activity.getCurrentServerId());
        activity.app.internalSettings().setPresetDescription(description);
        activity.startActivityForResult(new Intent(activity, MappingInputActivity.class), 10002);
    }

    /**
     * Opens the gateway-wide menu unless a blocking snackbar is shown or a pull-to-refresh is
     * running; in either case the tap is ignored and only logged. Clicks go to
     * MappingsMenuListener.
     */
    public static void showGatewayMenu(MappingsActivity activity, View view)
    {
        if (activity.isBlockingSnackbarShown() == true)
        {
            if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "show gateway popup menu: skip due to snackbar visible"); }
            return;
        }

        if (activity.views.refreshLayout.isRefreshing() == true)
        {
            if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "show gateway popup menu: skip due to ongoing refresh"); }
            return;
        }

        if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "show gateway popup menu"); }

        PopupMenu popup = new PopupMenu(activity, view);
        popup.getMenuInflater().inflate(R.menu.activity_mappings__popup_menu__gateway, popup.getMenu());

        // Each flag looks at the current server's cached mappings: any disabled mapping enables
        // "enable all", any enabled one enables "disable all". Loading the IP address is offered
        // only while getExternalIpAddress returns a zero-length string for the current server.
        boolean disabledItemsFound = (activity.getMappingsWithState(false).size() > 0);
        boolean enabledItemsFound = (activity.getMappingsWithState(true).size() > 0);
        boolean externalIpAddressFound = (activity.client.getExternalIpAddress(activity.getCurrentServerId()).length() > 0);

        popup.getMenu().findItem(R.id.menu_action__enable_all).setEnabled(disabledItemsFound);
        popup.getMenu().findItem(R.id.menu_action__disable_all).setEnabled(enabledItemsFound);
        popup.getMenu().findItem(R.id.menu_action__load_ip_address).setEnabled(externalIpAddressFound == false);

        // With this feature flag on, actions that would be greyed out are removed from the menu
        // instead, so the user sees only what can be done now.
        if (activity.app.featureFlags().hideUnavailableActions() == true)
        {
            if (disabledItemsFound == false) { popup.getMenu().removeItem(R.id.menu_action__enable_all); }
            if (enabledItemsFound == false) { popup.getMenu().removeItem(R.id.menu_action__disable_all); }
            if (externalIpAddressFound == true) { popup.getMenu().removeItem(R.id.menu_action__load_ip_address); }
        }

        popup.setOnMenuItemClickListener(new MappingsMenuListener(activity));
        popup.show();
    }

    /**
     * Goes through deleteMappings rather than the client directly, so a group delete gets the same
     * warning and confirmation steps as a single delete.
     */
    public static void deleteGroup(MappingsActivity activity, String group)
    {
        activity.deleteMappings(activity.getGroupMappings(group));
    }

    /**
     * Compares the mode stored in preferences with the kind of client object held. They can
     * disagree, for example before the first onResume, where getClientKind gives None while the
     * stored mode is Local; updateUi then skips all view updates.
     */
    public static boolean isClientTypeSynced(MappingsActivity activity)
    {
        boolean isSynced = (activity.getAppMode() == activity.getClientKind());

        return isSynced;
    }

    /**
     * Returns the device name only when the server state has a non-empty device id and a non-null,
     * non-empty name; otherwise the result has length zero, which updateUi treats as the server
     * having no name.
     */
    public static String getDeviceNameOfServer(MappingsActivity activity, String serverId)
    {
        ServerState state = activity.client.getServerState(serverId);
        if (state.deviceId.isEmpty() == false)
        {
            String deviceName = state.deviceName;
            if (deviceName != null && deviceName.isEmpty() == false)
            {
                return state.deviceName;
            }
        }

        return "";
    }

    // sorted by description, then protocol, internal host and external port; a description item opens each group
    public static List<MappingItem> buildMappingItems(MappingsActivity activity)
    {
        // Mappings come from the client's cache for the current server; nothing is requested from
        // the network here. Each one is wrapped in a mapping-kind MappingItem before sorting.
        List<UpnpMapping> mappings = activity.client.getMappings(activity.getCurrentServerId());
        List<MappingItem> items = new LinkedList<MappingItem>();
        List<MappingItem> mappingItems = new ArrayList<MappingItem>();

        for (UpnpMapping mapping : mappings)
        {
            mappingItems.add(new MappingItem(mapping));
        }

        items.addAll(mappingItems);
        long sortingStartTime = System.currentTimeMillis();

        // Four stable sorts run from the least significant key to the most significant.
        // Collections.sort keeps equal elements in their existing order, so each later pass groups
        // by its own key while ties keep the order of the earlier passes. Two mappings with the
        // same description, protocol and internal host therefore end up in the order that
        // PortComparator gave them in the first pass.
        Collections.sort(items, new PortComparator());
        Collections.sort(items, new InternalHostComparator());
        Collections.sort(items, new ProtocolComparator());
        Collections.sort(items, new DescriptionComparator());

        long sortingDuration = System.currentTimeMillis() - sortingStartTime;

        if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "sorting " + items.size() + " list-item(s) took " + sortingDuration + " ms"); }

        // >> inject separators
        List<MappingItem> recreatedItems = new ArrayList<MappingItem>();

        // The start value has length zero, so the first non-empty description gets a header, and a
        // new header is added each time the description changes. Example: descriptions A, A, B
        // give header A, A, A, header B, B. A mapping with a zero-length description that sorts
        // first gets no header, since it equals the start value.
        String lastDescription = "";
        for (MappingItem item : items)
        {
            item.isMapping();

            String currentDescription = item.mapping.description;
            if (currentDescription.equals(lastDescription) == false)
            {
                recreatedItems.add(new MappingItem(currentDescription));
                lastDescription = currentDescription;
            }

            recreatedItems.add(item);
        }
        // <<

        return recreatedItems;
    }

    /**
     * Pull-to-refresh and similar triggers. Local mode goes straight to loadGateway; a mode that
     * is neither local nor remote does nothing; remote mode chooses between a retry, connecting to
     * a server, loading mappings or checking the gateway.
     */
    public final void refresh()
    {
        if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "refresh"); }

        if (isLocalMode() == false)
        {
            if (isRemoteMode() == false)
            {
                return;
            }

            // With a snackbar on screen only two states lead to a request: ConnectionError reloads
            // the mappings, and UpnpDisabledError falls through to loadGateway at the end. Any
            // other state, busy ones included, ends the refresh so it cannot stack a second
            // request on a running one.
            if (isSnackbarShown() == true)
            {
                final SnackbarState state = snackbarState;
                if (state != SnackbarState.UpnpDisabledError)
                {
                    if (state == SnackbarState.ConnectionError)
                    {
                        loadMappings();
                    }

                    return;
                }
            }
            else
            {
                // No current server yet: if a target server is stored, it becomes the current one
                // only when the client already knows its id, then only that server is pinged and
                // MappingRequestCallback gets the result. Without a target the server picker
                // opens.
                if (getCurrentServerId().isEmpty() == true)
                {
                    isRemoteMode();

                    if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "connect-to-server"); }

                    if (hasTargetServer() == true)
                    {
                        final String targetServerId = getTargetServerId();
                        if (client.getServerIds().contains(targetServerId) == true)
                        {
                            setCurrentServerId(targetServerId);
                        }

                        showSnackbar(SnackbarState.Connecting);
                        client.pingServers(Collections.singletonList(targetServerId), new MappingRequestCallback(this, targetServerId));
                        return;
                    }

                    showPickServer();
                    return;
                }

                final String currentServerId = getCurrentServerId();
                // A server is selected: its cached gateway info decides whether the mappings can
                // be loaded now or the gateway must be checked again first through loadGateway
                // below.
                if (client.getGatewayInfo(currentServerId).upnpEnabled == true)
                {
                    loadMappings();
                    return;
                }
            }
        }

        loadGateway();
    }

    /**
     * Keeps the popup menus closed while a load, change or error prompt is on screen. Success
     * snackbars never block, and a busy state counts only if some snackbar is still visible, since
     * busy states show none of their own.
     */
    public final boolean isBlockingSnackbarShown()
    {
        return isSnackbarShown() && (BUSY_STATES.contains(snackbarState) || ERROR_STATES.contains(snackbarState));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (Logger.isVerboseEnabled() == true) { Logs.verbose("mappings_activity", "on activity result"); }

        // Set before the switch because onActivityResult runs before onResume; onResume sees this
        // flag, clears it and skips its usual reload, so a change being applied here is not raced
        // by a second load. A server picked in the picker is applied by onResume's usual load.
        resultPending = (requestCode != 10001);
        switch (requestCode)
        {
            // pick server
            case 10001:
            {
                // Any result other than these three codes is passed up to the caller and this
                // screen closes. With one of them the screen stays, and since resultPending is
                // false for this request code, onResume performs its normal load.
                if (resultCode != 401 && resultCode != 404 && resultCode != 403)
                {
                    setResult(resultCode);
                    finish();
                }

                break;
            }
            // add mapping
            case 10002:
            {
                if (resultCode == 2001)
                {
                    // MappingInputActivity leaves its result as JSON in internal settings; Gson
                    // turns it back into a mapping, which is added on the current server through
                    // the client for the app mode, with MappingsStateCallback receiving the
                    // result.
                    final String newMappingJson = app.internalSettings().getResultMappingJson();

                    final UpnpMapping newMapping = new Gson().fromJson(newMappingJson, UpnpMapping.class);
                    showSnackbar(SnackbarState.ApplyingChange);
                    app.clientForMode().addMappings(getCurrentServerId(), Arrays.asList(newMapping), new MappingsStateCallback(this));
                }

                break;
            }
            // edit mapping
            case 10003:
            {
                if (resultCode == 2002)
                {
                    // The old mapping is the JSON that showEditMapping stored as the preset. An
                    // edit starts by deleting the old mapping by its id, and MappingEnableCallback
                    // receives both the new and the old mapping for the step that follows the
                    // delete.
                    final String oldMappingJson = app.internalSettings().getPresetMappingJson();

                    final String newMappingJson = app.internalSettings().getResultMappingJson();

                    final UpnpMapping oldMapping = new Gson().fromJson(oldMappingJson, UpnpMapping.class);
                    final UpnpMapping newMapping = new Gson().fromJson(newMappingJson, UpnpMapping.class);
                    showSnackbar(SnackbarState.ApplyingChange);
                    app.clientForMode().deleteMappings(getCurrentServerId(), Collections.singleton(oldMapping.id()), new MappingEnableCallback(this, newMapping, oldMapping));
                }

                break;
            }
            // preferences
            case 10004:
            {
                // Only result code 1001 from the preferences screen ends this screen as well,
                // passing result 3 to its caller; any other result leaves it open.
                if (resultCode == 1001)
                {
                    setResult(3);
                    finish();
                }

                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before MainViews is built, because its constructor looks up every
        // view with findViewById.
        setContentView(R.layout.activity_mappings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (Logger.isVerboseEnabled() == true) { Logs.verbose("mappings_activity", "on create"); }

        app = (RpfApplication) getApplication();
        appContext = app.getApplicationContext();
        // One listener instance is created per activity, so onResume and onPause can add and
        // remove the same object from whichever client is in use.
        clientListener = new MappingsClientListener(this);

        views = new MainViews();
        // The adapter is handed the activity's mappingItems list itself, so updateListItems only
        // has to refill that list and call notifyDataSetChanged.
        adapter = new PortMappingsAdapter(this, R.layout.item_mapping, mappingItems);
        views.listView.setAdapter(adapter);
        ListView listView = findViewById(R.id.activity_port_mappings___list_view);
        listView.setContentDescription("list of port mappings");

        // Clearing the remote server id on every creation means remote mode starts with no current
        // server; onResume then reads the target server's state or offers the server picker.
        app.internalSettings().setRemoteModeServerId("");

        initFirebaseConfigClient();
    }

    /**
     * Handles the shared options menu: the about screen, mock network states set through the
     * application, Remote Config tools, preferences, sign-out, and the app-mode entry, which ends
     * this screen with result 2 for its caller.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_action__about)
        {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);

            return true;
        }
        else if (itemId == R.id.menu_action__mock_network_state__mobile)
        {
            app.mockNetworkState(NetworkConnectionOperator.ConnectionState.Connected, NetworkConnectionOperator.ConnectionType.Mobile, this);

            return true;
        }
        else if (itemId == R.id.menu_action__mock_network_state__offline)
        {
            app.mockNetworkState(NetworkConnectionOperator.ConnectionState.NoConnection, NetworkConnectionOperator.ConnectionType.None, this);

            return true;
        }
        else if (itemId == R.id.menu_action__mock_network_state__wifi)
        {
            app.mockNetworkState(NetworkConnectionOperator.ConnectionState.Connected, NetworkConnectionOperator.ConnectionType.Wifi, this);

            return true;
        }
        // remote config
        else if (itemId == R.id.menu_action__remote_config__activate)
        {
            remoteConfig.activate();

            return true;
        }
        else if (itemId == R.id.menu_action__remote_config__fetch)
        {
            // The argument is the minimum fetch interval in seconds, so 0 fetches now whatever the
            // 30-second setting from initFirebaseConfigClient. Fetched values stay inactive until
            // the activate entry is chosen; the toast only reports whether the fetch itself
            // worked.
            remoteConfig.fetch(0L).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>()
            {
                @Override
                public void onComplete(com.google.android.gms.tasks.Task<Void> task)
                {
                    final String message = (task.isSuccessful() == true ? "Fetch succeeded" : "Fetch failed");
                    Toaster.showToast(MappingsActivity.this, message, Toast.LENGTH_SHORT);
                }
            });

            return true;
        }
        else if (itemId == R.id.menu_action__remote_config__fetch_and_activate)
        {
            final FirebaseRemoteConfig config = remoteConfig;
            // fetchAndActivate honours the configured interval. Passing the activity scopes the
            // listener to it, so it is removed when the activity stops. The task's boolean is only
            // logged, and on success the newly active values are shown in a dialog.
            config.fetchAndActivate().addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Boolean>()
            {
                @Override
                public void onComplete(com.google.android.gms.tasks.Task<Boolean> task)
                {
                    if (task.isSuccessful() == true)
                    {
                        final boolean updated = task.getResult().booleanValue();
                        if (Logger.isDebugEnabled() == true)
                        {
                            Logs.debug("mappings_activity", "Config params updated: " + updated);
                        }

                        Toaster.showToast(MappingsActivity.this, "Fetch and activate succeeded", Toast.LENGTH_SHORT);
                        showRemoteConfigDialogFromMenu(MappingsActivity.this);
                    }
                    else
                    {
                        Toaster.showToast(MappingsActivity.this, "Fetch failed", Toast.LENGTH_SHORT);
                    }
                }
            });

            return true;
        }
        else if (itemId == R.id.menu_action__remote_config__reset)
        {
            final FirebaseRemoteConfig config = remoteConfig;
            config.reset();

            return true;
        }
        else if (itemId == R.id.menu_action__remote_config__show_active)
        {
            showRemoteConfigDialog();

            return true;
        }
        else if (itemId == R.id.menu_action__set_app_mode)
        {
            setResult(2);
            finish();

            return true;
        }
        else if (itemId == R.id.menu_action__show_preferences)
        {
            Intent intent = new Intent(this, PreferencesActivity.class);
            startActivityForResult(intent, 10004);

            return true;
        }
        else if (itemId == R.id.menu_action__sign_out)
        {
            // SignOutController receives both the application and this activity; everything after
            // the sign-out itself happens inside that controller.
            final SignOutController controller = new SignOutController(app, this);
            controller.signOut();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        if (Logger.isVerboseEnabled() == true) { Logs.verbose("mappings_activity", "on prepare options menu"); }

        MenuItem setAppModeMenuItem = menu.findItem(R.id.menu_action__set_app_mode);
        // Both entries require a signed-in user and a network connection.
        setAppModeMenuItem.setEnabled(app.isSignedIn() == true && app.networkConnectionOperator().isConnected() == true);

        MenuItem signOutMenuItem = menu.findItem(R.id.menu_action__sign_out);
        signOutMenuItem.setEnabled(app.isSignedIn() == true && app.networkConnectionOperator().isConnected() == true);

        return true;
    }

    /**
     * Runs on every return to the screen. It closes the screen when the app state cannot support
     * it, then picks the client, registers the listeners, starts the load that fits the mode and
     * server state, attaches view listeners and redraws the views.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (Logger.isVerboseEnabled() == true) { Logs.verbose("mappings_activity", "on resume"); }

        // Resetting the count hides the local-mode no-gateway placeholder until the first gateway
        // answer of this visit arrives.
        gatewayLoadCount = 0;

        // Each of the following checks finishes the screen and returns before any listener is
        // added, so onPause may later run with a null or unregistered client; it checks for null.
        final boolean isModeChanging = (app.isModeChangeInProgress() == true);
        if (isModeChanging == true)
        {
            if (Logger.isWarnEnabled() == true) { Logs.warn("mappings_activity", "mode change in progress, should not be showing this screen!"); }
            finish();
            return;
        }

        final String rawAppMode = app.getAppMode();
        // Only these two raw modes are accepted here, although getAppMode also knows "server";
        // each accepted mode must also have its client object.
        final boolean isLegalMode = Arrays.asList("local", "remote").contains(rawAppMode);
        if (isLegalMode == false)
        {
            if (Logger.isWarnEnabled() == true) { Logs.warn("mappings_activity", "app mode is not local or remote, should not be showing this screen!"); }
            finish();
            return;
        }
        else if (rawAppMode.equals("local") == true && app.getLocalClient() == null)
        {
            if (Logger.isWarnEnabled() == true) { Logs.warn("mappings_activity", "local client object is null, should not be showing this screen!"); }
            finish();
            return;
        }
        else if (rawAppMode.equals("remote") == true && app.getRemoteClient() == null)
        {
            if (Logger.isWarnEnabled() == true) { Logs.warn("mappings_activity", "remote client object is null, should not be showing this screen!"); }
            finish();
            return;
        }

        paused = false;

        final AppMode mode = getAppMode();
        switch (mode)
        {
            case Local:
            {
                setTitle(getString(R.string.activity_shared__rpf_plus, getString(R.string.activity_pick_mode__local)));
                break;
            }
            case Remote:
            {
                setTitle(getString(R.string.activity_shared__rpf_plus, getString(R.string.activity_pick_mode__remote)));
                break;
            }
            default:
            {
                setTitle(getString(R.string.activity_shared__rpf_plus));
                break;
            }
        }

        // The switch's default branch is only reached when the mode is neither local nor remote,
        // which the checks above already stopped, so client is non-null from here on.
        AppMode clientType = getAppMode();
        switch (clientType)
        {
            case Local:
            {
                client = app.getLocalClient();
                break;
            }
            case Remote:
            {
                client = app.getRemoteClient();
                break;
            }
            default:
            {
                client = null;
                break;
            }
        }

        // Registered here and removed in onPause, so client events reach this screen only while it
        // is resumed.
        client.addListener(clientListener);
        // A result from a sub-screen that is applying a change set this flag in onActivityResult,
        // which runs before onResume; the usual load is skipped once and the flag is cleared.
        if (resultPending == true)
        {
            resultPending = false;
        }
        else if (isLocalMode() == true)
        {
            loadGateway();
        }
        else
        {
            if (isRemoteMode() == false)
            {
                Assert.fail((String) null);
                throw null;
            }

            // With a stored target server, its state is read first and MappingCallback, which
            // receives the server id, handles what comes next.
            if (hasTargetServer() == true)
            {
                final String serverId = getTargetServerId();
                if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "reading server state with id " + serverId + " ..."); }

                client.readServerState(serverId, new MappingCallback(this, serverId));
            }
            else
            {
                final boolean targetServerExists = hasTargetServer();
                final boolean currentServerExists = (getCurrentServerId().length() > 0);

                Collection<String> serverIds = client.getServerIds();

                if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "pick server: index=" + new Gson().toJson(serverIds)); }

                // Without a target: zero known servers only redraws the views (the no-servers
                // placeholder), a single server becomes both target and current and its mappings
                // load, and two or more open the picker.
                if (serverIds.size() == 0)
                {
                    views.updateUi();
                }
                else if (serverIds.size() == 1)
                {
                    final String currentServerId = serverIds.iterator().next();

                    setTargetServerId(currentServerId);
                    setCurrentServerId(currentServerId);

                    loadMappings();

                    views.updateUi();
                }
                else
                {
                    showPickServer();
                }
            }
        }

        // Rebuilds the rows from the client's cache straight away, so the list shows cached
        // mappings while any request started above is still running.
        updateListItems();

        // The same views holder is given to each listener.
        views.alternativeServersCountText.setOnClickListener(new MappingsRefreshClickListener(views));
        views.alternativeServersButton.setOnClickListener(new MappingsReloadClickListener(views));
        views.serverContextMenuButton.setOnClickListener(new MappingsSearchClickListener(views));
        views.gatewayCard.setOnClickListener(new MappingsLabelClickListener(views));
        views.refreshLayout.setOnRefreshListener(new MappingsRefreshListener(views));
        views.retryButton.setOnClickListener(new MappingsRetryClickListener(views));
        views.addMappingButton.setOnClickListener(new MappingsEmptyClickListener(views));
        views.listView.setOnScrollListener(new MappingsScrollListener(views));

        views.updateUi();

        app.getNetworkStateWatcher().addCallback(stateListener);

        // Even after the mode checks above, a raw mode that is empty or "none" closes the screen
        // through an ActivityCloser posted to the main thread, so it runs after onResume has
        // returned rather than inside it.
        String appMode = RpfApplication.from(this).getAppMode();
        final boolean appModeExists = (appMode.length() > 0 && appMode.equals("none") == false);
        if (appModeExists == false)
        {
            AppUtils.postToMainThread(new ActivityCloser(this));
        }

        AppHelpers.refreshMenus(this);

        if (reloadPending == true)
        {
            reloadPending = false;
        }

        // The mobile-data warning is offered on each resume while the connection is mobile and the
        // user setting is on; MobileDataWarningCallbacks receives the checkbox and button results.
        if (app.networkConnectionOperator().isMobile() == true && app.userSettings().isMobileDataRemoteModeWarningEnabled() == true)
        {
            CheckboxPrompt dialog = AppHelpers.newCheckboxPrompt(this, appContext.getString(R.string.dialog_app_mode_while_connected_to_mobile_data__title), appContext.getString(R.string.dialog_app_mode_while_connected_to_mobile_data__prompt), appContext.getString(R.string.dialog_generic__do_not_show_next_time), false, appContext.getString(R.string.dialog_generic__ok), null, true, new MobileDataWarningCallbacks(this));

            dialog.show();
        }
    }

    /**
     * Maps the raw mode string from the application to AppMode. "local", "server" and "remote" map
     * to their values and every other string gives None, which isLocalMode, isRemoteMode and
     * isClientTypeSynced then treat as neither mode.
     */
    public final AppMode getAppMode()
    {
        AppMode appMode = AppMode.None;

        final String rawAppMode = app.getAppMode();
        switch (rawAppMode)
        {
            case "local":
            {
                appMode = AppMode.Local;
                break;
            }
            case "server":
            {
                appMode = AppMode.Server;
                break;
            }
            case "remote":
            {
                appMode = AppMode.Remote;
                break;
            }
        }

        return appMode;
    }

    /**
     * Reacts to a new list of known server ids. Without a current server it selects the target if
     * listed, or the only server, and otherwise opens the picker. With a current server it reloads
     * when that server is still listed, and otherwise clears both ids, selects the single
     * remaining server or opens the picker.
     */
    public static void handleServersIndexUpdate(MappingsActivity activity, Collection<String> servers)
    {
        activity.isRemoteMode();

        if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "handle servers index update: " + servers); }
        boolean success = false;

        final String rawCurrentServerId = activity.getCurrentServerId();
        final String rawTargetServerId = activity.getTargetServerId();
        final boolean currentServerExists = rawCurrentServerId.length() > 0;
        final boolean targetServerExists = rawTargetServerId.length() > 0;

        // Example: no current server, target "B", index [A, B] makes B current and loads its
        // mappings; target "C" with the same index has more than one server, so the picker opens.
        if (currentServerExists == false)
        {
            if (targetServerExists == true && servers.contains(rawTargetServerId) == true)
            {
                if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "handle servers index update:  -> set server to target + load mappings"); }

                activity.setCurrentServerId(rawTargetServerId);
                activity.loadMappings();
                success = true;
            }
            else if (servers.size() == 1)
            {
                if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "handle servers index update:  -> single server: update target and server"); }

                activity.setTargetServerId(servers.iterator().next());
                activity.setCurrentServerId(activity.getTargetServerId());
                activity.loadMappings();
                success = true;
            }
            else if (servers.size() > 1)
            {
                activity.showPickServer();
            }
        }
        else // current server exists
        {
            // The current server is still listed, so its mappings reload; success stays false
            // here, so the snackbar dismissal below also runs.
            if (servers.contains(rawCurrentServerId) == true)
            {
                activity.loadMappings();
            }
            else
            {
                if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "handle servers index update: index does not include current server"); }

                // Zero servers left: both ids are cleared and the list is rebuilt, which leaves it
                // empty because no server is current, then the views show the no-servers state.
                if (servers.size() == 0)
                {
                    if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "handle servers index update: -> 0 servers: clear server and target"); }

                    activity.setTargetServerId("");
                    activity.setCurrentServerId("");
                    activity.updateListItems();
                    activity.views.updateUi();
                }
                else if (servers.size() == 1)
                {
                    if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "handle servers index update: -> single server: update target and server"); }

                    activity.setTargetServerId(servers.iterator().next());
                    activity.setCurrentServerId(activity.getTargetServerId());
                    activity.loadMappings();
                    success = true;
                }
                else
                {
                    activity.showPickServer();
                }
            }
        }

        // Every path that did not start a load through a newly chosen server dismisses the current
        // snackbar, leaving no stale error or retry prompt from the previous server.
        if (success == false)
        {
            activity.hideSnackbar();
        }
    }

    /**
     * Replaces any current bar with a long-duration error bar; the reference is kept in the
     * snackbar field so isSnackbarShown and hideSnackbar can find it.
     */
    public final void showErrorSnackbar(String text)
    {
        if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "show ERROR snack-bar: " + text); }

        hideSnackbar();

        snackbar = Snackbar.make(views.topLayout, text, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(androidx.core.content.ContextCompat.getColor(appContext, R.color.colorSnackbackBackgroundError));
        snackbar.show();
    }

    /**
     * Same as the error bar but short-lived and with the success colour.
     */
    public final void showSuccessSnackbar(String text)
    {
        if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "show SUCCESS snack-bar: " + text); }

        hideSnackbar();

        this.snackbar = Snackbar.make(views.topLayout, text, Snackbar.LENGTH_SHORT);
        this.snackbar.getView().setBackgroundColor(androidx.core.content.ContextCompat.getColor(appContext, R.color.colorSnackbackBackgroundOk));
        this.snackbar.show();
    }

    /**
     * Group header menu, guarded like the gateway menu. Enable all and disable all refer only to
     * the mappings whose description matches groupName, and MappingItemMenuListener receives the
     * group name.
     */
    public static void showGroupMenu(MappingsActivity activity, String groupName, View view)
    {
        if (activity.isBlockingSnackbarShown() == true)
        {
            if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "show description-list-item popup menu: skip due to snackbar visible"); }
            return;
        }

        if (activity.views.refreshLayout.isRefreshing() == true)
        {
            if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "show description-list-item popup menu: skip due to ongoing refresh"); }
            return;
        }

        if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "show description-list-item popup menu"); }

        PopupMenu popup = new PopupMenu(activity, view);
        popup.getMenuInflater().inflate(R.menu.activity_mappings__popup_menu__group, popup.getMenu());

        boolean disabledItemsFound = (AppHelpers.mappingsInGroup(activity.getMappingsWithState(false), groupName).size() > 0);
        boolean enabledItemsFound = (AppHelpers.mappingsInGroup(activity.getMappingsWithState(true), groupName).size() > 0);

        popup.getMenu().findItem(R.id.menu_action__enable_all).setEnabled(disabledItemsFound);
        popup.getMenu().findItem(R.id.menu_action__disable_all).setEnabled(enabledItemsFound);

        activity.app.featureFlags().hasMultipleServers();

        // The clone entry is removed from the group menu on every call.
        popup.getMenu().removeItem(R.id.menu_action__mapping__clone);

        popup.setOnMenuItemClickListener(new MappingItemMenuListener(activity, groupName));
        popup.show();
    }

    /**
     * Mapping row menu, guarded like the others; MappingItemActionMenuListener receives the tapped
     * item.
     */
    public static void showMappingMenu(MappingsActivity activity, MappingItem mappingItem, View view)
    {
        if (activity.isBlockingSnackbarShown() == true)
        {
            if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "show mapping-list-item popup menu: skip due to snackbar visible"); }
            return;
        }

        if (activity.views.refreshLayout.isRefreshing() == true)
        {
            if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "show mapping-list-item popup menu: skip due to ongoing refresh"); }
            return;
        }

        PopupMenu popup = new PopupMenu(activity, view);
        popup.getMenuInflater().inflate(R.menu.activity_mappings__popup_menu__mapping, popup.getMenu());

        // Exactly one of enable and disable remains, the one that would change the mapping's
        // current state.
        if (mappingItem.mapping.enabled == true) { popup.getMenu().removeItem(R.id.menu_action__mapping__enable); }
        if (mappingItem.mapping.enabled == false) { popup.getMenu().removeItem(R.id.menu_action__mapping__disable); }

        activity.app.featureFlags().hasMultipleServers();

        popup.getMenu().removeItem(R.id.menu_action__mapping__clone);

        popup.setOnMenuItemClickListener(new MappingItemActionMenuListener(activity, mappingItem));
        popup.show();
    }

    /**
     * Sends only the group's currently enabled mappings, so already disabled ones are not part of
     * the request; the result goes through handleResult.
     */
    public final void disableGroup(String groupName)
    {
        showSnackbar(SnackbarState.ApplyingChange);
        client.disableMappings(getCurrentServerId(), AppHelpers.mappingIds(AppHelpers.mappingsInGroup(getMappingsWithState(true), groupName)), new GatewayClient.DisableCallback()
        {
            @Override
            public void onFinished(GatewayClient.ResultCode errorCode)
            {
                handleResult(errorCode);
            }
        });
    }

    /**
     * The delete request is built once here with the current server and the ids of the targets;
     * DeleteMappingsListener receives its result.
     */
    public final void deleteMappings(Collection<UpnpMapping> targets)
    {
        DeleteMappingsAction deleteAction = new DeleteMappingsAction(app, this, client, getCurrentServerId(), AppHelpers.mappingIds(targets), new DeleteMappingsListener(this));
        // With the software-created-mappings warning turned on, the delete waits for it; otherwise
        // it goes straight to the confirmation step.
        if (deleteAction.app.userSettings().isSoftwareMappingsWarningEnabled() == true)
        {
            new WarningDialog(deleteAction.app, deleteAction.activity, new ClearDataContinue(deleteAction)).show();
        }
        else
        {
            deleteAction.confirmDelete();
        }
    }

    /**
     * Returns a new list holding the current server's cached mappings whose enabled flag equals
     * the argument; it is empty when none match or none are cached.
     */
    public final Collection<UpnpMapping> getMappingsWithState(boolean enabled)
    {
        Collection<UpnpMapping> targetMappings = client.getMappings(getCurrentServerId());

        List<UpnpMapping> filteredMappings = new ArrayList<UpnpMapping>();
        for (UpnpMapping targetMapping : targetMappings)
        {
            if (targetMapping.enabled == enabled)
            {
                filteredMappings.add(targetMapping);
            }
        }

        return filteredMappings;
    }

    /**
     * Sets click listeners on the layout that fits the item's kind. On a recycled view the other
     * layout may keep an earlier listener, but bindItemView has already set that layout to GONE,
     * so it cannot be tapped.
     */
    public final void attachItemListeners(final MappingItem mappingItem, View view)
    {
        final MappingItemViewHolder holder = new MappingItemViewHolder(view);

        boolean isDescriptionItem = (mappingItem.kind == MappingItem.ItemKind.Description);
        if (isDescriptionItem == true)
        {
            holder.descriptionLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View clickedView)
                {
                    // The group menu receives the item's description as its group name, which
                    // matches the mapping description each header was made from in
                    // buildMappingItems.
                    showGroupMenu(MappingsActivity.this, mappingItem.description, clickedView);
                }
            });
        }

        boolean isMappingItem = (mappingItem.isMapping() == true);
        if (isMappingItem == true)
        {
            holder.mappingLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View clickedView)
                {
                    showMappingMenu(MappingsActivity.this, mappingItem, clickedView);
                }
            });
        }
    }

    /**
     * Error bar with a retry button that stays on screen until dismissed (indefinite length), so a
     * failed connection or disabled UPnP keeps its prompt visible.
     */
    public final void showErrorSnackbarWithRetry(String text, final Runnable retryTask)
    {
        if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "show ERROR snack-bar: " + text + " (" + "with action button" + ")"); }

        hideSnackbar();

        Snackbar snackbar = Snackbar.make(views.topLayout, text, Snackbar.LENGTH_INDEFINITE);
        final View.OnClickListener actionTask = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                retryTask.run();
            }
        };

        // The action view inside the snackbar's content layout is set up directly: shown, labelled
        // "RETRY" and wired through SnackbarActionClickListener, which receives the snackbar and
        // the task that runs retryTask.
        TextView actionView = ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getActionView();
        if (TextUtils.isEmpty("RETRY") == false)
        {
            snackbar.hasAction = true;
            actionView.setVisibility(View.VISIBLE);
            actionView.setText("RETRY");
            actionView.setOnClickListener(new SnackbarActionClickListener(snackbar, actionTask));
        }
        else
        {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
            snackbar.hasAction = false;
        }

        // The action text is white and the background uses the error colour, matching the plain
        // error bar.
        int actionTextColor = androidx.core.content.ContextCompat.getColor(appContext, R.color.WHITE);
        ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getActionView().setTextColor(actionTextColor);

        this.snackbar = snackbar;
        this.snackbar.getView().setBackgroundColor(androidx.core.content.ContextCompat.getColor(appContext, R.color.colorSnackbackBackgroundError));
        this.snackbar.show();
    }

    /**
     * Server menu with one handled entry, which opens the picker. Every click is reported as
     * consumed, including entries it does not handle.
     */
    public final void showServerPopupMenu(View view)
    {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.activity_mappings__popup_menu__server, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                if (item.getItemId() == R.id.menu_action__pick_server)
                {
                    showPickServerFromMenu(MappingsActivity.this);
                }

                return true;
            }
        });
        popup.show();
    }

    /**
     * The static methods from here down to showPickServerFromMenu each forward to one instance
     * method of the given activity, passing their arguments on unchanged and returning any result.
     */
    public static void showRemoteConfigDialogFromMenu(MappingsActivity activity)
    {
        activity.showRemoteConfigDialog();
    }

    public static void showServerMenu(MappingsActivity activity, View view)
    {
        activity.showServerPopupMenu(view);
    }

    public static void enableMappingFromMenu(MappingsActivity activity, UpnpMapping mapping)
    {
        activity.enableMapping(mapping);
    }

    public static void showRetrySnackbar(MappingsActivity activity, String text, Runnable retryTask)
    {
        activity.showErrorSnackbarWithRetry(text, retryTask);
    }

    public static void enableAllFromMenu(MappingsActivity activity)
    {
        activity.enableAllMappings();
    }

    public static void disableMappingFromMenu(MappingsActivity activity, UpnpMapping mapping)
    {
        activity.disableMapping(mapping);
    }

    public static void enableGroupFromMenu(MappingsActivity activity, String group)
    {
        activity.enableGroup(group);
    }

    public static void disableAllFromMenu(MappingsActivity activity)
    {
        activity.disableAllMappings();
    }

    public static void editMappingFromMenu(MappingsActivity activity, UpnpMapping mapping)
    {
        activity.showEditMapping(mapping);
    }

    public static void hideSnackbarFromTask(MappingsActivity activity)
    {
        activity.hideSnackbar();
    }

    public static void duplicateMappingFromMenu(MappingsActivity activity, UpnpMapping mapping)
    {
        activity.duplicateMapping(mapping);
    }

    public static void disableGroupFromMenu(MappingsActivity activity, String group)
    {
        activity.disableGroup(group);
    }

    public static void loadGatewayFromTask(MappingsActivity activity)
    {
        activity.loadGateway();
    }

    public static void deleteMappingFromMenu(MappingsActivity activity, UpnpMapping mapping)
    {
        activity.deleteMapping(mapping);
    }

    public static void duplicateGroup(MappingsActivity activity, String group)
    {
        activity.duplicateGroupMappings(group);
    }

    public static void refreshFromTask(MappingsActivity activity)
    {
        activity.refresh();
    }

    public static void showErrorSnackbarFromTask(MappingsActivity activity, String text)
    {
        activity.showErrorSnackbar(text);
    }

    public static void showSuccessSnackbarFromTask(MappingsActivity activity, String text)
    {
        activity.showSuccessSnackbar(text);
    }

    public static String getTargetServerIdFromTask(MappingsActivity activity)
    {
        String targetServerId = activity.getTargetServerId();

        return targetServerId;
    }

    public static String getCurrentServerIdFromTask(MappingsActivity activity)
    {
        String currentServerId = activity.getCurrentServerId();

        return currentServerId;
    }

    public static boolean isLocalModeFromTask(MappingsActivity activity)
    {
        boolean isLocalMode = activity.isLocalMode();

        return isLocalMode;
    }

    public static void updateListItemsFromTask(MappingsActivity activity)
    {
        activity.updateListItems();
    }

    public static void showPickServerFromMenu(MappingsActivity activity)
    {
        activity.showPickServer();
    }

    /**
     * Local and remote mode keep separate current-server ids under different settings keys, so
     * switching modes does not overwrite the other mode's choice.
     */
    public final String getCurrentServerId()
    {
        final String serverId = (
                isLocalMode() == true ?
                        app.internalSettings().getLocalModeServerId() :
                        app.internalSettings().getRemoteModeServerId());

        return serverId;
    }

    /**
     * In local mode there is never a target server, so this returns an empty string there.
     */
    public final String getTargetServerId()
    {
        final String serverId = (
                isLocalMode() == true ?
                        "" :
                        app.internalSettings().getRemoteClientTargetServerId());

        return serverId;
    }

    /**
     * Reads the remote target key in every mode, so in local mode it can be true while
     * getTargetServerId still returns an empty string.
     */
    public final boolean hasTargetServer()
    {
        boolean targetServerExists = (app.internalSettings().getRemoteClientTargetServerId().length() > 0);

        return targetServerExists;
    }

    /**
     * Dismisses and forgets the current bar on the UI thread. runOnUiThread runs at once when
     * already on that thread, as it is when reached from showSnackbar, so the old bar is gone
     * before the new one is stored.
     */
    public final void hideSnackbar()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Snackbar shownSnackbar = snackbar;
                if (shownSnackbar != null)
                {
                    shownSnackbar.dismiss();
                    snackbar = null;
                }
            }
        });
    }

    /**
     * Asks the gateway for its info and, on a full success, goes on to loadMappings; any failure
     * is shown through handleResult. The views are redrawn after each answer.
     */
    public final void loadGateway()
    {
        if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "load gateway"); }

        // A gateway update that is already the client's last action is not requested again, so
        // repeated refresh triggers do not stack duplicate requests.
        if (client.getLastAction() == GatewayAction.UpdateGateway)
        {
            if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "load gateway: already doing, skip adding redundant request"); }
            return;
        }

        showSnackbar(SnackbarState.Loading);

        // Local mode sends an empty server id and remote mode the current one; loadMappings
        // chooses its server id the same way.
        final String currentServerId = (isLocalMode() == true ? "" : getCurrentServerId());
        client.requestInfo(currentServerId, new GatewayClient.InfoCallback()
        {
            @Override
            public void onFinished(final GatewayClient.ResultCode errorCode, final GatewayInfo gatewayInfo)
            {
                // The result is moved to the UI thread before it changes fields and views, because
                // the callback may arrive on another thread.
                MappingsActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "load-gateway result: error-code=" + errorCode + ", gateway-info=" + gatewayInfo.toString()); }
                        gatewayLoadCount += 1;

                        // Success needs all three: no error code, a non-empty uuid and UPnP
                        // enabled. Example: a gateway that answers without error but with UPnP off
                        // goes to handleResult with the None code, which toSnackbarState maps
                        // through its ordinal.
                        if (errorCode == GatewayClient.ResultCode.None && gatewayInfo.uuid.length() > 0 && gatewayInfo.upnpEnabled == true)
                        {
                            MappingsActivity.this.gatewayUuid = gatewayInfo.uuid;

                            loadMappings();
                        }
                        else
                        {
                            handleResult(errorCode);
                        }

                        views.updateUi();
                    }
                });
            }
        });
    }

    /**
     * In remote mode, while the IP address warning setting is on, the user must confirm first: OK
     * loads the address and Cancel does nothing. In local mode, or with the warning off, the
     * address is requested at once.
     */
    public void loadExternalIpAddress()
    {
        if (isRemoteMode() == true && app.userSettings().isIpAddressWarningEnabled() == true)
        {
            CheckboxPrompt dialog = AppHelpers.newCheckboxPrompt(this, appContext.getString(R.string.dialog_generic__warning), appContext.getString(R.string.prompts__warning__ip_address_temporary_stored__message), appContext.getString(R.string.dialog_generic__do_not_show_next_time), false, appContext.getString(R.string.dialog_generic__ok), appContext.getString(R.string.dialog_generic__cancel), true, new PromptListener.PromptCallbacks()
            {
                @Override
                public void onChecked(boolean doNotShowNextTime)
                {
                    // The checkbox means "do not show next time", so checking it turns the warning
                    // setting off.
                    app.userSettings().setIpAddressWarning(!doNotShowNextTime);
                }

                @Override
                public void onPositive()
                {
                    client.loadExternalIpAddress(getCurrentServerId());
                }

                @Override
                public void onNegative()
                {
                }
            });

            dialog.show();
        }
        else
        {
            client.loadExternalIpAddress(getCurrentServerId());
        }
    }

    /**
     * Reloads the mappings of the current server. On success it shows the ready snackbar; on
     * failure local mode checks the gateway again, while remote mode shows the mapped error. The
     * views are redrawn after each result.
     */
    public final void loadMappings()
    {
        // A mapping update that is already the client's last action is skipped, just as
        // loadGateway skips a duplicate gateway update.
        if (client.getLastAction() == GatewayAction.UpdateMappings)
        {
            if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "load mappings - redundant, skip"); }

            return;
        }

        if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "load mappings"); }

        showSnackbar(SnackbarState.Loading);

        final String currentServerId = (isLocalMode() == true ? "" : getCurrentServerId());
        client.updateMappings(currentServerId, new GatewayClient.RequestDeleteCallback()
        {
            @Override
            public void onFinished(final GatewayClient.ResultCode errorCode)
            {
                if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "load-mappings result: " + errorCode); }

                // The callback is not moved to the UI thread here; showSnackbar and updateUi each
                // post their own work to it.
                if (errorCode == GatewayClient.ResultCode.None)
                {
                    showSnackbar(SnackbarState.Success_Ready);
                }
                else if (isLocalModeFromTask(MappingsActivity.this) == true)
                {
                    // A failed mapping load in local mode triggers a fresh gateway check, which
                    // shows its own result; there is no separate error snackbar for the failed
                    // load.
                    loadGateway();
                }
                else if (isRemoteMode() == true)
                {
                    handleResult(errorCode);
                }

                views.updateUi();
            }
        });
    }

    /**
     * The picker's result returns in onActivityResult under request code 10001.
     */
    public final void showPickServer()
    {
        if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "show pick-server activity"); }

        final Intent intent = new Intent(this, PickServerActivity.class);
        startActivityForResult(intent, 10001);
    }

    /**
     * Shows every active Remote Config value, turned into JSON with Gson and pretty-printed, in a
     * cancelable dialog.
     */
    public final void showRemoteConfigDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Firebase Remote config");
        String configJson = new Gson().toJson(remoteConfig.getAll());
        String formattedConfigJson = JsonFormatter.prettyPrint(configJson);
        builder.setMessage(formattedConfigJson).setCancelable(true).setPositiveButton("OK", null).show();
    }

    /**
     * True only while a bar is stored and visible; hideSnackbar clears the field, so a dismissed
     * bar no longer counts.
     */
    public final boolean isSnackbarShown()
    {
        return (snackbar != null && snackbar.isShown());
    }

    /**
     * Rebuilds all rows from the client's cache on the UI thread: header items first, then the
     * sorted groups from buildMappingItems. The list is cleared and refilled under its lock, then
     * the adapter and the views are refreshed.
     */
    public final void updateListItems()
    {
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (mappingItems) // avoid concurrent modification
                {
                    if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "update list items"); }

                    List<MappingItem> recreatedMappingItems = new LinkedList<MappingItem>();

                    recreatedMappingItems.addAll(getHeaderItems());
                    recreatedMappingItems.addAll(buildMappingItems(MappingsActivity.this));

                    mappingItems.clear();
                    mappingItems.addAll(recreatedMappingItems);
                    adapter.notifyDataSetChanged();

                    views.updateUi();
                }
            }
        });
    }

    /**
     * Returns the view id of the battery icon to show, or -1 when there is no state or the level
     * is -1 (unknown), in which case updateUi hides every icon. Each level band has a charging and
     * a not-charging icon.
     */
    public final int getBatteryIconId(ServerState state, MainViews views)
    {
        int batteryIconId = -1;
        if (state != null && state.batteryState.level != -1)
        {
            final int batteryLevel = state.batteryState.level;
            final boolean isBatteryCharging = state.batteryState.charging;

            ImageView batteryIcon = null;

            // Bands are inclusive upper bounds checked in order: for example level 30 is above 24
            // and at most 39, so the 30 icon; level 98 and above give the full icon. At 15 or
            // below a charging battery uses the 20 icon, as there is no low charging icon.
            if (batteryLevel <= 15)
            {
                batteryIcon = isBatteryCharging ? views.charging20Icon : views.lowNotChargingIcon;
            }
            else if (batteryLevel <= 24)
            {
                batteryIcon = isBatteryCharging ? views.charging20Icon : views.notCharging20Icon;
            }
            else if (batteryLevel <= 39)
            {
                batteryIcon = isBatteryCharging ? views.charging30Icon : views.notCharging30Icon;
            }
            else if (batteryLevel <= 55)
            {
                batteryIcon = isBatteryCharging ? views.charging50Icon : views.notCharging50Icon;
            }
            else if (batteryLevel <= 69)
            {
                batteryIcon = isBatteryCharging ? views.charging60Icon : views.notCharging60Icon;
            }
            else if (batteryLevel <= 84)
            {
                batteryIcon = isBatteryCharging ? views.charging80Icon : views.notCharging80Icon;
            }
            else if (batteryLevel <= 97)
            {
                batteryIcon = isBatteryCharging ? views.charging90Icon : views.notCharging90Icon;
            }
            else
            {
                batteryIcon = isBatteryCharging ? views.chargingFullIcon : views.notChargingFullIcon;
            }

            batteryIconId = batteryIcon.getId();
        }

        return batteryIconId;
    }

    // result codes are matched by their position in GatewayClient.ResultCode
    public SnackbarState toSnackbarState(GatewayClient.ResultCode errorCode)
    {
        // Example: ordinal 6 gives ConnectionError, ordinals 2 to 5 give UpnpDisabledError, 0 and
        // 9 give Success_Done, and any other ordinal, such as 1, 7, 8 or anything from 10 up,
        // gives Error. Reordering the enum changes this mapping.
        final int ordinal = errorCode.ordinal();
        SnackbarState state;

        if (ordinal == 0 || ordinal == 9)
        {
            state = SnackbarState.Success_Done;
        }
        else if (ordinal == 2 || ordinal == 3 || ordinal == 4 || ordinal == 5)
        {
            state = SnackbarState.UpnpDisabledError;
        }
        else if (ordinal == 6)
        {
            state = SnackbarState.ConnectionError;
        }
        else
        {
            state = SnackbarState.Error;
        }

        if (Logger.isDebugEnabled() == true) { Logs.error("mappings_activity", "error-code to snackbar-id: " + errorCode + " -> " + state); }

        return state;
    }

    /**
     * All work happens on the UI thread: the state picks the bar to build, and snackbarState is
     * recorded last. Busy states build nothing and leave any bar already on screen in place.
     */
    public void showSnackbar(final SnackbarState state)
    {
        if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "show snack-bar: " + state.toString()); }

        if (BUSY_STATES.contains(state) == false && ERROR_STATES.contains(state) == false)
        {
            SUCCESS_STATES.contains(state);
        }

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (state)
                {
                    case Connecting:
                    case Loading:
                    case ApplyingChange:
                    {
                        break;
                    }
                    // The connection-error retry dismisses the bar and reloads the mappings.
                    case ConnectionError:
                    {
                        final String text = getString(R.string.prompts__snackbars__error__proxy_not_reachable);

                        Runnable retryTask = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                hideSnackbarFromTask(MappingsActivity.this);

                                loadMappings();
                            }
                        };

                        showRetrySnackbar(MappingsActivity.this, text, retryTask);
                        break;
                    }
                    // The UPnP-disabled retry dismisses the bar and checks the gateway again
                    // instead, since the mappings cannot load until the gateway reports UPnP as
                    // enabled.
                    case UpnpDisabledError:
                    {
                        final String text = getString(R.string.prompts__snackbars__error__upnp_not_enabled);

                        Runnable retryTask = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                hideSnackbarFromTask(MappingsActivity.this);

                                loadGateway();
                            }
                        };

                        showRetrySnackbar(MappingsActivity.this, text, retryTask);
                        break;
                    }
                    case Error:
                    {
                        final String text = getString(R.string.prompts__snackbars__error__default);

                        showErrorSnackbarFromTask(MappingsActivity.this, text);
                        break;
                    }
                    case Success:
                    {
                        final String text = getString(R.string.prompts__snackbars__success);

                        showSuccessSnackbarFromTask(MappingsActivity.this, text);
                        break;
                    }
                    case Success_Done:
                    {
                        final String text = getString(R.string.prompts__snackbars__success_done);

                        showSuccessSnackbarFromTask(MappingsActivity.this, text);
                        break;
                    }
                    case Success_Ready:
                    {
                        final String text = getString(R.string.prompts__snackbars__success_ready);

                        showSuccessSnackbarFromTask(MappingsActivity.this, text);
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }

                // Recorded only after the bar has been built, so isBlockingSnackbarShown judges
                // the bar by the state it was created for.
                snackbarState = state;
            }
        });
    }

    /**
     * Adds a copy of the mapping with the external port one higher, protocol UDP and enabled set.
     * If the original was disabled, the copy is then disabled by its id, so it ends up in the
     * original's state.
     */
    public final void duplicateMapping(UpnpMapping mapping)
    {
        showSnackbar(SnackbarState.ApplyingChange);

        final boolean isMappingEnabled = mapping.enabled;
        final UpnpMapping modifiedMapping = new UpnpMapping(mapping);

        modifiedMapping.enabled = true;
        // Example: a copy of TCP 8080 is requested as UDP 8081.
        modifiedMapping.externalPort++;
        modifiedMapping.protocol = UpnpMapping.Protocol.UDP;

        client.addMappings(getCurrentServerId(), Arrays.asList(modifiedMapping), new GatewayClient.AddCallback()
        {
            @Override
            public void onFinished(GatewayClient.ResultCode errorCode)
            {
                if (errorCode == GatewayClient.ResultCode.None)
                {
                    // For an enabled original the add's success is shown directly; for a disabled
                    // one only the later disable result is shown.
                    if (isMappingEnabled == true)
                    {
                        showSnackbar(SnackbarState.Success_Done);
                    }
                    else
                    {
                        client.disableMappings(getCurrentServerId(), Arrays.asList(modifiedMapping.id()), new GatewayClient.DisableCallback()
                        {
                            @Override
                            public void onFinished(GatewayClient.ResultCode disableErrorCode)
                            {
                                handleResult(disableErrorCode);
                            }
                        });
                    }
                }
                else
                {
                    handleResult(errorCode);
                }
            }
        });
    }

    /**
     * Adds a copy of every mapping in the group, each with " X" appended to its description,
     * protocol UDP, enabled set and the same external port offset. Copies of disabled mappings are
     * disabled again after their add succeeds.
     */
    public final void duplicateGroupMappings(final String groupName)
    {
        showSnackbar(SnackbarState.ApplyingChange);
        // nextInt(1200) + 100 yields an offset from 100 to 1299. It is drawn once, so every copy
        // in the group moves by the same amount; for example 8080 and 8081 with offset 500 become
        // 8580 and 8581.
        final int randomOffset = new Random().nextInt(1200) + 100;

        for (UpnpMapping groupedMapping : getGroupMappings(groupName))
        {
            final boolean isMappingEnabled = groupedMapping.enabled;
            final UpnpMapping modifiedMapping = new UpnpMapping(groupedMapping);

            modifiedMapping.description = modifiedMapping.description + " X";
            modifiedMapping.enabled = true;
            modifiedMapping.externalPort += randomOffset;
            modifiedMapping.protocol = UpnpMapping.Protocol.UDP;

            // One add request per mapping, each with its own callback, so several results can
            // arrive in any order. A successful add of an enabled mapping shows nothing here, so
            // its result appears only through the other requests' snackbars.
            client.addMappings(getCurrentServerId(), Arrays.asList(modifiedMapping), new GatewayClient.AddCallback()
            {
                @Override
                public void onFinished(GatewayClient.ResultCode errorCode)
                {
                    if (errorCode == GatewayClient.ResultCode.None)
                    {
                        if (isMappingEnabled == false)
                        {
                            client.disableMappings(getCurrentServerId(), Arrays.asList(modifiedMapping.id()), new GatewayClient.DisableCallback()
                            {
                                @Override
                                public void onFinished(GatewayClient.ResultCode disableErrorCode)
                                {
                                    handleResult(disableErrorCode);
                                }
                            });
                        }
                    }
                    else
                    {
                        handleResult(errorCode);
                    }
                }
            });
        }
    }

    /**
     * Single path from a client result code to a snackbar; the enable, disable and duplicate
     * actions in this file end here.
     */
    public void handleResult(GatewayClient.ResultCode errorCode)
    {
        showSnackbar(toSnackbarState(errorCode));
    }

    public void showResultSnackbar(GatewayClient.ResultCode errorCode)
    {
        handleResult(errorCode);
    }

    /**
     * Every visibility and text in the row is set on each bind, so a recycled view does not keep
     * the previous row's layout or values.
     */
    public final void bindItemView(MappingItem mappingItem, View view)
    {
        Logger.isDebugEnabled();

        final MappingItemViewHolder holder = new MappingItemViewHolder(view);

        final boolean isDescriptionItem = (mappingItem.kind == MappingItem.ItemKind.Description);
        final boolean isMappingItem = (mappingItem.kind == MappingItem.ItemKind.Mapping);

        // A header row shows its description and hides the mapping layout; a mapping row does the
        // opposite.
        holder.descriptionLayout.setVisibility(isDescriptionItem == true ? View.VISIBLE : View.GONE);
        holder.descriptionText.setText((isDescriptionItem == true ? mappingItem.description : ""));
        holder.mappingLayout.setVisibility(isMappingItem == true ? View.VISIBLE : View.GONE);
        // Header rows stop here; the mapping fields keep whatever they held, but their layout is
        // already hidden.
        if (isMappingItem == false) { return; }

        // Exactly one of the enabled and disabled indicators is shown, matching the mapping's
        // flag.
        holder.enabledButton.setVisibility(mappingItem.mapping.enabled == true ? View.VISIBLE : View.GONE);
        holder.disabledButton.setVisibility(mappingItem.mapping.enabled == false ? View.VISIBLE : View.GONE);
        holder.externalPortText.setText(String.format(Locale.US, "%s", mappingItem.mapping.externalPort));
        holder.protocolText.setText(String.format(Locale.US, "%s", mappingItem.mapping.protocol));
        holder.internalHostText.setText(String.format(Locale.US, "%s", mappingItem.mapping.internalHost));
        holder.internalPortText.setText(String.format(Locale.US, "%s", mappingItem.mapping.internalPort));
    }

    /**
     * Wraps the single mapping so it takes the same warning and confirmation path as bulk deletes.
     */
    public final void deleteMapping(UpnpMapping mapping)
    {
        deleteMappings(Arrays.asList(mapping));
    }

    /**
     * Returns the plural text with the count for 2 or more, the singular text for 1 and an empty
     * string for 0. updateUi only asks when at least one other server is visible.
     */
    public final String getAlternativeServersText(int serversCount)
    {
        if (serversCount != 0 && serversCount != 1)
        {
            return getString(R.string.activity_port_mappings__alternative_servers_available, serversCount);
        }
        else if (serversCount == 1)
        {
            return getString(R.string.activity_port_mappings__alternative_server_available);
        }
        else
        {
            return "";
        }
    }

    /**
     * Disables one mapping by its id on the current server; handleResult shows the outcome.
     */
    public final void disableMapping(UpnpMapping mapping)
    {
        showSnackbar(SnackbarState.ApplyingChange);
        client.disableMappings(getCurrentServerId(), Arrays.asList(mapping.id()), new GatewayClient.DisableCallback()
        {
            @Override
            public void onFinished(GatewayClient.ResultCode errorCode)
            {
                handleResult(errorCode);
            }
        });
    }

    /**
     * Sends every mapping in the group, whatever its current state, unlike disableGroup, which
     * sends only the enabled ones.
     */
    public final void enableGroup(final String groupName)
    {
        showSnackbar(SnackbarState.ApplyingChange);
        client.enableMappings(getCurrentServerId(), AppHelpers.mappingIds(getGroupMappings(groupName)), new GatewayClient.EnableCallback()
        {
            @Override
            public void onFinished(GatewayClient.ResultCode errorCode)
            {
                handleResult(errorCode);
            }
        });
    }

    /**
     * The raw Collection cast lets the cached mapping list be passed to
     * AppHelpers.mappingsInGroup, which filters it by group name.
     */
    public final Collection<UpnpMapping> getGroupMappings(String groupName)
    {
        return AppHelpers.mappingsInGroup((Collection) client.getMappings(getCurrentServerId()), groupName);
    }

    /**
     * Enables one mapping through a copy with the enabled flag set; only the copy's id is sent.
     */
    public final void enableMapping(UpnpMapping mapping)
    {
        showSnackbar(SnackbarState.ApplyingChange);
        UpnpMapping enabledMapping = new UpnpMapping(mapping);
        enabledMapping.enabled = true;
        client.enableMappings(getCurrentServerId(), Arrays.asList(enabledMapping.id()), new GatewayClient.EnableCallback()
        {
            @Override
            public void onFinished(GatewayClient.ResultCode errorCode)
            {
                handleResult(errorCode);
            }
        });
    }

    /**
     * Like openAddMapping but with input mode 1, and it also stores the mapping as the preset
     * JSON. onActivityResult reads that JSON back as the old mapping under request code 10003.
     */
    public final void showEditMapping(UpnpMapping mapping)
    {
        String mappingJson = new Gson().toJson(mapping);
        if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "show edit mapping activity: " + mappingJson); }

        app.internalSettings().setMappingInputMode(1);
        app.internalSettings().setMappingInputServerId(getCurrentServerId());
        app.internalSettings().setPresetDescription(mapping.description);
        app.internalSettings().setPresetMappingJson(mappingJson);
        startActivityForResult(new Intent(this, MappingInputActivity.class), 10003);
    }

    /**
     * Writes the id into the settings key for the current mode, and only when it differs from the
     * stored value.
     */
    public final void setCurrentServerId(String newCurrentServerId)
    {
        String oldCurrentServerId = getCurrentServerId();
        if (newCurrentServerId.equals(oldCurrentServerId) == false)
        {
            boolean localMode = isLocalMode();
            if (localMode == true)
            {
                if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "updated (local) server-id: " + newCurrentServerId); }

                app.internalSettings().setLocalModeServerId(newCurrentServerId);
            }
            else
            {
                if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "updated (remote) server-id: " + newCurrentServerId); }

                app.internalSettings().setRemoteModeServerId(newCurrentServerId);
            }
        }
    }

    /**
     * Only written in remote mode and only when it changes; in local mode the call does nothing,
     * matching getTargetServerId, which returns an empty string there.
     */
    public final void setTargetServerId(String newTargetServerId)
    {
        if (isLocalMode() == false && newTargetServerId.equals(getTargetServerId()) == false)
        {
            if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity", "updated (remote) target-server-id: " + newTargetServerId); }

            app.internalSettings().setRemoteClientTargetServerId(newTargetServerId);
        }
    }

    /**
     * Back always ends this screen with result 1 for its caller.
     */
    @Override
    public void onBackPressed()
    {
        setResult(1);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (Logger.isVerboseEnabled() == true) { Logs.verbose("mappings_activity", "on create options menu"); }

        MenuInflater menuInflater = getMenuInflater();
        app.featureFlags().hasMultipleServers();
        menuInflater.inflate(R.menu.shared_menu, menu);

        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (Logger.isVerboseEnabled() == true) { Logs.verbose("mappings_activity", "on destroy"); }
    }

    /**
     * Undoes the registrations from onResume. client can still be null if onResume finished the
     * screen before choosing one.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if (Logger.isVerboseEnabled() == true) { Logs.verbose("mappings_activity", "on pause"); }

        paused = true;

        if (client != null) { client.removeListener(clientListener); }

        app.getNetworkStateWatcher().removeCallback(stateListener);
    }

    @Override
    public void onRestart()
    {
        super.onRestart();

        if (Logger.isVerboseEnabled() == true) { Logs.verbose("mappings_activity", "on restart"); }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if (Logger.isVerboseEnabled() == true) { Logs.verbose("mappings_activity", "on start"); }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if (Logger.isVerboseEnabled() == true) { Logs.verbose("mappings_activity", "on stop"); }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (Logger.isVerboseEnabled() == true) { Logs.verbose("mappings_activity", "on window focus changed: " + hasFocus); }

        super.onWindowFocusChanged(hasFocus);
    }

    // derived from the class of the client object, not from the app-mode preference
    public final AppMode getClientKind()
    {
        // A null client is reported as None, which makes isClientTypeSynced false for both
        // accepted modes, so updateUi makes no changes.
        if (client == null)
        {
            Logs.error("mappings_activity", "client object is null!");
            return AppMode.None;
        }

        final String clientClassName = client.getClass().getName();
        if (clientClassName.equals(LOCAL_CLIENT_CLASS_NAME) == true)
        {
            return AppMode.Local;
        }
        else if (clientClassName.equals(REMOTE_CLIENT_CLASS_NAME) == true)
        {
            return AppMode.Remote;
        }

        Logs.error("mappings_activity", "unknown client class name: " + clientClassName);

        return AppMode.None;
    }

    /**
     * Both checks derive from the stored mode string on every call; neither looks at the client
     * object.
     */
    public final boolean isLocalMode()
    {
        return (getAppMode() == AppMode.Local);
    }

    public final boolean isRemoteMode()
    {
        return (getAppMode() == AppMode.Remote);
    }

    /**
     * Returns an empty list, so the rows start directly with the first group header.
     */
    public final List<MappingItem> getHeaderItems()
    {
        List<MappingItem> invisibleItems = new LinkedList<MappingItem>();

        return invisibleItems;
    }

    /**
     * Sends the ids of every currently enabled mapping on the current server; with none, the
     * request goes out with an empty id list.
     */
    public final void disableAllMappings()
    {
        showSnackbar(SnackbarState.ApplyingChange);
        client.disableMappings(getCurrentServerId(), AppHelpers.mappingIds(getMappingsWithState(true)), new GatewayClient.DisableCallback()
        {
            @Override
            public void onFinished(GatewayClient.ResultCode errorCode)
            {
                handleResult(errorCode);
            }
        });
    }

    /**
     * Mirror of disableAllMappings for the currently disabled mappings.
     */
    public final void enableAllMappings()
    {
        showSnackbar(SnackbarState.ApplyingChange);
        client.enableMappings(getCurrentServerId(), AppHelpers.mappingIds(getMappingsWithState(false)), new GatewayClient.EnableCallback()
        {
            @Override
            public void onFinished(GatewayClient.ResultCode errorCode)
            {
                handleResult(errorCode);
            }
        });
    }

    /**
     * Called once from onCreate; the Remote Config tools in the options menu use the instance
     * stored here.
     */
    private void initFirebaseConfigClient()
    {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        // The minimum fetch interval is 30 seconds, so fetchAndActivate from the menu can reuse
        // cached values fetched less than 30 seconds earlier; the plain fetch entry passes its own
        // interval of 0.
        builder.setMinimumFetchIntervalInSeconds(30L);
        FirebaseRemoteConfigSettings configSettings = builder.build();

        final FirebaseRemoteConfig config = remoteConfig;
        config.setConfigSettingsAsync(configSettings);
    }

    /**
     * Result receiver for DeleteMappingsAction; it only stores the activity it reports to.
     */
    public static class DeleteMappingsListener implements DeleteMappingsAction.DeleteCallback
    {
        public final MappingsActivity owner;

        public DeleteMappingsListener(MappingsActivity owner)
        {
            this.owner = owner;
        }
    }

    /**
     * Holds every view of the screen, looked up once, and redraws them all from the client's state
     * in updateUi. It must be built after setContentView.
     */
    public class MainViews
    {
        public final MappingsActivity activity = MappingsActivity.this;
        public LinearLayout topLayout;
        public TextView networkStateText;
        public CardView sessionCard;
        public TextView accountEmailText;
        public CardView serverCard;
        public TextView serverNameText;
        public ImageView serverWifiIcon;
        public TextView serverWifiNameText;
        public ImageView charging20Icon;
        public ImageView charging30Icon;
        public ImageView charging50Icon;
        public ImageView charging60Icon;
        public ImageView charging80Icon;
        public ImageView charging90Icon;
        public ImageView chargingFullIcon;
        public ImageView lowNotChargingIcon;
        public ImageView notCharging20Icon;
        public ImageView notCharging30Icon;
        public ImageView notCharging50Icon;
        public ImageView notCharging60Icon;
        public ImageView notCharging80Icon;
        public ImageView notCharging90Icon;
        public ImageView notChargingFullIcon;
        public TextView batteryStateText;
        public TextView alternativeServersCountText;
        public AppCompatButton alternativeServersButton;
        public ImageButton serverContextMenuButton;
        public CardView gatewayCard;
        public TextView gatewayText;
        public TextView gatewayNameText;
        public TextView gatewayExternalIpText;
        public ListView listView;
        public SwipeRefreshLayout refreshLayout;
        public LinearLayout noServersPlaceholder;
        public LinearLayout noIgdPlaceholder;
        public TextView emptyListText;
        public Button retryButton;
        public Button addMappingButton;

        /**
         * Looks up each view by id in the activity's layout; a view missing from the layout would
         * leave its field null.
         */
        public MainViews()
        {
            topLayout = findViewById(R.id.activity_port_mappings__top_layout);
            networkStateText = findViewById(R.id.activity_mappings__mock_network_state_textview);
            sessionCard = findViewById(R.id.activity_port_mappings__session_info_cardview);
            accountEmailText = findViewById(R.id.activity_port_mappings__account_email);
            serverCard = findViewById(R.id.activity_port_mappings__server_cardview);
            serverNameText = findViewById(R.id.activity_port_mappings__server_name_textview);
            serverWifiIcon = findViewById(R.id.activity_port_mappings__server_wifi_icon_imageview);
            serverWifiNameText = findViewById(R.id.activity_port_mappings__server_wifi_name_textview);

            charging20Icon = findViewById(R.id.activity_port_mappings__server_battery_state_20_charging_icon_imageview);
            charging30Icon = findViewById(R.id.activity_port_mappings__server_battery_state_30_charging_icon_imageview);
            charging50Icon = findViewById(R.id.activity_port_mappings__server_battery_state_50_charging_icon_imageview);
            charging60Icon = findViewById(R.id.activity_port_mappings__server_battery_state_60_charging_icon_imageview);
            charging80Icon = findViewById(R.id.activity_port_mappings__server_battery_state_80_charging_icon_imageview);
            charging90Icon = findViewById(R.id.activity_port_mappings__server_battery_state_90_charging_icon_imageview);
            chargingFullIcon = findViewById(R.id.activity_port_mappings__server_battery_state_full_charging_icon_imageview);
            lowNotChargingIcon = findViewById(R.id.activity_port_mappings__server_battery_state_low_not_charging_icon_imageview);
            notCharging20Icon = findViewById(R.id.activity_port_mappings__server_battery_state_20_not_charging_icon_imageview);
            notCharging30Icon = findViewById(R.id.activity_port_mappings__server_battery_state_30_not_charging_icon_imageview);
            notCharging50Icon = findViewById(R.id.activity_port_mappings__server_battery_state_50_not_charging_icon_imageview);
            notCharging60Icon = findViewById(R.id.activity_port_mappings__server_battery_state_60_not_charging_icon_imageview);
            notCharging80Icon = findViewById(R.id.activity_port_mappings__server_battery_state_80_not_charging_icon_imageview);
            notCharging90Icon = findViewById(R.id.activity_port_mappings__server_battery_state_90_not_charging_icon_imageview);
            notChargingFullIcon = findViewById(R.id.activity_port_mappings__server_battery_state_full_not_charging_icon_imageview);

            batteryStateText = findViewById(R.id.activity_port_mappings__server_battery_state_textview);
            alternativeServersCountText = findViewById(R.id.activity_port_mappings__alternative_servers_count_textview);
            alternativeServersButton = findViewById(R.id.activity_port_mappings__alternative_servers_button);
            serverContextMenuButton = findViewById(R.id.activity_port_mappings___server_context_menu_button);
            gatewayCard = findViewById(R.id.activity_port_mappings__gateway_cardview);
            ImageView gatewayIcon = findViewById(R.id.activity_port_mappings__gateway_icon_imageview);
            gatewayText = findViewById(R.id.activity_port_mappings__gateway_textview);
            gatewayNameText = findViewById(R.id.activity_port_mappings__gateway_name_textview);
            gatewayExternalIpText = findViewById(R.id.activity_port_mappings__gateway_external_ip_textview);
            listView = findViewById(R.id.activity_port_mappings___list_view);
            refreshLayout = findViewById(R.id.activity_port_mappings__swiperefreshlayout);
            noServersPlaceholder = findViewById(R.id.activity_port_mappings__no_servers_available_placeholder_layout);
            noIgdPlaceholder = findViewById(R.id.activity_port_mappings__no_igd_or_upnp_disabled_placeholder_layout);
            emptyListText = findViewById(R.id.activity_port_mappings__empty_list_placeholder_textview);
            retryButton = findViewById(R.id.activity_port_mappings__retry_connection_to_igd_button);
            addMappingButton = findViewById(R.id.activity_port_mappings__add_mapping_button);
        }

        public void update()
        {
            updateUi();
        }

        /**
         * Recomputes every visible element from scratch on the UI thread from the client's cached
         * state, the stored server ids and the feature flags. It can be called from any thread and
         * as often as needed, since it holds no state of its own.
         */
        public void updateUi()
        {
            MappingsActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (Logger.isDebugEnabled() == true) { Logs.debug("mappings_activity__ui_objects", "update ui-objects"); }
                    // Nothing is redrawn while the stored mode and the client object disagree, or
                    // while the client is neither local nor remote; the views keep their last
                    // state.
                    if (isClientTypeSynced(activity) == false)
                    {
                        if (Logger.isWarnEnabled() == true) { Logs.warn("mappings_activity__ui_objects", "  client object's type does not match internal pref's flag, skip updating ui-objects"); }
                        return;
                    }

                    final AppMode clientKind = activity.getClientKind();
                    final boolean isRemoteClientUsed = (clientKind == AppMode.Remote);
                    final boolean isLocalClientUsed = (clientKind == AppMode.Local);
                    if (isLocalClientUsed == false && isRemoteClientUsed == false)
                    {
                        if (Logger.isWarnEnabled() == true) { Logs.warn("mappings_activity__ui_objects", "  client object's type is not local nor remote, skip updating ui-objects"); }
                        return;
                    }

                    final boolean isSignedIn = activity.app.isSignedIn();
                    final String emailOfLoggedInUser = (isSignedIn == true ? activity.app.accountStore().userAccountInfo.email : "");

                    activity.client.getState();
                    // The client's last action drives the busy indicators: None means idle and
                    // stops the refresh spinner, pinging disables the list, and a mapping update
                    // disables the list as well.
                    GatewayAction clientLastAction = activity.client.getLastAction();
                    final boolean isAllDone = (clientLastAction == GatewayAction.None);
                    final boolean isPingingServers = (clientLastAction == GatewayAction.PingServers);
                    final boolean isUpdatingGateway = (clientLastAction == GatewayAction.UpdateGateway);
                    final boolean isUpdatingMappings = (clientLastAction == GatewayAction.UpdateMappings);

                    final String targetServerId = activity.getTargetServerId();
                    final String rawCurrentServerId = activity.getCurrentServerId();
                    final String currentServerId = activity.getCurrentServerId();
                    final String currentGatewayUuid = activity.client.getGatewayInfo(currentServerId).uuid;
                    targetServerId.length();
                    final boolean currentServerExists = rawCurrentServerId.length() > 0;
                    final boolean isCurrentGatewayExists = (currentGatewayUuid.length() > 0);
                    final String currentServerDeviceName = (isLocalClientUsed == true ? "" : getDeviceNameOfServer(activity, rawCurrentServerId));
                    final String targetServerDeviceName = (isLocalClientUsed == true ? "" : getDeviceNameOfServer(activity, targetServerId));
                    final boolean currentServerHasName = currentServerDeviceName.length() > 0;
                    final boolean targetServerExists = targetServerDeviceName.length() > 0;
                    // Local mode uses a fresh ServerState, so the server card fields have no real
                    // data to show there.
                    final ServerState currentServerState = (isLocalClientUsed == true ? new ServerState() : activity.client.getServerState(activity.getCurrentServerId()));
                    final boolean isCurrentServerBatteryStatusAvailable = (currentServerState != null && currentServerState.batteryState.level != -1);
                    // The Wi-Fi name is shown only when the battery level is known, the name is
                    // non-empty and it is not "<unknown ssid>", the value Android reports when the
                    // SSID is hidden from the app.
                    final boolean isCurrentServerWifiNameAvailable =
                            isCurrentServerBatteryStatusAvailable == true &&
                                    currentServerState.wifiName.length() > 0 && (currentServerState.wifiName.equals("<unknown ssid>") == false);

                    final Collection<String> serverIds = activity.client.getServerStates().keySet();
                    final int totalServersCount = serverIds.size();
                    final boolean isCurrentServerVisible = serverIds.contains(rawCurrentServerId);
                    // The current server is not counted as an alternative. Example: three known
                    // servers including the current one gives 2, which produces the plural text
                    // for 2; only the current server gives 0, which hides the alternative servers
                    // elements.
                    final int otherServersCount = (isCurrentServerVisible == true ? totalServersCount - 1 : totalServersCount);
                    final boolean isAnyServerVisible = (otherServersCount > 0);

                    final String currentGatewayName = (isCurrentGatewayExists == true ?
                            activity.client.getGatewayInfo(activity.getCurrentServerId()).friendlyName :
                            "");
                    final boolean isCurrentGatewayNameAvailable = (currentGatewayName.length() > 0);

                    AppHelpers.showMockNetworkState(activity.app, views.networkStateText);

                    views.sessionCard.setVisibility(isRemoteClientUsed == true ? View.VISIBLE : View.GONE);
                    views.accountEmailText.setVisibility(isSignedIn == true ? View.VISIBLE : View.GONE);
                    views.accountEmailText.setText(emailOfLoggedInUser);

                    // The server card shows during a connect attempt (remote, pinging, no name
                    // known yet for either server) and once the current server has a name;
                    // otherwise the no-servers placeholder takes its place below.
                    final boolean isServerConnecting = (isRemoteClientUsed == true && isPingingServers == true && currentServerHasName == false && targetServerExists == false);
                    final boolean isServerConnected = (isRemoteClientUsed == true && currentServerHasName == true);
                    final boolean isServerCardHidden = (isServerConnecting == false && isServerConnected == false);
                    // The list needs a gateway uuid and at least one mapping row; header rows
                    // alone do not count.
                    final boolean isListVisible = (isCurrentGatewayExists == true && adapter.countMappingItems() > 0);
                    views.serverCard.setVisibility(isRemoteClientUsed == true && isServerCardHidden == false ? View.VISIBLE : View.GONE);
                    views.serverNameText.setVisibility(isServerConnected == true ? View.VISIBLE : View.GONE);
                    views.serverNameText.setText(currentServerHasName == true ? currentServerDeviceName : targetServerDeviceName);
                    views.serverWifiIcon.setVisibility(isCurrentServerWifiNameAvailable == true ? View.VISIBLE : View.GONE);
                    views.serverWifiNameText.setVisibility(isCurrentServerWifiNameAvailable == true ? View.VISIBLE : View.GONE);
                    views.serverWifiNameText.setText(isCurrentServerWifiNameAvailable == true ? currentServerState.wifiName : "");

                    // Only the icon whose id equals the returned id becomes visible; with -1 none
                    // match, so all are hidden.
                    final int batteryIconId = activity.getBatteryIconId(currentServerState, views);
                    views.charging20Icon.setVisibility(views.charging20Icon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    views.charging30Icon.setVisibility(views.charging30Icon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    views.charging50Icon.setVisibility(views.charging50Icon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    views.charging60Icon.setVisibility(views.charging60Icon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    views.charging80Icon.setVisibility(views.charging80Icon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    views.charging90Icon.setVisibility(views.charging90Icon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    views.chargingFullIcon.setVisibility(views.chargingFullIcon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    views.lowNotChargingIcon.setVisibility(views.lowNotChargingIcon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    views.notCharging20Icon.setVisibility(views.notCharging20Icon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    views.notCharging30Icon.setVisibility(views.notCharging30Icon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    views.notCharging50Icon.setVisibility(views.notCharging50Icon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    views.notCharging60Icon.setVisibility(views.notCharging60Icon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    views.notCharging80Icon.setVisibility(views.notCharging80Icon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    views.notCharging90Icon.setVisibility(views.notCharging90Icon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    views.notChargingFullIcon.setVisibility(views.notChargingFullIcon.getId() == batteryIconId ? View.VISIBLE : View.GONE);
                    // The battery text needs a current server id and a known level, read from the
                    // same state object used for the icon.
                    views.batteryStateText.setVisibility(currentServerExists == true && currentServerState.batteryState.level != -1 ? View.VISIBLE : View.GONE);
                    final String batteryText = (isCurrentServerBatteryStatusAvailable == true ?
                            activity.getString(R.string.activity_port_mappings__battery_state_level_prompt, currentServerState.batteryState.level) :
                            "");
                    views.batteryStateText.setText(batteryText);

                    final String alternativeServersText = (isAnyServerVisible == true ? activity.getAlternativeServersText(otherServersCount) : "");

                    // The feature flag chooses between the plain count text and the button; both
                    // need a connected, named server and at least one other server.
                    final boolean isAlternativeServersCountVisible = (activity.app.featureFlags().showsAlternativeServersButton() == false && isServerConnected == true && isAnyServerVisible == true);
                    views.alternativeServersCountText.setVisibility(isAlternativeServersCountVisible == true ? View.VISIBLE : View.GONE);
                    views.alternativeServersCountText.setText(alternativeServersText);

                    final boolean isAlternativeServersButtonVisible = (activity.app.featureFlags().showsAlternativeServersButton() == true && isServerConnected == true && isAnyServerVisible == true);
                    views.alternativeServersButton.setVisibility(isAlternativeServersButtonVisible == true ? View.VISIBLE : View.GONE);
                    views.alternativeServersButton.setText(isAlternativeServersButtonVisible == true ? alternativeServersText : "");
                    views.serverContextMenuButton.setVisibility(isAnyServerVisible == true && activity.app.featureFlags().hasContextMenuButton() == true ? View.VISIBLE : View.GONE);

                    // The gateway card appears only once the gateway has a non-empty friendly
                    // name, which in turn requires a known uuid.
                    views.gatewayCard.setVisibility(isCurrentGatewayNameAvailable == true ? View.VISIBLE : View.GONE);
                    views.gatewayText.setVisibility(isCurrentGatewayNameAvailable == true ? View.VISIBLE : View.GONE);
                    views.gatewayNameText.setVisibility(isCurrentGatewayNameAvailable == true ? View.VISIBLE : View.GONE);
                    views.gatewayNameText.setText(currentGatewayName);

                    final String externalIpAddress = (isCurrentGatewayExists == true ?
                            activity.client.getExternalIpAddress(activity.getCurrentServerId()) :
                            "");
                    final boolean isGatewayExternalIpAddressVisible = (externalIpAddress.length() > 0);
                    String externalIpAddressText = (
                            isGatewayExternalIpAddressVisible == true ?
                                    activity.getString(R.string.activity_port_mappings__gateway_external_ip_prompt, externalIpAddress) :
                                    "");

                    views.gatewayExternalIpText.setVisibility(isGatewayExternalIpAddressVisible == true ? View.VISIBLE : View.GONE);
                    views.gatewayExternalIpText.setText(externalIpAddressText);

                    // The list is shown only with a named gateway and at least one mapping row,
                    // and it is disabled while servers are pinged or mappings are updated, so taps
                    // cannot open menus on rows that are about to change.
                    views.listView.setVisibility(isCurrentGatewayNameAvailable == true && isListVisible == true ? View.VISIBLE : View.GONE);
                    views.listView.setEnabled((isListVisible == true && isPingingServers == false && isUpdatingMappings == false));

                    views.refreshLayout.setRefreshing(isAllDone == false);

                    views.noServersPlaceholder.setVisibility(isRemoteClientUsed == true && isServerCardHidden == true ? View.VISIBLE : View.GONE);
                    // In local mode the no-gateway placeholder waits for at least one gateway
                    // answer since the last onResume, so it appears only after a real check finds
                    // no named gateway.
                    final boolean isNoIgdPlaceholderVisible = (isLocalClientUsed == true && isCurrentGatewayNameAvailable == false && activity.gatewayLoadCount > 0);
                    views.noIgdPlaceholder.setVisibility(isNoIgdPlaceholderVisible == true ? View.VISIBLE : View.GONE);
                    // The retry and add buttons are kept hidden, but their enabled state still
                    // follows their placeholders.
                    views.retryButton.setVisibility(View.GONE);
                    views.retryButton.setEnabled(isNoIgdPlaceholderVisible);
                    // The empty-list text needs a named gateway, no mapping rows and an idle
                    // client, so it does not show during a load.
                    final boolean isEmptyListTextVisible = (isCurrentGatewayNameAvailable == true && isListVisible == false && isAllDone == true);
                    views.emptyListText.setVisibility(isEmptyListTextVisible == true ? View.VISIBLE : View.GONE);
                    views.addMappingButton.setVisibility(View.GONE);
                    views.addMappingButton.setEnabled(isEmptyListTextVisible);
                }
            });
        }
    }
}
