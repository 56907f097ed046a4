package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.TXLiteAVCode;

/**
 * Stand-in for the TRTC SDK's voice call engine: a device without audio. enterRoom and exitRoom
 * answer through the listener (on the main thread); the audio calls are accepted and do nothing.
 */
public class TRTCCloud {
    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private boolean inRoom;

    /**
     * The context is ignored in this stub, whereas the real TRTC SDK uses it to set up its engine.
     */
    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        if (params == null || params.roomId <= 0 || params.userId == null || params.userId.isEmpty()
                || params.userSig == null || params.userSig.isEmpty()) {
            main.post(() -> {
                if (listener != null) {
                    listener.onError(TXLiteAVCode.ERR_ROOM_ENTER_FAIL, "enter room failed: bad room parameters", new Bundle());
                    listener.onEnterRoom(TXLiteAVCode.ERR_ROOM_ENTER_FAIL);
                }
            });
            return;
        }
        inRoom = true;
        main.post(() -> {
            if (listener != null) {
                listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    public void exitRoom() {
        if (!inRoom) {
            return;
        }
        inRoom = false;
        TRTCCloudListener current = listener;
        main.post(() -> {
            if (current != null) {
                current.onExitRoom(0);
            }
        });
    }

    /**
     * The real SDK starts microphone capture and sends the audio to the room here; this stub
     * records and sends nothing.
     */
    public void startLocalAudio() {
    }

    public void stopLocalAudio() {
    }

    public void stopLocalPreview() {
    }
}
