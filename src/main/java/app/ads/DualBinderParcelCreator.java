package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class DualBinderParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields are read by id up to the end offset, so their order in the parcel does not
        // matter. Unknown ids are skipped.
        int end = r2.b_2.y(parcel);

        IBinder binder = null;
        IBinder extraBinder = null;
        // Any field missing from the parcel keeps these defaults: false and null binders.
        boolean enabled = false;

        while (parcel.dataPosition() < end) {
            int header = r2.b_2.r(parcel);
            switch (r2.b_2.l(header)) {
                case 1: {
                    enabled = r2.b_2.m(parcel, header);
                    break;
                }
                case 2: {
                    binder = r2.b_2.s(parcel, header);
                    break;
                }
                case 3: {
                    extraBinder = r2.b_2.s(parcel, header);
                    break;
                }
                default: {
                    r2.b_2.x(parcel, header);
                }
            }
        }
        r2.b_2.k(parcel, end);
        return new DualBinderParcel(enabled, binder, extraBinder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DualBinderParcel[size];
    }
}
