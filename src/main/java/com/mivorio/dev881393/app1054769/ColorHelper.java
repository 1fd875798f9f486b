/*
 * Looks up the current theme's colorPrimary attribute and returns it as a packed colour int.
 */
package com.mivorio.dev881393.app1054769;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads colours from the current theme.
 */
public final class ColorHelper {
    private ColorHelper() {
    }

    /** The theme's primary colour (colorPrimary). */
    public static int resolveThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // Passing true for resolveRefs follows references to the final value, so data holds the
        // colour rather than a resource reference.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
