/*
 * Keeps stickers as two parallel lists, the bitmaps and the rectangles they are drawn into, where
 * index order is drawing order, so later stickers paint over earlier ones. addSticker appends to
 * both and activates the new entry; onTouchEvent hit-tests from the top down and moves the active
 * rectangle by the finger's change between events; onDraw paints every bitmap, then the active
 * frame. active is -1 when no sticker is selected.
 */
package com.va.mirroreffecteditor.StickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the added sticker bitmaps over the picture. A drag on a sticker moves it, and the active
 * sticker shows a frame until setControlItemsHidden(). A touch that hits no sticker is left to
 * the views beneath.
 */
public class StickerView extends View {
    private final ArrayList<Bitmap> stickers = new ArrayList<>();
    private final ArrayList<RectF> bounds = new ArrayList<>();
    private final Paint framePaint = new Paint();
    private int active = -1;
    private boolean controlItemsHidden;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Adds a sticker in the middle of the view and makes it the active one.
     */
    public void addSticker(Bitmap sticker) {
        // Centred, but clamped at 0: a sticker wider than the view starts at the left edge and
        // runs past the right, e.g. 400 px wide in a 300 px view gives left 0.
        float left = Math.max(0, (getWidth() - sticker.getWidth()) / 2f);
        float top = Math.max(0, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        bounds.add(new RectF(left, top, left + sticker.getWidth(), top + sticker.getHeight()));
        active = stickers.size() - 1;
        controlItemsHidden = false;
        invalidate();
    }

    public void setControlItemsHidden() {
        controlItemsHidden = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < stickers.size(); i++) {
            canvas.drawBitmap(stickers.get(i), null, bounds.get(i), null);
        }
        if (active >= 0 && !controlItemsHidden) {
            canvas.drawRect(bounds.get(active), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            active = -1;
            // Searched from the last-added sticker down, so where stickers overlap the topmost is
            // picked; the loop stops at the first hit.
            for (int i = stickers.size() - 1; i >= 0 && active < 0; i--) {
                if (bounds.get(i).contains(event.getX(), event.getY())) {
                    active = i;
                }
            }
            if (active < 0) {
                // The gesture goes to the views beneath, and with active at -1 no frame is drawn
                // on the next redraw.
                return false;
            }
            controlItemsHidden = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && active >= 0) {
            // Moves by the change since the previous event, which is why lastX and lastY are
            // updated on every event, the starting DOWN included.
            bounds.get(active).offset(event.getX() - lastX, event.getY() - lastY);
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }
}
