/*
 * Robolectric tests for ActivitySelectSoundFree, run against the seeded sound database with a
 * RecordingTickService bound in place of TickService. setUp must open the data and register the
 * service's binder before it builds the activity, and then it waits until the list holds the nine
 * seeded rows. Each test reaches a row by adapter position through row(). The results are read
 * from the activity's result, shared preferences, stored sound state, toasts and dialogs.
 * RewardedAd fill is static, so tearDown clears it after every test.
 */
package org.calbetec.metronome.activities;

import static app.data.DataTestSupport.drainTasks;
import static app.data.DataTestSupport.onBackground;
import static app.data.DataTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.calbetec.metronome.R;
import org.calbetec.metronome.data.source.local.SoundsDatabase;
import org.calbetec.metronome.services.TickService;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.DataTestSupport;
import app.model.Sound;

@RunWith(RobolectricTestRunner.class)
public class SelectSoundFreeTest {

    @Rule
    public final TestRule singletons = DataTestSupport.freshSingletons();

    /** The real service, remembering what it was asked to preview. */
    public static class RecordingTickService extends TickService {
        /**
         * Last sound passed to playSound; it stays null until a preview runs.
         */
        Sound previewed;

        @Override
        public void playSound(Sound tick) {
            // Recorded before delegating, so the real playback still runs and the test only reads
            // the name afterwards.
            previewed = tick;
            super.playSound(tick);
        }
    }

    private Application application;
    private RecordingTickService service;
    private ActivitySelectSoundFree activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        DataTestSupport.openSeededSounds(application);
        service = Robolectric.buildService(RecordingTickService.class).create().get();
        // Robolectric connects a bindService call only to a binder registered for that component.
        // This is done before the activity is built, so a bind made during its setup gets the
        // recording service.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, TickService.class), service.onBind(null));
        activity = Robolectric.buildActivity(ActivitySelectSoundFree.class).setup().get();
        list = activity.findViewById(R.id.recycler_view_sounds_list);
        // Positions map to ids one higher in seeded order: position 1 is id 2, and position 2 is
        // the trial sound with id 3.
        waitUntil(() -> list.getAdapter().getItemCount() == 9);
    }

    @After
    public void tearDown() throws Exception {
        // The trial test turns fill on, so clearing it here keeps later tests without an ad.
        RewardedAd.setFill(false);
    }

    @Test
    public void choosingABuiltInSoundReturnsItsId() {
        // Choosing a row finishes the activity with RESULT_OK and puts the id both in the result
        // extra and in the stored preference. That preference's default of 1 would fail the check
        // if nothing were written.
        row(1).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2L, shadowOf(activity).getResultIntent().getLongExtra("org.calbetec.metronome.key.SOUND_ID_KEY", -1));
        assertEquals(2L, PreferenceManager.getDefaultSharedPreferences(application).getLong("_selected_sound_id", 1));
    }

    @Test
    public void previewPlaysThroughTheBoundService() {
        row(3).findViewById(R.id.soundListItemPlayButton).performClick();
        assertEquals("Gentle", service.previewed.getName());
    }

    @Test
    public void trialSoundStaysLockedWithoutAnAdAndUnlocksOnReward() throws Exception {
        row(2).performClick();
        // Idling runs the work posted by the click, so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.cant_load_ads), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(Sound.SoundState.TRIAL, storedState(3L));

        RewardedAd.setFill(true);
        row(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // earnReward grants the reward to the shown ad, and drainTasks lets the state change
        // finish before the database is read.
        RewardedAd.earnReward(1);
        drainTasks();
        assertEquals(activity.getString(R.string.sound_is_unlocked), ShadowToast.getTextOfLatestToast());
        assertEquals(Sound.SoundState.BUILT_IN, storedState(3L));
    }

    @Test
    public void proSoundAndAddOpenTheBuyDialogWithTheMarketLink() {
        // Position 5 is a pro-only sound. The free screen answers it, and the add button too, with
        // the buy dialog instead of choosing or adding a sound.
        row(5).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_reject).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.addSoundFloatingButton).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_buy).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=org.calbetec.metronome.pro", market.getDataString());
        assertFalse(dialog.isShowing());
    }

    private View row(int position) {
        // Scrolling and idling lay the row out; otherwise findViewHolderForAdapterPosition gives
        // null for an off-screen row and the line below throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Sound.SoundState storedState(long id) throws Exception {
        // Reads the stored row through onBackground, so the check sees the database rather than
        // what the list shows.
        return onBackground(() -> SoundsDatabase.getInstance(application).getSoundDao().findById(id)).getState();
    }
}
