/*
 * Kotlin lambda object that returns the shared AppPrefs from AppPrefs.Companion.get();
 * ActivityTheme uses its single instance to initialize its lazy preferences field.
 */
package org.calbetec.common.activities;

import app.prefs.AppPrefs;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ThemeHolderFactory extends Lambda<AppPrefs> implements Function0<AppPrefs> {
    public static final ThemeHolderFactory instance = new ThemeHolderFactory();

    ThemeHolderFactory() {
        super(0);
    }

    @Override
    public final AppPrefs invoke() {
        return AppPrefs.Companion.get();
    }
}
