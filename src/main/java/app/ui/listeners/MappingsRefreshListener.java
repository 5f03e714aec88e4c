package app.ui.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

/**
 * Swipe-to-refresh delegates to refreshFromTask, not to the server picker opened by the servers
 * button.
 */
public class MappingsRefreshListener
		implements SwipeRefreshLayout.OnRefreshListener {

	public final MappingsActivity.MainViews holder;

	public MappingsRefreshListener(
			final MappingsActivity.MainViews holder
	) {
		this.holder = holder;
	}

	@Override
	public void onRefresh() {
		MappingsActivity.refreshFromTask(
				holder.activity
		);
	}
}
