package com.va.mirroreffecteditor.Share;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayMetricsHandler {
    /**
     * Stores the display's size in pixels in share.width and share.height.
     */
    public static void imageWidthCalc() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        share.width = metrics.widthPixels;
        share.height = metrics.heightPixels;
    }
}
