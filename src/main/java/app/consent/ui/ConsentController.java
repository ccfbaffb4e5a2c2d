/*
 * Drives the consent flow of the ConsentFacade API and keeps the outcome as an int in AppPrefs.
 * requestConsent asks for a consent info update; when a form is available it moves to
 * loadConsentForm. That method shows the loaded form while the status reads 2, reloads after each
 * dismissal, and stores the status once a load finds another value or fails. Every path of
 * requestConsent and loadConsentForm that does not show a form stores a status and then calls the
 * listener's onConsentComplete if one is set. The Companion reads the stored int back.
 */
package app.consent.ui;

import android.app.Activity;

import app.consent.info.ConsentError;
import app.consent.info.ConsentFacade;
import app.consent.info.ConsentForm;
import app.consent.info.ConsentInformation;
import app.consent.info.ConsentRequest;

import app.prefs.AppPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentController {

    public static final Companion Companion = new Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);
    /**
     * Replaced by every successful load, including the first one made in checkAndRequestConsent.
     */
    private ConsentForm consentForm;
    /**
     * Optional; each completion path null-checks it, so nothing is reported until setListener
     * supplies one.
     */
    private OnConsentListener listener;

    /**
     * Runs only when a form is already available. An error from this first form load is ignored.
     */
    public final void checkAndRequestConsent(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        final ConsentInformation consentInformation = ConsentFacade.getConsentInformation(activity);
        if (consentInformation.isConsentFormAvailable()) {
            final ConsentController consentController = this;
            ConsentFacade.loadConsentForm(activity,
                    consentForm -> checkAndRequestConsent$lambda$0(consentController, activity, consentInformation, consentForm),
                    consentError -> checkAndRequestConsent$lambda$1(consentError));
        }
    }

    private static final void checkAndRequestConsent$lambda$0(final ConsentController consentController, final Activity activity, final ConsentInformation consentInformation, ConsentForm consentForm) {
        Intrinsics.checkNotNullParameter(consentController, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        consentController.consentForm = consentForm;
        // Dismissing this first form hands control to loadConsentForm, which reloads and then
        // decides by the current status whether to show again or finish.
        consentForm.show(activity, consentError -> checkAndRequestConsent$lambda$0$lambda$0(consentController, activity, consentInformation, consentError));
    }

    private static final void checkAndRequestConsent$lambda$0$lambda$0(ConsentController consentController, Activity activity, ConsentInformation consentInformation, ConsentError consentError) {
        Intrinsics.checkNotNullParameter(consentController, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullExpressionValue(consentInformation, "consentInformation");
        consentController.loadConsentForm(activity, consentInformation);
    }

    private static final void checkAndRequestConsent$lambda$1(ConsentError consentError) {
    }

    /**
     * Each successful load reads getConsentStatus. A value of 2 shows the form, and its dismissal
     * calls back into this method, so the cycle ends only when a load sees another value or fails.
     * That value, or the status at the time of a load error, is written with setConsentInt and
     * completion is reported.
     */
    private final void loadConsentForm(final Activity activity, final ConsentInformation consentInformation) {
        final ConsentController consentController = this;
        ConsentFacade.loadConsentForm(activity,
                consentForm -> loadConsentForm$lambda$3(consentController, consentInformation, activity, consentForm),
                consentError -> loadConsentForm$lambda$4(consentInformation, consentController, consentError));
    }

    private static final void loadConsentForm$lambda$3(final ConsentController consentController, final ConsentInformation consentInformation, final Activity activity, ConsentForm consentForm) {
        Intrinsics.checkNotNullParameter(consentController, "this$0");
        Intrinsics.checkNotNullParameter(consentInformation, "$consentInformation");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        consentController.consentForm = consentForm;
        // Example: status 2 shows the form; if the reload after dismissal reads 3, that 3 is
        // stored and onConsentComplete runs.
        if (consentInformation.getConsentStatus() == 2) {
            consentForm.show(activity, consentError -> loadConsentForm$lambda$3$lambda$0(consentController, activity, consentInformation, consentError));
            return;
        }
        // Written unconditionally, unlike in saveConsentStatus, so a stored 1 can be replaced here
        // by any value.
        ConsentPreferencesIntKt.setConsentInt(AppPrefs.Companion.getInstance(), consentInformation.getConsentStatus());
        OnConsentListener onConsentListener = consentController.listener;
        if (onConsentListener != null) {
            onConsentListener.onConsentComplete();
        }
    }

    private static final void loadConsentForm$lambda$3$lambda$0(ConsentController consentController, Activity activity, ConsentInformation consentInformation, ConsentError consentError) {
        Intrinsics.checkNotNullParameter(consentController, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(consentInformation, "$consentInformation");
        consentController.loadConsentForm(activity, consentInformation);
    }

    private static final void loadConsentForm$lambda$4(ConsentInformation consentInformation, ConsentController consentController, ConsentError consentError) {
        Intrinsics.checkNotNullParameter(consentInformation, "$consentInformation");
        Intrinsics.checkNotNullParameter(consentController, "this$0");
        ConsentPreferencesIntKt.setConsentInt(AppPrefs.Companion.getInstance(), consentInformation.getConsentStatus());
        OnConsentListener onConsentListener = consentController.listener;
        if (onConsentListener != null) {
            onConsentListener.onConsentComplete();
        }
    }

    /**
     * Status 1, 2 or 3 is always written; any other value is written only when the stored int is
     * not 1. Example: a stored 1 with an incoming 0 keeps 1, while a stored 3 with an incoming 0
     * stores 0.
     */
    private final void saveConsentStatus(int status) {
        AppPrefs prefs = AppPrefs.Companion.getInstance();
        // Mask 1 forces the default to 0, so an empty store reads as 0 here.
        if (status == 1 || status == 2 || status == 3 || ConsentPreferencesIntKt.getConsentIntOrDefault(prefs, 0, 1, null) != 1) {
            ConsentPreferencesIntKt.setConsentInt(prefs, status);
        }
    }

    public final void requestConsent(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        final ConsentInformation consentInformation = ConsentFacade.getConsentInformation(activity);
        final ConsentController consentController = this;
        // A default-built ConsentRequest is sent; success goes to requestConsent$lambda$2 and
        // failure to requestConsent$lambda$3.
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequest.ConsentRequestBuilder().build(),
                () -> requestConsent$lambda$2(consentInformation, consentController, activity),
                consentError -> requestConsent$lambda$3(consentController, consentInformation, consentError));
    }

    private static final void requestConsent$lambda$2(ConsentInformation consentInformation, ConsentController consentController, Activity activity) {
        Intrinsics.checkNotNullParameter(consentController, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        // With a form available, the status decision passes to loadConsentForm; otherwise the
        // status goes through the filtered saveConsentStatus.
        if (consentInformation.isConsentFormAvailable()) {
            Intrinsics.checkNotNullExpressionValue(consentInformation, "consentInformation");
            consentController.loadConsentForm(activity, consentInformation);
            return;
        }
        consentController.saveConsentStatus(consentInformation.getConsentStatus());
        OnConsentListener onConsentListener = consentController.listener;
        if (onConsentListener != null) {
            onConsentListener.onConsentComplete();
        }
    }

    private static final void requestConsent$lambda$3(ConsentController consentController, ConsentInformation consentInformation, ConsentError consentError) {
        Intrinsics.checkNotNullParameter(consentController, "this$0");
        // A failed update still saves the status that ConsentInformation holds and reports
        // completion.
        consentController.saveConsentStatus(consentInformation.getConsentStatus());
        OnConsentListener onConsentListener = consentController.listener;
        if (onConsentListener != null) {
            onConsentListener.onConsentComplete();
        }
    }

    public final void setListener(OnConsentListener onConsentListener) {
        this.listener = onConsentListener;
    }

    public interface OnConsentListener {
        void onConsentComplete();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final boolean canShowPersonalizedAds() {
            // True only for a stored 2 or 3; a stored 1, or an empty store read as 0, gives false.
            int consentIntOrDefault = ConsentPreferencesIntKt.getConsentIntOrDefault(AppPrefs.Companion.getInstance(), 0, 1, null);
            return consentIntOrDefault == 2 || consentIntOrDefault == 3;
        }

        /**
         * True where consent applies to the user: a stored 2 (required) or 3 (obtained), so the
         * choice can be changed later. Nothing stored reads as 0, giving false.
         */
        public final boolean isConsentRequired() {
            int consentIntOrDefault = ConsentPreferencesIntKt.getConsentIntOrDefault(AppPrefs.Companion.getInstance(), 0, 1, null);
            return consentIntOrDefault == 2 || consentIntOrDefault == 3;
        }
    }
}
