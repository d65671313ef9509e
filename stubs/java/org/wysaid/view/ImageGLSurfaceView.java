// Stand-in for the GPU image filter library's ImageGLSurfaceView (a GL filter renderer, not
// rebuilt): it shows nothing; the result bitmap is the set picture with the config's
// "@adjust saturation|brightness|contrast <value>" rules applied through a colour matrix, and any
// other rule passed through unchanged.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library's view, which is a GLSurfaceView filtering with OpenGL, this stub is a plain
 * View.
 */
public class ImageGLSurfaceView extends View {
    private Bitmap image;
    private String config = "";

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bmp) {
        image = bmp;
    }

    public void setFilterWithConfig(String config) {
        this.config = config;
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        ColorMatrix matrix = new ColorMatrix();
        for (String rule : config.split("@")) {
            String[] words = rule.trim().split("\\s+");
            if (words.length != 3 || !words[0].equals("adjust")) {
                continue;
            }
            float value = Float.parseFloat(words[2]);
            ColorMatrix step = new ColorMatrix();
            if (words[1].equals("saturation")) {
                step.setSaturation(value);
            } else if (words[1].equals("brightness")) {
                float shift = value * 255;
                step.set(new float[]{1, 0, 0, 0, shift, 0, 1, 0, 0, shift, 0, 0, 1, 0, shift, 0, 0, 0, 1, 0});
            } else if (words[1].equals("contrast")) {
                float shift = 128 * (1 - value);
                step.set(new float[]{value, 0, 0, 0, shift, 0, value, 0, 0, shift, 0, 0, value, 0, shift, 0, 0, 0, 1, 0});
            }
            matrix.postConcat(step);
        }
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(image, 0, 0, paint);
        // This stub calls back at once on the calling thread, whereas the library queues the
        // read-back and calls back on its GL thread.
        callback.get(result);
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }
}
