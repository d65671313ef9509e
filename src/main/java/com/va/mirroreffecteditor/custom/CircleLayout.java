/*
 * Clips the drawing of all children to a circle centred in the view whose radius is half the
 * shorter side; a 200 by 100 view, for example, gets radius 50 around (100, 50).
 */
package com.va.mirroreffecteditor.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that clips its children to the largest circle its bounds hold.
 */
public class CircleLayout extends FrameLayout {
    private final Path circle = new Path();

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rebuilt on each draw, so a change of size is picked up without any layout hook.
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
