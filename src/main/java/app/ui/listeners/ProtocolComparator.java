/*
 * Orders mapping items by the text of their protocol's toString value, compared with
 * String.compareTo, so the order is alphabetical by that text; an argument that is not a
 * MappingItem fails the cast.
 */
package app.ui.listeners;

import app.mapping.ui.MappingItem;

import java.util.Comparator;

/**
 * Compare function for mapping protocols.
 */
public final class ProtocolComparator implements Comparator
{
    @Override
    public int compare(final Object o1, final Object o2)
    {
        final MappingItem mappingItem1 = (MappingItem)o1;
        final MappingItem mappingItem2 = (MappingItem)o2;
        final String protocol1 = mappingItem1.mapping.protocol.toString();
        final String protocol2 = mappingItem2.mapping.protocol.toString();

        return protocol1.compareTo(protocol2);
    }
}
