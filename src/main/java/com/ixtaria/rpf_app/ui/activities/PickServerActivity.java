/*
 * Lets the user choose which remote server the app's remote client targets. onResume first checks
 * that the app is in an active remote mode and has a client. It then subscribes the client and
 * network listeners, copies the client's known device ids and rebuilds the list. refreshServerList
 * turns those ids into sorted ServerListItem rows and marks the active one as checked, and
 * updateUi shows either the list or an empty placeholder. Tapping a row stores its id in internal
 * settings and closes the screen. Back only closes once a row is checked, and onPause removes the
 * listeners added in onResume.
 */
package com.ixtaria.rpf_app.ui.activities;

import androidx.appcompat.app.AppCompatActivity;
import app.resources.CollectionUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.network.NetworkConnectionOperator;
import app.network.NetworkStateWatcher;
import app.service.gateway.GatewayClient;
import app.ui.listeners.PickServerClientListener;
import app.ui.listeners.PickServerComparator;
import app.ui.listeners.PickServerNetworkListener;
import app.log.Logger;
import app.log.Logs;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.rpf_app.prod.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PickServerActivity extends AppCompatActivity {

    private static final String LOG_TAG = "pick_server_activity";

    public RpfApplication app;

    public PickServerViews views;

    public ServerListAdapter adapter;

    /**
     * Target server id read from internal settings on each resume; on back press it is compared
     * with the checked row to choose the result code.
     */
    public String activeDeviceId = "";

    /**
     * Id chosen in this session by a row tap or setSelectedDeviceId; while non-empty it overrides
     * activeDeviceId when refreshServerList decides which row is checked.
     */
    public String selectedDeviceId = "";

    public GatewayClient remoteClient;

    /**
     * Built once with the activity, so the same instance that onResume adds is the one onPause
     * removes.
     */
    public GatewayClient.GatewayListener clientListener = new PickServerClientListener(this);

    public NetworkStateWatcher.Callback networkStateListener;

    @Override
    public void onBackPressed() {
        // A local variable that hides the field, so the decision rests on the rows' selected
        // flags, not on the selectedDeviceId field.
        String selectedDeviceId = "";

        // getCount returns items.size(), so the index stays inside items; the loop stops at the
        // first checked row.
        for (int i = 0; i < adapter.getCount(); i++) {
            ServerListItem item = items.get(i);

            if (item.selected) {
                selectedDeviceId = item.state.deviceId;
                break;
            }
        }

        // Empty when no row is checked, for example an empty list or no id matching; the OK button
        // has no handler, so the screen stays open.
        if (selectedDeviceId.isEmpty()) {
            // no server has been selected
            // ignore back-click and show message
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.dialog_no_server_selected__title));
            dialog.setMessage(getString(R.string.dialog_no_server_selected__message));
            dialog.setPositiveButton(getString(R.string.dialog_generic__ok), null);
            dialog.show();
        } else {
            // exit server-picker-screen
            setResult(selectedDeviceId.equals(activeDeviceId) ? 404 : 403);
            finish();
        }
    }

    /**
     * Ids copied from the client's server-state keys in onResume; as a HashSet it collapses
     * duplicates and keeps no order, and sorting happens later in refreshServerList.
     */
    public Set<String> deviceIds = new HashSet<>();

    /**
     * The same list instance backs the adapter, so it is cleared and refilled in place; assigning
     * a new list would leave the adapter reading the old one.
     */
    public List<ServerListItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_server);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.activity_shared__rpf_plus_plus,
                getString(R.string.activity_pick_mode__remote),
                getString(R.string.action_pick_server)));

        setSupportActionBar(toolbar);

        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, "on create");
        }

        this.app = (RpfApplication) getApplication();
        app.getApplicationContext();
        // PickServerViews looks up its views in field initializers, so it has to be built after
        // setContentView.
        this.views = new PickServerViews();

        this.adapter = new ServerListAdapter(this, R.layout.item_mapping, items);

        views.listView.setAdapter(adapter);
        views.listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ServerListItem clickedItem = (ServerListItem) views.listView.getItemAtPosition(position);
                // Only the clicked item gets the flag here; the other rows change when
                // refreshServerList rebuilds every row from selectedDeviceId.
                clickedItem.selected = true;

                ItemViewHolder holder = new ItemViewHolder(view);
                holder.radioButton.setChecked(clickedItem.selected);

                selectedDeviceId = clickedItem.state.deviceId;
                // Persisting the id makes it the activeDeviceId the next time onResume runs.
                app.internalSettings().setRemoteClientTargetServerId(clickedItem.state.deviceId);

                refreshServerList();
                updateUi();
                // The list is refreshed before finishing; this path sets no result code.
                finish();
            }
        });

        this.networkStateListener = new PickServerNetworkListener(this);

        ListView listView = findViewById(R.id.activity_pick_server___list_view);
        listView.setContentDescription("list of port mappings");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, "on resume");
        }

        // Each guard finishes and returns before any listener is added, so an early exit
        // subscribes nothing.
        if (app.isModeChangeInProgress()) {
            if (Logger.isWarnEnabled()) {
                Logs.warn(LOG_TAG, "app-mode change in progress, exit activity");
            }

            finish();
            return;
        }

        if (!app.getAppMode().equals("remote")) {
            if (Logger.isWarnEnabled()) {
                Logs.warn(LOG_TAG, "app-mode is not remote, it is \"" + app.getAppMode() + "\", exit activity");
            }

            finish();
            return;
        }

        boolean appReadyRemote = app.isModeActive("remote");
        if (!appReadyRemote) {
            if (Logger.isWarnEnabled()) {
                Logs.warn(LOG_TAG, "application is not ready for remote mode, exit activity");
            }

            finish();
            return;
        }

        remoteClient = app.getRemoteClient();
        if (remoteClient == null) {
            if (Logger.isWarnEnabled()) {
                Logs.warn(LOG_TAG, "remote-client object is null, exit activity");
            }

            finish();
            return;
        }

        remoteClient.addListener(clientListener);

        activeDeviceId = app.internalSettings().getRemoteClientTargetServerId();

        // Clearing first drops ids kept from an earlier resume that the client no longer reports.
        deviceIds.clear();
        deviceIds.addAll(remoteClient.getServerStates().keySet());
        refreshServerList();
        updateUi();

        // Registered only after the list is built; onPause removes it.
        app.getNetworkStateWatcher().addCallback(networkStateListener);

        CollectionUtil.onActivityResumed(this);
    }

    /**
     * Builds rows from deviceIds using the client's current states. Ids with no state, or whose
     * state has an empty deviceId, get no row, so items can be shorter than deviceIds.
     */
    public final void refreshServerList() {
        List<ServerState> servers = new ArrayList<>();

        for (String deviceId : deviceIds) {
            ServerState state = remoteClient.getServerState(deviceId);
            if (state != null && !state.deviceId.isEmpty()) {
                servers.add(state);
            }
        }

        // list view state
        String activeId = selectedDeviceId.isEmpty() ? activeDeviceId : selectedDeviceId;

        // Example: activeDeviceId "a" and selectedDeviceId "" checks row "a"; after selecting "b",
        // row "b" is checked and "a" is not.
        List<ServerListItem> freshItems = new ArrayList<>();
        for (ServerState state : servers) {
            freshItems.add(new ServerListItem(state, state.deviceId.equals(activeId)));
        }

        // Rows are built in a separate list first and then copied into the adapter's list.
        items.clear();
        items.addAll(freshItems);

        // user-visual ordering
        Collections.sort(items, new PickServerComparator());

        // actual update
        adapter.notifyDataSetChanged();
    }

    /**
     * Static setter that returns the value it stored; it does not rebuild the list, so the checked
     * row only changes after refreshServers or refreshServerList.
     */
    public static String setSelectedDeviceId(PickServerActivity activity, String selectedDeviceId) {
        activity.selectedDeviceId = selectedDeviceId;
        return selectedDeviceId;
    }

    public static void refreshServers(PickServerActivity activity) {
        activity.refreshServerList();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, "on start");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, "on stop");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, "on pause");
        }

        // Any exception from removeListener is logged and swallowed, so the network callback below
        // is still removed.
        try {
            remoteClient.removeListener(clientListener);
        } catch (Exception ex) {
            if (Logger.isWarnEnabled()) {
                Logs.warn(LOG_TAG, "failed to unsubscribe from client, with exception: " + ex.getMessage());
            }
        }

        app.getNetworkStateWatcher().removeCallback(networkStateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, "on destroy");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, Boolean.toString(hasFocus));
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, "on restart");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, "on create options menu");
        }

        // the result is not used; the mock network items are handled in onOptionsItemSelected
        app.modeTraits().isAvailable();
        getMenuInflater().inflate(R.menu.mock_network_state_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each mock item makes the application report a fixed connection state and type for this
        // activity; returning true marks the item as handled.
        switch (menuItem.getItemId()) {
            case R.id.menu_action__mock_network_state__wifi: {
                app.mockNetworkState(NetworkConnectionOperator.ConnectionState.Connected,
                        NetworkConnectionOperator.ConnectionType.Wifi,
                        this
                );
                return true;
            }

            case R.id.menu_action__mock_network_state__mobile: {
                app.mockNetworkState(NetworkConnectionOperator.ConnectionState.Connected,
                        NetworkConnectionOperator.ConnectionType.Mobile,
                        this
                );
                return true;
            }

            case R.id.menu_action__mock_network_state__offline: {
                app.mockNetworkState(NetworkConnectionOperator.ConnectionState.NoConnection,
                        NetworkConnectionOperator.ConnectionType.None,
                        this
                );
                return true;
            }

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Refreshes the mock-network label and shows exactly one of the list and the placeholder.
     */
    public void updateUi() {
        if (Logger.isDebugEnabled()) {
            Logs.debug(LOG_TAG, "update ui-objects");
        }

        // Counts the built rows, so ids that refreshServerList skipped show the empty placeholder.
        boolean hasItems = items.size() > 0;

        CollectionUtil.updateMockNetworkStateView(app, views.mockNetworkStateView);

        // view - group visibility
        views.listView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        views.emptyPlaceholderView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    public class PickServerViews {
        public TextView mockNetworkStateView = findViewById(R.id.activity_mappings__mock_network_state_textview);

        // group #1
        public ListView listView = findViewById(R.id.activity_pick_server___list_view);

        // group #2
        public TextView emptyPlaceholderView = findViewById(R.id.activity_pick_server__empty_list_placeholder_textview);
    }

    /**
     * getView and getCount read the activity's items field, which is the same list passed to
     * super.
     */
    public class ServerListAdapter extends ArrayAdapter<ServerListItem> {

        public ServerListAdapter(Context context, int resource, List<ServerListItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (Logger.isVerboseEnabled()) {
                Logs.verbose("port_mappings_list_view_adapter", String.format(Locale.US, "get view: position=%d, server-state=\"%s\", selected=%s",
                        position, items.get(position).state, Boolean.toString(items.get(position).selected)));
            }

            View view;
            // A new row is inflated from item_server only when no recycled view is offered;
            // otherwise the recycled one is rebound.
            if (convertView == null) {
                if (Logger.isVerboseEnabled()) {
                    Logs.verbose("port_mappings_list_view_adapter", "creating new view...");
                }

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_server, null);
            } else {
                if (Logger.isVerboseEnabled()) {
                    Logs.verbose("port_mappings_list_view_adapter", "recycling existing view...");
                }

                view = convertView;
            }

            ServerListItem item = items.get(position);
            getContext();
            bindItemView(item, view);

            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }

    /**
     * Copies the item's selected flag and device name onto the row; getView calls it for every row
     * it returns, so each visible radio button follows items.
     */
    public final void bindItemView(ServerListItem item, View view) {
        if (Logger.isDebugEnabled()) {
            Logs.debug(LOG_TAG, "update list-item views: " + item.toString());
        }

        ItemViewHolder holder = new ItemViewHolder(view);

        // Made non-clickable so the radio button's state is set only from item.selected.
        holder.radioButton.setClickable(false);
        holder.radioButton.setChecked(item.selected);
        holder.titleView.setText(item.state.deviceName);
    }

    /**
     * Pairs a server state with whether its row is checked.
     */
    public class ServerListItem {
        public ServerState state;

        public boolean selected = false;

        public ServerListItem(ServerState remoteDeviceServerState, boolean selected) {
            this.state = remoteDeviceServerState;
            this.selected = selected;
        }

        @Override
        public String toString() {
            // Serializes the item to JSON with Gson; bindItemView uses this text in its debug log.
            return new Gson().toJson(this);
        }
    }

    // view-holder pattern
    public class ItemViewHolder {
        public TextView titleView = null;

        public RadioButton radioButton = null;

        /**
         * Looks up the row's views on every construction; nothing is cached on the view.
         */
        public ItemViewHolder(View view) {
            this.radioButton = (view.findViewById(R.id.item_server__radiobutton));
            ImageView serverIconView = view.findViewById(R.id.item_server__server_icon_imageview);
            this.titleView = view.findViewById(R.id.item_server__server_name_textview);
        }
    }
}
