/*
 * Radio-group listener that refreshes the mode picker through ModeViews.updateViews whenever the
 * checked option changes; the group and checked id are not read.
 */
package app.ui.listeners;

import android.widget.RadioGroup;

import com.ixtaria.rpf_app.ui.activities.PickModeActivity;

public class PickModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
	public final PickModeActivity.ModeViews owner;
	public PickModeCheckedListener(PickModeActivity.ModeViews owner) {
		this.owner = owner;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		PickModeActivity.ModeViews.updateViews(owner);
	}
}
