// Stand-in for com.google.android.gms.internal.ads.ci of the Google Mobile Ads SDK: its parcel helper
// that writes a Parcelable argument of a binder call.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class ci {
    private ci() {
    }

    /** Writes 0 for null, else 1 followed by the object. */
    public static void e(Parcel parcel, Parcelable parcelable) {
        if (parcelable == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
        }
    }
}
