// Stand-in for the Android Image Cropper library's CropImageView (outside code, not served): it
// shows the picture turned by the rotation, and a drag across it sets the crop rectangle, which
// is the whole picture until then and again after resetCropRect().
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Unlike the library's CropImageView, which is a FrameLayout holding its own image view and a crop
 * overlay, this stub is a plain ImageView that draws a crop rectangle only after a drag has set
 * one.
 */
public class CropImageView extends ImageView {
    private final Paint cropPaint = new Paint();
    private Bitmap original;
    private int rotatedDegrees;
    // in the rotated picture's pixels; null means the whole picture
    private Rect cropRect;
    private float[] down;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        cropPaint.setStyle(Paint.Style.STROKE);
        cropPaint.setStrokeWidth(3);
        cropPaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        original = bm;
        cropRect = null;
        super.setImageBitmap(rotated());
    }

    public int getRotatedDegrees() {
        return rotatedDegrees;
    }

    public void setRotatedDegrees(int degrees) {
        rotatedDegrees = degrees;
        cropRect = null;
        super.setImageBitmap(rotated());
    }

    public Bitmap getCroppedImage() {
        Bitmap picture = rotated();
        if (picture == null || cropRect == null) {
            return picture;
        }
        return Bitmap.createBitmap(picture, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    public void resetCropRect() {
        cropRect = null;
        invalidate();
    }

    private Bitmap rotated() {
        if (original == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotatedDegrees);
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    // a point of the view in the shown picture's pixels, kept inside the picture
    private float[] toPicture(MotionEvent event) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        inverse.mapPoints(point);
        point[0] = Math.max(0, Math.min(point[0], getDrawable().getIntrinsicWidth()));
        point[1] = Math.max(0, Math.min(point[1], getDrawable().getIntrinsicHeight()));
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        float[] point = toPicture(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            down = point;
        } else if (down != null) {
            Rect rect = new Rect((int) Math.min(down[0], point[0]), (int) Math.min(down[1], point[1]),
                    (int) Math.max(down[0], point[0]), (int) Math.max(down[1], point[1]));
            if (!rect.isEmpty()) {
                cropRect = rect;
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect != null) {
            RectF shown = new RectF(cropRect);
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, cropPaint);
        }
    }
}
