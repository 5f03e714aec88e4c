/*
 * Contract for carrying out a mode switch, with a completion callback for the caller and a
 * listener for progress and the resulting mode value.
 */
package app.mode.manager;

/**
 * ModeOperator casts the done callback to CompletionCallback.
 */
public interface ModeOperatorApi {
    void changeMode(String targetMode, Callback doneCallback);

    public interface Callback {
    }

    interface CompletionCallback extends Callback {
        void onComplete();
    }

    public interface ModeStateListener {
        void onModeChangeInProgress(boolean newState);
        void onModeValueChanged(String newModeValue);
    }
}
