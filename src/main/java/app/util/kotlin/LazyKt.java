/*
 * Builds a Lazy that runs the initializer on first access, using SynchronizedLazyImpl with mask 2
 * so the instance locks on itself.
 */
package app.util.kotlin;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

class LazyKt {
    public static <T> Lazy<T> lazy(kotlin.jvm.functions.Function0<? extends T> initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return new SynchronizedLazyImpl<>(initializer, null, 2, null);
    }
}
