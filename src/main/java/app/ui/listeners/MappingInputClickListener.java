/*
 * Click handler that saves the mapping input by passing the bound activity to
 * MappingInputActivity.saveFromDialog; the clicked view is ignored.
 */
package app.ui.listeners;

import android.view.View;

import com.ixtaria.rpf_app.ui.activities.MappingInputActivity;

public class MappingInputClickListener implements View.OnClickListener {
	public final MappingInputActivity activity;
	public MappingInputClickListener(MappingInputActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		MappingInputActivity.saveFromDialog(activity);
	}
}
