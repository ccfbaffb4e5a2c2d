/*
 * Wraps a binder as a BinderListener without a local-interface lookup; the lambda implements
 * IInterface's only method.
 */
package app.ads2;

import android.os.IBinder;

/** Turns a binder into the BinderListener interface. */
public final class BinderListenerStub {
    private BinderListenerStub() {
    }

    /** The interface over the given binder; its asBinder() gives that binder back. */
    public static BinderListener asInterface(IBinder binder) {
        return () -> binder;
    }
}
