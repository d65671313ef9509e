/*
 * Robolectric tests of the editor screens, run with native graphics so drawn pixels can be read.
 * Most tests open a DrawActivity at one layout position through Screens.editor and check pixels or
 * scroll offsets of its views. drag stands in for a finger scrolling a panel. Stored preferences
 * last across the editors opened within one test, which the intro test relies on to see a
 * dismissal kept.
 */
package com.va.mirroreffecteditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.va.mirroreffecteditor.Share.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE mode makes drawing into a Bitmap produce real pixels, so the getPixel checks below see
 * what was drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The test picture's colours; finding any of them in a frame means the picture is drawn there.
     */
    private static final List<Integer> PICTURE_COLORS = Arrays.asList(Screens.RED, Screens.BLUE, Screens.GREEN, Screens.YELLOW);

    /**
     * One single-pointer event with down time 0; callers pass rising event times so a gesture has
     * a duration.
     */
    private static void touch(View view, int action, float x, float y, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /**
     * A finger on the panel scrolls it. Robolectric draws no frames, so the scroll-changed
     * listeners that the device calls when it draws are called here.
     */
    static void drag(View panel, int x, int y) {
        // A DOWN at (10, 10) comes before the scroll, as it would in a real drag.
        touch(panel, MotionEvent.ACTION_DOWN, 10, 10, 0);
        panel.scrollTo(x, y);
        try {
            // dispatchOnScrollChanged is not public, so it is found by reflection and made
            // accessible; if it cannot be called, the test fails with an AssertionError instead of
            // passing silently.
            Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
            dispatch.setAccessible(true);
            dispatch.invoke(panel.getViewTreeObserver());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void everyLayoutShowsThePictureAndItsMirror() {
        // Positions 0 to 23, the 24 layouts the chooser test expects tiles for.
        for (int position = 0; position < 24; position++) {
            DrawActivity editor = Screens.editor(position);
            Bitmap frame = Screens.draw(editor.findViewById(R.id.ll_frame));
            int w = frame.getWidth(), h = frame.getHeight();
            boolean shown = false;
            // Samples every 8th pixel both ways; one picture colour anywhere is enough.
            for (int x = 0; x < w && !shown; x += 8) {
                for (int y = 0; y < h && !shown; y += 8) {
                    shown = PICTURE_COLORS.contains(frame.getPixel(x, y));
                }
            }
            assertTrue("position " + position, shown);
            if (position == 0) {
                // the left panel ends on the picture's right edge, the right panel is its mirror
                assertEquals(Screens.BLUE, frame.getPixel(w / 2 - 1, 2));
                // Column x must match column w-1-x on a row near the top and one near the bottom,
                // sampled every 7 px; with w 720, x 0 pairs with x 719.
                for (int x = 0; x < w; x += 7) {
                    assertEquals(frame.getPixel(x, 2), frame.getPixel(w - 1 - x, 2));
                    assertEquals(frame.getPixel(x, h - 3), frame.getPixel(w - 1 - x, h - 3));
                }
            } else if (position == 7) {
                // the bottom panel is the picture upside down, meeting the top one at its bottom edge
                assertEquals(Screens.GREEN, frame.getPixel(2, h / 2 - 1));
                // Row y must match row h-1-y along column 2.
                for (int y = 0; y < h; y += 7) {
                    assertEquals(frame.getPixel(2, y), frame.getPixel(2, h - 1 - y));
                }
            }
        }
    }

    @Test
    public void draggingAPanelScrollsItsMirrorTheOtherWay() {
        DrawActivity editor = Screens.editor(0);
        View left = editor.findViewById(R.id.scroll), right = editor.findViewById(R.id.scroll1);
        drag(left, 40, 0);
        // The right panel's offset is the left one's reflected across the scroll range: content
        // 1000 px wide in a 500 px panel gives range 500, so a left scroll of 40 puts the right
        // panel at 460.
        int totalHAmount = ((ViewGroup) left).getChildAt(0).getMeasuredWidth() - left.getWidth();
        assertEquals(totalHAmount - 40, right.getScrollX());

        // position 9: the bottom panel follows the top one, the middle one is their mirror
        editor = Screens.editor(9);
        View top = editor.findViewById(R.id.scroll_top), middle = editor.findViewById(R.id.scroll_vmiddle1);
        drag(top, 0, 30);
        // The viewport is taken as 34% of the frame's height, not the panel's own; content 900 px
        // tall in a 1000 px frame gives range 900 - 340 = 560, so a drag of 30 leaves the middle
        // at 530.
        int totalVAmount = ((ViewGroup) top).getChildAt(0).getMeasuredHeight() - (int) (editor.findViewById(R.id.ll_frame).getHeight() * .34);
        assertEquals(totalVAmount - 30, middle.getScrollY());
        // The bottom panel copies the top one's offset as it is, without reflection.
        assertEquals(30, editor.findViewById(R.id.scroll_bottom).getScrollY());

        // position 22: the circles keep 20 px apart, the full strip moves twice as far
        editor = Screens.editor(22);
        View bottomCircle = editor.findViewById(R.id.cscroll_bottom_half);
        drag(bottomCircle, 30, 0);
        // A 30 px drag of the bottom circle puts the top circle at 30 + 20 = 50 and the full strip
        // at 2 × 30 = 60.
        assertEquals(30, bottomCircle.getScrollX());
        assertEquals(50, editor.findViewById(R.id.cscroll_top_half).getScrollX());
        assertEquals(60, editor.findViewById(R.id.scroll_middle_full).getScrollX());
    }

    @Test
    public void introHidesOnSwipeOrCloseAndStaysHidden() {
        DrawActivity editor = Screens.editor(0);
        View intro = editor.findViewById(R.id.rl_intro_screen);
        // A fresh editor shows the intro until it has been dismissed once.
        assertEquals(View.VISIBLE, intro.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A leftward move of 200 px in 20 ms at a fixed y, a clearly horizontal fling.
        touch(intro, MotionEvent.ACTION_DOWN, 250, 200, now);
        touch(intro, MotionEvent.ACTION_MOVE, 150, 200, now + 10);
        touch(intro, MotionEvent.ACTION_UP, 50, 200, now + 20);
        assertEquals(View.GONE, intro.getVisibility());
        // A second editor also hides it, so the dismissal is stored, not just applied to the first
        // view.
        assertEquals(View.GONE, Screens.editor(0).findViewById(R.id.rl_intro_screen).getVisibility());

        // Resets the stored value the swipe set, so the next editor starts as one whose intro was
        // never dismissed.
        SharedPrefs.save(editor, "intro_screen", "");
        editor = Screens.editor(0);
        editor.findViewById(R.id.iv_intro_close).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.rl_intro_screen).getVisibility());
        assertEquals(View.GONE, Screens.editor(0).findViewById(R.id.rl_intro_screen).getVisibility());
    }

    @Test
    public void mirrorButtonChoosesTheLayoutOfANewEditor() {
        DrawActivity editor = Screens.editor(0);
        editor.findViewById(R.id.iv_mirror).performClick();
        mirrorListActivity chooser = Screens.next(editor, mirrorListActivity.class);
        RecyclerView grid = (RecyclerView) chooser.findViewById(R.id.rv_grid);
        // One tile per layout position, the same 24 the drawing test walks.
        assertEquals(24, grid.getAdapter().getItemCount());
        // tiles scrolled out of view and back show their thumbnails again
        grid.scrollToPosition(23);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(grid.findViewHolderForAdapterPosition(0));
        grid.scrollToPosition(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Each tile on screen after coming back has an image set again.
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.iv_effect)).getDrawable());
        }
        grid.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.iv_effect).performClick();
        assertTrue(chooser.isFinishing());

        // The started intent carries the position as the string "7" with CLEAR_TOP set, as
        // mirrorListActivity builds it.
        Intent chosen = shadowOf(chooser).getNextStartedActivity();
        assertEquals("7", chosen.getStringExtra("position"));
        assertTrue((chosen.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // An editor built from that intent reads the extra: the static DrawActivity.position
        // becomes 7, and position 7 shows its bottom panel.
        editor = Robolectric.buildActivity(DrawActivity.class, chosen).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(7, DrawActivity.position);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.scroll_bottom).getVisibility());
    }

    @Test
    public void backAsksBeforeLeavingForTheMenu() {
        DrawActivity editor = Screens.editor(0);
        // Back opens a confirmation dialog; No keeps the editor open and starts nothing.
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        editor.onBackPressed();
        // Yes finishes the editor and returns to the picture menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Splash_MenuActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flipAndReflectionHelpersKeepTheirSizes() {
        DrawActivity editor = Screens.editor(0);
        Bitmap picture = Screens.picture();
        // A flip type of 0 gives null.
        assertNull(DrawActivity.flip(picture, 0));
        // A horizontal flip brings the top-right BLUE to (0, 0); a vertical one brings the
        // bottom-left GREEN there.
        Bitmap mirrored = DrawActivity.flip(picture, DrawActivity.FLIP_HORIZONTAL);
        assertEquals(Screens.BLUE, mirrored.getPixel(0, 0));
        assertEquals(Screens.GREEN, DrawActivity.flip(picture, DrawActivity.FLIP_VERTICAL).getPixel(0, 0));

        // Two copies side by side give 120 px, the second starting at x 60: with 0 it starts with
        // BLUE, a mirror of the first, with 1 it starts with RED.
        Bitmap twice = editor.applyReflection(picture, 0);
        assertEquals(120, twice.getWidth());
        assertEquals(Screens.BLUE, twice.getPixel(60, 0));
        assertEquals(Screens.RED, editor.applyReflection(picture, 1).getPixel(60, 0));
        // Three copies in a 180 px row: the first starts mirrored with BLUE, the second starts
        // with RED at x 60.
        Bitmap thrice = editor.TrippleReflection(picture, -1);
        assertEquals(180, thrice.getWidth());
        assertEquals(Screens.BLUE, thrice.getPixel(0, 0));
        assertEquals(Screens.RED, thrice.getPixel(60, 0));
        // TrippleReflection1 also gives a 180 px row, 30 px tall.
        assertEquals(180, editor.TrippleReflection1(picture).getWidth());
        assertEquals(30, editor.TrippleReflection1(picture).getHeight());
    }
}
