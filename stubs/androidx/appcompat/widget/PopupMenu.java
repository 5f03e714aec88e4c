// Stand-in for AndroidX appcompat's PopupMenu (androidx.appcompat.widget.PopupMenu), over the framework's.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * Offers construction, menu, listener and show only; no dismiss or gravity as in the library.
 */
public class PopupMenu {
    private final android.widget.PopupMenu popup;
    private OnMenuItemClickListener menuItemClickListener;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public PopupMenu(Context context, View anchor) {
        popup = new android.widget.PopupMenu(context, anchor);
    }

    public Menu getMenu() {
        return popup.getMenu();
    }

    public MenuInflater getMenuInflater() {
        return popup.getMenuInflater();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    // clicks go to the listener set at click time
    public void show() {
        popup.setOnMenuItemClickListener(item -> menuItemClickListener != null && menuItemClickListener.onMenuItemClick(item));
        popup.show();
    }
}
