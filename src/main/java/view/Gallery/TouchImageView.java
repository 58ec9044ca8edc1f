/*
 * Every touch is passed to a ScaleGestureDetector, whose listener keeps a running scale between 1x
 * and 4x. On the first zoom-in it copies the fitted image matrix and switches to matrix scaling.
 * On reaching the minimum it returns to fit-centre display.
 */
package view.Gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView mit Zoom per Zwei-Finger-Geste.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private Matrix matrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The total scale is clamped and the step is recomputed from it: at scale 3.5 a
                // factor 1.5 would give 5.25, so newScale becomes 4 and the applied factor 4/3.5 ≈
                // 1.14.
                float newScale = Math.max(MIN_SCALE, Math.min(scale * factor, MAX_SCALE));
                factor = newScale / scale;
                scale = newScale;
                if (scale == MIN_SCALE) {
                    // Zurueck auf die Ausgangsgroesse
                    setScaleType(ScaleType.FIT_CENTER);
                    return true;
                }
                // Copying the current matrix first makes the zoom continue from the fitted
                // position instead of jumping to the raw image size.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the rest of the gesture.
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
