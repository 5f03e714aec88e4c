/*
 * Gathers static helpers that hold no state of their own apart from the request counter. Errors
 * travel as ResultCode names: resultCodeOf turns an exception or a server reply into a code, and
 * exceptionOf rebuilds an exception from a code name. The notify methods wrap listeners and values
 * in one dispatch task each and hand it to postToMainThread. The path builders nest by calling one
 * another, so changing userDataPath moves every path below it.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import app.core.service.gateway.remote.errors.EmptyServerIdException;
import app.core.service.gateway.remote.errors.UnknownGatewayException;
import app.core.service.gateway.remote.errors.UnknownServerException;
import app.dialog.PromptListener;
import app.dialog.prompt.CheckboxPrompt;
import app.dispatch.DualListenerEventNotifier;
import app.dispatch.DualListenerNotifier;
import app.dispatch.GatewayInfoNotifier;
import app.dispatch.NotifyDeviceTask;
import app.dispatch.NotifyErrorTask;
import app.dispatch.NotifyFieldTask;
import app.dispatch.NotifyGatewayStateTask;
import app.dispatch.NotifyIdTask;
import app.dispatch.NotifyMappingTask;
import app.dispatch.NotifyMessagingTask;
import app.dispatch.NotifyNameTask;
import app.dispatch.NotifyPairTask;
import app.dispatch.NotifyStatusTask;
import app.dispatch.NotifyTextTask;
import app.dispatch.NotifyValueTask;
import app.errors.ParseException;
import app.errors.ServiceException;
import app.errors.StateException;
import app.errors.SyncException;
import app.errors.TimeoutException;
import app.mock.network.MockNetworkConnectionOperator;
import app.mode.manager.StringListType;
import app.mode.manager.TaggedPortMappings;
import app.network.AppUtils;
import app.network.NetworkConnectionOperator;
import app.service.gateway.GatewayClient;
import app.service.gateway.GatewayClient.ResultCode;

import com.firebase.ui.auth.AuthUI;

import com.google.gson.Gson;
import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingResponse;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's static helpers. Listener notifications are posted to the main looper through the
 * app.dispatch tasks. The database paths all lie under "users/" + uid; the user's data is in
 * its child "db_1", and every listening path is the parent of the matching write paths.
 */
public final class AppHelpers {

    /**
     * Shared by every caller in the process; incrementAndGet keeps concurrent newRequestId calls
     * from getting the same number, and the first number handed out is 1.
     */
    public static final AtomicLong requestCount = new AtomicLong();

    // threading

    public static void postToMainThread(Runnable r) {
        AppUtils.postToMainThread(r);
    }

    public static void runOnMainThread(Runnable r) {
        AppUtils.runOnMainThread(r);
    }

    // result codes: each exception stands for one code, and exceptionOf(name) builds the one resultCodeOf(e) maps back

    public static ResultCode resultCodeOf(Exception e) {
        // A null exception means the operation succeeded.
        if (e == null) return ResultCode.None;
        // Checks run top to bottom, so an exception that is an instance of two listed classes gets
        // the first code; anything unlisted, such as a NullPointerException, ends as
        // InternalError.
        if (e instanceof EmptyServerIdException) return ResultCode.BadParams;
        if (e instanceof UnknownGatewayException) return ResultCode.UnknownGatewayId;
        if (e instanceof UnknownServerException) return ResultCode.UnknownServerId;
        // These two types are nested in upnp.gateway.GatewayClient, not in the imported
        // app.service.gateway.GatewayClient.
        if (e instanceof upnp.gateway.GatewayClient.UnknownDeviceException) return ResultCode.NoUpnpIgdParams;
        if (e instanceof upnp.gateway.GatewayClient.GatewayException) return ResultCode.UpnpDisabled;
        if (e instanceof TimeoutException) return ResultCode.Timeout;
        if (e instanceof ParseException) return ResultCode.ParsingFailure;
        if (e instanceof ServiceException) return ResultCode.Failure;
        if (e instanceof SyncException) return ResultCode.PartialSuccess;
        return ResultCode.InternalError;
    }

    public static Exception exceptionOf(String codeName) {
        ResultCode rc = codeOf(codeName);
        // A name that matches no code, including null, is treated as Failure; None has no case
        // here either, so both build a ServiceException.
        switch (rc != null ? rc : ResultCode.Failure) {
            case BadParams: return new EmptyServerIdException();
            case UnknownGatewayId: return new UnknownGatewayException();
            case UnknownServerId: return new UnknownServerException();
            case NoUpnpIgdParams: return new upnp.gateway.GatewayClient.UnknownDeviceException();
            case UpnpDisabled: return new upnp.gateway.GatewayClient.GatewayException();
            case Timeout: return new TimeoutException();
            case ParsingFailure: return new ParseException();
            case PartialSuccess: return new SyncException();
            // StateException has no check of its own in resultCodeOf, so it maps back to
            // InternalError only through the final fallback.
            case InternalError: return new StateException();
            default: return new ServiceException();
        }
    }

    /**
     * The server writes the code's name into data1 (ResponseFactory); a reply without a valid name
     * counts as None on Success and as Failure otherwise.
     */
    public static ResultCode resultCodeOf(MessagingResponse r) {
        ResultCode rc = codeOf(r.data1);
        // For example, data1 "Timeout" gives Timeout whatever the code is; data1 null with code
        // Success gives None, and an unknown name with any other code gives Failure.
        return rc != null ? rc : r.code == MessagingResponse.Code.Success ? ResultCode.None : ResultCode.Failure;
    }

    static ResultCode codeOf(String codeName) {
        // The match is exact and case-sensitive against the enum names, so "timeout" and null both
        // give null.
        for (ResultCode rc : ResultCode.values()) {
            if (rc.name().equals(codeName)) return rc;
        }
        return null;
    }

    // listener notifications

    public static void notifyMappingsAdded(Collection listeners, String id) {
        // Each notify method pairs its event with one dispatch task class whose name does not echo
        // the event; the task decides what the listeners receive, so keep each pairing when
        // editing.
        postToMainThread(new NotifyNameTask(listeners, id));
    }

    public static void notifyMappingsUpdated(Collection listeners, String id) {
        postToMainThread(new NotifyValueTask(listeners, id));
    }

    public static void notifyMappingsDeleted(Collection listeners, String id) {
        postToMainThread(new NotifyIdTask(listeners, id));
    }

    public static void notifyMappingsDisabled(Collection listeners, String id) {
        postToMainThread(new NotifyErrorTask(listeners, id));
    }

    public static void notifyMappingsEnabled(Collection listeners, String id) {
        postToMainThread(new NotifyTextTask(listeners, id));
    }

    public static void notifyExternalIp(Collection listeners, String id, String externalIp) {
        postToMainThread(new NotifyPairTask(listeners, id, externalIp));
    }

    public static void notifyGatewayInfo(Collection listeners, String id, GatewayInfo info) {
        postToMainThread(new GatewayInfoNotifier(listeners, id, info));
    }

    public static void notifyRequestResponse(Collection listeners, MessagingRequest request, MessagingResponse response) {
        postToMainThread(new NotifyMessagingTask(listeners, request, response));
    }

    // request results: the optional callback first, then every listener

    public static void notifyDeleteMappingsResult(GatewayClient.DeleteCallback callback, Collection listeners, ResultCode rc) {
        postToMainThread(new NotifyDeviceTask(callback, rc, listeners));
    }

    public static void notifyUpdateMappingsResult(GatewayClient.RequestDeleteCallback callback, Collection listeners, ResultCode rc) {
        // The callback types are fixed by these signatures, not by their names: this update result
        // takes a RequestDeleteCallback and the rename below takes an AddMappingCallback.
        postToMainThread(new NotifyGatewayStateTask(callback, rc, listeners));
    }

    public static void notifyRenameGroupResult(GatewayClient.AddMappingCallback callback, Collection listeners, ResultCode rc) {
        postToMainThread(new DualListenerEventNotifier(callback, rc, listeners));
    }

    public static void notifyAddMappingsResult(GatewayClient.AddCallback callback, Collection listeners, ResultCode rc) {
        postToMainThread(new NotifyMappingTask(callback, rc, listeners));
    }

    public static void notifyDisableMappingsResult(GatewayClient.DisableCallback callback, Collection listeners, ResultCode rc) {
        postToMainThread(new NotifyFieldTask(callback, rc, listeners));
    }

    public static void notifyEnableMappingsResult(GatewayClient.EnableCallback callback, Collection listeners, ResultCode rc) {
        postToMainThread(new NotifyStatusTask(callback, rc, listeners));
    }

    public static void notifyExternalIpResult(GatewayClient.RefreshCallback callback, Collection listeners, ResultCode rc, String externalIp) {
        postToMainThread(new DualListenerNotifier(callback, rc, externalIp, listeners));
    }

    // mappings and id collections

    public static Collection<String> mappingIds(Collection<UpnpMapping> mappings) {
        return UpnpMapping.gatherUniqueIds(mappings);
    }

    public static String mappingIdsText(Collection<UpnpMapping> mappings) {
        return String.valueOf(mappingIds(mappings));
    }

    public static List<UpnpMapping> mappingsInGroup(Collection<UpnpMapping> mappings, String group) {
        // Selection goes through a TaggedPortMappings filled with all the mappings, and the group
        // is matched against each mapping's description.
        TaggedPortMappings list = new TaggedPortMappings("GROUP");
        list.putMappings(mappings);
        return list.getMappingsByDescription(group);
    }

    public static boolean sameElements(Collection<String> x, Collection<String> y) {
        // Order and duplicates are ignored: ["a", "a", "b"] and ["b", "a"] count as the same.
        return new HashSet<>(x).equals(new HashSet<>(y));
    }

    // out gets every element of x that is not in y
    public static void addDifference(Collection<String> x, Collection<String> y, Collection<String> out) {
        // Each contains call runs on y, so a List y makes this cost x times y; duplicates in x are
        // kept, e.g. x = [a, a, b] and y = [b] add a twice.
        for (String s : x) {
            if (!y.contains(s)) out.add(s);
        }
    }

    // out gets every element of x that is also in y
    public static void addIntersection(Collection<String> x, Collection<String> y, Collection<String> out) {
        // Same cost and duplicate rule as addDifference: x = [a, a, b] and y = [a] add a twice.
        for (String s : x) {
            if (y.contains(s)) out.add(s);
        }
    }

    public static List<String> parseStringList(String json) {
        // Gson gives null for empty or "null" input and throws JsonSyntaxException for malformed
        // JSON.
        return new Gson().fromJson(json, new StringListType().getType());
    }

    /**
     * A new request id, unique within this process and usable as a database key.
     */
    public static String newRequestId(String from) {
        // For example, "app" gives "app_<millis>_1" on the first call in the process; the counter
        // alone keeps ids apart within the process, even within one millisecond.
        return from + "_" + System.currentTimeMillis() + "_" + requestCount.incrementAndGet();
    }

    // remote-config version lists

    public static Set<Integer> toSet(Collection<Integer> codes) {
        return new HashSet<>(codes);
    }

    public static boolean isAscending(Collection<Integer> codes) {
        // The order must be strictly ascending: [1, 2, 2] fails at the second 2, while an empty or
        // single-element collection passes.
        Integer last = null;
        for (Integer code : codes) {
            if (last != null && code <= last) return false;
            last = code;
        }
        return true;
    }

    public static int maxOf(Collection<Integer> codes) {
        // Starts at 0, so an empty collection or one holding only negative codes gives 0; [3, 7,
        // 5] gives 7.
        int max = 0;
        for (int code : codes) {
            if (code > max) max = code;
        }
        return max;
    }

    public static int minOf(Collection<Integer> codes) {
        Iterator<Integer> i = codes.iterator();
        // An empty collection gives 0; otherwise the first element seeds the minimum, so negative
        // codes are kept, unlike in maxOf.
        int min = i.hasNext() ? i.next() : 0;
        while (i.hasNext()) min = Math.min(min, i.next());
        return min;
    }

    public static boolean containsVersion(int code, Collection<Integer> codes) {
        // With a set from toSet this is a hash lookup; on a List it scans every element.
        return codes.contains(code);
    }

    /**
     * Local and server mode need Wi-Fi, remote mode any connection; "none" is no mode to run.
     */
    public static boolean networkSuitsMode(String mode, NetworkConnectionOperator.ConnectionType type) {
        // mode must not be null, because a switch on a null String throws NullPointerException.
        // "local" with only mobile data gives false, and "remote" with mobile gives true.
        switch (mode) {
            case "remote":
                return type != NetworkConnectionOperator.ConnectionType.None;
            case "local":
            case "server":
                return type == NetworkConnectionOperator.ConnectionType.Wifi || type == NetworkConnectionOperator.ConnectionType.WifiAndMobile;
            default:
                return false;
        }
    }

    // screens

    /**
     * The prompt is returned unshown.
     */
    public static CheckboxPrompt newCheckboxPrompt(Activity activity, String title, String message, String checkboxText,
            boolean checkboxDefault, String positiveText, String negativeText, boolean cancelable,
            PromptListener.PromptCallbacks listener) {
        return new CheckboxPrompt(activity, title, message, checkboxText, checkboxDefault, positiveText,
                negativeText, cancelable, listener);
    }

    public static String appLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name is returned when the package's own info cannot be found.
            return "";
        }
    }

    /**
     * Called last in onResume: the menus' enabled state depends on sign-in and network.
     */
    public static void refreshMenus(Activity activity) {
        activity.invalidateOptionsMenu();
    }

    /**
     * Shows the mocked network state once a MockNetworkConnectionOperator is installed.
     */
    public static void showMockNetworkState(RpfApplication app, TextView view) {
        NetworkConnectionOperator operator = app.networkConnectionOperator();
        // Both checks are needed: a mock operator that is not installed hides the view, just as a
        // real operator does.
        if (operator instanceof MockNetworkConnectionOperator && ((MockNetworkConnectionOperator) operator).installed) {
            view.setText("mock network: " + operator.getConnectionState() + ", " + operator.getConnectionType());
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the view takes no layout space.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The default sign-in providers, used for the Google button.
     */
    public static List<AuthUI.IdpConfig> defaultSignInProviders() {
        return Arrays.asList(new AuthUI.IdpConfig("google.com"));
    }

    // database paths

    public static String userPath(String uid) {
        return "users/" + uid;
    }

    public static String userDataPath(String uid) {
        // userDataPath("u1") gives "users/u1/db_1", and every path below extends it.
        return userPath(uid) + "/db_1";
    }

    public static String serversPath(String uid) {
        return userDataPath(uid) + "/servers";
    }

    public static String serverPath(String uid, String deviceId) {
        return serversPath(uid) + "/" + deviceId;
    }

    public static String presetMappingsPath(String uid, String gatewayId) {
        // For example, presetMappingPath("u1", "g1", "m1") gives
        // "users/u1/db_1/mappings/g1/preset/m1", and the gateway's own copies sit beside it under
        // "gateway".
        return userDataPath(uid) + "/mappings/" + gatewayId + "/preset";
    }

    public static String presetMappingPath(String uid, String gatewayId, String mappingId) {
        return presetMappingsPath(uid, gatewayId) + "/" + mappingId;
    }

    public static String gatewayMappingsPath(String uid, String gatewayId) {
        return userDataPath(uid) + "/mappings/" + gatewayId + "/gateway";
    }

    public static String gatewayMappingPath(String uid, String gatewayId, String mappingId) {
        return gatewayMappingsPath(uid, gatewayId) + "/" + mappingId;
    }

    public static String requestsPath(String uid, String deviceId) {
        // requestPath and responsePath take the same to and requestId, which gives parallel keys
        // such as "users/u1/db_1/requests/d2/r1" and "users/u1/db_1/responses/d2/r1".
        return userDataPath(uid) + "/requests/" + deviceId;
    }

    public static String requestPath(String uid, String to, String requestId) {
        return requestsPath(uid, to) + "/" + requestId;
    }

    public static String responsesPath(String uid, String deviceId) {
        return userDataPath(uid) + "/responses/" + deviceId;
    }

    public static String responsePath(String uid, String to, String requestId) {
        return responsesPath(uid, to) + "/" + requestId;
    }

    public static String messageLogPath(String uid, String key) {
        // Log entries lie flat under messages_log, keyed only by the given key.
        return userDataPath(uid) + "/messages_log/" + key;
    }
}
