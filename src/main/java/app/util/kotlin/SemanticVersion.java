/*
 * A version number of three components, packed into one int so that comparison, equality and
 * hashing all work on that single value. Each component takes 8 bits: major in bits 16 to 23,
 * minor in bits 8 to 15 and patch in bits 0 to 7.
 */
package app.util.kotlin;

import kotlin.ranges.IntRange;

import kotlin.jvm.internal.Intrinsics;

public final class SemanticVersion implements Comparable<SemanticVersion> {
    public static final Companion Companion = new Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);
    public static final SemanticVersion INITIAL = CurrentVersion.get();
    private final int major;
    private final int minor;
    private final int patch;
    private final int packed;

    /**
     * Every component must be accepted by IntRange(0, 255).contains, or construction throws
     * IllegalArgumentException.
     */
    public SemanticVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.packed = packVersion(major, minor, patch);
    }

    private final int packVersion(int major, int minor, int patch) {
        if (new IntRange(0, 255).contains(major) && new IntRange(0, 255).contains(minor) && new IntRange(0, 255).contains(patch)) {
            // Example: 1.9.20 packs to 65536 + 2304 + 20 = 67860.
            return (major << 16) + (minor << 8) + patch;
        }
        throw new IllegalArgumentException(("Version components are out of range: " + major + '.' + minor + '.' + patch).toString());
    }

    public int compareTo(SemanticVersion semanticVersion) {
        Intrinsics.checkNotNullParameter(semanticVersion, "other");
        // Packed values lie between 0 and 16777215, so the subtraction cannot overflow. For 1.10.0
        // against 1.9.20 it gives 68096 - 67860 = 236, a positive result.
        return this.packed - semanticVersion.packed;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An object of another type becomes null and so yields false, as does a null argument.
        if (!(obj instanceof SemanticVersion)) {
            obj = null;
        }
        SemanticVersion semanticVersion = (SemanticVersion) obj;
        if (semanticVersion == null) {
            return false;
        }
        return this.packed == semanticVersion.packed;
    }

    public int hashCode() {
        return this.packed;
    }

    public String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
