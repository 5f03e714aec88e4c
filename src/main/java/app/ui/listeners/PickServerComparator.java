/*
 * Orders server list items by their state's deviceName using String.compareTo, which compares by
 * character code and so is case-sensitive. As a raw Comparator it casts both arguments to
 * ServerListItem.
 */
package app.ui.listeners;

import com.ixtaria.rpf_app.ui.activities.PickServerActivity;

import java.util.Comparator;

public final class PickServerComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		PickServerActivity.ServerListItem lhItem = (PickServerActivity.ServerListItem) lhs;
		PickServerActivity.ServerListItem rhItem = (PickServerActivity.ServerListItem) rhs;
		return lhItem.state.deviceName.compareTo(rhItem.state.deviceName);
	}
}
