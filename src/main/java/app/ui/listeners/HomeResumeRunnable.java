/*
 * Reruns the home screen's resume checks on demand, logging first at debug level.
 */
package app.ui.listeners;

import app.log.Logger;
import app.log.Logs;

import com.ixtaria.rpf_app.ui.activities.HomeActivity;

public class HomeResumeRunnable
		implements Runnable {

	public final UpdateAvailableRunnable.Holder holder;

	public HomeResumeRunnable(
			final UpdateAvailableRunnable.Holder holder
	) {
		super();
		this.holder = holder;
	}

	@Override
	public void run() {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"home_activity",
					"manually running on-resume sequence"
			);
		}

		// The activity is reached through holder.runnable, so that field must be set before this
		// runs.
		HomeActivity.resumeChecks(holder.runnable.activity);
	}
}
