/**
 * Stand-in for SiliCompressor's FileUtils: gives the folder where compressed videos would go
 * (the app's cache folder "video", made if missing).
 */
package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static String getVideoPath(Context context) {
        File dir = new File(context.getCacheDir(), "video");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
