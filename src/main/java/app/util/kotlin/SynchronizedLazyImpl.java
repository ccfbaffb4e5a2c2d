/*
 * A lazy value computed once under a lock, with double-checked reads. The value field holds the
 * UninitializedValue.INSTANCE sentinel until the first getValue runs the initializer. After that
 * the result stays in the volatile field and the initializer reference is dropped.
 */
package app.util.kotlin;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    private final Object lock;
    private kotlin.jvm.functions.Function0<? extends T> initializer;
    private volatile Object value;

    public SynchronizedLazyImpl(kotlin.jvm.functions.Function0<? extends T> initializer, Object lock) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        this.lock = lock == null ? this : lock;
    }

    public SynchronizedLazyImpl(kotlin.jvm.functions.Function0 initializer, Object lock, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 2 of mask discards the passed lock, so LazyKt's call with mask 2 always locks on the
        // instance itself.
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    public boolean isInitialized() {
        return this.value != UninitializedValue.INSTANCE;
    }

    @Override
    public T getValue() {
        Object current = this.value;
        UninitializedValue uninitialized = UninitializedValue.INSTANCE;
        // Fast path without locking: once a result is stored, the volatile read returns it
        // directly.
        if (current != uninitialized) {
            return (T) current;
        }
        Object result;
        synchronized (this.lock) {
            result = this.value;
            // Read again inside the lock, so a thread that waited while another initialized
            // returns that result instead of running the initializer a second time.
            if (result == uninitialized) {
                kotlin.jvm.functions.Function0<? extends T> initializer = this.initializer;
                Intrinsics.checkNotNull(initializer);
                result = initializer.invoke();
                this.value = result;
                this.initializer = null;
            }
        }
        return (T) result;
    }

    public String toString() {
        return isInitialized() ? String.valueOf((Object) getValue()) : "Lazy value not initialized yet.";
    }
}
