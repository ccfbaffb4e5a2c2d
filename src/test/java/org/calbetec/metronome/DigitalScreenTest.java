/*
 * Drives the main metronome screen end to end, with the real TickService bound in, seeded sounds
 * and fresh singletons. setUp creates the service and registers its binder so that the activity's
 * bindService reaches it. advance moves time by idling the main looper for the given span and then
 * running every other live looper, including the service's tick thread, so sounds and screen
 * updates can be counted step by step. Played sounds are read by resource id from the shadow of
 * the service's SoundPool.
 */
package org.calbetec.metronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.data.DataTestSupport;
import app.prefs.AppPrefs;
import app.viewmodel.MetronomeModel;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.calbetec.metronome.activities.ActivitySelectSoundFree;
import org.calbetec.metronome.services.TickService;
import org.calbetec.metronome.views.BeatView;
import org.calbetec.metronome.views.BeatViewLayout;
import org.calbetec.metronome.views.RadialSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DigitalScreenTest {

    @Rule
    public final TestRule singletons = DataTestSupport.freshSingletons();

    private TickService service;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(TickService.class);
        // Any bind to TickService's component gets this binder, so the activity and the test share
        // one service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TickService.class), service.onBind(null));
        DataTestSupport.openSeededSounds(app);
    }

    @After
    public void tearDown() {
        InterstitialAd.setFill(false);
    }

    private static ActivityMain start() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Pending tasks are drained so that database and view-model loads finish before the test
        // acts.
        settle();
        return activity;
    }

    private static void settle() throws Exception {
        // Draining repeatedly also runs tasks that were posted by earlier tasks.
        for (int i = 0; i < 3; i++) {
            DataTestSupport.drainTasks();
        }
    }

    /** Lets the given time pass on the main thread and on the service's tick thread. */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Loopers of threads that have finished are skipped.
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        // A final main idle runs whatever the tick thread just posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowSoundPool pool() {
        // The pool is read from the private soundPool field because the counts must come from the
        // exact instance the service plays on.
        return shadowOf((SoundPool) ReflectionHelpers.getField(service, "soundPool"));
    }

    private static int plays(ShadowSoundPool pool, int resId) {
        return pool.getResourcePlaybacks(resId).size();
    }

    @Test
    public void startTicksAtTheTempoThroughTheBeatsAndStopStops() throws Exception {
        ActivityMain activity = start();
        MetronomeModel model = new ViewModelProvider(activity).get(MetronomeModel.class);
        model.setTempo(150);
        // With three beats per bar, the accent falls on every third tick.
        model.setBeatsPerBar(3);
        ShadowSoundPool pool = pool();
        // Frames (the beat animations) now run only in the time the test lets pass.
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.playButton).performClick();
        List<String> ticks = new ArrayList<>();
        long start = SystemClock.uptimeMillis();
        int seen = 0;
        // Polls in 50 ms steps and records each rise in the play count, stopping after four ticks
        // or 3 s.
        while (ticks.size() < 4 && SystemClock.uptimeMillis() - start < 3000) {
            advance(50);
            int strong = plays(pool, R.raw.strong_pulse);
            int weak = plays(pool, R.raw.weak_pulse);
            if (strong + weak > seen) {
                seen = strong + weak;
                ticks.add((SystemClock.uptimeMillis() - start) + " " + strong + "/" + weak);
            }
        }
        // Accent at once (seen at the first 50 ms step), two normal beats, accent again, 400 ms
        // apart (150 bpm).
        assertEquals(List.of("50 1/0", "400 1/1", "800 1/2", "1200 2/2"), ticks);

        // The second click stops playback; 2000 ms more adds no plays, so the counts stay at the
        // 2/2 reached before.
        activity.findViewById(R.id.playButton).performClick();
        advance(2000);
        assertEquals(2, plays(pool, R.raw.strong_pulse));
        assertEquals(2, plays(pool, R.raw.weak_pulse));
    }

    @Test
    public void beatHighlightFollowsTheTicks() throws Exception {
        ActivityMain activity = start();
        new ViewModelProvider(activity).get(MetronomeModel.class).setTempo(150);
        BeatViewLayout row = activity.findViewById(R.id.beatViewLayout);
        activity.findViewById(R.id.playButton).performClick();
        // 450 ms covers the ticks at 0 and 400 ms, since 60000 / 150 bpm = 400 ms.
        advance(450);
        // The second tick highlights the second beat; the first shows its accent colour again.
        assertEquals(0xFFE53935, ((BeatView) row.getChildAt(1)).getBackgroundColor());
        assertEquals(0xFF1A237E, ((BeatView) row.getChildAt(0)).getBackgroundColor());
    }

    @Test
    public void aBeatQueuedForTheScreenIsDroppedWhenTheScreenUnbinds() throws Exception {
        start().findViewById(R.id.playButton).performClick();
        // The first tick queues its beat for the screen, which unbinds before the beat is shown.
        shadowOf(((Handler) ReflectionHelpers.getField(service, "tickHandler")).getLooper()).idle();
        service.onUnbind(null);
        // The test passes if running the queued beat after the unbind throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clickingABeatCyclesItsAccentInTheModel() throws Exception {
        ActivityMain activity = start();
        MetronomeModel model = new ViewModelProvider(activity).get(MetronomeModel.class);
        BeatView second = (BeatView) ((BeatViewLayout) activity.findViewById(R.id.beatViewLayout)).getChildAt(1);
        // With frames paused, the animation advances only as advance lets time pass, so it can be
        // sampled partway through.
        ShadowChoreographer.setPaused(true);
        second.performClick();
        // One click raises the second beat to level 3, and the next brings it to 1.
        assertEquals(3, model.getBeats().getValue().get(1).getLevel());
        // Ten 20 ms frames let the first change finish before its end values are read.
        frames(10);
        int from = second.getForegroundColor();
        float fromHeight = second.getHeightDelta();
        second.performClick();
        assertEquals(1, model.getBeats().getValue().get(1).getLevel());
        // The second change starts where the first ended and blends the colour at the same
        // fraction as the height.
        int mid = from;
        // Steps one frame at a time until the colour first moves, for at most ten frames.
        for (int i = 0; i < 10 && mid == from; i++) {
            frames(1);
            mid = second.getForegroundColor();
        }
        float midHeight = second.getHeightDelta();
        frames(10);
        // The share of the height change done at the sample: if the height went from 0 to 10 and
        // read 4 at the sample, the fraction is 0.4, and the colour must be 40% of the way as
        // well.
        float fraction = (midHeight - fromHeight) / (second.getHeightDelta() - fromHeight);
        int blend = (int) new ArgbEvaluator().evaluate(fraction, from, second.getForegroundColor());
        assertEquals(Integer.toHexString(blend), Integer.toHexString(mid));
    }

    /** Lets n steps of 20 ms pass, each running one animation frame. */
    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            advance(20);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void radialSeekBarDrawsItsValueInTheValueCircle() {
        // A 60 px dial whose value shows at 180 degrees inside a 12 px circle of the given colour,
        // with a maximum of 300.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.radialSeekBarShowValue, "true")
                .addAttribute(R.attr.radialSeekBarCircleRadius, "60px")
                .addAttribute(R.attr.radialSeekBarValueAngle, "180")
                .addAttribute(R.attr.radialSeekBarValueCircleRadius, "12px")
                .addAttribute(R.attr.radialSeekBarValueCircleColor, "#FF00FF00")
                .addAttribute(R.attr.radialSeekBarMax, "300").build();
        RadialSeekBar bar = new RadialSeekBar(RuntimeEnvironment.getApplication(), attrs);
        bar.setProgress(120);
        int exactly = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        bar.measure(exactly, exactly);
        bar.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Native graphics mode makes draw produce real pixels that can be read back.
        bar.draw(new Canvas(bitmap));
        // Below the 6 o'clock point of the dial: the value circle, with the white digits in it.
        int cx = Math.round(bar.getValueCircleCx());
        int cy = Math.round(bar.getValueCircleCy());
        // 9 px below the centre is still inside the 12 px circle, where the fill colour is
        // expected.
        assertEquals(0xFF00FF00, bitmap.getPixel(cx, cy + 9));
        int white = 0;
        for (int x = cx - 6; x <= cx + 6; x++) {
            for (int y = cy - 6; y <= cy + 6; y++) {
                // The fill's red channel is 0, so a strong red channel marks a light pixel; more
                // than 5 of them in the 13 × 13 square around the centre shows that digits were
                // drawn.
                white += Color.red(bitmap.getPixel(x, y)) > 0xC0 ? 1 : 0;
            }
        }
        assertTrue(white > 5);
    }

    @Test
    public void darkModeSetInSettingsShowsOnReturn() throws Exception {
        ActivityController<ActivityMain> screen = Robolectric.buildActivity(ActivityMain.class).setup();
        for (boolean dark : new boolean[] {true, false}) {
            // The preference is changed while the screen is paused, as when it is in the
            // background during settings.
            screen.pause();
            AppPrefs.Companion.get().getPreferences().edit()
                    .putBoolean(screen.get().getString(R.string.preference_dark_mode), dark).commit();
            screen.get().getTheme(); // as inflation or the framework may ask before the resume
            screen.resume();
            // On resume with a changed dark-mode setting, the screen restarts itself through an
            // intent for ActivityMain.
            Intent next = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
            // The restarted screen is built from that intent and must carry the new theme; the
            // loop tries dark and then light.
            screen = Robolectric.buildActivity(ActivityMain.class, next).setup();
            TypedValue isLight = new TypedValue();
            screen.get().getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, isLight, true);
            // isLightTheme is nonzero for a light theme, so it must be the opposite of dark.
            assertEquals(!dark, isLight.data != 0);
        }
    }

    private static void drag(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        // Down, move and up all happen at the same instant, so only the vertical distance dy
        // drives the tempo.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, dy, 0));
    }

    @Test
    public void tempoControlKeepsToItsBounds() throws Exception {
        ActivityMain activity = start();
        MetronomeModel model = new ViewModelProvider(activity).get(MetronomeModel.class);
        View dots = activity.findViewById(R.id.dotsView);
        // A huge upward drag stops at the upper bound of 300, and a huge downward one at the lower
        // bound of 20.
        drag(dots, -1_000_000);
        assertEquals(300, (int) model.getTempo().getValue());
        assertEquals("300 BPM", ((TextView) activity.findViewById(R.id.textTempo)).getText().toString());
        drag(dots, 1_000_000);
        assertEquals(20, (int) model.getTempo().getValue());
    }

    @Test
    public void soundChosenOnTheSoundScreenIsTheOneTheServiceLoads() throws Exception {
        ActivityMain activity = start();
        activity.findViewById(R.id.buttonSound).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivitySelectSoundFree.class.getName(), next.intent.getComponent().getClassName());
        // Request code 4 is the code the screen uses when it starts the sound selection for a
        // result.
        assertEquals(4, next.requestCode);
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK,
                new Intent().putExtra("org.calbetec.metronome.key.SOUND_ID_KEY", 2L));
        settle();
        assertEquals("Wooden", ((TextView) activity.findViewById(R.id.buttonSound)).getText().toString());
        activity.findViewById(R.id.playButton).performClick();
        // advance(0) only runs queued work on all loopers, including the first tick.
        advance(0);
        // The first tick is an accent, so it plays the strong woodblock and not the default pulse.
        assertEquals(1, plays(pool(), R.raw.strong_woodblock));
        assertEquals(0, plays(pool(), R.raw.strong_pulse));
    }

    @Test
    public void filledInterstitialShowsOnceBeforeSoundChoiceThenNotWithin180s() throws Exception {
        InterstitialAd.setFill(true);
        ActivityMain activity = start();
        int shows = InterstitialAd.getShowCount();
        activity.findViewById(R.id.buttonSound).performClick();
        // With fill on, the first sound-button click shows the interstitial and holds back the
        // sound screen.
        assertEquals(shows + 1, InterstitialAd.getShowCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        InterstitialAd.getLastShown().dismiss();
        // Dismissing the ad posts the navigation, which advance(0) then runs.
        advance(0);
        assertEquals(ActivitySelectSoundFree.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.buttonSound).performClick();
        // A second click within the 180 s interval shows no ad and opens the sound screen straight
        // away.
        assertEquals(shows + 1, InterstitialAd.getShowCount());
        assertEquals(ActivitySelectSoundFree.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
