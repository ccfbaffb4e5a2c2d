/*
 * Rebuilds a Feature from a safe-parcel: id 1 is the name, id 2 an int kept as oldVersion, and id
 * 3 a long version. Fields are read until the end offset from the object header, unknown ids are
 * skipped, and the values go to the Feature constructor in the order name, int, long.
 */
package app.connection;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TimedDataCreator implements Parcelable.Creator<Feature> {
    public TimedDataCreator() {
    }

    @Override
    public final Feature createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        // A parcel lacking id 3 yields -1 for the long, one lacking id 2 yields 0 for the int, and
        // a missing name stays null.
        long version = -1;
        String name = null;
        int oldVersion = 0;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            final int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        // Unknown ids are skipped by their header.
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        version = SafeParcelReader.readLong(parcel, header);
                    }
                } else {
                    oldVersion = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                name = SafeParcelReader.createString(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Feature(name, oldVersion, version);
    }

    @Override
    public final Feature[] newArray(final int size) {
        return new Feature[size];
    }
}
