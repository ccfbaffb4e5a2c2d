/*
 * Immutable request settings copied from a ConsentRequestBuilder at construction: a consent flag,
 * a privacy URL and an optional DebugSettings. A builder used as shown yields false, null and
 * null, the defaults of its fields.
 */
package app.consent.info;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

public class ConsentRequest {
    private final boolean needsConsent;
    private final String privacyUrl;
    private final DebugSettings debugSettings;

    /**
     * Reads the builder's private fields directly, which the nesting of the builder inside this
     * class allows.
     */
    ConsentRequest(ConsentRequestBuilder builder, ConsentRequestAccess marker) {
        this.needsConsent = builder.needsConsent;
        this.privacyUrl = builder.privacyUrl;
        this.debugSettings = builder.debugSettings;
    }

    @RecentlyNullable
    public DebugSettings getDebugSettings() {
        return debugSettings;
    }

    public boolean isNeedsConsent() {
        return needsConsent;
    }

    @RecentlyNullable
    public final String getPrivacyUrl() {
        return privacyUrl;
    }

    public static final class ConsentRequestBuilder {
        private boolean needsConsent;
        private DebugSettings debugSettings;
        private String privacyUrl;

        @RecentlyNonNull
        public ConsentRequest build() {
            return new ConsentRequest(this, null);
        }
    }
}
