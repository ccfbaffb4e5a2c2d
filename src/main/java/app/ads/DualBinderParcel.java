/*
 * Carries a flag and two binders across processes in the SafeParcelable field format.
 * writeToParcel stores the flag as field 1 and the binders as fields 2 and 3, and
 * DualBinderParcelCreator reads them back into the package-private constructor. The second binder
 * is kept wrapped as a BinderListener and is unwrapped again when written. The third binder stays
 * raw until getExtraAdInterface converts it.
 */
package app.ads;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.internal.ads.a50;
import com.google.android.gms.internal.ads.z40;

import app.ads2.BinderListener;
import app.ads2.BinderListenerStub;

@Deprecated
public final class DualBinderParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DualBinderParcel> CREATOR = new DualBinderParcelCreator();
    private final boolean enabled;
    private final BinderListener binderHolder;
    private final IBinder extraBinder;

    DualBinderParcel(boolean enabled, IBinder binder, IBinder extraBinder) {
        this.enabled = enabled;
        // A null binder stays null, so getBinderHolder returns null and writeToParcel passes a
        // null binder for field 2.
        binderHolder = binder != null ? BinderListenerStub.asInterface(binder) : null;
        this.extraBinder = extraBinder;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final BinderListener getBinderHolder() {
        return binderHolder;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, enabled);
        IInterface holder = this.binderHolder;
        IBinder binder = null;
        if (holder != null) {
            binder = holder.asBinder();
        }

        // With writeNull false, a null binder writes no field at all, and the creator then keeps
        // its local null, so null survives the round trip.
        SafeParcelWriter.writeIBinder(parcel, 2, binder, false);
        SafeParcelWriter.writeIBinder(parcel, 3, extraBinder, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    public final a50 getExtraAdInterface() {
        // Converts through z40.U5 on every call instead of caching the result, and gives null when
        // field 3 was absent.
        return extraBinder == null ? null : z40.U5(extraBinder);
    }
}
