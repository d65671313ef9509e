/*
 * Drives the editor's effect and overlay rows under Robolectric, with native graphics so that
 * pixels are really drawn. Each test opens a fresh editor through Screens.editor, which resets the
 * static state in share, then takes share.CROP_BITMAP as the base picture the rows work on. The
 * effect test builds every thumbnail itself through the editor's img_menu_filter and compares them
 * with share.menu_bitmaps, then checks that a second press reuses them and what a tap shows. The
 * overlay test checks, on sampled pixels, that a tapped overlay is blended over the base, that the
 * right panel mirrors the left, and that cancel brings the menu back.
 */
package com.va.mirroreffecteditor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.va.mirroreffecteditor.Share.share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

    /**
     * The left panel's picture; the cast fails if that view shows anything other than a
     * BitmapDrawable.
     */
    private static Bitmap shown(DrawActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_img_left)).getDrawable()).getBitmap();
    }

    /**
     * Exactly one child, the one at marked, must carry the black border; the shadow reports which
     * drawable resource each background came from, so the check does not depend on drawn pixels.
     */
    private static void assertMarked(ViewGroup row, int marked) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View iv_bg = row.getChildAt(i).findViewById(R.id.iv_bg);
            assertEquals(i == marked ? R.drawable.rectangle_border_black : R.drawable.rectangle_border,
                    shadowOf(iv_bg.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void effectRowShowsEachConfigAndATapFiltersTheBase() {
        DrawActivity editor = Screens.editor(0);
        Bitmap base = share.CROP_BITMAP;
        editor.findViewById(R.id.iv_effect).performClick();
        // Runs the work posted to the main looper, after which the progress dialog shown while the
        // thumbnails render must already be dismissed.
        ShadowLooper.idleMainLooper();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        RecyclerView row = (RecyclerView) editor.findViewById(R.id.ll_row_effects);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(share.effectConfigs.length, row.getAdapter().getItemCount());

        // one thumbnail per config, in config order, each of them a new picture
        final List<Bitmap> expected = new ArrayList<>();
        for (String config : share.effectConfigs) {
            // The base is set again before each config so every expected thumbnail starts from the
            // same unfiltered picture.
            editor.img_menu_filter.setImageBitmap(base);
            editor.img_menu_filter.setFilterWithConfig(config);
            editor.img_menu_filter.getResultBitmap(expected::add);
        }
        for (int i = 0; i < expected.size(); i++) {
            assertTrue(expected.get(i).sameAs(share.menu_bitmaps.get(i)));
            assertFalse(base.sameAs(share.menu_bitmaps.get(i)));
        }
        // The first config's thumbnail must be grey: its top left pixel has equal red, green and
        // blue.
        int grey = share.menu_bitmaps.get(0).getPixel(0, 0);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));

        // a second press shows the same thumbnails without rendering them again
        Bitmap first = share.menu_bitmaps.get(0);
        editor.findViewById(R.id.iv_cancel).performClick();
        editor.findViewById(R.id.iv_effect).performClick();
        ShadowLooper.idleMainLooper();
        // The second press created no new progress dialog, and the first thumbnail is the same
        // object, so nothing was rendered again.
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertSame(first, share.menu_bitmaps.get(0));

        // Each tap must show the base filtered by that item's config and move the black border to
        // that item.
        row.getChildAt(1).findViewById(R.id.iv_bg).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(editor).sameAs(expected.get(1)));
        assertMarked(row, 1);
        row.getChildAt(2).findViewById(R.id.iv_bg).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(editor).sameAs(expected.get(2)));
        assertMarked(row, 2);
    }

    /**
     * Checks, on every 13th pixel across and down, that each of blue, green and red in shown
     * equals 155/255 of the base channel plus 100/255 of the overlay's, within 2; alpha, at shift
     * 24, is not checked. For the picture's red quarter, 0xC0 = 192, over an overlay channel of 0,
     * that gives 192 × 155 / 255 ≈ 116.7.
     */
    private static void assertBlended(Bitmap base, int overlay, Bitmap shown) {
        for (int x = 0; x < base.getWidth(); x += 13) {
            for (int y = 0; y < base.getHeight(); y += 13) {
                int b = base.getPixel(x, y), s = shown.getPixel(x, y);
                for (int shift = 0; shift < 24; shift += 8) {
                    float blend = ((b >> shift) & 255) * (155 / 255f) + ((overlay >> shift) & 255) * (100 / 255f);
                    assertEquals(blend, (s >> shift) & 255, 2);
                }
            }
        }
    }

    @Test
    public void overlayRowBlendsTheTappedOverlayOverTheBase() throws Exception {
        DrawActivity editor = Screens.editor(0);
        Bitmap base = share.CROP_BITMAP;
        editor.findViewById(R.id.iv_overlay).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hv_scroll_overlay).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.ll_menu).getVisibility());
        ViewGroup row = (ViewGroup) editor.findViewById(R.id.ll_row_overlay);
        // One item per entry in the assets folder overlay_list.
        assertEquals(editor.getAssets().list("overlay_list").length, row.getChildCount());

        // Overlay 3 is tapped twice and the second check is still against the base, so a repeated
        // tap must not blend over the already blended picture.
        for (int tapped : new int[]{2, 3, 3}) {
            row.getChildAt(tapped).performClick();
            // Only the overlay image's top left pixel is read, so the check treats the overlay as
            // one flat colour.
            int overlay = BitmapFactory.decodeStream(editor.getAssets().open("overlay_fullimages/overlay_" + tapped + ".png")).getPixel(0, 0);
            assertBlended(base, overlay, shown(editor));
            assertMarked(row, tapped);
        }
        // the right panel stays the left one's mirror
        Bitmap right = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_img_right)).getDrawable()).getBitmap();
        assertTrue(DrawActivity.flip(shown(editor), DrawActivity.FLIP_HORIZONTAL).sameAs(right));
        // Item 0 brings back the base unchanged.
        row.getChildAt(0).performClick();
        assertTrue(shown(editor).sameAs(base));
        assertMarked(row, 0);

        // Cancel hides rl_background and shows the main menu again.
        editor.findViewById(R.id.iv_cancel).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.rl_background).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_menu).getVisibility());
    }
}
