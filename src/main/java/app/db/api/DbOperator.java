package app.db.api;

public interface DbOperator {
    /**
     * Called when an operation has finished, or right away when it was skipped.
     */
    interface Callback {
        void onDone();
    }
}
