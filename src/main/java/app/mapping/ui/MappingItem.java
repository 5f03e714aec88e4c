/*
 * A list entry that is either a description header or a port mapping, told apart by kind. Equality
 * compares kind, description and mapping, with nulls allowed on each, and hashCode uses the same
 * three fields. toString serialises the whole object to JSON with Gson.
 */
package app.mapping.ui;

import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.gson.Gson;

public class MappingItem {
    /**
     * Neither constructor sets None; each sets kind to match the field it fills.
     */
    public enum ItemKind {
        None,
        Description,
        Mapping
    }

    public ItemKind kind;
    public String description;
    public UpnpMapping mapping;

    public MappingItem(UpnpMapping mapping) {
        this.kind = ItemKind.Mapping;
        this.mapping = mapping;
    }

    public MappingItem(String description) {
        this.kind = ItemKind.Description;
        this.description = description;
    }

    public boolean isMapping() {
        return kind == ItemKind.Mapping;
    }

    @Override
    public String toString() {
        Gson g = new Gson();
        return g.toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if ((o == null) || (MappingItem.class != o.getClass()))
            return false;

        MappingItem mi = (MappingItem)o;
        if (kind != mi.kind)
            return false;

        // If either side has a description, both need equal ones; two null descriptions pass this
        // check.
        if ((description != null) || (mi.description != null)) {
            if (description == null)
                return false;

            if ((mi.description == null) || !description.equals(mi.description))
                return false;
        }

        // Two null mappings count as equal, for example two Description items with the same text.
        if ((mapping == null) && (mi.mapping == null))
            return true;

        if ((mapping == null) || (mi.mapping == null) || !mapping.equals(mi.mapping))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal items get equal hash codes;
        // Objects.hash accepts null fields.
        return java.util.Objects.hash(kind, description, mapping);
    }
}
