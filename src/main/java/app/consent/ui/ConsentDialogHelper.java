package app.consent.ui;

import app.BaseApplication;

import p1.n_2;

import y5.i_2;

public final class ConsentDialogHelper {
    public static final Companion Companion = new Companion((y5.g_2) null);

    public interface ConsentDialogCallback {
        void onDialogResult();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(y5.g_2 marker) {
            this();
        }

        /**
         * The application instance, not an Activity, is passed to n_2.a. The callback receives no
         * arguments; whatever status arrives only goes through i_2.e and is then dropped.
         */
        public final void requestConsentDialog(final ConsentDialogCallback consentDialogCallback) {
            i_2.e(consentDialogCallback, "listener");
            n_2.a(BaseApplication.Companion.getInstance(), status -> requestConsentDialog$lambda$0(consentDialogCallback, status));
        }

        private static final void requestConsentDialog$lambda$0(ConsentDialogCallback consentDialogCallback, v1.b_2 status) {
            i_2.e(consentDialogCallback, "$listener");
            i_2.e(status, "it");
            consentDialogCallback.onDialogResult();
        }
    }
}
