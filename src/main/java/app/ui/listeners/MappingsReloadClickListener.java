package app.ui.listeners;

import android.view.View;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

/**
 * Opens the server picker; the servers-count text's listener does exactly the same.
 */
public class MappingsReloadClickListener
		implements View.OnClickListener {

	public final MappingsActivity.MainViews holder;

	public MappingsReloadClickListener(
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
