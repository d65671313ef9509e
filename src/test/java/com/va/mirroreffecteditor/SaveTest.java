/*
 * Checks saving from the editor: the saved JPEG matches the frame as drawn, the media scanner is
 * told of the file, the full-screen viewer opens it, and My Photos lists saves newest first.
 * ReportingMediaScanner, installed through @Config, records each path and answers at once, so the
 * scan has already happened by the time the click on save returns. The save helper relies on
 * MyPhotosActivity.savedImages listing the newest file first.
 */
package com.va.mirroreffecteditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SaveTest.ReportingMediaScanner.class)
public class SaveTest {

    /**
     * Stands in for the device's media scanner, which reports each scanned file.
     */
    @Implements(MediaScannerConnection.class)
    public static class ReportingMediaScanner {
        /**
         * Static so that the helper can read it; save clears it before each press.
         */
        static final List<String> scanned = new ArrayList<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                scanned.add(path);
                // The callback runs at once on the calling thread, with a file Uri for the path.
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    private static File save(DrawActivity editor) {
        ReportingMediaScanner.scanned.clear();
        editor.findViewById(R.id.iv_save).performClick();
        List<File> saved = MyPhotosActivity.savedImages();
        // The newest saved file must be the first path sent to the scanner, and its name must be
        // eight digits, an underscore, six digits and .jpeg.
        assertEquals(saved.get(0).getPath(), ReportingMediaScanner.scanned.get(0));
        assertTrue(saved.get(0).getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        return saved.get(0);
    }

    @Test
    public void saveWritesTheFrameAsShownAndOpensItFullScreen() {
        DrawActivity editor = Screens.editor(0);
        View rl_main = editor.findViewById(R.id.rl_main);
        Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.MAGENTA);
        DrawActivity.stickerView.addSticker(sticker);
        // Drawn before saving, while the added sticker still shows its frame.
        Bitmap withFrame = Screens.draw(rl_main);

        File file = save(editor);
        Bitmap shown = Screens.draw(rl_main);
        // The drawing after saving must differ from the one before, because saving hides the
        // sticker's frame.
        assertFalse("the sticker's frame is hidden", withFrame.sameAs(shown));
        Bitmap jpeg = BitmapFactory.decodeFile(file.getPath());
        // The JPEG has the frame's size in pixels.
        assertEquals(shown.getWidth(), jpeg.getWidth());
        assertEquals(shown.getHeight(), jpeg.getHeight());
        // inside each panel's quarters, and the sticker in the middle, away from the JPEG's blur at edges
        int w = shown.getWidth(), h = shown.getHeight();
        int[][] points = {{w / 4, h / 4}, {w * 3 / 4, h / 4}, {w / 4, h * 3 / 4}, {w * 3 / 4, h * 3 / 4}, {w / 2, h / 2}};
        for (int[] point : points) {
            int a = shown.getPixel(point[0], point[1]), b = jpeg.getPixel(point[0], point[1]);
            // JPEG compression shifts colours, so each channel may differ by up to 24.
            assertEquals(Color.red(a), Color.red(b), 24);
            assertEquals(Color.green(a), Color.green(b), 24);
            assertEquals(Color.blue(a), Color.blue(b), 24);
        }
        // The magenta sticker sits at the frame's centre after saving.
        assertEquals(Color.MAGENTA, shown.getPixel(w / 2, h / 2));

        Intent full = shadowOf(editor).getNextStartedActivity();
        // The intent that opens the saved picture full screen carries the "avairy" extra, and the
        // viewer built from it must show the same pixels as the file.
        assertTrue(full.hasExtra("avairy"));
        FullScreenImageActivity viewer = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get();
        Bitmap viewed = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.iv_full)).getDrawable()).getBitmap();
        assertTrue(viewed.sameAs(jpeg));
    }

    private static RecyclerView myPhotos(DrawActivity editor) {
        // iv_close opens My Photos, whose grid is read once the screen is built.
        editor.findViewById(R.id.iv_close).performClick();
        return (RecyclerView) Screens.next(editor, MyPhotosActivity.class).findViewById(R.id.rv_grid);
    }

    @Test
    public void myPhotosListsTheSavedPicturesNewestFirst() throws Exception {
        DrawActivity editor = Screens.editor(0);
        assertEquals(0, myPhotos(editor).getAdapter().getItemCount());

        File older = save(editor);
        // Takes the full-screen viewer's intent off the queue so that the next one read is My
        // Photos.
        shadowOf(editor).getNextStartedActivity();
        // Waits a second so the two saves get different file names.
        Thread.sleep(1000);
        // Applying a different overlay makes the second save's pixels differ from the first's.
        editor.findViewById(R.id.iv_overlay).performClick();
        ((android.view.ViewGroup) editor.findViewById(R.id.ll_row_overlay)).getChildAt(1).performClick();
        File newer = save(editor);
        shadowOf(editor).getNextStartedActivity();
        assertFalse(older.equals(newer));

        RecyclerView grid = myPhotos(editor);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The first tile must show the newer file.
        Bitmap first = ((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_effect)).getDrawable()).getBitmap();
        assertTrue(first.sameAs(BitmapFactory.decodeFile(newer.getPath())));
    }
}
