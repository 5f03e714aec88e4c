// Stand-in for AndroidX's SwipeRefreshLayout (androidx.swiperefreshlayout): a 64dp pull at the top starts a refresh.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = -1;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pulled(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pulled(event);
        return isEnabled();
    }

    /**
     * Refreshes once a move passes 64dp, with no spinner drawn; the library fires on release.
     */
    private boolean pulled(MotionEvent event) {
        View content = getChildAt(0);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= 0 && isEnabled() && !refreshing
                && (content == null || !content.canScrollVertically(-1))
                && event.getY() - downY > 64 * getResources().getDisplayMetrics().density) {
            downY = -1;
            refreshing = true;
            if (listener != null) listener.onRefresh();
            return true;
        }
        return false;
    }
}
