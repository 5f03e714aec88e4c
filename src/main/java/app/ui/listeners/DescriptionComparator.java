/*
 * Orders mapping items by mapping description with case-sensitive String.compareTo, so "Zeta"
 * sorts before "alpha"; both arguments must be MappingItem instances with a non-null description,
 * or the cast or call throws.
 */
package app.ui.listeners;

import app.mapping.ui.MappingItem;

import java.util.Comparator;

/**
 * Compare function for mapping descriptions.
 */
public final class DescriptionComparator implements Comparator
{
    @Override
    public int compare(final Object o1, final Object o2)
    {
        final MappingItem mappingItem1 = (MappingItem)o1;
        final MappingItem mappingItem2 = (MappingItem)o2;
        final String desc1 = mappingItem1.mapping.description;
        final String desc2 = mappingItem2.mapping.description;

        return desc1.compareTo(desc2);
    }
}
