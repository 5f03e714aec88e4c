/*
 * Links the application to its bound local service. On connect it takes the service from the
 * binder, stores it and then notifies with true; on disconnect it clears the reference and
 * notifies with false.
 */
package app.rpf.listeners;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.log.Logger;
import app.log.Logs;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.core.service.LocalBoundService;

public class LocalServiceConnection implements ServiceConnection {

    private final RpfApplication application;

    public LocalServiceConnection(RpfApplication application) {
        this.application = application;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        if (Logger.isDebugEnabled()) {Logs.debug("rpf_application__service_connection", "local-service connected");}
        // The cast works only for a LocalBoundService.LocalBinder; any other binder throws
        // ClassCastException.
        RpfApplication.assignLocalBoundService(application, ((LocalBoundService.LocalBinder) service).getService());
        application.notifyServiceConnectionChanged(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

        if (Logger.isDebugEnabled()) {Logs.debug("rpf_application__service_connection", "local-service disconnected");}
        RpfApplication.assignLocalBoundService(application, null);
        application.notifyServiceConnectionChanged(false);
    }
}
