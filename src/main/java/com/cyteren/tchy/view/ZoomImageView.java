package com.cyteren.tchy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that two fingers can zoom (1x to 4x, around the point between them). Taps still
 * reach its click listener; while zoomed in, a pager around it does not take the gesture.
 */
public class ZoomImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // A zoom from 1x centres on the fingers (the pivot is in the view's own
                // coordinates); further pinches keep that centre so the picture does not jump.
                if (scale == 1f) {
                    setPivotX(detector.getFocusX());
                    setPivotY(detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Kept between 1 and 4. For example, at 3x a factor of 1.5 gives 4.5, which is
                // held at 4. Pinching below 1 stays at 1, so the next zoom re-centres in
                // onScaleBegin.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, including the ones the superclass later gets only
        // as a cancel.
        scaleDetector.onTouchEvent(event);
        // The parent is asked to keep out while two fingers are down, a pinch runs, or the picture
        // is zoomed. This stops a surrounding pager from turning the gesture into a page swipe.
        if (event.getPointerCount() > 1 || scaleDetector.isInProgress() || scale > 1f) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
            // A pinch is not a tap: the press is cancelled so it does not count as a click.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
