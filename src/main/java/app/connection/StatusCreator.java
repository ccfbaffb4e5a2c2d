package app.connection;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class StatusCreator implements Parcelable.Creator<ConnectionStatus> {
    public StatusCreator() {
    }

    /**
     * Fields are read in whatever order they appear until the parcel position reaches end. Absent
     * fields keep their defaults: 0, 0, null, null.
     */
    @Override
    public final ConnectionStatus createFromParcel(final Parcel parcel) {
        final int end = r2.b_2.y(parcel);
        int firstInt = 0;
        int secondInt = 0;
        PendingIntent pendingIntent = null;
        String text = null;
        while (parcel.dataPosition() < end) {
            final int header = r2.b_2.r(parcel);
            final int fieldId = r2.b_2.l(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            // Ids other than 1 to 4 are handed to x together with their header.
                            r2.b_2.x(parcel, header);
                        } else {
                            text = r2.b_2.f(parcel, header);
                        }
                    } else {
                        pendingIntent = r2.b_2.e(parcel, header, PendingIntent.CREATOR);
                    }
                } else {
                    secondInt = r2.b_2.t(parcel, header);
                }
            } else {
                firstInt = r2.b_2.t(parcel, header);
            }
        }
        r2.b_2.k(parcel, end);
        // Constructor order is both ints first, then the PendingIntent, then the text.
        return new ConnectionStatus(firstInt, secondInt, pendingIntent, text);
    }

    @Override
    public final ConnectionStatus[] newArray(final int size) {
        return new ConnectionStatus[size];
    }
}
