package com.cyteren.tchy.utils;

import java.io.File;

/**
 * Size of a file, or of a folder with everything under it, in a chosen unit.
 */
public class FileSizeUtil {

    /**
     * @param filePath a file or a folder
     * @param sizeType 1 bytes, 2 KB, 3 MB, 4 GB
     * @return the size in that unit, rounded to two decimals; 0 for a missing path
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = file.isDirectory() ? getFileSizes(file) : file.length();
        return formatFileSize(blockSize, sizeType);
    }

    private static long getFileSizes(File f) {
        long size = 0;
        File[] flist = f.listFiles();
        if (flist == null) {
            return 0;
        }
        for (File file : flist) {
            if (file.isDirectory()) {
                size = size + getFileSizes(file);
            } else {
                size = size + file.length();
            }
        }
        return size;
    }

    private static double formatFileSize(long fileS, int sizeType) {
        double size;
        switch (sizeType) {
            case 2:
                size = (double) fileS / 1024;
                break;
            case 3:
                size = (double) fileS / 1048576;
                break;
            case 4:
                size = (double) fileS / 1073741824;
                break;
            default:
                size = fileS;
                break;
        }
        return Math.round(size * 100) / 100.0;
    }
}
