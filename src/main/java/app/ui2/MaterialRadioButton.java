package app.ui2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.j_2;

import app.overlay.ThemeContexts;
import app.res.Attrs;
import app.res.Styleables;
import app.res.Styles;
import app.resources.ResourceColors;
import app.theme.ThemeColors;

import com.google.android.material.internal.q_2;

/** A radio button that can tint itself with the theme's colors. */
public class MaterialRadioButton extends AppCompatRadioButton {

    /**
     * A negative attribute means that state must be absent. The four rows cover every
     * enabled/checked combination.
     */
    private static final int[][] ENABLED_CHECKED_STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };
    private static final int DEF_STYLE_RES = Styles.defaultRadioButtonStyle;
    private ColorStateList materialThemeTintList;
    private boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, Attrs.radioButtonStyle);
    }

    public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The caller's context is wrapped before it reaches the superclass.
        super(ThemeContexts.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

        // Rebinds to the wrapped context, so the attribute and color lookups below resolve against
        // it rather than the caller's context.
        context = getContext();

        TypedArray attributes =
                q_2.i(
                        context,
                        attrs,
                        Styleables.MaterialRadioButton,
                        defStyleAttr,
                        DEF_STYLE_RES);
        // An explicit buttonTint is applied only when the attribute is present.
        if (attributes.hasValue(Styleables.MaterialRadioButton_buttonTint)) {
            j_2.d(
                    this,
                    ResourceColors.getColorStateList(context, attributes, Styleables.MaterialRadioButton_buttonTint));
        }
        useMaterialThemeColors = attributes.getBoolean(Styleables.MaterialRadioButton_useMaterialThemeColors, false);

        // Nothing may be read from attributes after this.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached. Later theme changes do not rebuild it.
        if (materialThemeTintList == null) {
            final int colorControlNormal = ThemeColors.resolveViewColor(this, Attrs.colorControlNormal),
                    colorControlActivated = ThemeColors.resolveViewColor(this, Attrs.colorControlActivated),
                    colorSurface = ThemeColors.resolveViewColor(this, Attrs.colorSurface);
            // Entry i is paired with row i of ENABLED_CHECKED_STATES, so both arrays must keep the
            // same order and length.
            int[] colors = new int[ENABLED_CHECKED_STATES.length];
            colors[0] = ThemeColors.blendColor(colorSurface, colorControlNormal, 1f);
            colors[1] = ThemeColors.blendColor(colorSurface, colorControlActivated, 0.54f);
            colors[2] = ThemeColors.blendColor(colorSurface, colorControlActivated, 0.38f);
            colors[3] = ThemeColors.blendColor(colorSurface, colorControlActivated, 0.38f);
            materialThemeTintList = new ColorStateList(ENABLED_CHECKED_STATES, colors);
        }
        return materialThemeTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag read in the constructor takes effect only here, at attach, and only when j_2.b
        // returns null.
        if (useMaterialThemeColors && j_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Turning the flag off passes null; no earlier tint is restored.
        j_2.d(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
