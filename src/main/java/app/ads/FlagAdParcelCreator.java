/*
 * Rebuilds a FlagAdParcel, a flag plus a binder, from a safe-parcel encoded Parcel when Android
 * unparcels one.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FlagAdParcelCreator implements Parcelable.Creator<FlagAdParcel> {
    /**
     * Reads id 1 as the flag and id 2 as the binder, in any order; unknown ids are skipped and a
     * missing field keeps false or null.
     */
    @Override
    public final FlagAdParcel createFromParcel(Parcel parcel) {
        // Reads this object's header and returns the parcel position where its fields end; the
        // loop below reads fields until it reaches that position.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults that stay in place when the parcel lacks field 1 or 2.
        boolean enabled = false;
        IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the end position, so a length that does not match
        // the fields is not accepted silently.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FlagAdParcel(enabled, binder);
    }

    @Override
    public final FlagAdParcel[] newArray(int size) {
        // Parcel uses this for typed arrays; every element starts as null.
        return new FlagAdParcel[size];
    }
}
