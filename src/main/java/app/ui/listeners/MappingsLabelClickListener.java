/*
 * Opens the gateway menu for the mappings screen, passing the clicked view along with the activity
 * held by the views holder.
 */
package app.ui.listeners;

import android.view.View;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

public class MappingsLabelClickListener
		implements View.OnClickListener {

	public final MappingsActivity.MainViews holder;

	public MappingsLabelClickListener(
			final MappingsActivity.MainViews holder
	) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		MappingsActivity.showGatewayMenu(
				holder.activity,
				view
		);
	}
}
