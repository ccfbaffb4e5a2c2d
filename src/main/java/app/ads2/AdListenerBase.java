/*
 * Receives ad events over a binder and dispatches them to the abstract listener methods a subclass
 * implements.
 */
package app.ads2;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of AdListenerProxy: turns each numbered transaction back into the listener call
 * (close 1, int failure 2, left app 3, loaded 4, opened 5, clicked 6, impression 7, error failure 8).
 */
public abstract class AdListenerBase extends Binder implements AdListener {
    /**
     * Must equal the sender's interface token; enforceInterface compares the two before any
     * arguments are read.
     */
    static final String DESCRIPTOR = "com.google.android.gms.ads.internal.client.IAdListener";

    public AdListenerBase() {
        // Registers this object under the descriptor, so a lookup by the same name in this process
        // gets the object itself rather than a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes outside 1 to 8 go to Binder's default handling, which answers system transactions
        // such as interface queries and returns false for anything else.
        if (code < 1 || code > 8) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException when the parcel's token differs from the descriptor, so data
        // from another interface is never dispatched.
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 1:
                onAdClosed();
                break;
            case 2:
                onAdFailedToLoad(data.readInt());
                break;
            case 3:
                onAdLeftApplication();
                break;
            case 4:
                onAdLoaded();
                break;
            case 5:
                onAdOpened();
                break;
            case 6:
                onAdClicked();
                break;
            case 7:
                onAdImpression();
                break;
            default:
                // A leading int of 0 marks a null error; any other value means an AdEventData
                // follows in the parcel.
                onAdFailedToLoadWithError(data.readInt() == 0 ? null : AdEventData.CREATOR.createFromParcel(data));
                break;
        }
        // Tells the caller the call succeeded with no exception; returning true marks the code as
        // handled.
        reply.writeNoException();
        return true;
    }
}
