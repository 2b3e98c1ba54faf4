/*
 * Reads the activity's display metrics to give the screen's width in dp and its height in raw
 * pixels.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class UIUtils {
    private static DisplayMetrics metrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    /** The screen's width in dp. */
    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics metrics = metrics(activity);
        // Dividing pixels by density gives dp, so 1080 px at density 3.0 is 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    /** The screen's height in pixels. */
    public static float getHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }
}
