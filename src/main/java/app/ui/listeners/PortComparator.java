/*
 * Orders MappingItems by external port, ascending.
 */
package app.ui.listeners;

import app.mapping.ui.MappingItem;

import java.util.Comparator;

public final class PortComparator implements Comparator {

	public PortComparator() {
		super();
	}

	@Override
	public int compare(Object o1, Object o2) {
		final MappingItem left = (MappingItem) o1;
		final MappingItem right = (MappingItem) o2;
		final int e1 = left.mapping.externalPort;
		final int e2 = right.mapping.externalPort;

		// Compares rather than subtracts; for ports 80 and 443 this returns -1, and for equal
		// ports 0.
		return (e1 < e2) ? -1 : ((e1 == e2) ? 0 : 1);
	}
}
