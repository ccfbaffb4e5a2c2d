// Stand-in for com.google.android.gms.internal.ads.z40 of the Google Mobile Ads SDK: turns a binder
// into the a50 listener interface.
package com.google.android.gms.internal.ads;

import android.os.IBinder;

public final class z40 {
    private z40() {
    }

    /** The interface over the given binder; its asBinder() gives that binder back. */
    public static a50 U5(IBinder binder) {
        return () -> binder;
    }
}
