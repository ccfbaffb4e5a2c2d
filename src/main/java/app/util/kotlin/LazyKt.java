package app.util.kotlin;

import y5.i_2;

class LazyKt {
    /**
     * Mask 2 drops the lock argument, so each instance locks on itself.
     */
    public static <T> Lazy<T> lazy(x5.a_2<? extends T> initializer) {
        i_2.e(initializer, "initializer");
        return new SynchronizedLazyImpl<>(initializer, null, 2, null);
    }
}
