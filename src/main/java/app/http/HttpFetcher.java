/*
 * Fetches the body of a URL as a string over OkHttp, building one shared client lazily on the
 * first call from the timeouts given to the constructor. One lock is held for the whole request,
 * so calls on the same instance run one after another. Any failure comes back as an empty string.
 */
package app.http;

import app.log.Logger;
import app.log.Logs;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.concurrent.TimeUnit;

public class HttpFetcher implements Fetcher {

    /**
     * Holds the three OkHttp timeouts in seconds; toString renders them as JSON through Gson for
     * the constructor's debug line.
     */
    public class Timeouts {

        public long connectTimeout;
        public long readTimeout;
        public long writeTimeout;

        @Override
        public String toString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }

    /**
     * Built on the first fetch unless it was assigned beforehand; an assigned client is used as it
     * is, without these timeouts.
     */
    public OkHttpClient client;
    /**
     * Set by the constructor and read only when the client is first built.
     */
    public Timeouts timeouts;

    @Override
    public String fetch(String url) {

        // The lock covers both the lazy client build and the blocking execute, so concurrent
        // fetches on one instance wait for each other.
        synchronized (this) {

            if (client == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // Values are taken as seconds; in OkHttp zero means no timeout, and a negative
                // value makes the builder throw here, outside the try, so the exception reaches
                // the caller.
                builder.connectTimeout(timeouts.connectTimeout, TimeUnit.SECONDS);
                builder.readTimeout(timeouts.readTimeout, TimeUnit.SECONDS);
                builder.writeTimeout(timeouts.writeTimeout, TimeUnit.SECONDS);
                client = builder.build();
            }

            try {

                Request.Builder builder = new Request.Builder();
                builder.url(url);
                Request request = builder.build();

                Call call = client.newCall(request);

                long reqTimestamp = System.currentTimeMillis();

                Response response = call.execute();
                ResponseBody responseBody = response.body();
                long respTimestamp = System.currentTimeMillis();
                // The status code is not checked, so the body of an error response is returned
                // like any other; string() reads the whole body into memory.
                return responseBody.string();

            } catch (Exception e) {
                e.printStackTrace();

                if (Logger.isVerboseEnabled()) {Logs.verbose("httpclient_ok_http_impl", "");}
                // Every failure, such as a bad URL or a network error, ends here, so callers get
                // the same result as for an empty body.
                return "";
            }
        }
    }


    public HttpFetcher(long connectTimeout, long readTimeout, long writeTimeout) {

        timeouts = new Timeouts();

        timeouts.connectTimeout = connectTimeout;
        timeouts.readTimeout = readTimeout;
        timeouts.writeTimeout = writeTimeout;

        if (Logger.isDebugEnabled()) {
            final StringBuilder builder = new StringBuilder();
            builder.append("constructor: using custom timeout values: ").append(timeouts.toString());
            Logs.debug("httpclient_ok_http_impl", builder.toString());
        }
    }
}
