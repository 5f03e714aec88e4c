/*
 * Dispatches a group's popup menu to group-wide operations keyed by groupName: add a mapping to
 * the group, duplicate it, rename it, or enable, disable or delete all its mappings. All branches
 * except rename call static MappingsActivity helpers.
 */
package app.ui.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import app.mapping.action.DeleteContinue;
import app.mapping.action.RenameGroupAction;
import app.mapping.dialog.WarningDialog;

/**
 * Popup menu for one mapping group, identified by groupName. Every item id, known or not, returns
 * true.
 */
public class MappingItemMenuListener implements PopupMenu.OnMenuItemClickListener {
	public final MappingsActivity activity;
	public final String groupName;
	public MappingItemMenuListener(MappingsActivity activity, String groupName) {
		this.activity = activity;
		this.groupName = groupName;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_action__add_mapping:
			MappingsActivity.openAddMapping(activity, groupName);
			return true;
		case R.id.menu_action__mapping__clone:
			MappingsActivity.duplicateGroup(activity, groupName);
			return true;
		case R.id.menu_action__rename:
			// The rename action gets the activity's app, top layout, client and current server id,
			// with a MappingsRenameListener as its callback. It is built before the warning check
			// so that both paths share one instance.
			RenameGroupAction renameAction = new RenameGroupAction(activity.app, activity, activity.views.topLayout, activity.client, activity.getCurrentServerId(),
					groupName, new MappingsRenameListener(activity));
			// show the warning first when the user has it enabled
			if (renameAction.app.userSettings().isSoftwareMappingsWarningEnabled()) {
				// The warning dialog receives the rename action wrapped in DeleteContinue, so the
				// rename dialog is not opened directly on this path.
				new WarningDialog(renameAction.app, renameAction.activity, new DeleteContinue(renameAction)).show();
			}
			else {
				renameAction.showDialog();
			}
			return true;
		case R.id.menu_action__enable_all:
			MappingsActivity.enableGroupFromMenu(activity, groupName);
			return true;
		case R.id.menu_action__disable_all:
			MappingsActivity.disableGroupFromMenu(activity, groupName);
			return true;
		case R.id.menu_action__delete_all:
			MappingsActivity.deleteGroup(activity, groupName);
			return true;
		default:
			return true;
		}
	}
}
