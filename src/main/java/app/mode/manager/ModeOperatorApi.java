package app.mode.manager;

/**
 * Both nested interfaces are empty; ModeOperator casts them to ModeChangedCallback and
 * OperatorModeListener.
 */
public interface ModeOperatorApi {
    public interface Callback {
    }

    public interface ModeStateListener {
    }
}
