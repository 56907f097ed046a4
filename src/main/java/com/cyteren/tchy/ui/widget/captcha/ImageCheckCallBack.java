/*
 * A callback with one no-argument method, onSucceed, for a passed image check.
 */
package com.cyteren.tchy.ui.widget.captcha;

public interface ImageCheckCallBack {
    void onSucceed();
}
