// Stand-in for Firebase Remote Config's ConfigCacheClient: one set of values, in memory.
package b.d.b.v.s;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigCacheClient {
    private volatile f_2 configs;

    // put
    public Task<f_2> a(f_2 configs) {
        this.configs = configs;
        return Tasks.forResult(configs);
    }

    public f_2 get() {
        return configs;
    }

    public void clear() {
        configs = null;
    }
}
