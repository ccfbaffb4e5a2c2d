/*
 * Reached through instance.sendEmail, which builds and starts a mailto intent.
 */
package base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Writes a mail through the user's mail app.
 */
public final class MailHelper {

    public static final Companion instance = new Companion();

    private MailHelper() {
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * A mailto intent to the address with the subject and text.
         */
        public final void sendEmail(Context context, String email, String subject, String text) {
            // ACTION_SENDTO with a mailto URI offers only apps that handle mail; if none is
            // installed, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(intent);
        }
    }
}
