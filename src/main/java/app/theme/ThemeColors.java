/*
 * Static helpers that turn theme attributes into colors and mix colors. An attribute is resolved
 * through ThemeAttributes to a TypedValue, which is read either as a color resource, when
 * resourceId is non-zero, or as the inline data value. The blend helpers scale an overlay's alpha
 * and composite it over a background with ColorUtils.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.resources.ThemeAttributes;

public class ThemeColors {

    public static int scaleAlpha(int color, int alpha) {
        // Multiplies the existing alpha rather than replacing it. For example, color alpha 200
        // with alpha 128 gives 200*128/255 = 100 after integer division.
        return ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    public static int resolveColor(Context context, int attrRes, int defaultColor) {
        TypedValue typedValue = ThemeAttributes.resolve(context, attrRes);
        // defaultColor is used only when the attribute does not resolve.
        return typedValue != null ? resolveTypedValueColor(context, typedValue) : defaultColor;
    }

    public static int resolveColorByName(Context context, int attrRes, String name) {
        // The resolveOrThrow variants throw instead of returning a default when the attribute is
        // missing; name is passed along for that case.
        return resolveTypedValueColor(context, ThemeAttributes.resolveOrThrow(context, attrRes, name));
    }

    public static int resolveViewColor(View view, int attrRes) {
        return resolveTypedValueColor(view.getContext(), ThemeAttributes.resolveOrThrowFromView(view, attrRes));
    }

    public static int resolveViewColorOrDefault(View view, int attrRes, int defaultColor) {
        return resolveColor(view.getContext(), attrRes, defaultColor);
    }

    public static ColorStateList resolveColorStateList(Context context, int attrRes, ColorStateList colorStateList) {
        TypedValue typedValue = ThemeAttributes.resolve(context, attrRes);
        // The given list comes back both when the attribute does not resolve and when the resource
        // lookup yields null.
        ColorStateList resolved = typedValue != null ? resolveTypedValueColorStateList(context, typedValue) : null;
        return resolved != null ? resolved : colorStateList;
    }

    public static boolean isLightColor(int color) {
        // 0, fully transparent black, counts as not light. Otherwise luminance must exceed 0.5, so
        // opaque white at 1.0 counts as light.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5d;
    }

    public static int compositeColors(int backgroundColor, int overlayColor) {
        // ColorUtils takes the foreground first, so swapping the arguments here draws the overlay
        // on top of the background.
        return ColorUtils.compositeColors(overlayColor, backgroundColor);
    }

    public static int blendColor(int backgroundColor, int overlayColor, float overlayAlpha) {
        // The overlay's own alpha is scaled and rounded: alpha 255 with overlayAlpha 0.4 gives
        // round(102.0) = 102.
        return compositeColors(backgroundColor, ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * overlayAlpha)));
    }

    public static int blendViewColors(View view, int backgroundAttr, int overlayAttr, float overlayAlpha) {
        return blendColor(resolveViewColor(view, backgroundAttr), resolveViewColor(view, overlayAttr), overlayAlpha);
    }

    private static int resolveTypedValueColor(Context context, TypedValue typedValue) {
        int resourceId = typedValue.resourceId;
        // A non-zero resourceId means the attribute points at a color resource, which
        // ContextCompat reads for the context's theme. Otherwise data holds the literal ARGB
        // value.
        return resourceId != 0 ? ContextCompat.getColor(context, resourceId) : typedValue.data;
    }

    private static ColorStateList resolveTypedValueColorStateList(Context context, TypedValue typedValue) {
        int resourceId = typedValue.resourceId;
        // An inline color becomes a single-color state list, so callers always get a list back for
        // a resolved attribute.
        return resourceId != 0 ? ContextCompat.getColorStateList(context, resourceId) : ColorStateList.valueOf(typedValue.data);
    }
}
