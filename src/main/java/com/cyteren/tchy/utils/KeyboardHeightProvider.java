/*
 * Measures the soft keyboard's height with an invisible, full-height popup window that resizes
 * with the input method. Once start shows the popup over the Activity's content view, each layout
 * pass subtracts the bottom of the popup's visible frame from the screen height. When that value
 * changes, it is reported with the orientation to the single observer. close stops reporting but
 * keeps the layout listener attached, while recycle detaches it and drops every reference, after
 * which the instance must not be used.
 */
package com.cyteren.tchy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cyteren.tchy.R;

public class KeyboardHeightProvider extends PopupWindow {

    private static final String TAG = "sample_KeyboardHeightProvider";
    private int keyboardLandscapeHeight;//横屏时键盘的高度
    private int keyboardPortraitHeight;//竖屏时键盘的高度
    private int lasTimekeyboardHeight = 0;//上次打开键盘时的高度

    private Activity activity;
    private View popupView;
    private View parentView;
    private KeyboardHeightObserver observer;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflater.inflate(R.layout.popupwindow, null, false);
        setContentView(popupView);
        //注意这句不要少，windowSoftInputMode  设置为 adjustResize 这样popupwindow的布局将被压缩到上半屏
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // INPUT_METHOD_NEEDED lets the keyboard resize the popup's own window, which is what makes
        // its visible frame shrink.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //获取父容器
        parentView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup from covering any of the screen, while full height lets the
        // keyboard cut into it.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The field initializer below runs before this constructor body, so the listener is
        // already non-null when registered here.
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // popupView is null only after recycle, so a late layout pass after recycling is
            // ignored.
            if (popupView != null)
                handleOnGlobalLayout();
        }
    };

    /**
     * 开始监听界面高度的变化
     */
    public void start() {
        // Without a window token the content view is not yet attached, so start does nothing and
        // must be called again later.
        if (!isShowing() && parentView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * 关闭监听
     */
    public void close() {
        this.observer = null;
        this.dismiss();
    }

    /**
     * 设置键盘高度监听
     */
    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    /**
     * 获取屏幕方向
     */
    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * 设置键盘高度，通知监听着
     */
    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();

        popupView.getWindowVisibleDisplayFrame(rect);

        //获取屏幕方向
        int orientation = getScreenOrientation();
        //计算出可见屏幕的高度
        int displayHeight = rect.bottom;
        //获得键盘高度
        int keyboardHeight = screenSize.y - displayHeight;

        // Only changes are reported. Because the field starts at 0, a first layout with the
        // keyboard hidden notifies nothing. For example, screen height 2000 and visible bottom
        // 1200 give 800, which is reported once until the value changes.
        if (lasTimekeyboardHeight == keyboardHeight){
            return;
        }

        lasTimekeyboardHeight = keyboardHeight;
        boolean isKeyboardShowing = keyboardHeight != 0;
        if (!isKeyboardShowing) {
            notifyKeyboardHeightChanged(0, orientation);

        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                keyboardPortraitHeight = keyboardHeight;
                notifyKeyboardHeightChanged(keyboardPortraitHeight, orientation);
                ;
            } else {
                keyboardLandscapeHeight = keyboardHeight;
                notifyKeyboardHeightChanged(keyboardLandscapeHeight, orientation);
                ;
            }

        }

    }

    /**
     * 通知监听者
     *
     * @param keyboardHeight 键盘高度
     * @param orientation    屏幕方向
     */
    private void notifyKeyboardHeightChanged(int keyboardHeight, int orientation) {

        if (observer != null) {
            observer.onKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }

    public void recycle() {
        this.dismiss();
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        this.observer = null;
        this.activity = null;
        this.parentView = null;
        this.popupView = null;
    }
}
