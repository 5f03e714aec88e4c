// Stand-in for AndroidX appcompat's PopupMenu (androidx.appcompat.widget.PopupMenu), over the framework's.
package a.b.p;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class n0 {
    public final Menu b;
    public b_2 d;
    public final Helper c = new Helper();
    private final PopupMenu popup;

    public interface b_2 {
        boolean onMenuItemClick(MenuItem item);
    }

    public n0(Context context, View anchor) {
        popup = new PopupMenu(context, anchor);
        b = popup.getMenu();
    }

    // getMenuInflater
    public MenuInflater a() {
        return popup.getMenuInflater();
    }

    public final class Helper {
        // show; clicks go to the listener set in d at click time
        public void d() {
            popup.setOnMenuItemClickListener(item -> n0.this.d != null && n0.this.d.onMenuItemClick(item));
            popup.show();
        }
    }
}
