/*
 * Pairs a TIMMessage reference with an isShow flag that starts false; the setter for the flag is
 * named setShow, while its getter is isShow.
 */
package com.cyteren.tchy.bean;

import com.tencent.imsdk.TIMMessage;

public class MsgData {

    private TIMMessage timMessage;

    private boolean isShow;

    public TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
