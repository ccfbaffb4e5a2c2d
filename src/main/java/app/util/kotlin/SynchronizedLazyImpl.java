package app.util.kotlin;

import java.io.Serializable;

import y5.i_2;

/**
 * UninitializedValue marks the empty state, so null is a valid cached result.
 */
final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    private final Object lock;
    private x5.a_2<? extends T> initializer;
    private volatile Object value;

    public SynchronizedLazyImpl(x5.a_2<? extends T> initializer, Object lock) {
        i_2.e(initializer, "initializer");
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        // A null lock makes the instance synchronize on itself.
        this.lock = lock == null ? this : lock;
    }

    public SynchronizedLazyImpl(x5.a_2 initializer, Object lock, int mask, y5.g_2 marker) {
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    public boolean isInitialized() {
        return this.value != UninitializedValue.INSTANCE;
    }

    @Override
    public T getValue() {
        Object current = this.value;
        UninitializedValue uninitialized = UninitializedValue.INSTANCE;
        // This fast path skips locking. Because value is volatile, a non-sentinel read sees a
        // fully published result.
        if (current != uninitialized) {
            return (T) current;
        }
        Object result;
        synchronized (this.lock) {
            result = this.value;
            // Re-checked under the lock, so only one thread runs the initializer. If it throws,
            // nothing is stored and the next call retries.
            if (result == uninitialized) {
                x5.a_2<? extends T> initializer = this.initializer;
                i_2.b(initializer);
                result = initializer.a();
                this.value = result;
                // Dropping the initializer releases whatever it captured.
                this.initializer = null;
            }
        }
        return (T) result;
    }

    public String toString() {
        // Does not trigger initialization.
        return isInitialized() ? String.valueOf((Object) getValue()) : "Lazy value not initialized yet.";
    }
}
