/*
 * Represents a result as a bare Object: success returns the value itself unwrapped, while a
 * failure is a Result.Failure holding the throwable. The static tests therefore decide by
 * instanceof Failure alone, so any value that is not a Failure, including null, counts as success.
 */
package app.util.kotlin;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Result<T> implements Serializable {

    public static final Companion Companion;

    static {
        Companion = new Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);
    }

    public static <T> Object success(Object obj) {
        return obj;
    }

    public static final boolean isSuccess(Object obj) {
        return !(obj instanceof Failure);
    }

    public static final boolean isFailure(Object obj) {
        return obj instanceof Failure;
    }

    public static final Throwable exceptionOrNull(Object obj) {
        return obj instanceof Failure ? ((Failure) obj).exception : null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable th) {
            Intrinsics.checkNotNullParameter(th, "exception");
            this.exception = th;
        }

        /**
         * Two failures are equal when their throwables are equal under Intrinsics.areEqual.
         * hashCode can call the throwable directly because the constructor rejects null.
         */
        public boolean equals(Object obj) {
            return (obj instanceof Failure) && Intrinsics.areEqual(this.exception, ((Failure) obj).exception);
        }

        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }
}
