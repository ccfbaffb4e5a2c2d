/*
 * Attaches one throwable to another as suppressed through reflection. SuppressionMethods looks up
 * Throwable's addSuppressed and getSuppressed once, in its static initializer, and addSuppressed
 * invokes the found method if there is one. Any failure, whether from the null checks or from the
 * reflective call, is rethrown unchanged through rethrow. defaultPlatformRandom separately
 * supplies a Kotlin Random.
 */
package app.exceptions;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public class ThrowableSuppressor {
    public void addSuppressed(Throwable exception, Throwable suppressed) {
        try {
            Intrinsics.checkNotNullParameter(exception, "cause");
            Intrinsics.checkNotNullParameter(suppressed, "exception");
            Method addSuppressedMethod = SuppressionMethods.addSuppressedMethod;
            // When no one-argument addSuppressed(Throwable) was found, the call does nothing and
            // the suppressed throwable is dropped.
            if (addSuppressedMethod != null) {
                addSuppressedMethod.invoke(exception, suppressed);
            }
        } catch (Throwable th) {
            // rethrow never returns, and the throw keyword lets Java see this path end. An
            // exception raised inside addSuppressed itself arrives wrapped in
            // InvocationTargetException, as Method.invoke wraps it.
            throw rethrow(th);
        }
    }

    public kotlin.random.Random defaultPlatformRandom() {
        return new kotlin.random.FallbackThreadLocalRandom();
    }

    private static final class SuppressionMethods {
        public static final SuppressionMethods instance = new SuppressionMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            // Runs once, when SuppressionMethods is first touched on the first addSuppressed call,
            // so later calls reuse the cached Method objects.
            Method exceptionMethod = null;
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            Method[] methodArr = throwableMethods;
            int foundAdder = 0;
            int length = methodArr.length;
            int adderIndex = 0;
            // Linear search over the public methods. When the array is exhausted, exceptionMethod
            // is reset to null so that a non-matching last entry is not kept.
            while (true) {
                if (adderIndex >= length) {
                    exceptionMethod = null;
                    break;
                }
                exceptionMethod = methodArr[adderIndex];
                if (Intrinsics.areEqual(exceptionMethod.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = exceptionMethod.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // Only a method whose single parameter type is Throwable counts. A same-named
                    // overload with other parameters sets the flag back to 0, and the search
                    // continues.
                    if (Intrinsics.areEqual(kotlin.collections.ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        foundAdder = 1;
                    } else {
                        foundAdder = 0;
                    }
                }
                if (foundAdder != 0) {
                    break;
                }
                adderIndex++;
            }
            addSuppressedMethod = exceptionMethod;
            Method[] methodArr2 = throwableMethods;
            int foundGetter = 0;
            int length2 = methodArr2.length;
            int getterIndex = 0;
            // This second search matches by name alone and takes the first public method called
            // getSuppressed.
            while (true) {
                if (getterIndex >= length2) {
                    exceptionMethod = null;
                    break;
                }
                exceptionMethod = methodArr2[getterIndex];
                if (Intrinsics.areEqual(exceptionMethod.getName(), "getSuppressed")) {
                    foundGetter = 1;
                }
                if (foundGetter != 0) {
                    break;
                }
                getterIndex++;
            }
            getSuppressedMethod = exceptionMethod;
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so any Throwable, including a checked one,
     * leaves here without being wrapped. The RuntimeException return type lets callers write throw
     * rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
