/*
 * Immutable two-value holder with value equality. equals compares both components with
 * Intrinsics.areEqual, hashCode combines them, and toString prints them as (first, second).
 * component1 and component2 return the same values as the getters.
 */
package app.util.kotlin;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair<A, B> implements Serializable {

    private final A first;
    private final B second;

    public Pair(A a, B b) {
        this.first = a;
        this.second = b;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    public final A component1() {
        return this.first;
    }

    public final B component2() {
        return this.second;
    }

    /**
     * The same instance is equal at once. Otherwise the other object must be a Pair and both
     * components must match under Intrinsics.areEqual.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Pair)) {
                return false;
            }
            Pair pair = (Pair) obj;
            if (!Intrinsics.areEqual(this.first, pair.first)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.second, pair.second)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null components count as 0. Example: a first component hashing to 2 and a second hashing to
     * 5 give 2 * 31 + 5 = 67.
     */
    public int hashCode() {
        A a = this.first;
        int i = 0;
        int hashCode = (a != null ? a.hashCode() : 0) * 31;
        B b = this.second;
        if (b != null) {
            i = b.hashCode();
        }
        return hashCode + i;
    }

    /**
     * Nulls print as the word null, for example (1, null).
     */
    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
