/*
 * Sends the user to an app's store page. It builds a view intent from the market URL resource,
 * filled with the application id. When no activity takes that intent, it retries with the share
 * URL resource. INSTANCE is the only instance and holds no state.
 */
package common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.calbetec.metronome.R;

/**
 * Opens an app's store listing.
 */
public final class AppStore {

    public static final AppStore INSTANCE = new AppStore();

    private AppStore() {
    }

    /**
     * The market link for the package; the web link when no store app takes it.
     */
    public final void openStore(Context context, String applicationId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_market_url, applicationId)));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only the first start is guarded, so an ActivityNotFoundException from this second
            // start reaches the caller.
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_share_url, applicationId)));
            context.startActivity(web);
        }
    }
}
