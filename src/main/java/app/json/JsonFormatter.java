/*
 * Small Gson-based text helpers: an integer formatter that does not depend on the locale and a
 * JSON re-indenter.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.util.Locale;

public class JsonFormatter {

    public static String formatInt(int x) {

        // Locale.US keeps ASCII digits whatever the device locale, e.g. 1234 gives "1234".
        return String.format(Locale.US, "%d", x);
    }

    public static String prettyPrint(String json) {

        JsonParser parser = new JsonParser();

        GsonBuilder gsonBuilder = new GsonBuilder().setPrettyPrinting();
        Gson gson = gsonBuilder.create();

        // Malformed input throws from parse, and the exception is not caught here.
        return gson.toJson(parser.parse(json));
    }

}
