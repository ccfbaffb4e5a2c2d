/*
 * Rebuilds a DualBinderParcel from a Parcel by walking field headers up to the end position
 * recorded in the object header. It matches ids 1, 2 and 3 to the flag and the two binders that
 * DualBinderParcel.writeToParcel writes.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DualBinderParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        IBinder binder = null;
        IBinder extraBinder = null;
        // Fields missing from the parcel keep these defaults, false and null.
        boolean enabled = false;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                }
                case 2: {
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                }
                case 3: {
                    extraBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                }
                default: {
                    // Unknown ids are skipped by their declared size, so a parcel carrying extra
                    // fields can still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // Throws if reading did not stop exactly at the end recorded in the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new DualBinderParcel(enabled, binder, extraBinder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DualBinderParcel[size];
    }
}
