/*
 * Opens the add-mapping screen from the mappings screen's empty state, passing an empty string,
 * and ignores which view was clicked.
 */
package app.ui.listeners;

import android.view.View;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

public class MappingsEmptyClickListener
		implements View.OnClickListener {

	public final MappingsActivity.MainViews holder;

	public MappingsEmptyClickListener(
			final MappingsActivity.MainViews holder
	) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		MappingsActivity.openAddMapping(holder.activity, "");
	}
}
