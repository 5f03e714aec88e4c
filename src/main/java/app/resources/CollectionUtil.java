/*
 * Static pass-throughs to AppHelpers, grouped by purpose. They cover posting work to the main
 * thread, telling mapping listeners about changes, and delivering add, disable and enable results
 * to a callback and listeners. They also turn exceptions into result codes and describe mapping
 * lists. findMapping is the only member with logic of its own, a linear search by id.
 */
package app.resources;

import android.app.Activity;
import android.widget.TextView;

import app.util.AppHelpers;
import app.service.gateway.GatewayClient;
import app.service.gateway.GatewayClient.ResultCode;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;

import java.util.Collection;

/**
 * Readable names for part of AppHelpers; each member but findMapping calls its AppHelpers twin.
 */
public final class CollectionUtil {

    /**
     * Calls postToMainThread, so the runnable runs later on the main thread rather than inline.
     */
    public static void dispatch(Runnable r) {
        AppHelpers.postToMainThread(r);
    }

    /**
     * The raw Collection parameter leaves the listener element type unchecked at compile time.
     */
    public static void notifyMappingsUpdated(Collection listeners, String id) {
        AppHelpers.notifyMappingsUpdated(listeners, id);
    }

    public static void notifyMappingsAdded(Collection listeners, String id) {
        AppHelpers.notifyMappingsAdded(listeners, id);
    }

    public static void notifyMappingsDisabled(Collection listeners, String id) {
        AppHelpers.notifyMappingsDisabled(listeners, id);
    }

    public static void notifyMappingsEnabled(Collection listeners, String id) {
        AppHelpers.notifyMappingsEnabled(listeners, id);
    }

    /**
     * The three finish overloads are chosen by the callback's static type, so passing a literal
     * null as the callback does not compile.
     */
    public static void finish(GatewayClient.AddCallback callback, Collection listeners, ResultCode rc) {
        AppHelpers.notifyAddMappingsResult(callback, listeners, rc);
    }

    public static void finish(GatewayClient.DisableCallback callback, Collection listeners, ResultCode rc) {
        AppHelpers.notifyDisableMappingsResult(callback, listeners, rc);
    }

    public static void finish(GatewayClient.EnableCallback callback, Collection listeners, ResultCode rc) {
        AppHelpers.notifyEnableMappingsResult(callback, listeners, rc);
    }

    /**
     * Returns whatever result code AppHelpers.resultCodeOf assigns to the exception.
     */
    public static ResultCode resultOf(Exception e) {
        return AppHelpers.resultCodeOf(e);
    }

    public static Collection<String> mappingIds(Collection<UpnpMapping> mappings) {
        return AppHelpers.mappingIds(mappings);
    }

    public static String describe(Collection<UpnpMapping> mappings) {
        return AppHelpers.mappingIdsText(mappings);
    }

    /**
     * The first mapping with this id, or null.
     */
    public static UpnpMapping findMapping(Collection<UpnpMapping> mappings, String id) {
        // The search stops at the first match, so with duplicate ids later entries are never
        // returned; an empty collection gives null.
        for (UpnpMapping m : mappings) {
            // A mapping whose id() is null throws NullPointerException here, while a null id
            // argument matches nothing.
            if (m.id().equals(id)) return m;
        }
        return null;
    }

    /**
     * Resuming an activity refreshes its menus through AppHelpers.
     */
    public static void onActivityResumed(Activity activity) {
        AppHelpers.refreshMenus(activity);
    }

    public static void updateMockNetworkStateView(RpfApplication app, TextView view) {
        AppHelpers.showMockNetworkState(app, view);
    }
}
