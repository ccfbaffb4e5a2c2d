package app.ads2;

import android.os.IBinder;

/** Turns a binder into the v0_2 listener interface. */
public final class u0_2 {
    private u0_2() {
    }

    /** The interface over the given binder; its asBinder() gives that binder back. */
    public static v0_2 U5(IBinder binder) {
        return () -> binder;
    }
}
