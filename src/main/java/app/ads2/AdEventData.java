/*
 * Carries an ad load error across a binder call in safe-parcel form and turns it back into a
 * LoadAdError. writeToParcel and CREATOR must agree on field ids 1 to 3. AdListenerBase reads an
 * instance with CREATOR when transaction 8 marks one as present.
 */
package app.ads2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.ads.LoadAdError;

/** An ad load error as it crosses the binder: id 1 the code, 2 the message, 3 the domain. */
public final class AdEventData extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AdEventData> CREATOR = new Parcelable.Creator<AdEventData>() {
        @Override
        public AdEventData createFromParcel(Parcel parcel) {
            // Returns the position where this object's fields end; fields are read in whatever
            // order they appear until that point.
            int end = SafeParcelReader.validateObjectHeader(parcel);
            // A field that is absent leaves its default here: code 0 and null strings.
            int code = 0;
            String message = null;
            String domain = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        code = SafeParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        message = SafeParcelReader.createString(parcel, header);
                        break;
                    case 3:
                        domain = SafeParcelReader.createString(parcel, header);
                        break;
                    default:
                        // Ids other than 1 to 3 are skipped by their encoded length, so a writer
                        // with more fields can still be read.
                        SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            // Checks that reading ended exactly at the object's end, so a length that does not
            // match the fields is rejected.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new AdEventData(code, message, domain);
        }

        @Override
        public AdEventData[] newArray(int size) {
            return new AdEventData[size];
        }
    };

    public final int code;
    public final String message;
    public final String domain;

    public AdEventData(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    /**
     * Builds a new LoadAdError on each call from the three stored fields, passed exactly as they
     * are.
     */
    public LoadAdError toAdError() {
        return new LoadAdError(code, message, domain);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes a header as a placeholder; finishObjectHeader fills in the length after the
        // fields. The two calls must bracket every field write.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, code);
        // With false, a null string writes no field at all, so the reader keeps its null default
        // for that id.
        SafeParcelWriter.writeString(parcel, 2, message, false);
        SafeParcelWriter.writeString(parcel, 3, domain, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
