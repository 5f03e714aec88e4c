package app.ui.listeners;

import app.mapping.ui.MappingItem;

import java.util.Comparator;

/**
 * Compare function for mapping internal host values.
 */
public final class InternalHostComparator implements Comparator
{
    @Override
    public int compare(final Object o1, final Object o2)
    {
        // Both arguments must be MappingItem instances with non-null internal hosts, or this
        // throws.
        final MappingItem mappingItem1 = (MappingItem)o1;
        final MappingItem mappingItem2 = (MappingItem)o2;
        final String host1 = mappingItem1.mapping.internalHost;
        final String host2 = mappingItem2.mapping.internalHost;

        return host1.compareTo(host2);
    }
}
