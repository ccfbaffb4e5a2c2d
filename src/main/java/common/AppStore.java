package common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationId));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationId));
            context.startActivity(web);
        }
    }
}
