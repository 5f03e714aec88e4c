/*
 * Retries loading the gateway when clicked, logging the click at verbose level.
 */
package app.ui.listeners;

import android.view.View;

import app.log.Logger;
import app.log.Logs;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

public class MappingsRetryClickListener
		implements View.OnClickListener {

	public final MappingsActivity.MainViews holder;

	public MappingsRetryClickListener(
			final MappingsActivity.MainViews holder
	) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		if (Logger.isVerboseEnabled()) {
			Logs.verbose(
					"mappings_activity__ui_objects",
					"retry button clicked"
			);
		}

		// Loading is started before updateUi so the views are redrawn after the new load has been
		// requested.
		MappingsActivity.loadGatewayFromTask(holder.activity);
		holder.activity.views.updateUi();
	}
}
