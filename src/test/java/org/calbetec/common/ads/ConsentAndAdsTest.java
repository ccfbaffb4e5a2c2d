/*
 * Tests the consent flow and the interstitial and rewarded ad wrappers, using ad classes whose
 * fill, show count and last request the test controls. setUp clears the stored preferences and
 * starts a plain activity. tearDown turns fill off again, because the fill flags are set through
 * static calls and would otherwise carry over into later tests. The controller's listener counts
 * completions, so each test can check how often the consent flow finished.
 */
package org.calbetec.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.consent.ui.ConsentController;
import app.consent.ui.ConsentFormCallback;
import app.consent.ui.ConsentPreferencesIntKt;
import app.consent.ui.ConsentPreferencesKt;
import app.prefs.AppPrefs;

import c3.o1_2;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndAdsTest {

    private AppCompatActivity activity;
    private int completed;

    @Before
    public void setUp() {
        // commit writes synchronously, so the cleared preferences are in place before the activity
        // starts.
        AppPrefs.Companion.getInstance().getPreferences().edit().clear().commit();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        InterstitialAd.setFill(false);
        RewardedAd.setFill(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ConsentController controller() {
        ConsentController controller = new ConsentController();
        // Each finished consent flow increments completed; the tests expect exactly one completion
        // per request.
        controller.setListener(() -> completed++);
        return controller;
    }

    @Test
    public void consentRequestStoresTheAnswerAndCompletes() {
        controller().requestConsent(activity);
        // Consent results arrive through posts to the main looper, so it is idled before checking.
        idle();
        assertEquals(1, completed);
        // With no form to show, the stored consent value is 1 and consent counts as not required.
        assertEquals(1, ConsentPreferencesIntKt.getConsentInt(AppPrefs.Companion.getInstance(), -1));
        assertFalse(ConsentController.Companion.isConsentRequired());
    }

    @Test
    public void availableFormIsShownUntilTheStatusLeavesRequired() {
        o1_2 ump = o1_2.a(activity);
        // Status 2 with a form available makes the controller show the form.
        ump.setConsentStatus(2);
        ump.setConsentFormAvailable(true);
        controller().requestConsent(activity);
        idle();
        o1_2.Form first = ump.getShownForm();
        assertNotNull(first);
        first.dismiss();
        idle();
        // Dismissing while the status stays 2 shows the form again and does not complete.
        assertNotNull(ump.getShownForm());
        assertEquals(0, completed);
        // Once the status is 3, the next dismissal ends the loop: no form is shown, one completion
        // is counted, 3 is stored, and consent now counts as required.
        ump.setConsentStatus(3);
        ump.getShownForm().dismiss();
        idle();
        assertNull(ump.getShownForm());
        assertEquals(1, completed);
        assertEquals(3, ConsentPreferencesIntKt.getConsentInt(AppPrefs.Companion.getInstance(), -1));
        assertTrue(ConsentController.Companion.isConsentRequired());
    }

    @Test
    public void interstitialShowsAFilledAdOnceWithinItsInterval() {
        int shows = InterstitialAd.getShowCount();
        AdInterstitial unfilled = new AdInterstitial(activity, true, null);
        idle();
        // With fill off the first load fails, so nothing is shown and the show count stays the
        // same.
        assertFalse(unfilled.tryShow(180));
        assertEquals(shows, InterstitialAd.getShowCount());

        InterstitialAd.setFill(true);
        AdInterstitial interstitial = new AdInterstitial(activity, true, null);
        idle();
        assertTrue(interstitial.tryShow(180));
        assertEquals(shows + 1, InterstitialAd.getShowCount());
        InterstitialAd first = InterstitialAd.getLastShown();
        first.dismiss();
        idle();
        // After a dismissal the 180 s interval blocks another show; an interval of 0 allows one at
        // once, with a newly loaded ad rather than the dismissed one.
        assertFalse(interstitial.tryShow(180));
        assertEquals(shows + 1, InterstitialAd.getShowCount());
        assertTrue(interstitial.tryShow(0));
        assertNotSame(first, InterstitialAd.getLastShown());

        // The instance whose first load failed loads again when asked, and shows what it gets.
        assertFalse(unfilled.tryShow(180));
        // The retry load finishes on the main looper; fill is on by now, so the next try shows.
        idle();
        assertTrue(unfilled.tryShow(180));
    }

    @Test
    public void rewardedLoadFailureReportsItsMessageAndClearsTheListener() {
        List<String> errors = new ArrayList<>();
        AdRewarded rewarded = new AdRewarded(activity, null);
        rewarded.loadAd(new ConsentFormCallback() {
            public void onFormLoaded() { }
            public void onFormShown() { }
            public void onFormDismissed() { }
            public void onFormClosed() { }
            public void onErrorCode(Integer errorCode) { }
            public void onErrorMessage(String message) { errors.add(message); }
        });
        // The listener is held while the load is pending.
        assertNotNull(AdRewarded.getListener(rewarded));
        idle();
        // The reported message joins the load error's domain, code and message into one string.
        assertEquals(List.of("domain: com.google.android.gms.ads, code: 3, message: No fill."), errors);
        // After reporting the failure, the wrapper drops its listener.
        assertNull(AdRewarded.getListener(rewarded));
    }

    @Test
    public void rewardedAdLoadedWhilePausedLetsTheNextLoadStart() {
        RewardedAd.setFill(true);
        ConsentFormCallback listener = new ConsentFormCallback() {
            public void onFormLoaded() { }
            public void onFormShown() { }
            public void onFormDismissed() { }
            public void onFormClosed() { }
            public void onErrorCode(Integer errorCode) { }
            public void onErrorMessage(String message) { }
        };
        AdRewarded rewarded = new AdRewarded(activity, null);
        rewarded.loadAd(listener);
        // The load finishes while the wrapper is paused.
        rewarded.onPause();
        idle();
        rewarded.onResume();
        AdRequest dropped = RewardedAd.getLastRequest();
        // After resuming, loadAd issues a fresh request, so an ad that arrived during the pause
        // does not block the next load.
        rewarded.loadAd(listener);
        assertNotSame(dropped, RewardedAd.getLastRequest());
    }

    @Test
    public void consentUserRequestsNonPersonalizedAdsUnlessPersonalized() {
        AdRewardedConsentUser rewarded = new AdRewardedConsentUser(activity, null);
        rewarded.loadAd(null);
        // With no stored consent status, the request asks for non-personalized ads by setting the
        // npa extra to "1".
        assertEquals("1", RewardedAd.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        ConsentPreferencesKt.setConsentStatus(AppPrefs.Companion.getInstance(), ConsentStatus.NON_PERSONALIZED);
        rewarded.loadAd(null);
        assertEquals("1", RewardedAd.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        ConsentPreferencesKt.setConsentStatus(AppPrefs.Companion.getInstance(), ConsentStatus.PERSONALIZED);
        rewarded.loadAd(null);
        // Only PERSONALIZED drops the AdMob extras bundle entirely.
        assertNull(RewardedAd.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }
}
