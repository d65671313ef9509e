/*
 * Tests text stickers in the editor: the text screen's font list, how the typed text and chosen
 * font reach the frame, dragging the sticker, and a drag beside it reaching the panels. changed
 * finds the sticker by comparing two drawings of rl_main. drag sends a down, four moves and an up,
 * then runs the main looper.
 */
package com.va.mirroreffecteditor;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.va.mirroreffecteditor.Share.share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    // where the two drawings of the frame differ
    private static Rect changed(Bitmap before, Bitmap after) {
        // Stays null when the two drawings are identical.
        Rect rect = null;
        for (int x = 0; x < before.getWidth(); x++) {
            for (int y = 0; y < before.getHeight(); y++) {
                if (before.getPixel(x, y) == after.getPixel(x, y)) {
                    continue;
                }
                if (rect == null) {
                    rect = new Rect(x, y, x, y);
                }
                // Rect.union(x, y) sets right and bottom to the last differing pixel itself, so
                // width is one less than the number of columns: pixels at x 10 to 12 give left 10,
                // right 12, width 2.
                rect.union(x, y);
            }
        }
        return rect;
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            // Moves in quarter steps 10 ms apart and ends exactly at dx, dy; dx 30 gives 7.5, 15,
            // 22.5 and 30.
            view.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void textInTheChosenFontBecomesADraggableSticker() {
        DrawActivity editor = Screens.editor(0);
        View rl_main = editor.findViewById(R.id.rl_main);
        Bitmap picture = Screens.draw(rl_main);
        editor.findViewById(R.id.iv_text).performClick();
        textStickerActivity text = Screens.next(editor, textStickerActivity.class);
        RecyclerView fonts = (RecyclerView) text.findViewById(R.id.rv_fonts);
        assertEquals(text.getResources().getStringArray(R.array.font_array).length, fonts.getChildCount());
        // Item 1 of the font list reads "Hello" before any text is typed.
        assertEquals("Hello", ((TextView) fonts.getChildAt(1)).getText().toString());

        EditText et_text = (EditText) text.findViewById(R.id.et_text);
        Typeface before = et_text.getTypeface();
        et_text.setText("Hello");
        fonts.getChildAt(1).performClick();
        // Font item 1 stores "serif" in share and gives the text a new typeface.
        assertEquals("serif", share.FONT_EFFECT);
        assertNotSame(before, et_text.getTypeface());
        text.findViewById(R.id.btn_done).performClick();
        assertTrue(text.isFinishing());

        // After done, the only change to the frame is the new sticker.
        Rect sticker = changed(picture, Screens.draw(rl_main));
        assertTrue(sticker.width() > 20);
        // Dragged from its centre by 30 and 40, the sticker's changed area must move by the same
        // amounts.
        drag(rl_main, sticker.centerX(), sticker.centerY(), 30, 40);
        Rect moved = changed(picture, Screens.draw(rl_main));
        assertEquals(sticker.left + 30, moved.left);
        assertEquals(sticker.top + 40, moved.top);

        // beside the sticker, the drag reaches the panels beneath
        View left = editor.findViewById(R.id.scroll);
        int scrollX = left.getScrollX();
        // A drag starting at 20, 5, beside the sticker, must scroll the left panel instead.
        drag(rl_main, 20, 5, 60, 0);
        assertNotEquals(scrollX, left.getScrollX());
    }

    @Test
    public void doneWithoutTextOnlyShowsAToast() {
        DrawActivity editor = Screens.editor(0);
        Bitmap picture = Screens.draw(editor.findViewById(R.id.rl_main));
        // Built on its own, not from the editor, with the text field left empty.
        textStickerActivity text = Robolectric.buildActivity(textStickerActivity.class).setup().get();
        text.findViewById(R.id.btn_done).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        // Nothing was added to the editor's frame.
        assertTrue(picture.sameAs(Screens.draw(editor.findViewById(R.id.rl_main))));
    }
}
