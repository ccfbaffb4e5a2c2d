/*
 * Holds a flag and a binder for parceling. writeToParcel stores them as SafeParcelable fields 1
 * and 2, and the raw binder is turned into an a50 only on demand by getAdInterface.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.internal.ads.a50;
import com.google.android.gms.internal.ads.z40;

public final class FlagAdParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FlagAdParcel> CREATOR = new FlagAdParcelCreator();
    private final boolean enabled;
    private final IBinder binder;

    FlagAdParcel(boolean enabled, IBinder binder) {
        this.enabled = enabled;
        this.binder = binder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, isEnabled());
        SafeParcelWriter.writeIBinder(parcel, 2, binder, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    public final a50 getAdInterface() {
        // Performs a new conversion through z40.U5 on each call, and a null binder gives null
        // instead of an interface.
        return binder == null ? null : z40.U5(binder);
    }
}
