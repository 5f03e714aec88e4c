package app.ui.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import app.mapping.action.DeleteContinue;
import app.mapping.action.RenameGroupAction;
import app.mapping.dialog.WarningDialog;

/**
 * Popup menu for one mapping group, identified by mappingId. Every item id, known or not, returns
 * true.
 */
public class MappingItemMenuListener implements PopupMenu.OnMenuItemClickListener {
	public final MappingsActivity activity;
	public final String mappingId;
	public MappingItemMenuListener(MappingsActivity activity, String mappingId) {
		this.activity = activity;
		this.mappingId = mappingId;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_action__add_mapping:
			MappingsActivity.openAddMapping(activity, mappingId);
			return true;
		case R.id.menu_action__mapping__clone:
			MappingsActivity.duplicateGroup(activity, mappingId);
			return true;
		case R.id.menu_action__rename:
			// Both branches use this action. With the warning enabled it is wrapped in
			// DeleteContinue for the dialog. Otherwise the rename dialog opens directly.
			RenameGroupAction renameActivity = new RenameGroupAction(activity.app, activity, activity.views.topLayout, activity.client, activity.getCurrentServerId(),
					mappingId, new MappingsRenameListener(activity));
			// show the warning first when the user has it enabled
			if (renameActivity.app.userSettings().isSoftwareMappingsWarningEnabled()) {
				new WarningDialog(renameActivity.app, renameActivity.activity, new DeleteContinue(renameActivity)).show();
			}
			else {
				renameActivity.showDialog();
			}
			return true;
		// These ids are shared with the top-level menu, but here they act only on this group.
		case R.id.menu_action__enable_all:
			MappingsActivity.enableGroupFromMenu(activity, mappingId);
			return true;
		case R.id.menu_action__disable_all:
			MappingsActivity.disableGroupFromMenu(activity, mappingId);
			return true;
		case R.id.menu_action__delete_all:
			MappingsActivity.deleteGroup(activity, mappingId);
			return true;
		default:
			return true;
		}
	}
}
