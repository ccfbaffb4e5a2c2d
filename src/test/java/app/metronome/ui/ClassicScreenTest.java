/*
 * Drives ActivityMechanical, the classic pendulum screen, through Robolectric. open builds and
 * starts the activity, takes its data binding from the motion layout and keeps the binding's
 * MetronomeViewModel. Tests then click or drag bound views and check the model, the bound texts,
 * saved preferences and window flags. Sound is checked by counting playbacks on the shadow of the
 * player's SoundPool, reached through private fields once loadedPool has seen a sound id. Looper
 * time is advanced with idle, while results that depend on real time are awaited with
 * Thread.sleep.
 */
package app.metronome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.calbetec.common.activities.ActivitySettingsCommon;
import org.calbetec.metronome.AdvMainActivity;
import org.calbetec.metronome.R;
import org.calbetec.metronome.activities.ActivityMechanical;
import org.calbetec.metronome.activities.ActivitySelectSoundFree;
import org.calbetec.metronome.viewmodels.MetronomeViewModel;
import org.calbetec.metronome.views.MetronomeView;
import org.calbetec.metronome.views.TickerSlider;
import org.calbetec.metronome.views.VolumeSlider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import app.prefs.AppPrefs;
import control.PlayState;

@RunWith(RobolectricTestRunner.class)
public class ClassicScreenTest {

    private ActivityController<ActivityMechanical> controller;
    private ActivityMechanicalBinding binding;
    private MetronomeViewModel model;

    private void open() {
        open(null);
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(ActivityMechanical.class, intent).setup();
        // findBinding returns the binding attached to that root view, and its viewModel variable
        // is the model the screen uses.
        binding = DataBindingUtil.findBinding(controller.get().findViewById(R.id.motionLayout));
        model = binding.viewModel;
        // 100 ms of looper time lets work posted during startup run before the tests look at the
        // screen.
        idle(100);
    }

    private static void idle(long millis) {
        // idleFor advances the paused main looper's clock and runs the messages that fall due
        // within it; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Waits until the selected sound is loaded into the player's pool and returns that pool. */
    private ShadowSoundPool loadedPool() throws Exception {
        Object player = field(model, "tickPlayer");
        // Up to 200 rounds of 10 ms real sleep plus 10 ms of looper time; a positive tickSoundId
        // means the pool has loaded the selected sound.
        for (int i = 0; i < 200 && (int) field(player, "tickSoundId") <= 0; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue("sound loaded", (int) field(player, "tickSoundId") > 0);
        return shadowOf((SoundPool) field(player, "soundPool"));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same instant; the event is recycled after
        // dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void startOpensThisScreenWhenTheSettingIsClassic() {
        // The view setting is stored before the launcher starts, so the launcher reads it during
        // create.
        AppPrefs.Companion.getInstance().putString(R.string.preference_metronome_view,
                RuntimeEnvironment.getApplication().getString(R.string.entity_classic_mode));
        AdvMainActivity launcher = Robolectric.buildActivity(AdvMainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityMechanical.class.getName(), next.getComponent().getClassName());
        // The screen is opened with the launcher's own intent, as it would be in the app.
        open(next);
        assertEquals("100", text(binding.tempoValue));
        assertEquals("Allegretto", text(binding.tempoText));
        // Here the soundName view holds the elapsed time, which starts at zero.
        assertEquals("00:00", text(binding.soundName));
    }

    @Test
    public void playTogglesPlayingAndPendulumTicksPlaySound() throws Exception {
        open();
        ShadowSoundPool pool = loadedPool();
        binding.playButton.performClick();
        idle(50);
        assertTrue(model.isPlaying());
        // Playing sets FLAG_KEEP_SCREEN_ON on the window, and stopping clears it again.
        assertNotEquals(0, controller.get().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // At 100 bpm a swing takes 600 ms; no bar length set means every beat is the accent sound
        // of the default sound (Pulse).
        idle(1300);
        // In the 1300 ms advanced, swings end at 600 and 1200 ms, so the accent sound has played
        // twice and the next one is not yet due.
        assertEquals(2, pool.getResourcePlaybacks(R.raw.weak_pulse).size());

        binding.playButton.performClick();
        idle(50);
        assertFalse(model.isPlaying());
        assertEquals(0, controller.get().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void elapsedTimeCountsWhilePlayingAndTapResetsIt() throws Exception {
        open();
        binding.playButton.performClick();
        // Elapsed time follows the real clock, so the test sleeps for up to three seconds until
        // the text leaves 00:00 instead of idling the looper.
        for (int i = 0; i < 300 && model.formatElapsed().equals("00:00"); i++) {
            Thread.sleep(10);
        }
        // Stopping keeps the count; the tap button clears it.
        binding.playButton.performClick();
        idle(50);
        String elapsed = text(binding.soundName);
        // After at least one real second and under ten, the text reads 00:01 to 00:09.
        assertTrue(elapsed, elapsed.matches("00:0[1-9]"));
        binding.tapButton.performClick();
        idle(50);
        assertEquals("00:00", text(binding.soundName));
    }

    @Test
    public void dragSetsTempoAndItsName() throws Exception {
        open();
        View touch = binding.touchView;
        touch(touch, MotionEvent.ACTION_DOWN, 100, 400);
        // The touch going down on the touch view is enough on its own to switch the model into
        // CHANGE.
        assertEquals(PlayState.CHANGE, model.getPlayState());
        // 0.07 bpm per pixel upward: 286 px adds 20.
        touch(touch, MotionEvent.ACTION_MOVE, 100, 114);
        touch(touch, MotionEvent.ACTION_UP, 100, 114);
        idle(50);
        // 286 px times 0.07 is 20.02, so 100 becomes about 120, within the 0.1 allowed; 120 is
        // named Animato, is shown in both texts and is saved as SETTINGS_TEMPO.
        assertEquals(120, model.getTempo(), 0.1);
        assertEquals("Animato", model.getTempoName());
        assertEquals("120", text(binding.tempoValue));
        assertEquals("Animato", text(binding.tempoText));
        // The motion layout ends in its change state while the scale is shown.
        assertEquals(R.id.change, binding.motionLayout.getEndState());
        assertEquals(120, PreferenceManager.getDefaultSharedPreferences(controller.get())
                .getInt("SETTINGS_TEMPO", 0));
        // The scale hides again 1.5 s after the finger lifts.
        Thread.sleep(1700);
        // The 1700 ms of real sleep leaves 200 ms beyond the 1.5 s delay, and idling then runs
        // whatever was posted to the main looper before the state is read.
        idle(50);
        assertEquals(PlayState.STOP, model.getPlayState());
    }

    @Test
    public void bobFollowsTheTempoBackFromOutsideTheRange() throws Exception {
        open();
        // 300 lies above the 44 to 220 bpm travel of the bob, so the next tempo must bring the bob
        // back from its limit.
        model.onTempoSelected(300f);
        idle(50);
        // Halfway between 44 and 220 bpm puts the bob halfway up its travel.
        model.onTempoSelected(132f);
        idle(50);
        MetronomeView view = binding.metronomeView;
        // (44 + 220) / 2 is 132, so offset must equal half of maxOffset within 0.01.
        assertEquals((float) field(view, "maxOffset") / 2, (float) field(view, "offset"), 0.01f);
    }

    @Test
    public void slidersInAScrollingParentTakeTheirContentSize() {
        // An UNSPECIFIED spec is what a scrolling parent passes along its scroll axis, so each
        // slider must report its own content size.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        Application app = RuntimeEnvironment.getApplication();
        // Both sliders are built from code with no attributes, so only their built-in sizes count.
        for (View slider : new View[] {new TickerSlider(app, null), new VolumeSlider(app, null)}) {
            slider.measure(unspecified, unspecified);
            // 10 px thumb and 5 px shadow on each side, and 10 px of lift above.
            assertEquals(30, slider.getMeasuredWidth());
            assertEquals(40, slider.getMeasuredHeight());
        }
    }

    @Test
    public void beatCountSliderSetsBarBeats() throws Exception {
        open();
        ShadowSoundPool pool = loadedPool();
        View slider = binding.tickerSlider;
        float x = slider.getWidth() / 2f;
        // The touch starts 10 px above the slider's bottom edge, at its horizontal middle.
        float y = slider.getHeight() - 10;
        touch(slider, MotionEvent.ACTION_DOWN, x, y);
        // The first move stays on the down point, and the next one carries the 110 px.
        touch(slider, MotionEvent.ACTION_MOVE, x, y);
        // 0.03 beats per pixel upward: 110 px gives 3.
        touch(slider, MotionEvent.ACTION_MOVE, x, y - 110);
        touch(slider, MotionEvent.ACTION_UP, x, y - 110);
        idle(50);
        // 110 px times 0.03 is 3.3, which is kept as 3 beats and saved as SETTINGS_COUNT_TICK.
        assertEquals(3, model.getBeatCount());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(controller.get())
                .getInt("SETTINGS_COUNT_TICK", 0));
        // A bar of three: two accent beats, then the bar's tick.
        model.onTick();
        model.onTick();
        model.onTick();
        // onTick is called directly, so no looper time is needed; with three beats per bar, the
        // counts are two weak_pulse and one strong_pulse.
        assertEquals(2, pool.getResourcePlaybacks(R.raw.weak_pulse).size());
        assertEquals(1, pool.getResourcePlaybacks(R.raw.strong_pulse).size());
    }

    @Test
    public void soundAndSettingsButtonsOpenTheirScreens() {
        open();
        binding.choiceSound.performClick();
        // getNextStartedActivity takes the oldest started intent off the queue, so the second call
        // sees the settings screen.
        Intent sound = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ActivitySelectSoundFree.class.getName(), sound.getComponent().getClassName());
        binding.settingsButton.performClick();
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ActivitySettingsCommon.class.getName(), settings.getComponent().getClassName());
    }
}
