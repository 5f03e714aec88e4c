/*
 * Spinner listener that re-evaluates the mapping input's save state through
 * MappingInputActivity.refreshSaveState on each selection change, including when the selection
 * becomes empty; position, id and view are never read.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.ixtaria.rpf_app.ui.activities.MappingInputActivity;

public class MappingInputSpinnerListener implements AdapterView.OnItemSelectedListener {
	public final MappingInputActivity activity;
	public MappingInputSpinnerListener(MappingInputActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		MappingInputActivity.refreshSaveState(activity);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		MappingInputActivity.refreshSaveState(activity);
	}
}
