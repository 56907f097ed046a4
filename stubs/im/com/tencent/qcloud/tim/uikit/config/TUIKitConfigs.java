package com.tencent.qcloud.tim.uikit.config;

/** Stand-in for the IM UI kit's settings: the kit here has none to set. */
public class TUIKitConfigs {
    private static final TUIKitConfigs configs = new TUIKitConfigs();

    public static TUIKitConfigs getConfigs() {
        return configs;
    }
}
