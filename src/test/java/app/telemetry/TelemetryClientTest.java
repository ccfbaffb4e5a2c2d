/*
 * Tests the telemetry client built on Play services' BaseGmsClient. newClient passes no-op
 * connection callbacks and logging options with api "metronome", which reappear in the
 * service-request extras. The first test wraps a plain Binder in the client's proxy and checks
 * that log sends one one-way transaction carrying the parcelled TelemetryData. The second routes a
 * bind through a fake service broker so the client connects, then runs TelemetryRequestCallback,
 * which must log through the connected service and complete its task.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TelemetryClientTest {
    /**
     * Interface token that both fake binders enforce; if the proxy wrote any other token,
     * enforceInterface would throw inside onTransact.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.common.internal.service.IClientTelemetryService";

    private static TelemetryClient newClient(Context context) {
        ConnectionCallbacks callbacks = new ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        };
        // The callbacks do nothing; results are observed through the binders and the task instead.
        OnConnectionFailedListener failed = (ConnectionResult result) -> { };
        return new TelemetryClient(context, Looper.getMainLooper(), ClientSettings.createDefault(context),
                TelemetryLoggingOptions.builder().setApi("metronome").build(), callbacks, failed);
    }

    @Test
    public void serviceProxySendsTelemetryDataOneWay() throws Exception {
        TelemetryClient client = newClient(RuntimeEnvironment.getApplication());
        assertEquals("metronome", client.getGetServiceRequestExtraArgs().getString("api"));

        List<TelemetryData> received = new ArrayList<>();
        List<Integer> flags = new ArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flag) {
                data.enforceInterface(DESCRIPTOR);
                flags.add(flag);
                // The proxy writes a presence int before the parcelable, 0 meaning null and
                // anything else meaning a TelemetryData follows, so the fake reads in that order.
                received.add(data.readInt() == 0 ? null : TelemetryData.CREATOR.createFromParcel(data));
                return true;
            }
        };
        // A binder with no local interface is wrapped in a new TelemetryServiceProxy, hence the
        // cast.
        TelemetryServiceProxy proxy = (TelemetryServiceProxy) client.createServiceInterface(service);
        assertSame(service, proxy.asBinder());
        proxy.log(new TelemetryData(4, null));
        assertEquals(1, received.size());
        assertEquals(4, received.get(0).zaa());
        // FLAG_ONEWAY means the call returns without waiting for a reply, so nothing is read from
        // the reply parcel.
        assertEquals(IBinder.FLAG_ONEWAY, (int) flags.get(0));

        // A binder of this process that already holds the proxy gives that proxy back.
        Binder local = new Binder();
        local.attachInterface(proxy, DESCRIPTOR);
        assertSame(proxy, client.createServiceInterface(local));
        // A null binder gives null rather than a proxy.
        assertTrue(client.createServiceInterface(null) == null);
    }

    @Test
    public void requestCallbackLogsThroughTheConnectedServiceAndCompletesTheTask() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<TelemetryData> received = new ArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flag) {
                data.enforceInterface(DESCRIPTOR);
                received.add(data.readInt() == 0 ? null : TelemetryData.CREATOR.createFromParcel(data));
                return true;
            }
        };
        // Attaching a null owner under the descriptor makes queryLocalInterface return null, so
        // the client still builds a proxy and calls reach onTransact, where they are recorded.
        service.attachInterface(null, DESCRIPTOR);
        // Play services' broker answers the service request with the telemetry service binder.
        IGmsServiceBroker.Stub broker = new IGmsServiceBroker.Stub() {
            @Override
            public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
                // Answering SUCCESS with the telemetry binder completes the connection from the
                // broker's side.
                callbacks.onPostInitComplete(ConnectionResult.SUCCESS, service, null);
            }
        };
        // Robolectric hands the broker to any bindService call with this action and package, so
        // the client binds without a real system service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.common.telemetry.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "TelemetryService"), broker);

        TelemetryClient client = newClient(context);
        // The remote service is requested only once binding succeeded; the broker then delivers
        // the telemetry binder through onPostInitComplete.
        client.connect(new BaseGmsClient.ConnectionProgressReportCallbacks() {
            @Override
            public void onReportServiceBinding(ConnectionResult result) {
                if (result.isSuccess()) {
                    client.getRemoteService(null, Collections.emptySet());
                }
            }
        });
        // Binding results and callbacks are posted to the main looper, so the client is not
        // connected until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isConnected());

        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        // accept logs through the client's service and then completes the source; the task already
        // being successful shows that both happen synchronously.
        new TelemetryRequestCallback(new TelemetryData(7, null)).accept(client, done);
        assertTrue(done.getTask().isSuccessful());
        assertEquals(1, received.size());
        assertEquals(7, received.get(0).zaa());
        client.disconnect();
    }
}
