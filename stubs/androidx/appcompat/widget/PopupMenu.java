// Stand-in for AndroidX appcompat's PopupMenu (androidx.appcompat.widget.PopupMenu), over the framework's.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class PopupMenu {
    public final Menu b;
    public b_2 d;
    public final Helper c = new Helper();
    private final android.widget.PopupMenu popup;

    public interface b_2 {
        boolean onMenuItemClick(MenuItem item);
    }

    public PopupMenu(Context context, View anchor) {
        popup = new android.widget.PopupMenu(context, anchor);
        b = popup.getMenu();
    }

    // getMenuInflater
    public MenuInflater a() {
        return popup.getMenuInflater();
    }

    public final class Helper {
        // show; clicks go to the listener set in d at click time
        public void d() {
            popup.setOnMenuItemClickListener(item -> PopupMenu.this.d != null && PopupMenu.this.d.onMenuItemClick(item));
            popup.show();
        }
    }
}
