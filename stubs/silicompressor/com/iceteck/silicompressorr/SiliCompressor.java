/**
 * Stand-in for SiliCompressor (com.iceteck.silicompressorr), the video compressor: no video codec
 * runs here, so compressVideo hands the video on uncompressed, answering its source path.
 */
package com.iceteck.silicompressorr;

import android.content.Context;

public class SiliCompressor {

    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    /** Answers videoFilePath itself: the video is used as it is, and nothing is written to destinationDir. */
    public String compressVideo(String videoFilePath, String destinationDir) {
        return videoFilePath;
    }
}
