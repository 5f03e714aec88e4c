// Stand-in for Firebase Remote Config's ConfigContainer: a set of values and when they were fetched (0 for defaults).
package b.d.b.v.s;

import org.json.JSONException;
import org.json.JSONObject;

public class f_2 {
    public final JSONObject configs;
    public final long fetchTime;

    f_2(JSONObject configs, long fetchTime) {
        this.configs = configs;
        this.fetchTime = fetchTime;
    }

    // newBuilder
    public static b_2 a() {
        return new b_2();
    }

    // Builder
    public static class b_2 {
        // configs
        public JSONObject a = new JSONObject();

        // build, from a copy of the configs
        public f_2 a() throws JSONException {
            return new f_2(new JSONObject(a.toString()), 0);
        }
    }
}
