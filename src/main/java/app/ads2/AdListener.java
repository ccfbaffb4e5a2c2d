/*
 * Binder interface for ad events coming from another component. Each method matches one
 * transaction code in AdListenerBase. A load failure arrives either as a bare int code or as an
 * AdEventData, and that data may be null.
 */
package app.ads2;

import android.os.IInterface;
import android.os.RemoteException;

/** The ad listener binder interface ("com.google.android.gms.ads.internal.client.IAdListener"). */
public interface AdListener extends IInterface {
    void onAdClicked() throws RemoteException;

    void onAdLeftApplication() throws RemoteException;

    void onAdClosed() throws RemoteException;

    void onAdImpression() throws RemoteException;

    void onAdLoaded() throws RemoteException;

    void onAdOpened() throws RemoteException;

    void onAdFailedToLoadWithError(AdEventData adEventData) throws RemoteException;

    void onAdFailedToLoad(int errorCode) throws RemoteException;
}
