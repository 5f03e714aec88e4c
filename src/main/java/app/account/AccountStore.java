/*
 * Holds the current user id and account info and passes changes on to registered AccountListener
 * instances. setUid reports a new id later, on the main thread, through AccountUidNotifier.
 * setUserAccountInfo calls onUidSet and then onAccountInfoChanged right away on the caller's
 * thread. The listeners list is the lock for registration and for every notification pass.
 */
package app.account;

import app.network.AppUtils;

import com.ixtaria.rpf_app.core.data.db.pojos.UserAccountInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountStore {

    public interface AccountListener {

        void onUidChanged(String newUid);

        void onUidSet(String uid);

        void onAccountInfoChanged(UserAccountInfo userAccountInfo);
    }

    public List<AccountListener> listeners = new ArrayList<>();

    public UserAccountInfo userAccountInfo = new UserAccountInfo();
    public String uid = "";

    public void setUid(String uid) {
        // uid must not be null; setting the value already held posts nothing.
        if (!uid.equals(this.uid)) {
            this.uid = uid;
            AppUtils.runOnMainThread(new AccountUidNotifier(this, uid));
        }
    }

    public synchronized void addListener(AccountListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                this.listeners.add(listener);
            }
            return;
        }
    }

    public final void notifyAccountInfo(UserAccountInfo userAccountInfo) {
        synchronized (listeners) {
            // Callbacks run while the lock is held, so a listener must not add or remove listeners
            // from inside a callback, because that changes the list during iteration.
            for (AccountListener ls : listeners) {
                ls.onAccountInfoChanged(userAccountInfo);
            }
        }
    }

    public final void notifyUid(final String uid) {
        synchronized (listeners) {
            for (AccountListener ls : listeners) {
                ls.onUidSet(uid);
            }
        }
    }

    public synchronized void removeListener(AccountListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
            return;
        }
    }

    /**
     * Only setUid changes this.uid; here the id from the info is just passed to the listeners.
     */
    public void setUserAccountInfo(UserAccountInfo userAccountInfo) {
        String uid = userAccountInfo.uid;
        this.userAccountInfo = userAccountInfo;
        notifyUid(uid);
        notifyAccountInfo(userAccountInfo);
    }

}
