/*
 * Rename callback that holds the mappings activity and declares no methods beyond its constructor.
 */
package app.ui.listeners;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import app.mapping.action.RenameGroupAction;

public class MappingsRenameListener implements RenameGroupAction.RenameCallback {
	public final MappingsActivity activity;
	public MappingsRenameListener(MappingsActivity activity) {
		this.activity = activity;
	}
}
