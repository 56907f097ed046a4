package com.cyteren.tchy.base.utils;

/**
 * Process-wide tags sent with every request.
 */
public class TcTagUtils {
    /**
     * The install channel, sent as the channel_code header. Empty until it is read from
     * CodeUtils.getChannel.
     */
    public static String channel = "";
}
