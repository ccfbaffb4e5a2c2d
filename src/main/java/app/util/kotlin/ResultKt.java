/*
 * Helpers for the Result encoding: createFailure wraps a non-null throwable in Result.Failure, and
 * throwOnFailure rethrows the held throwable, checked or not, while every other value passes
 * through silently.
 */
package app.util.kotlin;

import kotlin.jvm.internal.Intrinsics;

public final class ResultKt {

    public static final void throwOnFailure(Object obj) {
        try {
            if (obj instanceof Result.Failure) {
                throw ((Result.Failure) obj).exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final Object createFailure(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "exception");
        return new Result.Failure(th);
    }
}
