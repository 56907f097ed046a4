package com.tencent.qcloud.tim.uikit.component;

/** Stand-in for the IM UI kit's voice message player: the chat has no voice messages, so nothing plays. */
public class AudioPlayer {
    private static final AudioPlayer instance = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void stopPlay() {
    }
}
