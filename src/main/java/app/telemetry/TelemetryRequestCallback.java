/*
 * Performs one telemetry log call for a task. accept receives the connected TelemetryClient and
 * the task's completion source, sends the stored TelemetryData through the service proxy, and
 * completes the task with a null result.
 */
package app.telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TelemetryRequestCallback implements RemoteCall {

    public final TelemetryData request;

    public TelemetryRequestCallback(TelemetryData request) {
        this.request = request;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        BaseGmsClient client = (TelemetryClient) obj;
        TaskCompletionSource taskSource = (TaskCompletionSource) obj2;
        ((TelemetryServiceProxy) client.getService()).log(request);
        // Reached only when log returns normally. A RemoteException skips this step and propagates
        // out of accept, leaving the task unset here.
        taskSource.setResult(null);
    }
}
