package app.consent.ui;

import common.BaseApplication;

import p1.n_2;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentDialogHelper {
    public static final Companion Companion = new Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);

    public interface ConsentDialogCallback {
        void onDialogResult();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The application instance, not an Activity, is passed to n_2.a. The callback receives no
         * arguments; whatever status arrives only goes through i_2.e and is then dropped.
         */
        public final void requestConsentDialog(final ConsentDialogCallback consentDialogCallback) {
            Intrinsics.checkNotNullParameter(consentDialogCallback, "listener");
            n_2.a(BaseApplication.Companion.getInstance(), status -> requestConsentDialog$lambda$0(consentDialogCallback, status));
        }

        private static final void requestConsentDialog$lambda$0(ConsentDialogCallback consentDialogCallback, v1.b_2 status) {
            Intrinsics.checkNotNullParameter(consentDialogCallback, "$listener");
            Intrinsics.checkNotNullParameter(status, "it");
            consentDialogCallback.onDialogResult();
        }
    }
}
