package org.calbetec.common.activities;

import prefs.AppPrefs;

import x5.a_2;

import y5.j_2;

/**
 * Supplies the shared AppPrefs for ActivityTheme's lazy getter on the first getPreferenceHelper
 * call.
 */
final class ThemeHolderFactory extends j_2<AppPrefs> implements a_2<AppPrefs> {
    public static final ThemeHolderFactory instance = new ThemeHolderFactory();

    ThemeHolderFactory() {
        super(0);
    }

    @Override
    public final AppPrefs a() {
        return AppPrefs.AppPrefsCompanion.get();
    }
}
