/*
 * Settings screen that opts into ActivityTheme's dark mode listener, so changing that setting
 * while it is resumed recreates it.
 */
package org.calbetec.common.activities;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivitySettingsCommon extends ActivitySettingsRewarded {
    public Map<Integer, View> viewCache3 = new LinkedHashMap<>();

    @Override
    public boolean shouldListenThemeChanges() {
        return true;
    }
}
