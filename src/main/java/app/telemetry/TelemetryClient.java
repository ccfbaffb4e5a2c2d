/*
 * Connects to the Play services client telemetry service as a GmsClient. The base class starts the
 * service with the action and descriptor returned here and hands the resulting binder to
 * createServiceInterface. It also sends the Bundle taken from the TelemetryLoggingOptions with the
 * service request. TelemetryRequestCallback later casts getService() to TelemetryServiceProxy,
 * which is the type createServiceInterface produces for a non-null binder.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

public final class TelemetryClient extends GmsClient<IInterface> {

    private final TelemetryLoggingOptions clientSettings;

    public TelemetryClient(Context context, Looper looper, ClientSettings baseClientBuildParams, TelemetryLoggingOptions clientSettings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 270, baseClientBuildParams, connectionCallbacks, connectionFailedListener);
        // The options are used only to supply the request extras in getGetServiceRequestExtraArgs.
        this.clientSettings = clientSettings;
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final String getServiceDescriptor() {
        // This descriptor must match the string passed to queryLocalInterface in createServiceInterface().
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final Feature[] getApiFeatures() {
        return com.google.android.gms.internal.base.zad.zab;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        TelemetryServiceProxy telemetryServiceProxy;
        // A null binder yields a null service instead of an exception.
        if (iBinder == null) {
            telemetryServiceProxy = null;
        } else {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            // When the binder lives in this process and its local interface is already a
            // TelemetryServiceProxy, that object is reused. Otherwise a new proxy wraps the remote
            // binder.
            if (queryLocalInterface instanceof TelemetryServiceProxy) {
                telemetryServiceProxy = (TelemetryServiceProxy) queryLocalInterface;
            } else {
                telemetryServiceProxy = new TelemetryServiceProxy(iBinder);
            }
        }
        return telemetryServiceProxy;
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        // Read by the base class while it builds the service request, so the options passed to the
        // constructor must not be null.
        return this.clientSettings.zaa();
    }

    @Override
    protected final boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }
}
