/*
 * Covers helpers in the style of Kotlin's standard library: a lazy holder, Pair, a Result
 * encoding, a packed version number and an exception suppressor. Each test pins down edge
 * behaviour that callers rely on. A null value counts as initialised, a throwing initializer is
 * retried, and a failure rethrows its original exception.
 */
package app.util.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import app.exceptions.ThrowableSuppressor;
import kotlin.KotlinVersion;
import kotlin.Lazy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KotlinUtilTest {

    @Test
    public void lazyInitialisesOnceAndCachesNull() {
        AtomicInteger runs = new AtomicInteger();
        Lazy<String> lazy = LazyKt.lazy(() -> {
            runs.incrementAndGet();
            return null;
        });
        assertFalse(lazy.isInitialized());
        // Before first access, toString gives a fixed message and does not run the initializer.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertNull(lazy.getValue());
        assertNull(lazy.getValue());
        // The second getValue returned the cached null without a rerun, so a null result is stored
        // as a value and not treated as unset.
        assertEquals(1, runs.get());
        assertTrue(lazy.isInitialized());
    }

    @Test
    public void lazyRetriesAfterAThrowingInitializer() {
        AtomicInteger runs = new AtomicInteger();
        Lazy<String> lazy = LazyKt.lazy(() -> {
            // Only the first call throws; the counter lets the second run succeed.
            if (runs.incrementAndGet() == 1) {
                throw new IllegalStateException("first");
            }
            return "ok";
        });
        try {
            lazy.getValue();
            fail();
        } catch (IllegalStateException expected) {
            // A throwing initializer leaves the lazy uninitialised, so the next getValue runs it
            // again.
            assertFalse(lazy.isInitialized());
        }
        assertEquals("ok", lazy.getValue());
        // Once initialised, toString shows the value itself.
        assertEquals("ok", lazy.toString());
    }

    @Test
    public void pairAndResultEqualityAndFailureRethrow() throws Exception {
        assertEquals(new Pair<>(1, "a"), new Pair<>(1, "a"));
        assertNotEquals(new Pair<>(1, "a"), new Pair<>(1, "b"));
        // The hash combines the parts as 31 × first + second: 31 × 1 + 2 = 33.
        assertEquals(33, new Pair<>(1, 2).hashCode());
        assertEquals("(1, null)", new Pair<>(1, null).toString());

        IOException cause = new IOException("disk");
        Object failure = ResultKt.createFailure(cause);
        assertTrue(Result.isFailure(failure));
        assertSame(cause, Result.exceptionOrNull(failure));
        // Two failures wrapping the same exception compare equal, so failure equality follows the
        // cause.
        assertEquals(failure, ResultKt.createFailure(cause));
        Object success = Result.success(null);
        assertTrue(Result.isSuccess(success));
        assertNull(Result.exceptionOrNull(success));
        // A success returns without throwing.
        ResultKt.throwOnFailure(success);
        try {
            ResultKt.throwOnFailure(failure);
            fail();
        } catch (Exception thrown) {
            // The checked exception comes out as it is, not wrapped.
            assertSame(cause, thrown);
        }
    }

    @Test
    public void versionPacksOrdersAndRefusesOutOfRange() {
        SemanticVersion version = new SemanticVersion(1, 2, 3);
        // One component goes in each byte: 1 × 65536 + 2 × 256 + 3 = 66051, which is why each part
        // must stay within 0 to 255.
        assertEquals(66051, version.hashCode());
        assertEquals("1.2.3", version.toString());
        assertEquals(version, new SemanticVersion(1, 2, 3));
        // The comparison is numeric per component, so 1.2.3 sorts before 1.10.0, where a text
        // comparison would not.
        assertTrue(version.compareTo(new SemanticVersion(1, 10, 0)) < 0);
        assertTrue(new SemanticVersion(2, 0, 0).compareTo(new SemanticVersion(1, 255, 255)) > 0);
        assertEquals(KotlinVersion.CURRENT.toString(), SemanticVersion.INITIAL.toString());
        // Each row breaks one component: 256 is above the byte range and -1 is below it.
        for (int[] bad : new int[][]{{256, 0, 0}, {0, -1, 0}, {0, 0, 256}}) {
            try {
                new SemanticVersion(bad[0], bad[1], bad[2]);
                fail();
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage().startsWith("Version components are out of range"));
            }
        }
    }

    @Test
    public void suppressorAddsTheSuppressedException() {
        IllegalStateException main = new IllegalStateException("main");
        IOException other = new IOException("close");
        new ThrowableSuppressor().addSuppressed(main, other);
        assertEquals(1, main.getSuppressed().length);
        assertSame(other, main.getSuppressed()[0]);
        // nextInt(1, 7) excludes the upper bound, so the roll lands in 1 to 6.
        int roll = new ThrowableSuppressor().defaultPlatformRandom().nextInt(1, 7);
        assertTrue(roll >= 1 && roll < 7);
    }
}
