package app.ui.listeners;

import android.view.View;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

/**
 * Opens the server picker; the servers button's listener does exactly the same.
 */
public class MappingsRefreshClickListener
		implements View.OnClickListener {

	public final MappingsActivity.MainViews holder;

	public MappingsRefreshClickListener(
			final MappingsActivity.MainViews holder
	) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		MappingsActivity.showPickServerFromMenu(
				holder.activity
		);
	}
}
