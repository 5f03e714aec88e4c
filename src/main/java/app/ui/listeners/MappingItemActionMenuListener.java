/*
 * Routes a mapping row's popup menu choice to the matching static MappingsActivity action (edit,
 * clone, enable, disable or delete), passing the activity and the row's mapping.
 */
package app.ui.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.mapping.ui.MappingItem;

import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

/**
 * Popup menu for one mapping row. Each action receives the wrapped mappingItem.mapping, not the
 * list item.
 */
public class MappingItemActionMenuListener implements PopupMenu.OnMenuItemClickListener {
	public final MappingsActivity activity;
	public final MappingItem mappingItem;
	public MappingItemActionMenuListener(MappingsActivity activity, MappingItem mappingItem) {
		this.activity = activity;
		this.mappingItem = mappingItem;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Every branch returns true, including the default for unknown ids, so the popup treats
		// any click as consumed.
		switch (item.getItemId()) {
		case R.id.menu_action__mapping__edit:
			MappingsActivity.editMappingFromMenu(activity, mappingItem.mapping);
			return true;
		// The clone item id is shared with the group menu, where the same id calls duplicateGroup
		// instead.
		case R.id.menu_action__mapping__clone:
			MappingsActivity.duplicateMappingFromMenu(activity, mappingItem.mapping);
			return true;
		case R.id.menu_action__mapping__enable:
			MappingsActivity.enableMappingFromMenu(activity, mappingItem.mapping);
			return true;
		case R.id.menu_action__mapping__disable:
			MappingsActivity.disableMappingFromMenu(activity, mappingItem.mapping);
			return true;
		case R.id.menu_action__mapping__delete:
			MappingsActivity.deleteMappingFromMenu(activity, mappingItem.mapping);
			return true;
		default:
			return true;
		}
	}
}
