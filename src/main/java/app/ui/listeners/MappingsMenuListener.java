/*
 * Handles the screen-wide mappings menu: add a mapping with no group, enable or disable every
 * mapping, or reload the external IP address. Any id, known or not, returns true.
 */
package app.ui.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

public class MappingsMenuListener implements PopupMenu.OnMenuItemClickListener {
	public final MappingsActivity activity;
	public MappingsMenuListener(MappingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_action__add_mapping:
			// Passes an empty group name, where the per-group menu passes its groupName.
			MappingsActivity.openAddMapping(activity, "");
			return true;
		case R.id.menu_action__enable_all:
			MappingsActivity.enableAllFromMenu(activity);
			return true;
		case R.id.menu_action__disable_all:
			MappingsActivity.disableAllFromMenu(activity);
			return true;
		// Only this case calls an instance method on the activity; the others use static
		// MappingsActivity helpers.
		case R.id.menu_action__load_ip_address:
			activity.loadExternalIpAddress();
			return true;
		default:
			return true;
		}
	}
}
