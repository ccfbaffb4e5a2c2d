package app.connection;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimedDataCreator implements Parcelable.Creator<TimedData> {
    public TimedDataCreator() {
    }

    /**
     * Field 1 is the text, 2 the int and 3 the long, in any order. A missing field 3 leaves the
     * long at -1; a missing 1 or 2 gives null or 0.
     */
    @Override
    public final TimedData createFromParcel(final Parcel parcel) {
        final int end = r2.b_2.y(parcel);
        long longValue = -1;
        String text = null;
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            final int header = r2.b_2.r(parcel);
            final int fieldId = r2.b_2.l(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        // Unknown ids go to x with their header.
                        r2.b_2.x(parcel, header);
                    } else {
                        longValue = r2.b_2.u(parcel, header);
                    }
                } else {
                    intValue = r2.b_2.t(parcel, header);
                }
            } else {
                text = r2.b_2.f(parcel, header);
            }
        }
        r2.b_2.k(parcel, end);
        return new TimedData(text, intValue, longValue);
    }

    @Override
    public final TimedData[] newArray(final int size) {
        return new TimedData[size];
    }
}
