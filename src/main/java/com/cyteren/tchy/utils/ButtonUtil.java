package com.cyteren.tchy.utils;

/**
 * Guards buttons against double clicks: a click less than MIN_CLICK_DELAY_TIME after the last
 * accepted one counts as a repeat.
 */
public class ButtonUtil {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = 0;

    /**
     * Returns true for a repeat click, which the caller drops. Only accepted clicks move the
     * reference time, so a stream of rapid taps stays blocked until a full interval has passed.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
