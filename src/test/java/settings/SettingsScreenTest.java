package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import org.calbetec.common.activities.ActivitySettingsCommon;
import org.calbetec.common.ads.AdPreference;
import org.calbetec.metronome.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.ads.rewarded.RewardedAd;

import app.metronome.MetronomeMode;
import app.metronome.MetronomeModeKt;
import app.prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Before
    public void adsDoNotFill() {
        RewardedAd.setFill(false);
    }

    private static Class<? extends AppCompatActivity> SCREEN = ActivitySettingsCommon.class;

    private static AppCompatActivity launch(Intent intent) {
        return Robolectric.buildActivity(SCREEN, intent).setup().get();
    }

    private static SettingsFragment fragment(AppCompatActivity screen) {
        return (SettingsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** Clicks the row of the list that shows the title, as a user taps it. */
    private static void clickRow(AppCompatActivity screen, int titleRes) {
        RecyclerView list = fragment(screen).getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        String title = screen.getString(titleRes);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView titleView = row.findViewById(android.R.id.title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static boolean isLightTheme(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void darkModeSwitchRecreatesScreenDark() {
        AppCompatActivity screen = launch(null);
        assertTrue(isLightTheme(screen));
        clickRow(screen, R.string.pref_title_dark_mode);
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SCREEN.getName(), next.getComponent().getClassName());
        assertFalse(isLightTheme(launch(next)));
    }

    @Test
    public void classicModeIsChosenForNextStart() {
        AppCompatActivity screen = launch(null);
        clickRow(screen, R.string.pref_title_metronome_view);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MetronomeMode.CLASSIC,
                MetronomeModeKt.getMetronomeModePreference(AppPrefs.Companion.get(), MetronomeMode.DIGITAL));
        assertEquals("Classic", fragment(screen).findPreference(screen.getString(R.string.preference_metronome_view)).getSummary());
    }

    @Test
    public void rateAndShareStartTheirIntents() {
        AppCompatActivity screen = launch(null);
        clickRow(screen, R.string.pref_title_rate);
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=org.calbetec.metronome", rate.getDataString());

        clickRow(screen, R.string.pref_title_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=org.calbetec.metronome"));
    }

    @Test
    public void rateFallsBackToWebLinkWithoutStoreApp() {
        AppCompatActivity screen = launch(null);
        String web = "https://play.google.com/store/apps/details?id=org.calbetec.metronome";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(screen.getApplication()).checkActivities(true);
        clickRow(screen, R.string.pref_title_rate);
        assertEquals(web, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void rewardsCountDownAndThenShowTheThanks() {
        AppCompatActivity screen = launch(null);
        AdPreference ad = fragment(screen).findPreference("preference_ad_rewarded");
        Preference thanks = fragment(screen).findPreference("preference_ad_thanks");
        assertTrue(ad.isVisible());
        assertFalse(thanks.isVisible());
        ad.onErrorCode(1);
        assertEquals(2, AppPrefs.Companion.get().getInt("preference_ad_rewarded", -1));
        ad.onErrorCode(1);
        ad.onErrorCode(1);
        assertEquals(0, AppPrefs.Companion.get().getInt("preference_ad_rewarded", -1));
        assertFalse(ad.isVisible());
        assertTrue(thanks.isVisible());
    }

    @Test
    public void unfilledAdKeepsTheCount() {
        AppCompatActivity screen = launch(null);
        AdPreference ad = fragment(screen).findPreference("preference_ad_rewarded");
        clickRow(screen, R.string.pref_title_ad);
        assertEquals(screen.getString(R.string.ad_ready), ad.getSummary());
        assertEquals(-1, AppPrefs.Companion.get().getInt("preference_ad_rewarded", -1));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("code: 3"));
    }
}
