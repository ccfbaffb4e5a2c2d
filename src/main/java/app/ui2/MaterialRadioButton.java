/*
 * A radio button that reads the Material radio-button style attributes. An explicit buttonTint is
 * applied during construction, and the useMaterialThemeColors flag is stored. If the flag is on
 * and no tint was set, attaching to a window installs a tint list built from the theme's control
 * and surface colors for the four enabled/checked combinations. That tint list is built once and
 * cached, and setUseMaterialThemeColors can later turn it on or clear the tint.
 */
package app.ui2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import app.theme.ThemeColors;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/** A radio button that can tint itself with the theme's colors. */
public class MaterialRadioButton extends AppCompatRadioButton {

    /**
     * ColorStateList picks the first row whose states all match, and a negated attribute means
     * that state must be absent. The order is therefore fixed: 0 enabled checked, 1 enabled
     * unchecked, 2 disabled checked, 3 disabled unchecked. The colors array follows the same
     * indices.
     */
    private static final int[][] ENABLED_CHECKED_STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };
    private static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
    private ColorStateList materialThemeTintList;
    private boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The theme overlay wraps the caller's context before the superclass sees it.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

        // Switches to the wrapped context so the attribute reads below resolve against the
        // overlaid theme rather than the caller's.
        context = getContext();

        // Attributes not given in XML or in defStyleAttr fall back to DEF_STYLE_RES.
        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.MaterialRadioButton,
                        defStyleAttr,
                        DEF_STYLE_RES);
        if (attributes.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    MaterialResources.getColorStateList(context, attributes, R.styleable.MaterialRadioButton_buttonTint));
        }
        // Only stored here. It is applied on attach or through the setter.
        useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

        // The TypedArray is returned to the pool here and must not be read afterwards.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on first use and kept for the life of the view, so the theme colors resolved then
        // keep being used.
        if (materialThemeTintList == null) {
            final int colorControlNormal = ThemeColors.resolveViewColor(this, R.attr.colorControlNormal),
                    colorControlActivated = ThemeColors.resolveViewColor(this, R.attr.colorControlActivated),
                    colorSurface = ThemeColors.resolveViewColor(this, R.attr.colorSurface);
            int[] colors = new int[ENABLED_CHECKED_STATES.length];
            // Checked and enabled uses the activated color at full alpha. Enabled but unchecked
            // uses the normal color at medium alpha. Both disabled rows use the normal color at
            // disabled alpha, whether checked or not.
            colors[0] = ThemeColors.blendColor(colorSurface, colorControlActivated, MaterialColors.ALPHA_FULL);
            colors[1] = ThemeColors.blendColor(colorSurface, colorControlNormal, MaterialColors.ALPHA_MEDIUM);
            colors[2] = ThemeColors.blendColor(colorSurface, colorControlNormal, MaterialColors.ALPHA_DISABLED);
            colors[3] = ThemeColors.blendColor(colorSurface, colorControlNormal, MaterialColors.ALPHA_DISABLED);
            materialThemeTintList = new ColorStateList(ENABLED_CHECKED_STATES, colors);
        }
        return materialThemeTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag read in the constructor takes effect only here, at attach, and only when no button
        // tint is set.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false sets the tint to null. This also removes any buttonTint applied in the
        // constructor.
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
