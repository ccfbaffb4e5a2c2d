/*
 * Lets one listener serve several views: each view gets its own OnClickCallback with a distinct
 * source id, and the listener tells the clicks apart by that id.
 */
package callback;

import android.view.View;

/**
 * Click listener of a binding: passes each click on to the binding's listener with the source id
 * it was made for.
 */
public final class OnClickCallback implements View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickCallback(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener.onClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void onClick(int sourceId, View callbackArg_0);
    }
}
