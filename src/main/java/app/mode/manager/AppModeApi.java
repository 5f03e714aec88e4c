package app.mode.manager;

/**
 * RunState is what makes repeated start() and stop() calls do nothing.
 */
public interface AppModeApi {
    enum RunState {
        On,
        Off
    }

    /**
     * Has no methods; notified listeners must also implement AppModeSetListener.
     */
    interface StateListener {
    }
}
