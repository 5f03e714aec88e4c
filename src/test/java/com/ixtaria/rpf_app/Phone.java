package com.ixtaria.rpf_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.ixtaria.rpf_app.prod.R;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import igd.RouterStandIn;

/**
 * Plays the phone around the app under Robolectric: the host's part (battery, network, the home router on
 * loopback) and what Android does between screens (starting activities and services, handing results back).
 */
public class Phone {
    public static final RouterStandIn router = new RouterStandIn();
    /**
     * 0 until the first prepare, which is the only time the router is started and the discovery
     * properties are set.
     */
    private static int ssdpPort;
    /** The services running in this process: a test's app dies with the test, its services with the next prepare. */
    private static final List<ServiceController<? extends Service>> running = new ArrayList<>();

    /**
     * push and peek work at the head, so the first element is the top screen.
     */
    public final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * -1 marks a screen opened without a request, and the first launched screen has no entry at
     * all.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Keyed by class, so each service class has one controller and a repeated start reuses it.
     */
    public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Every screen that came on top, in order, including screens that were returned to.
     */
    public final List<String> shown = new ArrayList<>();
    /** Prints each screen's texts when it comes on top (the start command's output). */
    public boolean print;
    private Activity printed;

    /** The host's part, before the app's onCreate: a charging battery, Wi-Fi, the router, empty backend. */
    public static void prepare(Application app) {
        // Services left by the previous test are destroyed first, since no Phone instance tracks
        // them any longer.
        running.forEach(ServiceController::destroy);
        running.clear();
        if (ssdpPort == 0) {
            try {
                ssdpPort = router.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("rpf.ssdp.host", "127.0.0.1");
            System.setProperty("rpf.ssdp.port", String.valueOf(ssdpPort));
        }
        synchronized (router.mappings) {
            router.mappings.clear();
        }
        // Every per-test setting is reset, so a refused port, a missing USN or a new name from an
        // earlier test does not carry over.
        router.refusedPort = 0;
        router.sendsUsn = true;
        router.friendlyName = "Stand-in Router";
        router.externalIp = "203.0.113.10";
        FirebaseDatabase.getInstance().reset();
        FirebaseAuth.getInstance().reset();
        // A level of 80 on a scale of 100, charging on AC.
        battery(app, 80, BatteryManager.BATTERY_PLUGGED_AC);
        wifi(app);
    }

    /** Puts a mapping on the router, as another device on the home network would. */
    public static void map(int externalPort, String protocol, String host, int internalPort, boolean enabled, String description) {
        RouterStandIn.Mapping m = new RouterStandIn.Mapping();
        m.externalPort = externalPort;
        m.protocol = protocol;
        m.internalClient = host;
        m.internalPort = internalPort;
        m.enabled = enabled;
        m.description = description;
        synchronized (router.mappings) {
            router.mappings.add(m);
        }
    }

    public static void battery(Context context, int level, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        // Status follows plugged: 0 gives discharging, and any plug type gives charging.
        intent.putExtra(BatteryManager.EXTRA_STATUS, plugged != 0
                ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Sticky, so a receiver registered later still gets the latest battery state at once.
        context.sendStickyBroadcast(intent);
    }

    public static void wifi(Context context) {
        network(context, ConnectivityManager.TYPE_WIFI);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A connected network named "HomeWifi" whose supplicant has completed.
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWifi");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
    }

    public static void mobile(Context context) {
        network(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static void offline(Context context) {
        // -1 matches neither type, so both networks are disconnected and there is no active
        // network.
        network(context, -1);
    }

    private static void network(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both infos are rebuilt on every call. The arguments are state, type, subtype 0,
        // available and connected, and only the chosen type is connected.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_WIFI
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, type == ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_MOBILE
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, type == ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // The active network is the chosen one, or null when offline.
        shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi
                : type == ConnectivityManager.TYPE_MOBILE ? mobile : null);
        // The broadcast lets the app's connectivity receivers re-read the new state.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the launcher screen, as the home screen's icon does. */
    public <T extends Activity> T launch(Class<T> launcher) {
        // setup takes the screen through create, start and resume before it is pushed.
        ActivityController<T> controller = Robolectric.buildActivity(launcher).setup();
        screens.push(controller);
        note(controller.get());
        return controller.get();
    }

    /**
     * Starts the app from its launcher and plays the user where the start flow waits: accepts the terms,
     * signs in with Google and picks the given mode ("local", "remote" or "server"); returns the top screen
     * once it is no longer one of the start flow's.
     */
    public Activity startIn(String mode, long timeoutMillis) {
        launch(com.ixtaria.rpf_app.ui.activities.HomeActivity.class);
        // Simple names of the start flow's screens; the loop stops once the top screen is not one
        // of them.
        List<String> flow = java.util.Arrays.asList("HomeActivity", "SplashActivity", "TermsActivity", "KickoffActivity",
                "PickModeActivity");
        long end = System.currentTimeMillis() + timeoutMillis;
        // On timeout the top screen is returned anyway, and it may still be one of the flow's
        // screens.
        while (System.currentTimeMillis() < end && flow.contains(top().getClass().getSimpleName())) {
            // the user acts on a screen that has stood still for a moment, as a person would
            Activity before = top();
            settle(300);
            // Acting only on a screen that stayed on top for 300 ms keeps clicks off a screen that
            // is about to be replaced.
            if (top() == before) {
                act(before, mode);
            }
        }
        return top();
    }

    private static void act(Activity top, String mode) {
        String screen = top.getClass().getSimpleName();
        if (screen.equals("TermsActivity")) {
            // The terms page is reported as loaded before Accept is clicked.
            shadowOf((android.webkit.WebView) top.findViewById(R.id.activity_terms__webview)).performSuccessfulPageLoadClientCallbacks();
            top.findViewById(R.id.activity_terms__accept).performClick();
        } else if (screen.equals("HomeActivity") && top.findViewById(R.id.activity_home__sign_in_with_google_button).isShown()) {
            top.findViewById(R.id.activity_home__sign_in_with_google_button).performClick();
        } else if (screen.equals("PickModeActivity")) {
            // Any mode other than "local" or "remote" picks server.
            android.widget.RadioButton radio = top.findViewById(mode.equals("local") ? R.id.activity_pick_mode__local_radiobutton
                    : mode.equals("remote") ? R.id.activity_pick_mode__remote_radiobutton : R.id.activity_pick_mode__server_radiobutton);
            radio.performClick();
            top.findViewById(R.id.activity_pick_mode__apply).performClick();
        }
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /** Runs posted work and one step of what Android does between screens; true when something moved. */
    public boolean step() {
        // idle runs the main looper's tasks that are due now, before any transition is looked at.
        shadowOf(Looper.getMainLooper()).idle();
        boolean moved = false;
        Intent service;
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            startService(service);
            moved = true;
        }
        while ((service = shadowOf(app()).getNextStoppedService()) != null) {
            // Stops of services this Phone did not start are consumed but ignored, and they do not
            // count as movement.
            ServiceController<? extends Service> controller = services.remove(classOf(service));
            if (controller != null) {
                running.remove(controller);
                controller.destroy();
                moved = true;
            }
        }
        Activity top = top();
        if (top == null) {
            return moved;
        }
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        // A start for result is taken from the activity's shadow, and a plain start from the
        // application's queue.
        Intent started = forResult != null ? forResult.intent : shadowOf(app()).getNextStartedActivity();
        if (forResult != null) {
            // One entry is also taken off the application's queue, so the start handled here is
            // not opened again by a later step.
            shadowOf(app()).getNextStartedActivity();
        }
        // Implicit intents and unknown classes give no class, so such a start is consumed and
        // dropped. At most one screen opens per step.
        if (started != null && classOf(started) != null) {
            // The covered screen pauses and stops before the new one is created, as on a device.
            screens.peek().pause().stop();
            open(started, forResult != null ? forResult.requestCode : -1);
            return true;
        }
        if (top.isFinishing()) {
            ActivityController<? extends Activity> done = screens.pop();
            // Removing the entry now keeps the map from holding finished screens; a code of -1, or
            // no entry, means no result is delivered.
            Integer requestCode = requestCodes.remove(top);
            done.pause().stop().destroy();
            if (!screens.isEmpty()) {
                Activity back = top();
                if (requestCode != null && requestCode >= 0) {
                    // The result code and data come from the finishing screen's shadow, where its
                    // setResult recorded them.
                    shadowOf(back).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                }
                if (!back.isFinishing()) { // Android resumes no activity that finished on its result
                    screens.peek().restart().resume();
                }
                // The returned-to screen is noted even when it is finishing itself, and the next
                // step pops it.
                note(back);
            }
            return true;
        }
        return moved;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // Runs before the new controller is built, so the old instance is destroyed before its
            // replacement is created.
            clearTop(type);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.push(controller);
        // -1 when the screen was started without a request, so closing it delivers no result.
        requestCodes.put(controller.get(), requestCode);
        note(controller.get());
    }

    /** FLAG_ACTIVITY_CLEAR_TOP on a standard screen in the stack: it and the screens above it close. */
    private void clearTop(Class<?> type) {
        // Without a matching screen nothing is cleared. With one, screens are popped from the top
        // down to and including the first match, each one finished and destroyed, and open then
        // builds a fresh instance.
        if (screens.stream().anyMatch(screen -> screen.get().getClass() == type)) {
            ActivityController<? extends Activity> done;
            do {
                done = screens.pop();
                requestCodes.remove(done.get());
                done.get().finish();
                done.destroy();
            } while (done.get().getClass() != type);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        Class<? extends Service> type = (Class<? extends Service>) classOf(intent);
        ServiceController<? extends Service> controller = services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type, controller);
            running.add(controller);
        }
        // Each start delivers the intent to onStartCommand with flags 0 and start id 1, whether
        // the service is new or already running.
        controller.withIntent(intent).startCommand(0, 1);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Only explicit intents name a component; any other intent gives null.
            return intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Lets the app run (posted work, its threads, screens and services) until the condition holds. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // step comes before the check, so even a condition that is already true lets one round
            // of work run.
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // The interrupt flag is restored and the wait reports failure.
                return false;
            }
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        return condition.getAsBoolean();
    }

    /** Runs until the given screen is on top. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T await(Class<T> screen, long timeoutMillis) {
        runUntil(() -> screen.isInstance(top()), timeoutMillis);
        // null when another screen is on top after the timeout.
        return screen.isInstance(top()) ? (T) top() : null;
    }

    public void settle(long millis) {
        // A condition that never holds makes this run for the full time; settle(300), for example,
        // steps for about 300 ms.
        runUntil(() -> false, millis);
    }

    private void note(Activity activity) {
        shown.add(activity.getClass().getSimpleName());
        // Prints only when a different screen comes on top, so noting the same screen twice in a
        // row prints it once.
        if (print && activity != printed) {
            printed = activity;
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity));
        }
    }

    /** The texts that a screen shows, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out, and the walk is depth-first, with parents before children.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen into a PNG file (needs native graphics). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // An exact 480 x 800 measure and layout, independent of the test's display configuration.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
