package com.tencent.trtc;

import android.os.Bundle;

/** Stand-in for the TRTC SDK's listener: override the events wanted. Called on the main thread. */
public abstract class TRTCCloudListener {

    /** result > 0: entered, after result milliseconds; result < 0: the error code. */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }
}
