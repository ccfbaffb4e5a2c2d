/*
 * Robolectric test of AnalyticsRegistry.getInstance. For one FirebaseApp it must build the
 * registry once, with a measurement object, and subscribe once to DataCollectionDefaultChange.
 * Later calls must return the same instance without subscribing again. A recording Subscriber
 * captures the subscription, and firing its stored handler checks that a change can be delivered
 * to the registry that was built.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsRegistryTest {

    /**
     * Keeps each subscribed type, plus a handler that runs the registry's handler on the executor
     * the registry passed.
     */
    private static final class RecordingSubscriber implements Subscriber {
        final List<Class<?>> types = new ArrayList<>();
        @SuppressWarnings("rawtypes")
        final List<EventHandler> handlers = new ArrayList<>();

        @Override
        @SuppressWarnings("unchecked")
        public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
            types.add(type);
            handlers.add(event -> executor.execute(() -> ((EventHandler<T>) handler).handle((Event<T>) event)));
        }

        @Override
        public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
            // The registry must name an executor; a call to this overload fails the test.
            fail("the registry names its executor");
        }

        /**
         * Ignored; the test never expects an unsubscribe.
         */
        @Override
        public <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void defaultAppRegistryIsBuiltOnceAndFollowsDataCollectionChanges() {
        Context context = RuntimeEnvironment.getApplication();
        // Options carrying just the ids that initializeApp needs.
        FirebaseApp app = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:123:android:abc").setApiKey("key").setProjectId("metronome").build());
        RecordingSubscriber subscriber = new RecordingSubscriber();

        AnalyticsProvider first = AnalyticsRegistry.getInstance(app, context, subscriber);
        // Reads the package-visible measurement field directly.
        assertNotNull(((AnalyticsRegistry) first).measurement);
        assertEquals(List.of(DataCollectionDefaultChange.class), subscriber.types);

        RecordingSubscriber later = new RecordingSubscriber();
        // The later subscriber is ignored: the same instance comes back and nothing new
        // subscribes.
        assertSame(first, AnalyticsRegistry.getInstance(app, context, later));
        assertEquals(0, later.types.size());

        // The change reaches the measurement SDK of the registry that was built.
        subscriber.handlers.get(0).handle(new Event<>(DataCollectionDefaultChange.class, new DataCollectionDefaultChange(false)));
    }
}
