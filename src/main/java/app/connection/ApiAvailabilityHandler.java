/*
 * Handles messages on a looper to recheck Google Play services. On message 1 it reads the current
 * status code from the owning GoogleApiAvailability and asks the owner to post an error
 * notification only when the owner reports that code as user resolvable; any other message code is
 * just logged as a warning.
 */
package app.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Re-checks Google Play services availability on message 1 and shows an error notification
 * when the error can be resolved by the user.
 */
@SuppressLint("HandlerLeak")
final class ApiAvailabilityHandler extends com.google.android.gms.internal.base.zaq {

    final GoogleApiAvailability owner;
    private final Context appContext;

    public ApiAvailabilityHandler(GoogleApiAvailability owner, Context context) {
        // The calling thread's looper is used when it has one, otherwise the main looper, so the
        // superclass always gets a non-null looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.owner = owner;
        appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        final int errorCode;
        switch (message.what) {
            case 1: {
                // The status is read again on every message, so the notification reflects
                // availability at handling time.
                if (!owner.isUserResolvableError(errorCode = owner.isGooglePlayServicesAvailable(appContext))) {
                    break;
                }
                owner.showErrorNotification(appContext, errorCode);
                break;
            }
            default: {
                Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + message.what);
            }
        }
    }
}
