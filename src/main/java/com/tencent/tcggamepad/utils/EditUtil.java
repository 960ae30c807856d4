package com.tencent.tcggamepad.utils;

import android.view.View;

import java.util.Locale;

/**
 * Sizes of the editor screens, designed on a 1920-point-wide layout, and the percentage strings of
 * button models.
 */
public class EditUtil {
    /** Width in pixels the scale was last computed for (set by BaseEditView). */
    public static int editorParentViewWidth = 0;
    /** Pixels per design point: editor width / 1920. */
    public static float pixelPerUIPoint = 1.0f;

    /** Design points to pixels, rounded. */
    public static int pointsToPixels(int points) {
        return Math.round(points * pixelPerUIPoint);
    }

    /** A percentage string ("12.5%") of parentSize in pixels; a missing value is 0. */
    public static float percentToPixels(String percent, int parentSize) {
        if (percent == null || percent.length() == 0) {
            return 0;
        }
        return Float.parseFloat(percent.replace("%", "").trim()) * parentSize / 100.0f;
    }

    /** A fraction (0.125) as a percentage string ("12.50%"). */
    public static String percentString(float fraction) {
        return String.format(Locale.ENGLISH, "%.2f%%", fraction * 100);
    }

    /** Id of the app's drawable with that name, 0 if there is none. */
    public static int getResourceId(View view, String name) {
        return view.getResources().getIdentifier(name, "drawable", view.getContext().getPackageName());
    }
}
