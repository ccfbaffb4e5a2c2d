/*
 * Checks small connection helpers under Robolectric: two Parcelable creators that read safe-parcel
 * data by field id, a handler that asks a GoogleApiAvailability for a status code and may post a
 * notification, and a code lookup. The parcel tests either write with the Play services classes
 * themselves or write field by field through SafeParcelWriter, then rewind and read back with the
 * creator under test. The handler test swaps in a GoogleApiAvailability that reports a fixed code
 * and counts the posted notifications through the Robolectric shadow.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionPiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void statusCreatorReadsAWrittenConnectionResult() {
        // The resolution is compared by equality after the round trip, so the creator must hand
        // back the PendingIntent it read from the parcel.
        PendingIntent resolution = PendingIntent.getActivity(context, 0, new Intent("fix"), PendingIntent.FLAG_IMMUTABLE);
        Parcel parcel = Parcel.obtain();
        new ConnectionResult(ConnectionResult.SERVICE_MISSING, resolution, "missing").writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; without rewinding, the creator would
        // start reading after everything that was written.
        parcel.setDataPosition(0);
        ConnectionStatus status = new StatusCreator().createFromParcel(parcel);
        // The creator maps each field id that ConnectionResult writes onto the matching
        // ConnectionStatus field, so all four values come through.
        assertEquals(1, status.versionCode);
        assertEquals(ConnectionResult.SERVICE_MISSING, status.statusCode);
        assertEquals(resolution, status.resolution);
        assertEquals("missing", status.message);
    }

    @Test
    public void statusCreatorSkipsUnknownIdsAndKeepsDefaults() {
        Parcel parcel = Parcel.obtain();
        // The returned position is where finishObjectHeader later fills in the object length; the
        // reader uses that length to know where the object ends.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Field 9 is unknown to the creator and is written first, so the read only passes if it is
        // skipped and field 2 is still found after it.
        SafeParcelWriter.writeString(parcel, 9, "unknown", false);
        SafeParcelWriter.writeInt(parcel, 2, 7);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        ConnectionStatus status = new StatusCreator().createFromParcel(parcel);
        // No field 1 was written, so versionCode keeps its default of 0, and the unwritten
        // reference fields stay null.
        assertEquals(0, status.versionCode);
        assertEquals(7, status.statusCode);
        assertNull(status.resolution);
        assertNull(status.message);
    }

    @Test
    public void timedDataCreatorReadsAFeatureAndKeepsMissingVersion() {
        Parcel parcel = Parcel.obtain();
        new Feature("telemetry", 3L).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(new Feature("telemetry", 3L), new TimedDataCreator().createFromParcel(parcel));

        parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Field 8 is not one the creator reads, so it must be skipped just like field 9 in the
        // test above.
        SafeParcelWriter.writeInt(parcel, 8, 1);
        SafeParcelWriter.writeString(parcel, 1, "old", false);
        SafeParcelWriter.writeInt(parcel, 2, 5);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        Feature feature = new TimedDataCreator().createFromParcel(parcel);
        assertEquals("old", feature.getName());
        // Field 3 was absent, so the long stays -1 and the old int version is used.
        assertEquals(5L, feature.getVersion());
    }

    /**
     * Gives the handler a GoogleApiAvailability whose availability check always answers the given
     * code, so the test needs no Play services.
     */
    private static GoogleApiAvailability reporting(int code) {
        return new GoogleApiAvailability() {
            @Override
            public int isGooglePlayServicesAvailable(Context context) {
                return code;
            }
        };
    }

    @Test
    public void handlerNotifiesOnlyForAResolvableCode() {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // SUCCESS and DEVELOPER_ERROR with message 1, and SERVICE_MISSING with message 2, must all
        // leave no notification.
        new ApiAvailabilityHandler(reporting(ConnectionResult.SUCCESS), context).handleMessage(Message.obtain(null, 1));
        new ApiAvailabilityHandler(reporting(ConnectionResult.DEVELOPER_ERROR), context).handleMessage(Message.obtain(null, 1));
        new ApiAvailabilityHandler(reporting(ConnectionResult.SERVICE_MISSING), context).handleMessage(Message.obtain(null, 2));
        // Runs any work the handler posted to the main looper before the notifications are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        // Only SERVICE_MISSING, which GoogleApiAvailability treats as user-resolvable, arriving
        // with message 1 posts a notification.
        new ApiAvailabilityHandler(reporting(ConnectionResult.SERVICE_MISSING), context).handleMessage(Message.obtain(null, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void codeTableMapsZeroBasedCodes() {
        // Codes 0, 1 and 2 map to 1, 2 and 3; anything outside that range, such as 3 or -1, falls
        // back to 1.
        assertEquals(1, CodeTable.decode(0));
        assertEquals(2, CodeTable.decode(1));
        assertEquals(3, CodeTable.decode(2));
        assertEquals(1, CodeTable.decode(3));
        assertEquals(1, CodeTable.decode(-1));
    }
}
