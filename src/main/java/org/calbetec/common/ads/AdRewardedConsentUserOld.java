/*
 * Tracks whether its lifecycle owner is resumed through ON_PAUSE and ON_RESUME handlers; the flag
 * starts false, and events arrive only once a caller adds this observer to a lifecycle.
 */
package org.calbetec.common.ads;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class AdRewardedConsentUserOld implements LifecycleObserver {
    private boolean resumed;

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        this.resumed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        this.resumed = true;
    }
}
