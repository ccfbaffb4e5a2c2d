/*
 * Robolectric tests for ActivitySelectSound over the seeded sounds, with a plain TickService
 * binder registered so the screen can bind. They check row titles and subtitles for each sound
 * state, that the add button starts ActivityAddSound for a result, that recreating the screen
 * leaves one list, and that a swipe deletes only a user's own sound. Each test builds its own
 * activity, because the swipe test must insert its sound before the list first loads.
 */
package org.calbetec.metronome.activities;

import static app.data.DataTestSupport.drainTasks;
import static app.data.DataTestSupport.onBackground;
import static app.data.DataTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.calbetec.metronome.R;
import org.calbetec.metronome.data.source.local.SoundsDatabase;
import org.calbetec.metronome.services.TickService;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.DataTestSupport;
import app.data.SoundRepository;
import app.model.ClickSound;
import app.model.Sound;

@RunWith(RobolectricTestRunner.class)
public class SelectSoundTest {

    @Rule
    public final TestRule singletons = DataTestSupport.freshSingletons();

    private Application application;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        DataTestSupport.openSeededSounds(application);
        TickService service = Robolectric.buildService(TickService.class).create().get();
        // Registered before any activity is built, so a bind made while the activity starts
        // reaches this instance.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, TickService.class), service.onBind(null));
    }

    @Test
    public void listShowsSeededSoundsAndAddOpensAddSound() throws Exception {
        ActivitySelectSound activity = Robolectric.buildActivity(ActivitySelectSound.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_sounds_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 9);

        // Seeded rows: position 0 is Pulse and available, position 2 is a trial sound, and
        // position 5 is pro-only.
        assertEquals("Pulse", text(list, 0, R.id.tv_sound_title));
        assertEquals(activity.getString(R.string.sound_subtitle_available), text(list, 0, R.id.tv_sound_subtitle));
        assertEquals(activity.getString(R.string.sound_subtitle_trial), text(list, 2, R.id.tv_sound_subtitle));
        assertEquals(activity.getString(R.string.sound_subtitle_pro_only), text(list, 5, R.id.tv_sound_subtitle));

        activity.findViewById(R.id.addSoundFloatingButton).performClick();
        // This screen starts ActivityAddSound for a result, where the free screen opens the buy
        // dialog.
        assertEquals(ActivityAddSound.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void recreatedScreenShowsOneList() {
        // recreate() destroys and rebuilds the activity; a list added again on top of the restored
        // one would leave two children in the container.
        ActivitySelectSound activity = Robolectric.buildActivity(ActivitySelectSound.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void swipeKeepsBuiltInSoundsAndDeletesTheUsersOwn() throws Exception {
        // Inserted before the activity is built, so the first load shows ten rows with this sound
        // last, at position 9. insert returns the new row id that is checked below.
        Sound own = new Sound(ClickSound.STRONG_CLASSIC, ClickSound.WEAK_CLASSIC, "Mine");
        own.setState(Sound.SoundState.USER);
        long ownId = onBackground(() -> new SoundRepository(application).getSoundDao().insert(own));
        ActivitySelectSound activity = Robolectric.buildActivity(ActivitySelectSound.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_sounds_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);

        // Row 0 is built in, with id 1: after the swipe it must still be in the database, and the
        // list must keep ten rows.
        swipeRight(list, 0);
        drainTasks();
        assertNotNull(onBackground(() -> SoundsDatabase.getInstance(application).getSoundDao().findById(1L)));
        assertEquals(10, list.getAdapter().getItemCount());

        swipeRight(list, 9);
        drainTasks();
        assertNull(onBackground(() -> SoundsDatabase.getInstance(application).getSoundDao().findById(ownId)));
        // The deleted row leaves the list only after the change reaches the adapter, so this waits
        // instead of asserting at once.
        waitUntil(() -> list.getAdapter().getItemCount() == 9);
    }

    private static String text(RecyclerView list, int position, int id) {
        // Scrolls and idles so the row has a view holder before its text is read.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger drags the row across the list, the way a user swipes it away. */
    private static void swipeRight(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The drag runs along the row's vertical middle and starts 10 px from the left edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth of the list width each carry the finger a full width to the right:
        // on a 1000 px list, x goes 110, 210 and so on up to 1010. Idling 10 ms between moves
        // gives the events distinct times, so the drag has a speed.
        for (int step = 1; step <= 10; step++) {
            x += list.getWidth() / 10f;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Two seconds of idle let the swipe animation, and the removal callback that follows it,
        // finish before the test checks the data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
