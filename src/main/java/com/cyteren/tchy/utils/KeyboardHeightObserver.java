package com.cyteren.tchy.utils;

/**
 * 键盘高度监听接口
 */
public interface KeyboardHeightObserver {

    /**
     * @param height      键盘高度
     * @param orientation 屏幕方向
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
