/*
 * Robolectric tests of the two safe-parcel ad classes. Each is written to a Parcel, rewound and
 * read back through its CREATOR, checking the flag and that the binders come back as the same
 * objects. A hand-built parcel checks that the creators skip a field id they do not know and leave
 * absent fields at their defaults.
 */
package app.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdParcelsTest {

    /**
     * Writing leaves the position at the end, so it must be rewound to 0 for the creator to read
     * anything.
     */
    private static Parcel written(android.os.Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void dualBinderParcelComesBackThroughItsCreator() {
        Binder listener = new Binder();
        Binder extra = new Binder();
        DualBinderParcel back = DualBinderParcel.CREATOR.createFromParcel(
                written(new DualBinderParcel(true, listener, extra)));
        assertTrue(back.isEnabled());
        // assertSame, not equals: the returned binder must be the very object written, wrapped in
        // an interface.
        assertSame(listener, back.getBinderHolder().asBinder());
        assertSame(extra, back.getExtraAdInterface().asBinder());

        // Null binders must come back as null, not as wrappers.
        DualBinderParcel empty = DualBinderParcel.CREATOR.createFromParcel(
                written(new DualBinderParcel(false, null, null)));
        assertFalse(empty.isEnabled());
        assertNull(empty.getBinderHolder());
        assertNull(empty.getExtraAdInterface());
    }

    @Test
    public void flagAdParcelComesBackThroughItsCreator() {
        Binder binder = new Binder();
        FlagAdParcel back = FlagAdParcel.CREATOR.createFromParcel(written(new FlagAdParcel(true, binder)));
        assertTrue(back.isEnabled());
        assertSame(binder, back.getAdInterface().asBinder());
    }

    @Test
    public void creatorsSkipUnknownIdsAndKeepDefaults() {
        Parcel parcel = Parcel.obtain();
        // Writes a safe-parcel header. Neither class reads id 7, and id 1 carries the enabled flag
        // for both.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 7, "unknown", false);
        SafeParcelWriter.writeBoolean(parcel, 1, true);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        FlagAdParcel flag = FlagAdParcel.CREATOR.createFromParcel(parcel);
        assertTrue(flag.isEnabled());
        // No binder field was written, so it keeps its null default.
        assertNull(flag.getAdInterface());

        // The same bytes are read a second time, so the position must go back to the start.
        parcel.setDataPosition(0);
        DualBinderParcel dual = DualBinderParcel.CREATOR.createFromParcel(parcel);
        assertTrue(dual.isEnabled());
        assertNull(dual.getBinderHolder());
        assertNull(dual.getExtraAdInterface());
    }
}
