package app.http;

import app.log.Logger;
import app.log.Logs;

import com.google.gson.Gson;

import d.b0;
import d.e_2;
import d.h0.c_2;
import d.v;
import d.x;
import d.y;

import java.util.concurrent.TimeUnit;

/**
 * Fetcher that reads a URL's body as a string, with connect, read and write timeouts given in
 * seconds.
 */
public class HttpFetcher implements Fetcher {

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

    public v client;
    public Timeouts timeouts;

    @Override
    public String fetch(String url) {

        // Holding the instance lock means one instance runs one fetch at a time, and the client is
        // built only once.
        synchronized (this) {

            // The client is built on the first fetch from the timeouts current at that moment.
            // Changes to timeouts after that have no effect on it.
            if (client == null) {
                v.b_2 builder = new v.b_2();
                builder.x = c_2.a("timeout", timeouts.connectTimeout, TimeUnit.SECONDS);
                builder.y = c_2.a("timeout", timeouts.readTimeout, TimeUnit.SECONDS);
                builder.z = c_2.a("timeout", timeouts.writeTimeout, TimeUnit.SECONDS);
                client = new v(builder);
            }

            try {

                y.a_2 builder = new y.a_2();
                builder.a(url);
                y request = builder.a();

                e_2 call = client.a(request);

                long reqTimestamp = System.currentTimeMillis();

                x response = (x) call;
                b0 response_body = response.a();
                long respTimestamp = System.currentTimeMillis();
                return response_body.h.k();

            } catch (Exception e) {
                e.printStackTrace();

                if (Logger.isVerboseEnabled()) {Logs.verbose("httpclient_ok_http_impl", "");}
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
