/*
 * Holds whether consent debugging is on, plus a geography code copied from the builder, which
 * defaults to 0. DebugSettingsBuilder decides the flag in build(): it is true when z0_2.b() is
 * true, when the test device id list contains z0_2.a(appContext), or when forceDebug is set.
 */
package app.consent.info;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import c3.z0_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DebugSettings {

    private final boolean debugEnabled;
    private final int geography;

    DebugSettings(boolean debugEnabled, DebugSettingsBuilder builder, DebugSettingsAccess marker) {
        this.debugEnabled = debugEnabled;
        this.geography = builder.geographyCode;
    }

    public int getGeography() {
        return geography;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static class DebugSettingsBuilder {
        private final List<String> testDeviceIds = new ArrayList<>();
        private int geographyCode = 0;
        private boolean forceDebug;
        private final Context appContext;

        public DebugSettingsBuilder(@RecentlyNonNull Context context) {
            appContext = context.getApplicationContext();
        }

        @RecentlyNonNull
        public DebugSettings build() {
            Context appContext = this.appContext;
            Collection testDeviceIds = this.testDeviceIds;
            // The checks short-circuit in order, so z0_2.a runs only when z0_2.b() returns false,
            // and forceDebug is looked at last.
            boolean debug = z0_2.b() || testDeviceIds.contains(z0_2.a(appContext)) || forceDebug;
            return new DebugSettings(debug, this, null);
        }
    }
}
