// Stand-in for com.google.android.gms.internal.ads.a50 of the Google Mobile Ads SDK: the binder
// interface of the listener that the ad view options parcels carry.
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface a50 extends IInterface {
}
