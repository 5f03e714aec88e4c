/*
 * Runnable posted by AccountStore.setUid that gives each listener the uid captured when it was
 * posted, reading the store's list when it runs.
 */
package app.account;

import java.util.List;

public class AccountUidNotifier implements Runnable {

    public final String uid;
    public final AccountStore store;

    public AccountUidNotifier(AccountStore store, String newUid) {
        this.store = store;
        this.uid = newUid;
    }

    public void run() {

        // UI thread
        List<AccountStore.AccountListener> listeners = store.listeners;
        synchronized (listeners) {
            for (AccountStore.AccountListener ls : listeners) {
                ls.onUidChanged(uid);
            }
        }
    }
}
