package app.telemetry;

import p2.i_2;

import q2.r_2;

public final class TelemetryRequestCallback implements i_2 {

    public final r_2 request;

    public TelemetryRequestCallback(r_2 request) {
        this.request = request;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        q2.c_2 client = (TelemetryClient) obj;
        i3.i_2 taskSource = (i3.i_2) obj2;
        int variant = s2.d_2.n;
        ((TelemetryServiceProxy) client.D()).U2(request);
        // Completes the task with null once the request has been passed to the service proxy.
        taskSource.c(null);
    }
}
