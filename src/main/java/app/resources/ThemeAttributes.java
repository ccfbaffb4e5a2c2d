/*
 * Looks up theme attributes through MaterialAttributes, either leniently, giving null, or
 * strictly, throwing. The view overload puts the view's class name in the error, so a missing
 * theme attribute points to the component that needs it.
 */
package app.resources;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.resources.MaterialAttributes;

/**
 * Resolves theme attributes to their TypedValue.
 */
public final class ThemeAttributes {

    /**
     * Returns null when the theme does not set the attribute.
     */
    public static TypedValue resolve(Context context, int attributeResId) {
        return MaterialAttributes.resolve(context, attributeResId);
    }

    /**
     * Throws IllegalArgumentException naming the component when the theme does not set the
     * attribute.
     */
    public static TypedValue resolveOrThrow(Context context, int attributeResId, String errorMessageComponent) {
        TypedValue typedValue = resolve(context, attributeResId);
        if (typedValue == null) {
            // Example: component "MyButton" and an attribute named pkg:attr/colorPrimary give
            // "MyButton requires a value for the pkg:attr/colorPrimary attribute to be set in your
            // app theme."
            throw new IllegalArgumentException(String.format(
                    "%1$s requires a value for the %2$s attribute to be set in your app theme.",
                    errorMessageComponent, context.getResources().getResourceName(attributeResId)));
        }
        return typedValue;
    }

    public static TypedValue resolveOrThrowFromView(View componentView, int attributeResId) {
        // getCanonicalName is null for anonymous and local classes, and the message then shows
        // "null" as the component.
        return resolveOrThrow(componentView.getContext(), attributeResId, componentView.getClass().getCanonicalName());
    }
}
