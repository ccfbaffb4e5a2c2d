/*
 * Turns each ad listener callback into a call to H0 with a fixed integer code and the Parcel
 * returned by H(). The codes are: closed 1, failed with an error code 2, left application 3,
 * loaded 4, opened 5, clicked 6, impression 7, failed with event data 8. The constructor hands the
 * remote binder and the interface name string to the superclass. Events with no payload pass H()'s
 * result straight on, while the two failure events first add their argument to it.
 */
package app.ads2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.ci;
import com.google.android.gms.internal.ads.zh;

/** Sends ad listener events across a binder as numbered transactions. */
public final class AdListenerProxy extends zh implements AdListener {

    AdListenerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.client.IAdListener");
    }

    @Override
    public final void onAdClicked() throws RemoteException {
        // Each code is tied to one event and must match the numbering on the receiving side.
        // Swapping two codes would deliver one event as the other.
        H0(6, H());
    }

    @Override
    public final void onAdLeftApplication() throws RemoteException {
        H0(3, H());
    }

    @Override
    public final void onAdClosed() throws RemoteException {
        H0(1, H());
    }

    @Override
    public final void onAdImpression() throws RemoteException {
        H0(7, H());
    }

    @Override
    public final void onAdLoaded() throws RemoteException {
        H0(4, H());
    }

    @Override
    public final void onAdOpened() throws RemoteException {
        H0(5, H());
    }

    @Override
    public final void onAdFailedToLoadWithError(AdEventData adEventData) throws RemoteException {
        final Parcel data = H();
        // The event data is written by ci.e before the call, so the receiver gets it in the same
        // parcel as code 8.
        ci.e(data, adEventData);
        H0(8, data);
    }

    @Override
    public final void onAdFailedToLoad(final int errorCode) throws RemoteException {
        final Parcel data = H();
        // The error code goes into the parcel as a plain int, after anything H() has already put
        // there.
        data.writeInt(errorCode);
        H0(2, data);
    }
}
