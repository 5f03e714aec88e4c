// Stand-in for a merged static holder: Play services' Tasks.call/forResult.
package b.d.a.a.d.s;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class e_2 {
    private e_2() {
    }

    // Tasks.call
    public static <T> Task<T> a(Executor executor, Callable<T> callable) {
        return Tasks.call(executor, callable);
    }

    // Tasks.forResult
    public static <T> Task<T> a(T result) {
        return Tasks.forResult(result);
    }
}
