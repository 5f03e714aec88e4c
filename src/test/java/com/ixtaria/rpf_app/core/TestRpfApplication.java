/*
 * Calls Phone.prepare before RpfApplication.onCreate, so start-up already finds the host's
 * battery, Wi-Fi and router in place.
 */
package com.ixtaria.rpf_app.core;

import com.ixtaria.rpf_app.Phone;

/** The app as Robolectric starts it, after the phone has done the host's part (battery, Wi-Fi, router). */
public class TestRpfApplication extends RpfApplication {
    @Override
    public void onCreate() {
        Phone.prepare(this);
        super.onCreate();
    }
}
