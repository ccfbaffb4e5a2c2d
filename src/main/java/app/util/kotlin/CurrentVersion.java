/*
 * Copies the three parts of KotlinVersion.CURRENT into a SemanticVersion; each call builds a new
 * object.
 */
package app.util.kotlin;

import kotlin.KotlinVersion;

/**
 * The version of the Kotlin standard library in use.
 */
final class CurrentVersion {
    static SemanticVersion get() {
        return new SemanticVersion(KotlinVersion.CURRENT.getMajor(), KotlinVersion.CURRENT.getMinor(), KotlinVersion.CURRENT.getPatch());
    }
}
