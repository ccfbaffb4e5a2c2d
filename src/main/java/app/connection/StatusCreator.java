/*
 * Rebuilds a ConnectionStatus from a parcel in safe-parcel form. The object header gives the end
 * offset, then fields are read one header at a time until that offset and routed by field id. The
 * collected values go to the ConnectionStatus constructor, and newArray meets the
 * Parcelable.Creator contract for arrays.
 */
package app.connection;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator<ConnectionStatus> {
    public StatusCreator() {
    }

    @Override
    public final ConnectionStatus createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        // Any field absent from the parcel keeps its default: 0 for both ints, and null for the
        // intent and the message.
        int versionCode = 0;
        int statusCode = 0;
        PendingIntent pendingIntent = null;
        String message = null;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            final int fieldId = SafeParcelReader.getFieldId(header);
            // Ids map as 1 version code, 2 status code, 3 pending intent and 4 message; order in
            // the parcel does not matter, and a repeated id overwrites the earlier value.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            // Ids other than 1 to 4 are skipped by their header.
                            SafeParcelReader.skipUnknownField(parcel, header);
                        } else {
                            message = SafeParcelReader.createString(parcel, header);
                        }
                    } else {
                        pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    }
                } else {
                    statusCode = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                versionCode = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the end offset taken from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionStatus(versionCode, statusCode, pendingIntent, message);
    }

    @Override
    public final ConnectionStatus[] newArray(final int size) {
        return new ConnectionStatus[size];
    }
}
