/*
 * Turns a swipe-to-refresh gesture on the server-mode screen into a gateway refresh for the
 * activity held by the views owner.
 */
package app.ui.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtaria.rpf_app.ui.activities.ServerModeActivity;

public class ServerModeRefreshListener
		implements SwipeRefreshLayout.OnRefreshListener {

	public final ServerModeActivity.ServerModeViews owner;

	public ServerModeRefreshListener(
			final ServerModeActivity.ServerModeViews owner
	) {
		super();
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		ServerModeActivity.refreshGateway(owner.activity);
	}
}
