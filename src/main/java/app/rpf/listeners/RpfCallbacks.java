package app.rpf.listeners;

/**
 * Types nested in an interface are implicitly public and static, AppMode included.
 */
public interface RpfCallbacks {

    public interface StateListener {

        void onAvailabilityChanged(boolean available);
        void onFlagChanged(boolean newState);
        void onLabelChanged(String newLabel);
        void onModeInProgress(boolean newState);
        void onModeChanged(String modeValue);
    }

    public interface Callback {
        void onAction();
    }

    enum AppMode {
        None,
        Local,
        Server,
        Remote
    }
}
