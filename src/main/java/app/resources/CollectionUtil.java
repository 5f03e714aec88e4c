package app.resources;

import android.app.Activity;
import android.widget.TextView;

import a.b.k.v;
import app.service.gateway.GatewayClient;
import app.service.gateway.GatewayClient.ResultCode;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;

import java.util.Collection;

/**
 * Readable names for part of a.b.k.v; each member but findMapping calls its v twin.
 */
public final class CollectionUtil {

    public static void dispatch(Runnable r) {
        v.a(r);
    }

    public static void notifyUpdated(Collection listeners, String id) {
        v.d(listeners, id);
    }

    public static void notifyListeners(Collection listeners, String id) {
        v.c(listeners, id);
    }

    public static void notifyRemoved(Collection listeners, String id) {
        v.f(listeners, id);
    }

    public static void notifyChanged(Collection listeners, String id) {
        v.g(listeners, id);
    }

    public static void finish(GatewayClient.AddCallback callback, Collection listeners, ResultCode rc) {
        v.a(callback, listeners, rc);
    }

    public static void finish(GatewayClient.DisableCallback callback, Collection listeners, ResultCode rc) {
        v.a(callback, listeners, rc);
    }

    public static void finish(GatewayClient.EnableCallback callback, Collection listeners, ResultCode rc) {
        v.a(callback, listeners, rc);
    }

    public static ResultCode resultOf(Exception e) {
        return v.a(e);
    }

    public static Collection<String> copyOf(Collection<UpnpMapping> mappings) {
        return v.c(mappings);
    }

    public static String describe(Collection<UpnpMapping> mappings) {
        return v.g(mappings);
    }

    /**
     * The first mapping with this id, or null.
     */
    public static UpnpMapping findMapping(Collection<UpnpMapping> mappings, String id) {
        for (UpnpMapping m : mappings) {
            if (m.id().equals(id)) return m;
        }
        return null;
    }

    public static void onActivityResumed(Activity activity) {
        v.b(activity);
    }

    public static void updateMockNetworkStateView(RpfApplication app, TextView view) {
        v.a(app, view);
    }
}
