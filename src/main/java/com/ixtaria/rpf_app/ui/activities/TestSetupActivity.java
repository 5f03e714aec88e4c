/*
 * Screen for test automation that shows the current test case, test, phase, sign-in state, app
 * mode and mock settings, and offers four buttons whose click handlers receive the view holder.
 * onCreate inflates the layout, gets the application object and builds TestSetupViews, which binds
 * every widget. onResume registers three listeners on the application, account store and internal
 * settings and then redraws. onPause removes the same three listeners. refreshViews is the one
 * place that turns that state into label text and enabled flags.
 */
package com.ixtaria.rpf_app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.log.Logger;
import app.log.Logs;
import app.rpf.listeners.RpfCallbacks;
import app.account.AccountStore;
import app.settings.InternalSettings;
import app.ui.listeners.TestSetupAccountListener;
import app.ui.listeners.TestSetupApplicationListener;
import app.ui.listeners.TestSetupLaunchClickListener;
import app.ui.listeners.TestSetupPreferenceListener;
import app.ui.listeners.TestSetupResetClickListener;
import app.ui.listeners.TestSetupRestartClickListener;
import app.ui.listeners.TestSetupSettingsClickListener;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;

public class TestSetupActivity extends AppCompatActivity {

    /* <listeners> */

    public RpfCallbacks.StateListener appListener = new TestSetupApplicationListener(this);

    /**
     * The three listeners are created once per activity instance with this activity, so the
     * objects added in onResume are the same ones removed in onPause.
     */
    public AccountStore.AccountListener accountListener = new TestSetupAccountListener(this);

    public InternalSettings.InternalSettingsListener settingsListener = new TestSetupPreferenceListener(this);
    /* </listeners> */

    public Toolbar toolbar;

    /**
     * Assigned in onCreate and null before then; refreshViews and the lifecycle methods read it,
     * so they depend on onCreate having run.
     */
    public RpfApplication app;

    public TestSetupViews views;

    /**
     * Holds the widgets of the inflated layout and redraws them from application state; as an
     * inner class it calls the activity's findViewById and runOnUiThread and reads its app field
     * directly.
     */
    public class TestSetupViews {

        public final TestSetupActivity activity = TestSetupActivity.this;

        public TextView testCaseText;

        public TextView testText;

        public TextView setupPhaseText;

        public TextView testPhaseText;

        public TextView teardownPhaseText;

        public TextView signedInStateText;

        public TextView accountText;

        public TextView uidText;

        public TextView appModeText;

        public TextView appModeChoiceText;

        public TextView mockIgdUpnpText;

        public TextView mockServersCountText;

        public TextView mockRemoteClientsCountText;

        public TextView remoteServerTargetServerIdText;

        public Button shutdownAppModeButton;

        public Button clearAppModeChoiceButton;

        public Button signOutButton;

        public Button launchAppButton;

        /**
         * Looks up each widget in the activity's current content view, so it must be built after
         * setContentView, as onCreate does; an id missing from the layout leaves its field null.
         */
        public TestSetupViews() {
            super();
            testCaseText = findViewById(R.id.activity_test_setup__testcase_textview);
            testText = findViewById(R.id.activity_test_setup__test_textview);
            setupPhaseText = findViewById(R.id.activity_test_setup__phase__setup_textview);
            testPhaseText = findViewById(R.id.activity_test_setup__phase__test_textview);
            teardownPhaseText = findViewById(R.id.activity_test_setup__phase__teardown_textview);
            signedInStateText = findViewById(R.id.activity_test_setup__signed_in_state_textview);
            accountText = findViewById(R.id.activity_test_setup__account_textview);
            uidText = findViewById(R.id.activity_test_setup__uid_textview);
            appModeText = findViewById(R.id.activity_test_setup__app_mode_textview);
            appModeChoiceText = findViewById(R.id.activity_test_setup__app_mode_choice_textview);
            mockIgdUpnpText = findViewById(R.id.activity_test_setup__mock_igd_upnp_enabled_textview);
            mockServersCountText = findViewById(R.id.activity_test_setup__mock_servers_count_textview);
            mockRemoteClientsCountText = findViewById(R.id.activity_test_setup__mock_remote_clients_count_textview);
            remoteServerTargetServerIdText = findViewById(R.id.activity_test_setup__remote_server_target_server_id_textview);
            shutdownAppModeButton = findViewById(R.id.activity_test_setup__shutdown_app_mode_button);
            clearAppModeChoiceButton = findViewById(R.id.activity_test_setup__clear_app_mode_choice_button);
            signOutButton = findViewById(R.id.activity_test_setup__sign_out_button);
            launchAppButton = findViewById(R.id.activity_test_setup__launch_app_button);
        }

        final TestSetupActivity outerActivity() {
            return TestSetupActivity.this;
        }

        /**
         * Reads all state first and then writes every widget, inside a Runnable given to
         * runOnUiThread, which runs at once on the UI thread and is posted otherwise, so any
         * thread may call this.
         */
        public void refreshViews() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String appMode = app.getAppMode();
                    // An empty mode string means no mode is set; length() is called directly, so
                    // these strings are expected to be non-null.
                    boolean appModeIsSet = appMode.length() > 0;

                    String appModeChoice = app.getInternalSettings().getAppMode();
                    boolean appModeChoiceIsSet = appModeChoice.length() > 0;

                    boolean inProgress = app.isModeChangeInProgress();
                    boolean signedIn = app.isSignedIn();
                    // Email and uid are read from the account store only when signed in; otherwise
                    // both labels are set to empty strings.
                    String email = signedIn ? app.getAccountStore().userAccountInfo.email : "";
                    String uid = signedIn ? app.getAccountStore().userAccountInfo.uid : "";
                    boolean mockIgdUpnpEnabled = app.getInternalSettings().isMockIgdUpnpEnabled();
                    int mockServersCount = app.getInternalSettings().getMockServersCount();
                    int mockRemoteClientsCount = app.getInternalSettings().getMockRemoteClientsCount();
                    String remoteTargetServerId = app.getInternalSettings().getRemoteClientTargetServerId();

                    testCaseText.setText(outerActivity().app.getInternalSettings().getTestSetupTestcase());
                    testText.setText(outerActivity().app.getInternalSettings().getTestSetupTest());

                    // The phase is matched case-sensitively against three exact names and only the
                    // matching label is enabled, e.g. "Test" enables just the test label; any
                    // other value, including empty, disables all three.
                    String phase = app.getInternalSettings().getTestSetupPhase();
                    boolean isSetup = phase.equals("Setup");
                    boolean isTest = phase.equals("Test");
                    boolean isTeardown = phase.equals("Teardown");

                    setupPhaseText.setEnabled(isSetup);
                    testPhaseText.setEnabled(isTest);
                    teardownPhaseText.setEnabled(isTeardown);

                    signedInStateText.setText(signedIn + "");
                    accountText.setText(email);
                    uidText.setText(uid);
                    // While a mode change is in progress the mode label shows "..." instead of the
                    // mode, and the shutdown and launch buttons are disabled.
                    appModeText.setText(inProgress ? "..." : appMode);
                    appModeChoiceText.setText(appModeChoice);
                    mockIgdUpnpText.setText(mockIgdUpnpEnabled ? "Ready" : "Off");
                    mockServersCountText.setText(mockServersCount + "");
                    mockRemoteClientsCountText.setText(mockRemoteClientsCount + "");
                    remoteServerTargetServerIdText.setText(remoteTargetServerId);
                    // Shutdown needs a running mode and no change in progress, clearing the choice
                    // needs a stored choice, and sign-out needs a signed-in account.
                    shutdownAppModeButton.setEnabled(appModeIsSet && !inProgress);
                    clearAppModeChoiceButton.setEnabled(appModeChoiceIsSet);
                    signOutButton.setEnabled(signedIn);
                    launchAppButton.setEnabled(!inProgress);

                }
            });
        }
    }

    /**
     * The content view must be set before the toolbar and TestSetupViews look up their widgets,
     * and app is assigned here before onResume reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_setup);

        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.activity_shared__rpf_plus, "Test Automation"));
        setSupportActionBar(toolbar);

        if (Logger.isDebugEnabled()) Logs.debug("test_setup_activity", "on-create");

        this.app = RpfApplication.from(this);

        views = new TestSetupViews();

        // Each button gets its own listener built with the view holder, through whose activity
        // field it can reach the activity.
        views.shutdownAppModeButton.setOnClickListener(new TestSetupSettingsClickListener(views));
        views.clearAppModeChoiceButton.setOnClickListener(new TestSetupResetClickListener(views));
        views.signOutButton.setOnClickListener(new TestSetupRestartClickListener(views));
        views.launchAppButton.setOnClickListener(new TestSetupLaunchClickListener(views));
    }

    public static void launchHome(TestSetupActivity activity) {
        activity.navigateHome();
    }

    /**
     * Removes the three listeners added in onResume so no callbacks reach this screen while
     * paused; the add and remove calls must stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Logger.isDebugEnabled()) Logs.debug("test_setup_activity", "on-pause");

        app.removeStateListener(appListener);
        app.getAccountStore().removeListener(accountListener);
        app.getInternalSettings().removeListener(settingsListener);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (Logger.isVerboseEnabled()) Logs.verbose("test_setup_activity", "on restart");
    }

    /**
     * Registers the listeners and then redraws, so any state changed while the screen was paused
     * shows at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Logger.isDebugEnabled()) Logs.debug("test_setup_activity", "on-resume");

        app.addStateListener(appListener);
        app.getAccountStore().addListener(accountListener);
        app.getInternalSettings().addListener(settingsListener);

        views.refreshViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Logger.isVerboseEnabled()) Logs.verbose("test_setup_activity", "on start");
    }

    /**
     * Starts HomeActivity with a plain Intent, with no flags and no finish call, so this screen
     * stays on the back stack beneath it.
     */
    public final void navigateHome() {
        startActivity(new Intent(this, HomeActivity.class));
    }
}
