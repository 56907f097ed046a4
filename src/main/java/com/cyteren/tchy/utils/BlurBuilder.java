package com.cyteren.tchy.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Makes a blurred picture of a screen for use as a background: the window's content is drawn into
 * a bitmap at a fraction of its size and blurred with a box blur. The last picture is kept until
 * recycle().
 */
public class BlurBuilder {

    /**
     * The picture is drawn at this fraction of the window's size; the view showing it scales it
     * back up, which softens it further.
     */
    private static final float BITMAP_SCALE = 0.2f;
    private static final int BLUR_RADIUS = 6;

    private static Bitmap blurBitmap;
    private static boolean blurFlag = false;

    /**
     * Draws the window that holds v and blurs it. Before the window has been laid out there is
     * nothing to draw: null is returned and isBlurFlag() reports false.
     */
    public static Bitmap blur(View v) {
        blurFlag = false;
        View root = v.getRootView();
        int width = Math.round(root.getWidth() * BITMAP_SCALE);
        int height = Math.round(root.getHeight() * BITMAP_SCALE);
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(BITMAP_SCALE, BITMAP_SCALE);
        root.draw(canvas);
        boxBlur(bitmap, BLUR_RADIUS);
        blurBitmap = bitmap;
        blurFlag = true;
        return bitmap;
    }

    /**
     * Whether the last blur() produced a picture.
     */
    public static boolean isBlurFlag() {
        return blurFlag;
    }

    /**
     * Frees the kept picture. Safe to call again when there is none.
     */
    public static void recycle() {
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
        }
        blurBitmap = null;
        blurFlag = false;
    }

    /**
     * Blurs the bitmap in place: a horizontal then a vertical running-average pass, each colour
     * channel averaged over 2 * radius + 1 pixels, clamped at the edges.
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurPass(pixels, temp, w, h, radius, 1, w);
        blurPass(temp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * One pass along lines of length len; step is the distance between neighbours in a line and
     * lineStep the distance between the starts of two lines.
     */
    private static void blurPass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, len) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int pOut = in[start + clamp(i - radius, len) * step];
                int pIn = in[start + clamp(i + radius + 1, len) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
