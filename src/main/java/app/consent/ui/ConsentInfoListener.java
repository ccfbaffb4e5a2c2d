package app.consent.ui;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.c_2;

import app.StringIds;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentInfoListener implements ConsentInfoUpdateListener {

    final ConsentFormManager formManager;
    final c_2 activity;

    ConsentInfoListener(c_2 activity, ConsentFormManager formManager) {
        this.activity = activity;
        this.formManager = formManager;
    }

    /**
     * A form is built only when h() is true. It is stored on the manager before m() runs, because
     * the form listener's c() fetches it from there. If h() is false or the form is null, control
     * falls through to getCallback().
     */
    @Override
    public void a(ConsentStatus consentStatus) {
        Intrinsics.checkNotNullParameter(consentStatus, "consentStatus");
        if (ConsentInformation.e(activity.getApplicationContext()).h()) {
            ConsentFormManager consentFormManager = formManager;
            c_2 activity = this.activity;
            String string = activity.getString(StringIds.privacy_url);
            Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.string.privacy_url)");
            ConsentFormManager.setConsentForm(consentFormManager, ConsentFormManager.createConsentForm(consentFormManager, activity, string));
            if (ConsentFormManager.getConsentForm(formManager) != null) {
                try {
                    ConsentForm consentForm = ConsentFormManager.getConsentForm(formManager);
                    if (consentForm != null) {
                        consentForm.m();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Context context = this.activity;
                    Toast.makeText(context, context.getString(StringIds.load_consent_error), 0).show();
                    return;
                }
            }
        }
        formManager.getCallback();

    }

    @Override
    public void b(String errorDescription) {
        Intrinsics.checkNotNullParameter(errorDescription, "errorDescription");
        formManager.getCallback();
    }
}
