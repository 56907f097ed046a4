package com.cyteren.tchy.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from the height of the window's visible area:
 * the decor view's global layout changes are watched, and a drop of more than 200 px is the
 * keyboard coming up, a rise of more than 200 px it going down.
 */
public class SoftKeyBoardListener {
    private View rootView;
    /**
     * The visible height at the last layout; 0 before the first one.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyBoardListener(Activity activity) {
        // The decor view spans the whole window, so its visible frame shrinks when the keyboard
        // covers it.
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The frame excludes what the keyboard and system bars cover.
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout only sets the baseline, so a keyboard already open then is
                // never reported.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // The 200 px threshold filters small shifts. For example, 1920 to 1100 reports
                // keyBoardShow(820).
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    // The baseline moves only on a reported change. Two 150 px drops are therefore
                    // reported together on the second, as 300.
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    /**
     * Only setListener sets this.
     */
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public interface OnSoftKeyBoardChangeListener {
        /**
         * @param height the keyboard's height in px
         */
        void keyBoardShow(int height);

        /**
         * @param height the height the keyboard gave back in px
         */
        void keyBoardHide(int height);
    }

    /**
     * Starts watching the activity's window; the listener stays for the window's lifetime.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        // Each call adds another layout listener that is never removed, so calling twice on one
        // activity reports each change twice.
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
    }
}
