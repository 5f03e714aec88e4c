/*
 * Contract for a mode manager that can be started and stopped and that tells registered listeners
 * about each newly chosen app mode.
 */
package app.mode.manager;

public interface AppModeApi {
    void start();
    void stop();
    void addStateListener(StateListener listener);
    void removeStateListener(StateListener listener);

    enum RunState {
        On,
        Off
    }

    interface StateListener {
        void onAppModeChanged(String newMode);
    }
}
