/*
 * Writes error-level logs, splitting long messages into pieces short enough that logcat does not
 * cut them off.
 */
package com.cyteren.tchy.utils;

import android.util.Log;

/**
 * use to print log ,avoid log was too long which cropped by logcat
 */

public class LogUtil {

    public static void e(String tag, String msg) { //信息太长,分段打印
        // For example, tag "T" gives 2000-character pieces, so a 4500-character message logs 2000
        // characters under "T", then 2000 and 500 under an empty tag. The fixed tag "error log : "
        // gives 1989.
        int segmentSize = 2001 - tag.length(); //因为要考虑到Tag的长度，所以限制的长度应该是减去Tag的长度
        int forTimes = 0;
        while (msg.length() > segmentSize) { // 循环分段打印日志
            if (forTimes == 0) {
                String logContent = msg.substring(0, segmentSize);
                Log.e(tag, logContent);
                msg = msg.substring(segmentSize);
            }else {
                String logContent = msg.substring(0, segmentSize);
                Log.e("", logContent);
                msg = msg.substring(segmentSize);
            }
            forTimes ++;
        }
        if (forTimes > 0){
            Log.e("", msg);
        }else {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) { //信息太长,分段打印
        String tag = "error log : ";
        e(tag, msg);
    }
}
