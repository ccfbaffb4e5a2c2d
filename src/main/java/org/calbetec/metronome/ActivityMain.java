/*
 * The main metronome screen, which chains consent, the interstitial ad and sound selection.
 * onCreate requests the consent dialog. When that reports a result, it builds a ConsentController;
 * when consent completes, it creates the interstitial and registers itself as the interstitial's
 * listener. Opening sound selection first tries to show the interstitial and opens the selection
 * screen straight away if there is none or it is not shown. The listener callback onFormAccepted
 * also opens it. Form opened, error and dismissed events go to the interface's default handlers.
 */
package org.calbetec.metronome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import app.consent.ui.ConsentController;
import app.consent.ui.ConsentDialogHelper;
import app.consent.ui.ConsentDialogListener;

import org.calbetec.common.ads.AdInterstitial;
import org.calbetec.metronome.activities.ActivityCommonMain;
import org.calbetec.metronome.activities.ActivitySelectSoundFree;

/**
 * Main activity of the application
 */
public final class ActivityMain extends ActivityCommonMain implements ConsentDialogListener {

    /**
     * Stays null until consent completes, so code that opens sound selection must cope with it
     * being missing.
     */
    private AdInterstitial interstitialAd;
    private ConsentController consentManager;

    private void startSoundSelect() {
        // Results come back under REQUEST_SOUND.
        startActivityForResult(new Intent(this, ActivitySelectSoundFree.class), REQUEST_SOUND);
    }

    @Override
    public void openSoundSelection() {
        // When tryShow returns true, the selection screen is not opened here.
        if (interstitialAd == null || !interstitialAd.tryShow(180)) {
            startSoundSelect();
        }
    }

    @Override
    public void onFormOpened() { ConsentDialogListener.DefaultImpls.onFormOpenedDefault(this); }

    @Override
    public void onFormError(String error) { ConsentDialogListener.DefaultImpls.onFormErrorDefault(this, error); }

    /**
     * This is the only form callback with app-specific behaviour: it starts sound selection.
     */
    @Override
    public void onFormAccepted() { startSoundSelect(); }

    @Override
    public void onFormDismissed() { ConsentDialogListener.DefaultImpls.onFormDismissedDefault(this); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConsentDialogHelper.Companion.requestConsentDialog(new ConsentDialogHelper.ConsentDialogCallback() {
            @Override
            public void onDialogResult() {
                // A new controller is built each time the dialog reports a result, replacing any
                // earlier one in the field.
                consentManager = new ConsentController();
                ConsentController current = consentManager;
                if (current != null) {
                    current.setListener(new ConsentController.OnConsentListener() {
                        @Override
                        public void onConsentComplete() {
                            // The interstitial exists only once consent is complete. Because this
                            // activity is its listener, its events arrive through the onForm
                            // callbacks above.
                            interstitialAd = new AdInterstitial(ActivityMain.this, true, null);
                            AdInterstitial adInterstitial = interstitialAd;
                            if (adInterstitial != null) {
                                adInterstitial.setListener(ActivityMain.this);
                            }
                        }
                    });
                }

                ConsentController current2 = consentManager;
                if (current2 != null) {
                    // The listener is set before requesting, so the completion callback is in
                    // place whenever requestConsent reports it.
                    current2.requestConsent(ActivityMain.this);
                }
            }
        });
    }

    /**
     * Looks up a view by id, caching the result
     */
    @Override
    public View findViewCached(int id) {
        // A hit returns the cached view. A miss falls back to findViewById and stores only a
        // non-null result, so an id missing from the layout is searched again on every call.
        Map<Integer, View> cache = viewCache6;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    /**
     * Keyed by view id. Cached views stay referenced for as long as this activity object does.
     */
    public Map<Integer, View> viewCache6 = new LinkedHashMap<>();
}
