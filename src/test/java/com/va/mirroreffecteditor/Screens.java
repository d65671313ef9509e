package com.va.mirroreffecteditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;

import com.va.mirroreffecteditor.Share.share;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start class share: the launcher from the manifest, waiting on the
 * main looper, and a window's pixels.
 */
final class Screens {
    private Screens() {
    }

    static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /**
     * The activity that from started last, which must be of the expected class, started.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return next;
    }

    /**
     * Runs the main looper, the clock moving on, until the condition holds: for work that other
     * threads post to it, and their delayed messages.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The editor at a layout position, showing picture(), with the shared state of earlier
     * editors cleared, as a fresh start of the app has it.
     */
    static DrawActivity editor(int position) {
        return editorController(position).get();
    }

    static ActivityController<DrawActivity> editorController(int position) {
        share.bitmap = picture();
        share.menu_bitmaps.clear();
        share.overlay_view.clear();
        share.photos_position_bg = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawActivity.class)
                .putExtra("position", String.valueOf(position));
        ActivityController<DrawActivity> editor = Robolectric.buildActivity(DrawActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    // the picture's colours, in mid tones so that every effect shows on them
    static final int RED = 0xFFC04040, BLUE = 0xFF4060C0, GREEN = 0xFF40A040, YELLOW = 0xFFC0C040;

    /**
     * A 60 by 30 picture in quarters: red, blue above; green, yellow below.
     */
    static Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(RED);
        Canvas canvas = new Canvas(picture);
        int[] colors = {BLUE, GREEN, YELLOW};
        for (int i = 0; i < 3; i++) {
            Paint paint = new Paint();
            paint.setColor(colors[i]);
            canvas.drawRect(i == 1 ? 0 : 30, i == 0 ? 0 : 15, i == 1 ? 30 : 60, i == 0 ? 15 : 30, paint);
        }
        return picture;
    }

    /**
     * Writes the picture as a PNG into a public folder of the device, such as Pictures.
     */
    static File save(String folder, String name, Bitmap picture) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
