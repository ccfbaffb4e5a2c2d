/*
 * Shared waits and resets for Robolectric data tests. freshSingletons wraps each test in
 * resetSingletons, which nulls static singleton fields by reflection and closes any database found
 * there. onBackground moves Room calls off the test thread. drainTasks flushes the AsyncTask
 * serial executor and then the main looper, and openSeededSounds combines the two. awaitValue and
 * waitUntil poll the main looper every 10 ms for up to 10 seconds and fail with an AssertionError
 * rather than hanging.
 */
package app.data;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.RoomDatabase;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.calbetec.metronome.data.source.local.PresetsDatabase;
import org.calbetec.metronome.data.source.local.SoundsDatabase;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

/**
 * Test helpers for the data layer and the screens over it. Room refuses database work on the main (test) thread,
 * repositories run AsyncTasks on the serial executor and LiveData answers arrive on the main
 * looper; these helpers wait for each of them.
 */
public final class DataTestSupport {
    private DataTestSupport() {
    }

    /**
     * Robolectric gives each test a new Application but keeps static fields: the database
     * singletons (whose files are dropped after each test) and the view-model factory would keep
     * the Application of an earlier test. This closes and forgets them.
     */
    public static void resetSingletons() throws Exception {
        // Both database classes keep their singleton in a static field named instance; clearStatic
        // hands back the old value so it can be closed.
        for (Class<?> type : new Class<?>[]{PresetsDatabase.class, SoundsDatabase.class}) {
            RoomDatabase database = (RoomDatabase) clearStatic(type, "instance");
            if (database != null) {
                database.close();
            }
        }
        clearStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
    }

    /** As a @Rule: resets the singletons before each test and again after it. */
    public static TestRule freshSingletons() {
        // The second reset sits in finally, so a failing test still leaves no stale singleton for
        // the next one.
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                resetSingletons();
                try {
                    base.evaluate();
                } finally {
                    resetSingletons();
                }
            }
        };
    }

    private static Object clearStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField throws if the name is absent, so a renamed singleton field makes every
        // test fail loudly instead of being left in place.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver is used because the field is static, for both the read and the write.
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }

    /** Runs a call on a background thread and returns its result. */
    public static <T> T onBackground(Callable<T> call) throws Exception {
        // get waits at most 10 seconds and throws TimeoutException past that; an exception thrown
        // by the call arrives wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get(10, TimeUnit.SECONDS);
    }

    /** Waits for the AsyncTasks queued so far, then runs their main-thread parts. */
    public static void drainTasks() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in queue order, so this countdown runs only
        // after every earlier task's background part has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        if (!latch.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("background tasks did not finish");
        }
        // Results those tasks posted to the main thread are delivered here; tasks that this
        // main-thread code queues in turn are not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the sounds database (which queues its seeding) and waits for the seeding. */
    public static SoundsDatabase openSeededSounds(android.app.Application application) throws Exception {
        SoundsDatabase database = SoundsDatabase.getInstance(application);
        // Getting the writable database forces Room to open it, and this is done off the test
        // thread; drainTasks then waits for the seeding it queued.
        onBackground(() -> database.getOpenHelper().getWritableDatabase());
        drainTasks();
        return database;
    }

    /** Observes the LiveData until its value passes the check, and returns that value. */
    public static <T> T awaitValue(LiveData<T> liveData, Predicate<T> check) throws Exception {
        AtomicReference<T> last = new AtomicReference<>();
        // The observer only records the latest value; the check itself runs in the polling loop.
        Observer<T> observer = last::set;
        liveData.observeForever(observer);
        try {
            long end = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < end) {
                // Idling lets LiveData deliver values posted to the main thread, and the sleep
                // gives background work time to post more.
                shadowOf(Looper.getMainLooper()).idle();
                T value = last.get();
                // A null value never passes, and earlier values such as a shorter list are passed
                // over until one satisfies the check.
                if (value != null && check.test(value)) {
                    return value;
                }
                Thread.sleep(10);
            }
            throw new AssertionError("LiveData never gave the expected value, last: " + last.get());
        } finally {
            // Removing the observer in finally keeps repeated calls from stacking observers, even
            // when the wait fails.
            liveData.removeObserver(observer);
        }
    }

    /** Runs the main looper until the condition holds (other threads may still be working). */
    public static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }
}
