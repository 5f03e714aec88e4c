/*
 * Lets the user pick one of three app modes (server, remote or local) from a radio group. Each
 * resume rebuilds ModeViews, checks the button for the current mode, refreshes the views and hands
 * ModeViews to new listeners. A network-state callback is registered on resume and removed on
 * pause. applyMode stores a different choice, returns result 1 and finishes, while back returns 2.
 * The options menu sets a mocked network state.
 */
package com.ixtaria.rpf_app.ui.activities;

import androidx.appcompat.app.AppCompatActivity;
import app.util.AppHelpers;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.network.AppUtils;
import app.network.NetworkConnectionOperator;
import app.network.NetworkStateWatcher;
import app.ui.listeners.PickModeBackClickListener;
import app.ui.listeners.PickModeCheckedListener;
import app.ui.listeners.PickModeClickListener;
import app.ui.listeners.PickModeNetworkListener;
import app.log.Logger;
import app.log.Logs;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;

public class PickModeActivity extends AppCompatActivity {

  public RpfApplication app;
  public ModeViews modeViews;
  /**
   * Created once in onCreate. The same instance is added in onResume and removed in onPause, so
   * the watcher does not hold it while the screen is paused.
   */
  public NetworkStateWatcher.Callback networkListener;

  /**
   * Reads the checked mode and asserts it is not "none"; updateViews enables apply only in that
   * case. If the choice equals the current mode, it only logs a warning and the screen stays open;
   * for example, current "remote" with "remote" checked. Otherwise it records the choice, returns
   * 1 and finishes.
   */
  public static void applyMode(final PickModeActivity activity) {
    String mode = activity.getSelectedMode();

    AppUtils.assertStringNotEquals(mode, "none");

    if(mode.equals(activity.app.getAppMode())) {
      if(Logger.isWarnEnabled()) Logs.warn("pick_mode_activity", "apply app-mode-change and leave: redundant attempt to set mode to ".concat(mode));
    } else {
      activity.app.setModeChoice(mode);
      activity.setResult(1);
      activity.finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if(Logger.isDebugEnabled()) Logs.debug("pick_mode_activity", "on-create");

    setContentView(R.layout.activity_pick_mode);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    setTitle(getString(R.string.activity_shared__rpf_plus, getString(R.string.action_change_app_mode)));

    app = RpfApplication.from(this);
    getApplicationContext();
    networkListener = new PickModeNetworkListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();

    if(Logger.isDebugEnabled()) Logs.debug("pick_mode_activity", "on-resume");

    app.getAppMode();
    // ModeViews is rebuilt on every resume, and the listeners below wrap this new instance.
    modeViews = new ModeViews();

    String mode = app.getAppMode();

    // At most one button is checked. If the mode is "none" or unknown, none is checked and
    // getSelectedMode yields "none".
    modeViews.serverButton.setChecked(mode.equals("server"));
    modeViews.remoteButton.setChecked(mode.equals("remote"));
    modeViews.localButton.setChecked(mode.equals("local"));

    // Runs after the checks are set, so the icons, explanation and buttons reflect the current
    // mode. Apply starts disabled because the selected mode equals the current one.
    ModeViews.updateViews(modeViews);

    modeViews.modeGroup.setOnCheckedChangeListener(
        new PickModeCheckedListener(modeViews));

    modeViews.cancelButton.setOnClickListener(new PickModeBackClickListener(modeViews));

    modeViews.applyButton.setOnClickListener(new PickModeClickListener(modeViews));

    app.getNetworkStateWatcher().addCallback(networkListener);
    AppHelpers.refreshMenus(this);
  }

  /**
   * Maps a mode string to its explanation text. Unknown modes get the sentinel -1 and return "".
   * For example, "local" gives the local explanation and "other" gives an empty string.
   */
  public final String getModeExplanation(final String mode) {
    String r = "";

    int resource;

    switch(mode) {
      case "server":
        resource = R.string.activity_pick_mode__mode_explanation__server;
        break;

      case "remote":
        resource = R.string.activity_pick_mode__mode_explanation__remote;
        break;

      case "local":
        resource = R.string.activity_pick_mode__mode_explanation__local;
        break;

      case "none":
        resource = R.string.activity_pick_mode__mode_explanation__not_defined_yet;
        break;

      default:
        resource = -1;
        break;
    }

    switch(resource) {
      case -1:
        break;

      default:
        r = getString(resource);
        break;
    }

    return r;
  }

  @Override
  public void onBackPressed() {
    if(Logger.isDebugEnabled()) Logs.debug("pick_mode_activity", "on-back-pressed");

    // Returns 2 without applying anything, which lets the caller tell this apart from result 1
    // after a change.
    setResult(2);
    finish();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if(Logger.isVerboseEnabled()) Logs.verbose("pick_mode_activity", "on create options menu");

    app.featureFlags().refresh();
    getMenuInflater().inflate(R.menu.mock_network_state_menu, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Each of the three items sets a mocked connection: wifi gives Connected/Wifi, mobile gives
    // Connected/Mobile, and offline gives NoConnection/None. Any other id is passed to super,
    // whose result is returned.
    int id = item.getItemId();

    boolean r = true;

    switch(id) {
      case R.id.menu_action__mock_network_state__wifi:
        app.mockNetworkState(NetworkConnectionOperator.ConnectionState.Connected, NetworkConnectionOperator.ConnectionType.Wifi, this);
        break;

      case R.id.menu_action__mock_network_state__mobile:
        app.mockNetworkState(NetworkConnectionOperator.ConnectionState.Connected, NetworkConnectionOperator.ConnectionType.Mobile, this);
        break;

      case R.id.menu_action__mock_network_state__offline:
        app.mockNetworkState(NetworkConnectionOperator.ConnectionState.NoConnection, NetworkConnectionOperator.ConnectionType.None, this);
        break;

      default:
        r = super.onOptionsItemSelected(item);
        break;
    }

    return r;
  }

  @Override
  public void onPause() {
    super.onPause();

    if(Logger.isDebugEnabled()) Logs.debug("pick_mode_activity", "on-pause");

    app.getNetworkStateWatcher().removeCallback(networkListener);
  }

  /**
   * RadioGroup reports -1 when nothing is checked, which falls to the default and yields "none".
   */
  public final String getSelectedMode() {
    int id = modeViews.modeGroup.getCheckedRadioButtonId();

    String r = "none";

    switch(id) {
      case R.id.activity_pick_mode__server_radiobutton:
        r = "server";
        break;

      case R.id.activity_pick_mode__remote_radiobutton:
        r = "remote";
        break;

      case R.id.activity_pick_mode__local_radiobutton:
        r = "local";
        break;

      default:
        r = "none";
        break;
    }

    return r;
  }

  /**
   * Holds the screen's views, looked up through the enclosing activity's findViewById, so it must
   * be built after setContentView.
   */
  public class ModeViews {
    public TextView networkStateView;
    public RadioGroup modeGroup;
    public RadioButton serverButton;
    public RadioButton remoteButton;
    public RadioButton localButton;
    public LinearLayout noModeIcons;
    public LinearLayout localIcons;
    public LinearLayout remoteIcons;
    public LinearLayout serverIcons;
    public TextView explanationView;
    public Button cancelButton;
    public Button applyButton;
    /**
     * Public handle on the enclosing activity for code that is given only a ModeViews.
     */
    public final PickModeActivity activity = PickModeActivity.this;

    public ModeViews() {
      networkStateView = findViewById(R.id.activity_mappings__mock_network_state_textview);
      modeGroup = findViewById(R.id.activity_pick_mode__mode_radiogroup);
      serverButton = findViewById(R.id.activity_pick_mode__server_radiobutton);
      remoteButton = findViewById(R.id.activity_pick_mode__remote_radiobutton);
      localButton = findViewById(R.id.activity_pick_mode__local_radiobutton);
      noModeIcons = findViewById(R.id.activity_pick_mode__no_mode_icons_layout);
      localIcons = findViewById(R.id.activity_pick_mode__local_mode_icons_layout);
      remoteIcons = findViewById(R.id.activity_pick_mode__remote_mode_icons_layout);
      serverIcons = findViewById(R.id.activity_pick_mode__server_mode_icons_layout);
      explanationView = findViewById(R.id.activity_pick_mode__mode_explanation);
      cancelButton = findViewById(R.id.activity_pick_mode__cancel);
      applyButton = findViewById(R.id.activity_pick_mode__apply);
    }

    /**
     * Recomputes the whole screen from the current and selected modes. Local and server need WiFi
     * and remote needs any connection, and every radio button is disabled while a mode change is
     * in progress. For example, on mobile data only remote is enabled. Exactly one icon layout is
     * visible, because the selected mode is one of four values. Cancel is always enabled.
     */
    public static void updateViews(final ModeViews views) {
      String currentMode = views.getActivity().app.getAppMode();
      String selectedMode = views.getActivity().getSelectedMode();

      // apply only when a mode is picked that differs from the current one
      boolean applyEnabled = ! selectedMode.equals("none") && ! selectedMode.equals(currentMode);
      boolean modeChangeAllowed = !views.getActivity().app.isModeChangeInProgress();
      boolean isConnected = views.getActivity().app.networkConnectionOperator().isConnected();
      boolean isWifi = views.getActivity().app.networkConnectionOperator().isWifi();

      AppHelpers.showMockNetworkState(views.getActivity().app, views.networkStateView);

      views.localButton.setEnabled(modeChangeAllowed && isWifi);
      views.serverButton.setEnabled(modeChangeAllowed && isWifi);
      views.remoteButton.setEnabled(modeChangeAllowed && isConnected);

      views.noModeIcons.setVisibility(selectedMode.equals("none")? View.VISIBLE : View.GONE);
      views.localIcons.setVisibility(selectedMode.equals("local")? View.VISIBLE : View.GONE);
      views.remoteIcons.setVisibility(selectedMode.equals("remote")? View.VISIBLE : View.GONE);
      views.serverIcons.setVisibility(selectedMode.equals("server")? View.VISIBLE : View.GONE);

      views.explanationView.setText(views.getActivity().getModeExplanation(selectedMode));

      views.cancelButton.setEnabled(true);
      views.applyButton.setEnabled(applyEnabled);
    }

    private PickModeActivity getActivity() {
      return PickModeActivity.this;
    }
  }
}
