package com.cyteren.tchy.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of Glide's image cache, shown and used on the settings screen.
 */
public class GlideCacheUtil {

    private static GlideCacheUtil instance;

    private GlideCacheUtil() {
    }

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static GlideCacheUtil getInstance() {
        if (null == instance) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * Clears Glide's disk cache. Glide requires a background thread for that, so on the main
     * thread the work is moved to one.
     */
    private void clearImageDiskCache(final Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The call returns before the disk is emptied, so a getCacheSize right after may still
            // count the old files.
            new Thread(() -> Glide.get(context).clearDiskCache()).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    /**
     * Clears Glide's memory cache, which Glide allows only on the main thread.
     */
    private void clearImageMemoryCache(Context context) {
        // Called off the main thread, this leaves the memory cache as it is.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }

    /**
     * Clears both caches; the disk cache is emptied on a background thread.
     */
    public void clearImageAllCache(Context context) {
        clearImageDiskCache(context);
        clearImageMemoryCache(context);
    }

    /**
     * The disk cache's size, formatted (for example "1.25MB").
     */
    public String getCacheSize(Context context) {
        // With no cache directory the size is 0, shown as "0.0B".
        return getFormatSize(getFolderSize(Glide.getPhotoCacheDir(context)));
    }

    /**
     * Adds up file lengths through every subfolder. A missing or unreadable folder counts as 0.
     */
    private long getFolderSize(File file) {
        long size = 0;
        File[] fileList = file == null ? null : file.listFiles();
        if (fileList == null) {
            return 0;
        }
        for (File aFileList : fileList) {
            if (aFileList.isDirectory()) {
                size = size + getFolderSize(aFileList);
            } else {
                size = size + aFileList.length();
            }
        }
        return size;
    }

    /**
     * Bytes as B, KB, MB, GB or TB with two decimals.
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // size is a double, so 512 bytes prints as "512.0B".
            return size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString keeps the value as printed before rounding. For example, 1280 bytes
            // gives 1.25, shown as "1.25KB".
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
