/*
 * Robolectric tests of AdListenerProxy in two setups. In the first, the proxy sends each call
 * through an AdListenerForwarder to a recording AdEventCallback, which checks which events arrive
 * and in what order. In the second, the proxy talks to a local Binder. That Binder records each
 * transaction code, checks the interface token and reads the int argument of code 2.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.LoadAdError;
import app.ads.AdEventCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdListenerTest {

    /**
     * Records each callback as a short string in arrival order, so a single list comparison checks
     * both which events came and their sequence.
     */
    private static final class RecordingCallback extends AdEventCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            // Joins code, message and domain, so a lost field changes the recorded text.
            events.add("failed " + adError.getCode() + " " + adError.getMessage() + " " + adError.getDomain());
        }

        @Override
        public void onAdImpression() {
            events.add("impression");
        }

        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdOpened() {
            events.add("opened");
        }
    }

    @Test
    public void proxyEventsReachTheCallbackThroughTheForwarder() throws Exception {
        RecordingCallback callback = new RecordingCallback();
        AdListenerProxy proxy = new AdListenerProxy(new AdListenerForwarder(callback));
        proxy.onAdLoaded();
        proxy.onAdOpened();
        proxy.onAdImpression();
        proxy.onAdClicked();
        proxy.onAdLeftApplication();
        proxy.onAdFailedToLoad(3);
        proxy.onAdClosed();
        // The code, message and domain here match the recorded string expected below.
        proxy.onAdFailedToLoadWithError(new AdEventData(3, "No fill.", "com.google.android.gms.ads"));
        // Left-application and the int failure are dropped by the forwarder.
        assertEquals(List.of("loaded", "opened", "impression", "clicked", "closed",
                "failed 3 No fill. com.google.android.gms.ads"), callback.events);
    }

    @Test
    public void proxySendsEachEventUnderItsCode() throws Exception {
        List<Integer> codes = new ArrayList<>();
        List<String> tokens = new ArrayList<>();
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                codes.add(code);
                // enforceInterface throws if the proxy wrote a different interface token, which
                // fails the call.
                data.enforceInterface("com.google.android.gms.ads.internal.client.IAdListener");
                // Only code 2 reads an int; the other codes record "-".
                tokens.add(code == 2 ? String.valueOf(data.readInt()) : "-");
                // Writing no exception lets the proxy read the reply as a success.
                reply.writeNoException();
                return true;
            }
        };
        AdListenerProxy proxy = new AdListenerProxy(remote);
        proxy.onAdClosed();
        proxy.onAdFailedToLoad(9);
        proxy.onAdLeftApplication();
        proxy.onAdLoaded();
        proxy.onAdOpened();
        proxy.onAdClicked();
        proxy.onAdImpression();
        proxy.onAdFailedToLoadWithError(new AdEventData(0, "internal", "d"));
        // Codes follow the call order: closed 1, failed-to-load 2, left-application 3, loaded 4,
        // opened 5, clicked 6, impression 7, failed-with-error 8.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8), codes);
        // Index 1 is the onAdFailedToLoad(9) call, so its int argument must arrive as 9.
        assertEquals("9", tokens.get(1));
    }
}
