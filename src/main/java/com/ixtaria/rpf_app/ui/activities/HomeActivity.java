/*
 * Runs the app's entry screen. On each resume, runResumeChecks walks a chain of gates (splash,
 * terms, deprecated version, update prompt, pending child result, mode change) and stops at the
 * first one that acts; if none acts, it posts a ReadyCheckTask. Child screens start for result
 * with codes 1001 to 1006, and onActivityResult turns their results into flags that the next
 * resume reads. The activityStarting and signInInProgress flags block a second launch while one is
 * underway. The app, account, network and auth listeners are registered only once the early gates
 * pass, and onPause removes them.
 */
package com.ixtaria.rpf_app.ui.activities;

import androidx.appcompat.app.AppCompatActivity;
import app.util.AppHelpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.network.NetworkStateWatcher;
import app.rpf.listeners.RpfCallbacks;
import app.account.AccountStore;
import app.remoteconfig.impl.RemoteConfigRepository;
import app.settings.InternalSettings;
import app.ui.listeners.HomeAccountListener;
import app.ui.listeners.HomeApplicationListener;
import app.ui.listeners.HomeAuthStateListener;
import app.ui.listeners.HomeEmailSignInClickListener;
import app.ui.listeners.HomeGoogleSignInClickListener;
import app.ui.listeners.HomeNetworkStateListener;
import app.ui.listeners.HomeUpdateDialogRunnable;
import app.ui.listeners.UpdateAvailableRunnable;
import app.log.Logger;
import app.log.Logs;

import com.ixtaria.apptoolslib.ui.activities.TermsActivity;
import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.core.data.db.pojos.UserAccountInfo;
import com.ixtaria.rpf_app.core.data.remote_config.impl.models.RemoteConfig1;
import com.ixtaria.rpf_app.prod.R;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.KickoffActivity;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.android.gms.common.SignInButton;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeActivity extends AppCompatActivity {


    //region Views
    public Views views;

    /**
     * Holds the layout's views. It calls the activity's findViewById, so it must be built after
     * setContentView, as onCreate does.
     */
    public class Views {
        public Toolbar toolbar;
        public ProgressBar progressBar;
        public LinearLayout noNetworkLayout;
        public LinearLayout signInLayout;
        public SignInButton googleSignInButton;
        public Button emailSignInButton;

        public Views() {
            toolbar = findViewById(R.id.toolbar);
            progressBar = findViewById(R.id.activity_main__signin_progressbar);
            noNetworkLayout = findViewById(R.id.activity_main__no_network_connection_layout);
            signInLayout = findViewById(R.id.activity_main__sign_in_layout);
            googleSignInButton = findViewById(R.id.activity_home__sign_in_with_google_button);
            emailSignInButton = findViewById(R.id.activity_home__sign_in_with_email_button);
        }

    }

    /**
     * Selects the provider list in startSignIn: Email builds a single email provider, and any
     * other value uses the app's default providers.
     */
    public enum SignInMethod {
        Google,
        Email,
    }
    // endregion


    // region Fields
    public RpfApplication app;
    public FirebaseAuth auth;

    public Context context;
    // endregion


    // region State
    public int pendingResultCode = 0;
    /**
     * Set once the sign-in flow is launched. It is cleared when result 1003 arrives or on the next
     * resume. While it is set, startSignIn returns without doing anything.
     */
    public boolean signInInProgress = false;
    /**
     * Set after a child screen is launched for result and cleared on resume. The launch paths skip
     * their work while it is set, so a second child is not started before the first one comes
     * back.
     */
    public boolean activityStarting = false;
    // endregion


    // region Listeners
    public FirebaseAuth.AuthStateListener authListener =  new HomeAuthStateListener(this);

    /**
     * These listener objects, like the auth listener above, are kept in fields so that the same
     * instances registered in runResumeChecks can be removed in onPause.
     */
    public NetworkStateWatcher.Callback networkStateListener = new HomeNetworkStateListener(this);
    public RpfCallbacks.StateListener appModeChangeListener =  new HomeApplicationListener(this);
    public AccountStore.AccountListener accountListener =  new HomeAccountListener(this);
    // endregion


    // region State flags
    public boolean appModeChanged = false;
    /**
     * Stays true until the splash screen (1002) returns with any result other than 3. While it is
     * true and settings do not skip the splash, each resume launches the splash screen and stops
     * there.
     */
    public boolean showSplash = true;
    /**
     * Disables both sign-in buttons in updateViews while set; runResumeChecks clears it on every
     * resume.
     */
    public boolean termsPending = false;
    /**
     * Counts runResumeChecks calls since onCreate; the update-available prompt fires only on one
     * specific count.
     */
    public int resumeCount = 0;
    /**
     * When set, it keeps the progress bar hidden even while sign-in is disabled. It is cleared on
     * every resume.
     */
    public boolean returnedFromSubActivity = false;
    // endregion


    // region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        if (Logger.isDebugEnabled()) {
            Logs.debug("home_activity", "on-create");
        }

        this.setTitle(this.getString(R.string.activity_shared__rpf));

        // Holds the application context, which the package lookup in onActivityResult uses later.
        this.context = this.getApplicationContext();
        this.app = RpfApplication.from(this);
        this.auth = FirebaseAuth.getInstance();

        this.views = new Views();

        // Resetting the count here makes the update prompt key on resumes of this activity
        // instance only.
        this.resumeCount = 0;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (Logger.isDebugEnabled()) {
            Logs.debug("home_activity", "on-pause");
        }

        // Undoes the four registrations made near the end of runResumeChecks, so these listeners
        // are detached while the activity is not in front.
        this.app.removeStateListener(this.appModeChangeListener);
        this.app.getAccountStore().removeListener(this.accountListener);
        this.app.getNetworkStateWatcher().removeCallback(this.networkStateListener);
        this.auth.removeAuthStateListener(this.authListener);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (Logger.isVerboseEnabled()) {
            Logs.verbose("home_activity", "on restart");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Logger.isDebugEnabled()) {
            Logs.debug("home_activity", "on-resume");
        }

        this.runResumeChecks();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (Logger.isVerboseEnabled()) {
            Logs.verbose("home_activity", "on start");
        }
    }
    // endregion


    // region Listeners
    public static void startSignIn(final HomeActivity homeActivity, SignInMethod method) {
        // Guards against stacking a second sign-in screen while the first one is open.
        if (homeActivity.signInInProgress) {
            if (Logger.isDebugEnabled()) {
                Logs.debug("home_activity", "skipped showing login dialog on top of itself");
            }
            return;
        }

        homeActivity.app.getAccountStore().setUserAccountInfo(new UserAccountInfo());

        AuthUI.SignInIntentBuilder builder = AuthUI.getInstance().createSignInIntentBuilder();

        List<AuthUI.IdpConfig> providers;

        switch (method) {
            case Email:

                AuthUI.IdpConfig.Builder emailProvider = new AuthUI.IdpConfig.EmailBuilder();
                // The email provider allows new accounts to be created and does not ask for a
                // display name.
                emailProvider.getParams().putBoolean("extra_allow_new_emails", true);
                emailProvider.getParams().putBoolean("extra_require_name", false);

                providers = Arrays.asList(emailProvider.build());
                break;
            default:
                providers = AppHelpers.defaultSignInProviders();
                break;
        }

        // each provider may be added only once
        builder.mProviders.clear();
        for (AuthUI.IdpConfig provider : providers) {
            // A duplicate in the chosen list throws IllegalArgumentException before anything is
            // launched. The contains check relies on IdpConfig equality.
            if (builder.mProviders.contains(provider)) {
                throw new IllegalArgumentException("Each provider can only be set once. " + provider.getProviderId() + " was set twice.");
            }
            builder.mProviders.add(provider);
        }

        // Credential saving and hint selection are switched off; these two flags are passed
        // straight into the flow parameters below.
        builder.mEnableCredentials = false;
        builder.mEnableHints = false;

        // If the provider list ended up empty, email sign-in is added as a fallback, so the flow
        // always gets at least one provider.
        if (builder.mProviders.isEmpty()) {
            builder.mProviders.add(new AuthUI.IdpConfig.EmailBuilder().build());
        }

        // The context and the app name are read from the Firebase app that AuthUI was built on,
        // with checkNotDeleted called before each read.
        FirebaseApp contextApp = builder.authUi.mApp;
        contextApp.checkNotDeleted();
        Context appContext = contextApp.applicationContext;

        FirebaseApp nameApp = builder.authUi.mApp;
        nameApp.checkNotDeleted();
        String appName = nameApp.name;

        // Launches the FirebaseUI kickoff screen with request code 1003. The flag is set only
        // after the launch call returns, so a throwing launch leaves sign-in available.
        homeActivity.startActivityForResult(KickoffActivity.createIntent(appContext,
                new FlowParameters(appName, builder.mProviders, builder.mTheme, builder.mLogo, builder.mTosUrl, builder.mPrivacyPolicyUrl, builder.mEnableCredentials, builder.mEnableHints)), 1003);
        homeActivity.signInInProgress = true;
    }

    /**
     * Recomputes view state from live status. With network, the sign-in layout shows and the
     * toolbar and no-network layout hide; without network it is the reverse. The sign-in buttons
     * are enabled only when no uid is stored (null or empty), terms are not pending and no mode
     * change is running. For example, uid "" with both flags false enables them. The email
     * button's visibility follows the feature flag alone. The progress bar shows exactly when
     * sign-in is disabled and returnedFromSubActivity is false; INVISIBLE keeps its space in the
     * layout.
     */
    public static void updateViews(HomeActivity homeActivity) {
        boolean hasNetwork = homeActivity.hasNetwork();
        homeActivity.app.getAppMode();
        String uid = homeActivity.app.getAccountStore().userAccountInfo.uid;
        boolean modeChangeInProgress = homeActivity.app.isModeChangeInProgress();
        boolean signedIn = uid != null && uid.length() > 0;
        boolean emailSignInEnabled = homeActivity.app.featureFlags().showsSignInWithEmailButton();

        homeActivity.views.toolbar.setVisibility(hasNetwork ? View.GONE : View.VISIBLE);
        homeActivity.views.noNetworkLayout.setVisibility(hasNetwork ? View.GONE : View.VISIBLE);
        homeActivity.views.signInLayout.setVisibility(hasNetwork ? View.VISIBLE : View.GONE);

        boolean signInEnabled = !signedIn && !homeActivity.termsPending && !modeChangeInProgress;

        homeActivity.views.googleSignInButton.setEnabled(signInEnabled);
        homeActivity.views.googleSignInButton.setSize(SignInButton.SIZE_WIDE);
        homeActivity.views.emailSignInButton.setVisibility(emailSignInEnabled ? View.VISIBLE : View.GONE);
        homeActivity.views.emailSignInButton.setEnabled(signInEnabled);
        homeActivity.views.progressBar.setVisibility(signInEnabled || homeActivity.returnedFromSubActivity ? View.INVISIBLE : View.VISIBLE);
    }

    public static boolean hasNetworkFor(HomeActivity homeActivity) {
        return homeActivity.app.getConnectionMonitor().isConnected();
    }

    public static void refreshViews(HomeActivity homeActivity) {
        homeActivity.updateViewsOnUi();
    }

    public static void postStartCheck(HomeActivity homeActivity) {
        homeActivity.postStartCheckOnUi();
    }

    public static boolean needsModeChangeFor(HomeActivity homeActivity) {
        return homeActivity.needsModeChange();
    }

    /**
     * Opens the mappings screen with code 1005 unless another child launch is underway. Its result
     * is stored in pendingResultCode and handled on the next resume.
     */
    public static void startMappings(HomeActivity homeActivity) {
        if (homeActivity.activityStarting) {
            if (Logger.isDebugEnabled()) {
                Logs.debug("home_activity", "start mappings-activity: already starting another activity, skip!");
            }

            return;
        }

        if (Logger.isDebugEnabled()) {
            Logs.debug("home_activity", "start mappings-activity");
        }

        Intent intent = new Intent(homeActivity, MappingsActivity.class);

        homeActivity.startActivityForResult(intent, 1005);
        homeActivity.activityStarting = true;
    }

    public static void resumeChecks(HomeActivity homeActivity) {
        homeActivity.runResumeChecks();
    }
    // endregion

    @Override
    public void onActivityResult(int activityRequest, int requestResult, Intent data) {
        super.onActivityResult(activityRequest, requestResult, data);

        // Android delivers null data when a child sets no result intent, so the intent is turned
        // into a string only when present, for the log line.
        String dataStr = data == null ? null : data.toString();

        if (Logger.isDebugEnabled()) {
            Logs.debug("home_activity", "on-activity-result: request-code=" + activityRequest + ", result-code=" + requestResult + ", data=" + dataStr);
        }

        // Request codes are 1001 terms, 1002 splash, 1003 sign-in, 1004 pick mode, 1005 mappings
        // and 1006 server mode. Apart from the finish calls, the branches only set state that the
        // next runResumeChecks reads, since Android delivers the result before onResume.
        switch (activityRequest) {
            case 1001: {
                switch (requestResult) {
                    case 1: {
                        if (Logger.isDebugEnabled()) {
                            Logs.debug("home_activity", "user accepted terms-and-conditions");
                        }

                        InternalSettings settings = app.internalSettings();

                        // Starts at -1 so that a failed package lookup still records a value. With
                        // -1 stored, the terms check on the next resume asks again whenever the
                        // deploy priority is above -1.
                        int versionCode = -1;
                        try {
                            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                            versionCode = packageInfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            if (Logger.isEnabled()) {
                                Logs.error("app_info", "EXCEPTION:" + e.getMessage());
                            }
                        }

                        settings.setAcceptedTermsVersion(versionCode);
                    }
                    break;
                case 2:
                    if (Logger.isDebugEnabled()) {
                        Logs.debug("home_activity", "user declined terms-and-conditions");
                    }
                    // Declining the terms closes the home screen.
                    this.finish();
                    break;
                }
            }
            break;

        case 1002:
            switch (requestResult) {
            case 3:
                if (Logger.isDebugEnabled()) {
                    Logs.debug("home_activity", "user cancelled splash screen");
                }
                this.finish();
                break;
            default:
                // Any splash result except 3 (cancel) turns the splash gate off for this instance,
                // so the next resume moves on to the terms check.
                this.showSplash = false;
                break;
            }
            break;

        case 1003:
            // Cleared for every sign-in result, not only cancel, so the buttons can start a new
            // flow.
            this.signInInProgress = false;

            switch (requestResult) {
            case RESULT_CANCELED:
                if (Logger.isDebugEnabled()) {
                    Logs.debug("home_activity", "user cancelled sign-in");
                }
                break;
            }
            break;

        case 1004:
            switch (requestResult) {
            case 1:
                // Result 1 marks the mode as changed, so needsModeChange reports true even when
                // the current and target mode strings match.
                this.appModeChanged = true;
                break;
            case 2:
                // Result 2 closes the home screen only if the app has no valid mode to continue
                // with.
                if (!this.app.isValidMode()) {
                    this.finish();
                }
                break;
            }
            break;

        case 1005:
        case 1006:
            // Mappings and server-mode results are stored here, not handled. runResumeChecks later
            // maps 1 to finish, 2 to the pick-mode screen and 3 to sign-out.
            this.pendingResultCode = requestResult;
            break;
        }

        // The views are refreshed after every result, including unknown request codes.
        this.updateViewsOnUi();
    }

    public final
    void updateViewsOnUi() {
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise, so callers on any thread can use this.
        this.runOnUiThread(new Runnable() {
            @Override
            public
            void run() {
                HomeActivity.updateViews(HomeActivity.this);
            }
        });
    }

    /**
     * The gate chain for each resume, in this order: splash, terms, deprecated app version, update
     * prompt, listener registration, pending child result, mode change, and finally the ready
     * check. Each gate that acts returns at once, so the later gates wait for a later resume.
     */
    public final
    void runResumeChecks() {
        // Incremented before any gate, so every resume raises the count even if it returns early.
        this.resumeCount += 1;

        // The click listeners are attached anew on each resume, replacing the earlier ones.
        this.views.googleSignInButton.setOnClickListener(new HomeGoogleSignInClickListener(this));
        this.views.emailSignInButton.setOnClickListener(new HomeEmailSignInClickListener(this));

        // Called from onResume on the UI thread, so the views update at once, using the flag
        // values from before the resets below.
        this.updateViewsOnUi();

        // Being back in front means any launched child or sign-in flow has returned, so the launch
        // guards are released.
        this.signInInProgress = false;
        this.activityStarting = false;

        this.termsPending = false;
        this.returnedFromSubActivity = false;

        // The splash gate returns whether or not it launched anything, so nothing below runs while
        // the splash is due.
        if (this.showSplash && !this.app.internalSettings().isSkipSplashActivity()) {
            if (this.activityStarting) {
                if (Logger.isDebugEnabled()) {
                    Logs.debug("home_activity", "start splash-activity - already starting another activity, skip!");
                }
            }
            else {
                if (Logger.isDebugEnabled()) {
                    Logs.debug("home_activity", "start splash-activity ");
                }
                Intent intent = new Intent(this, SplashActivity.class);
                startActivityForResult(intent, 1002);
                this.activityStarting = true;
            }
            return;
        }

        // Terms acceptance is stored as a number and compared with the mode's priority. For
        // example, a priority of 5 against a stored 4 relaunches the terms screen, while 5 against
        // 5 passes.
        int deployVersion = this.app.modeTraits().getPriority();
        int acceptedTermsVersion = this.app.internalSettings().getAcceptedTermsVersion();

        // terms must be accepted again after every version change
        boolean updateTerms = deployVersion > acceptedTermsVersion;
        if (updateTerms) {
            if (this.activityStarting) {
                if (Logger.isDebugEnabled()) {
                    Logs.debug("home_activity", "start terms-and-coditions-activity: already starting another activity, skip!");
                }
            }
            else {
                if (Logger.isDebugEnabled()) {
                    Logs.debug("home_activity", "start terms-and-coditions-activity ");
                }
                Intent intent = new Intent(this, TermsActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("url", "file:///android_asset/rpf_terms_and_conditions.html");

                intent.putExtras(bundle);

                startActivityForResult(intent, 1001);
                this.activityStarting = true;
            }
            return;
        }

        RemoteConfigRepository rrs = (RemoteConfigRepository) this.app.remoteConfig();
        RemoteConfig1 rc = rrs.loadRemoteConfig();
        int appVersion = rrs.appInfo.getPriority();

        // This build's priority is looked up in the remote list of deprecated versions. A match
        // shows the update dialog and stops, leaving the listeners unregistered.
        if (rc.appVersions.deprecated.contains(appVersion)) {
            this.runOnUiThread(new HomeUpdateDialogRunnable(this, this));
            return;
        }

        if (Logger.isDebugEnabled()) {
            Logs.debug("home_activity", "on-resume execution number: " + this.resumeCount);
        }

        // The prompt can fire on only one resume per instance: the first when the splash is
        // skipped, otherwise the second, since the first resume launches the splash and returns.
        // For example, with the splash on, resume 1 starts the splash and resume 2, after it
        // returns, may prompt.
        boolean promptResume = this.resumeCount == (this.app.internalSettings().isSkipSplashActivity() ? 1 : 2);

        boolean hasNetwork = this.app.getConnectionMonitor().isConnected();
        int latestVersion = ((RemoteConfigRepository) this.app.remoteConfig()).loadRemoteConfig().appVersions.getHighestProductionVersionCode();
        int curCode = this.app.modeTraits().getPriority();
        boolean updateWarningEnabled = this.app.userSettings().isUpdateAvailableWarningEnabled();

        // All four conditions must hold. For example, on the prompting resume with network,
        // current priority 40, highest production version 42 and the warning enabled in user
        // settings, the dialog is shown.
        final boolean updateAvailable = promptResume && hasNetwork && curCode < latestVersion && updateWarningEnabled;

        Logger.isDebugEnabled();
        if (Logger.isDebugEnabled()) {
            String msg = "need to show update-available dialog: result=" + updateAvailable;

            Logs.debug("home_activity", msg);
        }

        if (updateAvailable) {
            this.runOnUiThread(new UpdateAvailableRunnable(this, this));
            // Records when the update dialog was shown, in epoch milliseconds.
            this.app.internalSettings().setDialogTicks(System.currentTimeMillis());
            return;
        }

        // Reached only when every earlier gate passed; onPause removes these four registrations
        // again.
        this.app.addStateListener(this.appModeChangeListener);
        this.app.getAccountStore().addListener(this.accountListener);
        this.app.getNetworkStateWatcher().addCallback(this.networkStateListener);
        this.auth.addAuthStateListener(this.authListener);

        // A stored child result is used once: it is reset to 0 after handling, and codes other
        // than 1 to 3 are dropped.
        if (this.pendingResultCode > 0) {
            switch (this.pendingResultCode) {
            case 1:
                this.finish();
                break;
            case 2:
                this.startPickMode();
                break;
            case 3:
                this.app.signOut();
                break;
            default:
                break;
            }
            this.pendingResultCode = 0;
            return;
        }

        // A needed mode change starts the switch to the connection-based target and skips the
        // ready check on this pass.
        if (this.needsModeChange()) {
            this.updateAppMode();
            return;
        }

        // All gates have passed, so ReadyCheckTask decides which screen to open.
        this.runOnUiThread(new ReadyCheckTask(this));
    }

    public final void postStartCheckOnUi() {
        this.runOnUiThread(new ReadyCheckTask(this));
    }

    /**
     * Each call creates its own single-thread scheduler. Calling shutdown right after schedule
     * still lets the delayed task run, since delayed tasks survive shutdown by default, and the
     * thread ends after it. The task then posts a ReadyCheckTask to the UI thread.
     */
    public final void scheduleStartCheck(long delay) {
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

        executor.schedule(new Runnable() {
            @Override
            public void run() {
                HomeActivity.postStartCheck(HomeActivity.this);
            }
        }, delay, TimeUnit.MILLISECONDS);
        executor.shutdown();
    }

    public final void updateAppMode() {
        // The target comes from the current connection type; the callback only logs completion.
        String targetMode = this.currentAppMode();

        if (Logger.isDebugEnabled()) {
            Logs.debug("home_activity", "update app mode: " + targetMode);
        }

        this.app.changeMode(targetMode, new RpfCallbacks.Callback() {
            @Override
            public void onAction() {
                if (Logger.isDebugEnabled()) {
                    Logs.debug("home_activity", "update app mode: done");
                }
            }
        });
    }

    public final boolean needsModeChange() {
        String current = this.app.getAppMode();
        String target = this.currentAppMode();

        // For example, a current mode of "local" on a mobile-only connection gives the target
        // "remote", so a change is needed. The appModeChanged flag forces true even when both
        // strings match.
        boolean result = !current.equals(target) || this.appModeChanged;

        return result;
    }

    public final String currentAppMode() {
        String targetMode;

        // the app mode follows the current connection type
        switch (this.app.getConnectionMonitor().getConnectionType()) {
        case None:
            targetMode = "none";
            break;
        case Wifi:
        case WifiAndMobile:
            // On Wi-Fi the target is whatever mode the app reports as valid. Connection types not
            // listed fall to "none", the same as no connection.
            targetMode = this.app.getValidAppMode();
            break;
        case Mobile:
            targetMode = "remote";
            break;
        default:
            targetMode = "none";
            break;
        }

        return targetMode;
    }

    public final boolean hasNetwork() {
        boolean result = this.app.getConnectionMonitor().isConnected();
        return result;
    }


    /**
     * Opens the pick-mode screen with code 1004 unless another child launch is underway. Its
     * result either sets appModeChanged or may finish this screen.
     */
    public final void startPickMode() {
        if (this.activityStarting) {
            if (Logger.isDebugEnabled()) {
                Logs.debug("home_activity", "start pick-mode-activity: already starting another activity, skip!");
            }
            return;
        }

        if (Logger.isDebugEnabled()) {
            Logs.debug("home_activity", "start pick-mode-activity");
        }

        Intent intent = new Intent(this, PickModeActivity.class);

        this.startActivityForResult(intent, 1004);
        this.activityStarting = true;
    }
}
