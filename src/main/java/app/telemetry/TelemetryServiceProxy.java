/*
 * Ties the telemetry service's interface name to a remote binder and packs telemetry data into a
 * parcel for it.
 */
package app.telemetry;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * Client side of the IClientTelemetryService binder: sends telemetry data as transaction 1.
 */
public final class TelemetryServiceProxy extends com.google.android.gms.internal.base.zaa implements IInterface {

    TelemetryServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    /**
     * One-way call: returns without waiting for the service.
     */
    public final void log(TelemetryData telemetryData) throws RemoteException {
        // The parcel from zaa carries the telemetry that zac.zac writes into it; zad then sends it
        // under transaction code 1.
        Parcel data = zaa();
        com.google.android.gms.internal.base.zac.zac(data, telemetryData);
        zad(1, data);
    }
}
