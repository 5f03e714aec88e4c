/*
 * Gson type token that captures ArrayList<String>, so generic string lists keep their element type
 * when deserialized.
 */
package app.mode.manager;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class StringListType extends TypeToken<ArrayList<String>> {
}
