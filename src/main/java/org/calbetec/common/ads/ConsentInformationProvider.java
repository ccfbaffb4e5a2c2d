/*
 * Supplies the shared AppPrefs instance as a no-argument function, so AdRewardedConsentUser can
 * hand the single INSTANCE to LazyKt.lazy and fetch preferences only on first use.
 */
package org.calbetec.common.ads;

import app.prefs.AppPrefs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ConsentInformationProvider extends Lambda<AppPrefs> implements Function0<AppPrefs> {
    public static final ConsentInformationProvider INSTANCE = new ConsentInformationProvider();

    ConsentInformationProvider() {
        // 0 is the function's argument count.
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final AppPrefs invoke() {
        return AppPrefs.Companion.getInstance();
    }
}
