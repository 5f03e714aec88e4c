/*
 * Gson type token that captures ArrayList<UpnpMapping> for deserializing lists of mappings.
 */
package app.mode.manager;

import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class UpnpMappingListType extends TypeToken<ArrayList<UpnpMapping>> {
}
