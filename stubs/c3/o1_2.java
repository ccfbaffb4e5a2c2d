// Stand-in for the internal holder class of the User Messaging Platform consent SDK (obfuscated, called
// here as c3.o1_2), which can't be had here. One per application: b() is its consent information,
// c() its form loader. Plainly, an update succeeds, the status is 1 (not required) and no form is
// available; a test changes that with setConsentStatus/setConsentFormAvailable. A shown form stays up
// until the test closes it with getShownForm().dismiss() (the user closing it).
package c3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.consent.info.ConsentError;
import app.consent.info.ConsentFacade;
import app.consent.info.ConsentForm;
import app.consent.info.ConsentInformation;
import app.consent.info.ConsentRequest;

public final class o1_2 {
    private static o1_2 instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Information information = new Information();
    private final FormLoader formLoader = new FormLoader();
    private int consentStatus = 1;
    private boolean consentFormAvailable;
    private Form shownForm;

    private o1_2(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized o1_2 a(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new o1_2(appContext);
        }
        return instance;
    }

    public ConsentInformation b() {
        return information;
    }

    public FormLoader c() {
        return formLoader;
    }

    public void setConsentStatus(int consentStatus) {
        this.consentStatus = consentStatus;
    }

    public void setConsentFormAvailable(boolean consentFormAvailable) {
        this.consentFormAvailable = consentFormAvailable;
    }

    /** The form on screen, or null. */
    public Form getShownForm() {
        return shownForm;
    }

    private final class Information implements ConsentInformation {
        @Override
        public int getConsentStatus() {
            return consentStatus;
        }

        @Override
        public boolean isConsentFormAvailable() {
            return consentFormAvailable;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequest params, OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener, OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener) {
            // Ignores the activity and request and never calls the failure listener; the UMP SDK
            // fetches the status from its server and reports failures there.
            mainHandler.post(onConsentInfoUpdateSuccessListener::onConsentInfoUpdateSuccess);
        }
    }

    public final class FormLoader {
        public void a(ConsentFacade.ConsentLoadedListener successListener, ConsentFacade.ConsentErrorListener errorListener) {
            mainHandler.post(() -> {
                if (consentFormAvailable) {
                    successListener.onConsentFormLoaded(new Form());
                } else {
                    errorListener.onConsentError(new ConsentError(3, "No available form can be built."));
                }
            });
        }
    }

    public final class Form implements ConsentForm {
        private OnConsentFormDismissedListener dismissedListener;

        @Override
        public void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener) {
            // Nothing is drawn and the activity is ignored, while the UMP SDK shows the form over
            // that activity.
            dismissedListener = onConsentFormDismissedListener;
            shownForm = this;
        }

        /** The user closes the form. */
        public void dismiss() {
            shownForm = null;
            dismissedListener.onConsentFormDismissed(null);
        }
    }
}
