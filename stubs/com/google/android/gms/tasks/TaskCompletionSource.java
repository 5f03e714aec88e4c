// Stand-in for Play services Tasks' TaskCompletionSource (com.google.android.gms:play-services-tasks).
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    /**
     * Ignored after completion; the library throws IllegalStateException.
     */
    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
