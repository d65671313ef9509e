package com.va.mirroreffecteditor.Share;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

/**
 * Picture and screen state shared by the screens, all static. bitmap is what the editor shows,
 * CROP_BITMAP the base that effects and overlays start from.
 */
public class share {
    public static Bitmap bitmap, CROP_BITMAP;
    public static Uri BG_GALLERY;
    public static boolean SPLASH_GALLERY_FLAG, H_Refresh, V_Refresh, from_gallery;
    public static int width, height, screenWidth, screenHeight, position, photos_position_bg;
    public static String FONT_STYLE, FONT_EFFECT = "";
    // SharedPrefs key of the more-apps page counter
    public static String flag = "more_apps_flag";
    public static String folder_name = "Mirror Effect Editor";
    public static ArrayList<Bitmap> menu_bitmaps = new ArrayList<>();
    public static ArrayList<View> overlay_view = new ArrayList<>();
    public static ArrayList<View> ll_row_effect = new ArrayList<>();

    // One effect each, in ImageGLSurfaceView's filter rules
    public static String[] effectConfigs = {
            "@adjust saturation 0",
            "@adjust brightness 0.3",
            "@adjust contrast 2",
            "@adjust saturation 2",
            "@adjust brightness -0.3",
            "@adjust saturation 0.5 @adjust contrast 1.5"
    };

    /**
     * The date, in millis, from which the more-apps grid shows: 1 January 2019.
     */
    public static long time_date() {
        return 1546300800000L;
    }

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.show();
        return dialog;
    }
}
