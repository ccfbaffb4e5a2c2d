/*
 * Initializes the Mobile Ads SDK and reports back through a callback with no arguments.
 * Companion.requestConsentDialog gives MobileAds.initialize a listener, and once the SDK reports
 * its initialization status that listener calls onDialogResult on the given callback. No consent
 * form is shown by this code.
 */
package app.consent.ui;

import common.BaseApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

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
         * The application instance, not an Activity, is passed to MobileAds.initialize. The callback
         * receives no arguments; whatever status arrives is only null-checked and then dropped.
         */
        public final void requestConsentDialog(final ConsentDialogCallback consentDialogCallback) {
            Intrinsics.checkNotNullParameter(consentDialogCallback, "listener");
            MobileAds.initialize(BaseApplication.Companion.getInstance(), status -> onMobileAdsInitialized(consentDialogCallback, status));
        }

        /**
         * Runs when MobileAds delivers its initialization status; checkNotNullParameter throws if
         * either argument is null, before the callback is reached.
         */
        private static final void onMobileAdsInitialized(ConsentDialogCallback consentDialogCallback, InitializationStatus status) {
            Intrinsics.checkNotNullParameter(consentDialogCallback, "$listener");
            Intrinsics.checkNotNullParameter(status, "it");
            consentDialogCallback.onDialogResult();
        }
    }
}
