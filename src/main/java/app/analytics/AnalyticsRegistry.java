/*
 * Keeps one process-wide wrapper around the measurement SDK, built lazily by getInstance with
 * double-checked locking on the class object. The first caller creates the SDK instance with a
 * one-entry Bundle. For the default app, that Bundle carries the current data-collection default,
 * and a subscription forwards each later change of that default to the SDK. Other apps get an
 * empty Bundle and no subscription. The subscription handler takes the same class lock, so it can
 * only touch the instance once it has been assigned.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsRegistry implements AnalyticsProvider {
    /**
     * volatile is what lets the unlocked first null check see a fully built instance published by
     * another thread.
     */
    private static volatile AnalyticsProvider instance = null;
    final AppMeasurementSdk measurement;
    final Map listeners;

    AnalyticsRegistry(AppMeasurementSdk measurementSdk) {
        Preconditions.checkNotNull(measurementSdk);
        this.measurement = measurementSdk;
        this.listeners = new ConcurrentHashMap();
    }

    public static AnalyticsProvider getInstance(FirebaseApp app, Context context, Subscriber subscriber) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        // The application context is checked too, because the SDK is created from this context.
        Preconditions.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsRegistry.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (app.isDefaultApp()) {
                        // Runnable::run delivers each event on the posting thread, and the handler
                        // waits for the class lock. An event that arrives while this block still
                        // holds the lock therefore sees instance already set when it runs.
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            boolean enabled = event.getPayload().enabled;
                            synchronized (AnalyticsRegistry.class) {
                                ((AnalyticsRegistry) Preconditions.checkNotNull(instance)).measurement.setMeasurementEnabled(enabled);
                            }
                        });
                        // Only the default app passes its current data-collection flag at
                        // creation; later changes arrive through the subscription above.
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsRegistry(AppMeasurementSdk.getInstance(context, null, null, null, bundle));
                }
            }
        }
        return instance;
    }
}
