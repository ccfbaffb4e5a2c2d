/*
 * Checks that MaterialRadioButton leaves its button tint unset until it is attached, then builds
 * the tint from theme colours, and clears it again when theme colours are switched off. themeColor
 * resolves a theme attribute to a colour, and over composites a colour at a scaled alpha onto the
 * surface colour to rebuild each expected state colour.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialRadioButtonTest {

    private static int themeColor(Activity activity, int attr) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(attr, value, true);
        // An attribute may point at a colour resource or hold a literal colour; resourceId is 0
        // for a literal, and then data holds the colour.
        return value.resourceId != 0 ? ContextCompat.getColor(activity, value.resourceId) : value.data;
    }

    private static int over(int surface, int color, float alpha) {
        // The colour's own alpha is scaled, not replaced: an opaque colour at 0.54 gets alpha
        // round(255 × 0.54) = 138 before being composited over the surface.
        return ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * alpha)), surface);
    }

    @Test
    public void radioTakesItsTintFromTheThemeWhenAttached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(org.calbetec.metronome.R.style.theme_light);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.useMaterialThemeColors, "true").build();
        MaterialRadioButton radio = new MaterialRadioButton(activity, attrs);
        // Before attachment the tint is null, so the theme colours are applied only once the view
        // is attached.
        assertNull(CompoundButtonCompat.getButtonTintList(radio));

        activity.setContentView(radio);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(radio);
        int surface = themeColor(activity, R.attr.colorSurface);
        int activated = themeColor(activity, R.attr.colorControlActivated);
        int normal = themeColor(activity, R.attr.colorControlNormal);
        int[] checked = {android.R.attr.state_enabled, android.R.attr.state_checked};
        int[] unchecked = {android.R.attr.state_enabled};
        // Without state_enabled this is the disabled row; checked but not enabled still gives the
        // 0.38 colour, so disabled takes precedence over checked.
        int[] disabled = {android.R.attr.state_checked};
        // Comparing hex strings makes a failure show which channel differs.
        assertEquals(Integer.toHexString(over(surface, activated, 1f)), Integer.toHexString(tint.getColorForState(checked, 0)));
        assertEquals(Integer.toHexString(over(surface, normal, 0.54f)), Integer.toHexString(tint.getColorForState(unchecked, 0)));
        assertEquals(Integer.toHexString(over(surface, normal, 0.38f)), Integer.toHexString(tint.getColorForState(disabled, 0)));

        radio.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(radio));
    }
}
