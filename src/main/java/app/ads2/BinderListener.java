package app.ads2;

import android.os.IInterface;

/** The binder interface of the listener that DualBinderParcel holds as its first binder. */
public interface BinderListener extends IInterface {
}
