/*
 * Turns the refresh layout on only while the mappings list is scrolled to its very top.
 */
package app.ui.listeners;

import android.widget.AbsListView;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

public class MappingsScrollListener implements AbsListView.OnScrollListener {
	public final MappingsActivity.MainViews scrollOwner;
	public MappingsScrollListener(MappingsActivity.MainViews scrollOwner) {
		this.scrollOwner = scrollOwner;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// If firstVisibleItem is 3, for example, setEnabled(false) is called; the layout turns on
		// again only when row 0 is the first visible row.
		scrollOwner.activity.views.refreshLayout.setEnabled(firstVisibleItem == 0);
	}
}
