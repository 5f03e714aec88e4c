/*
 * Opens the server menu for the mappings screen, handing showServerMenu the clicked view together
 * with the activity from the views holder.
 */
package app.ui.listeners;

import android.view.View;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

public class MappingsSearchClickListener
		implements View.OnClickListener {

	public final MappingsActivity.MainViews holder;

	public MappingsSearchClickListener(
			final MappingsActivity.MainViews holder
	) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		MappingsActivity.showServerMenu(
				holder.activity,
				view
		);
	}
}
