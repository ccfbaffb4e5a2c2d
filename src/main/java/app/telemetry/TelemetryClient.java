package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import p2.h_2;

import q2.g_2;
import q2.u_2;

public final class TelemetryClient extends g_2 {

    private final u_2 clientSettings;

    public TelemetryClient(Context context, Looper looper, q2.d_2 baseClientBuildParams, u_2 clientSettings, p2.c_2 connectionCallbacks, h_2 connectionFailedListener) {
        super(context, looper, 270, baseClientBuildParams, connectionCallbacks, connectionFailedListener);
        this.clientSettings = clientSettings;
    }

    @Override
    protected final String F() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final String E() {
        // This descriptor must match the string passed to queryLocalInterface in s().
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final n2.d_2[] v() {
        return a3.d_2.b;
    }

    @Override
    protected final IInterface s(IBinder iBinder) {
        // A null binder gives a null interface.
        TelemetryServiceProxy telemetryServiceProxy;
        if (iBinder == null) {
            telemetryServiceProxy = null;
        } else {
            // When the binder lives in this process, its local interface is reused. A remote
            // binder is wrapped in a new proxy instead.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            if (queryLocalInterface instanceof TelemetryServiceProxy) {
                telemetryServiceProxy = (TelemetryServiceProxy) queryLocalInterface;
            } else {
                telemetryServiceProxy = new TelemetryServiceProxy(iBinder);
            }
        }
        return telemetryServiceProxy;
    }

    @Override
    protected final Bundle A() {
        // The connection bundle comes straight from the client settings given to the constructor.
        return this.clientSettings.d();
    }

    @Override
    protected final boolean I() {
        return true;
    }

    @Override
    public final int j() {
        return 203400000;
    }
}
