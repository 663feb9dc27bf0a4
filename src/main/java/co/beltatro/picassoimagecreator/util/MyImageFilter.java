/*
 * Applies a named visual effect to a bitmap and returns the result. applyMyFilter maps each
 * MyFilters label to a tint overlay, a grayscale color matrix, a stack blur over a downscaled
 * copy, a random snow effect, or grayscale followed by blur. Each effect builds a new bitmap; NONE
 * and unknown labels return the input object itself. The blur output stays at the reduced size, so
 * all three blur-based filters hand back a smaller bitmap.
 */
package co.beltatro.picassoimagecreator.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;

import co.beltatro.picassoimagecreator.R;

import java.util.Random;

/**
 * This class is a library of image filter effects.
 */

public class MyImageFilter {

    /**
     * Top of an 8-bit color channel; the snow effect uses it as the random bound and as the white
     * value.
     */
    public static final int COLOR_MAX = 255;
    public static final int COLOR_MIN = 0;

    /**
     * Labels applyMyFilter switches on; matching is exact and case-sensitive, so any other string
     * returns the input unchanged. The private constructor blocks instances.
     */
    public final class MyFilters {

        public static final String NONE = "#NoFilter";
        public static final String LIGHT_TINT = "Light Tint";
        public static final String DARK_TINT = "Dark Tint";
        public static final String RED_TINT = "Red Tint";
        public static final String GREEN_TINT = "Green Tint";
        public static final String BLUE_TINT = "Blue Tint";
        public static final String YELLOW_TINT = "Yellow Tint";
        public static final String ORANGE_TINT = "Orange Tint";
        public static final String GRAYSCALE = "Grayscale";
        public static final String LOW_BLUR = "Low Blur";
        public static final String HIGH_BLUR = "High Blur";
        public static final String BLUR_GRAYSCALE = "Blur + GrayScale";
        public static final String SNOW = "Snow";

        private MyFilters() {
        }
    }

    /**
     * Draws the source through a zero-saturation color matrix onto a new ARGB_8888 bitmap of the
     * same size, turning each pixel gray while keeping its alpha.
     */
    private static Bitmap applyGrayscaleEffect(Bitmap bitmap) {
        int height = bitmap.getHeight();

        // create output bitmap
        Bitmap bmpGrayscale = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas bmpCanvas = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        bmpCanvas.drawBitmap(bitmap, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * filterType must not be null, as a switch on a null String throws NullPointerException; the
     * context only resolves tint colors.
     */
    public static Bitmap applyMyFilter(Bitmap bitmapOrig, String filterType, Context context) {

        switch (filterType) {
            case MyFilters.LIGHT_TINT:
                return colorOverlay(bitmapOrig, context, R.color.lightGreyOverlay);

            case MyFilters.DARK_TINT:
                return colorOverlay(bitmapOrig, context, R.color.darkGreyOverlay);

            case MyFilters.RED_TINT:
                return colorOverlay(bitmapOrig, context, R.color.redOverlay);

            case MyFilters.BLUE_TINT:
                return colorOverlay(bitmapOrig, context, R.color.blueOverlay);

            case MyFilters.GREEN_TINT:
                return colorOverlay(bitmapOrig, context, R.color.greenOverlay);

            case MyFilters.YELLOW_TINT:
                return colorOverlay(bitmapOrig, context, R.color.yellowOverlay);

            case MyFilters.ORANGE_TINT:
                return colorOverlay(bitmapOrig, context, R.color.orangeOverlay);

            case MyFilters.LOW_BLUR:
                return lowBlur(bitmapOrig);

            case MyFilters.HIGH_BLUR:
                return highBlur(bitmapOrig);

            case MyFilters.GRAYSCALE:
                return applyGrayscaleEffect(bitmapOrig);

            case MyFilters.BLUR_GRAYSCALE:
                // Grayscale runs first at full size, then the result is downscaled and blurred.
                return lowBlur(applyGrayscaleEffect(bitmapOrig));

            case MyFilters.SNOW:
                return applySnowEffect(bitmapOrig);

            case MyFilters.NONE:
            default:
                return bitmapOrig;
        }
    }

    /**
     * For each pixel, draws a threshold from 0 to 254 and makes the pixel opaque white when all
     * three channels exceed it, so bright pixels whiten more often: for (200, 180, 220) the
     * smallest channel is 180, so 180 of 255 thresholds qualify, about 71%. Output is RGB_565,
     * which drops alpha, and results differ between calls.
     */
    private static Bitmap applySnowEffect(Bitmap src) {
        int R, G, B, index;
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pix = new int[width * height];
        src.getPixels(pix, 0, width, 0, 0, width, height);

        Random random = new Random();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, so (x, y) sits at x + y * width.
                index = x + (y * width);
                R = Color.red(pix[index]);
                G = Color.green(pix[index]);
                B = Color.blue(pix[index]);

                // a new random threshold for every pixel
                int threshold = random.nextInt(COLOR_MAX);

                if (R > threshold && G > threshold && B > threshold)
                    pix[index] = Color.rgb(COLOR_MAX, COLOR_MAX, COLOR_MAX);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Paints the color resource over a mutable ARGB_8888 copy, so the tint's strength depends on
     * that color's alpha.
     */
    private static Bitmap colorOverlay(Bitmap bmp, Context context, int color) {
        Bitmap bmOut = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmOut);
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(color));
        canvas.drawPaint(paint);
        return bmOut;
    }

    /**
     * Stack blur: the source is shrunk by scale, e.g. 1000x800 at scale 8 becomes 125x100, and the
     * blur runs on that copy, which is returned unscaled. A horizontal pass writes per-channel
     * results into r, g and b, then a vertical pass blurs those columns back into pixels.
     */
    private static Bitmap fastBlur(Bitmap sentBitmap, float scale, int radius) {
        int width = Math.round(sentBitmap.getWidth() / scale);
        int height = Math.round(sentBitmap.getHeight() / scale);
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, true);
        Bitmap bitmapMutable = bitmap.copy(bitmap.getConfig(), true);

        // Return null for radius less than one
        if (radius < 1) {
            return (null);
        }

        width = bitmapMutable.getWidth();
        height = bitmapMutable.getHeight();

        int wm = width - 1;
        int hm = height - 1;
        // Window size: radius pixels on each side plus the center.
        int div = radius + radius + 1;
        int widthTimesHeight = width * height;
        int weightTotal, r[] = new int[widthTimesHeight];
        int g[] = new int[widthTimesHeight];
        int b[] = new int[widthTimesHeight];
        int a;
        int vmin[] = new int[Math.max(width, height)];

        // Triangle weights radius + 1 - |i| sum to (radius + 1) squared, e.g. radius 2 gives
        // 1+2+3+2+1 = 9; dv turns a weighted sum into an average by lookup, and its 256 *
        // weightTotal entries cover the largest sum, 255 * weightTotal.
        weightTotal = (div + 1) >> 1;
        weightTotal *= weightTotal;
        int dv[] = new int[256 * weightTotal];
        for (a = 0; a < 256 * weightTotal; a++) {
            dv[a] = (a / weightTotal);
        }

        int pixels[] = new int[widthTimesHeight];
        bitmapMutable.getPixels(pixels, 0, width, 0, 0, width, height);

        int x, y, i, yi, yp, yw;
        int r_sum, g_sum, b_sum,
                r_out_sum, g_out_sum, b_out_sum,
                r_in_sum, g_in_sum, b_in_sum, pr, rbs;

        yw = yi = 0;
        // Ring buffer of the div pixels in the current window, one RGB triple per slot, reused by
        // both passes.
        int stack[][] = new int[div][3];

        for (y = 0; y < height; y++) {
            r_out_sum = g_out_sum = b_out_sum = r_sum = g_sum = b_sum = 0; // clear
            r_in_sum = g_in_sum = b_in_sum = 0;

            // Fills this row's window with indices clamped to 0..wm, so positions left of the edge
            // repeat the first pixel. out_sum holds the center and left side, in_sum the right
            // side.
            for (i = -radius; i <= radius; i++) {
                int stackValue = pixels[yi + Math.min(wm, Math.max(i, 0))];

                int slot[] = stack[i + radius];
                slot[0] = (stackValue & 0xff0000) >> 16;
                slot[1] = (stackValue & 0xff00) >> 8;
                slot[2] = stackValue & 0xff;

                rbs = radius + 1 - Math.abs(i);

                r_sum += (slot[0] * rbs);
                g_sum += (slot[1] * rbs);
                b_sum += (slot[2] * rbs);

                if (i > 0) {
                    r_in_sum += slot[0];
                    g_in_sum += slot[1];
                    b_in_sum += slot[2];
                } else {
                    r_out_sum += slot[0];
                    g_out_sum += slot[1];
                    b_out_sum += slot[2];
                }
            }

            int stackPointer = radius;

            // Each step slides the window right: subtracting out_sum drops the weight of the
            // center and left pixels by one, the oldest slot takes the entering pixel, adding
            // in_sum raises the right-side weights, and the new center moves from in_sum to
            // out_sum.
            for (x = 0; x < width; x++) {
                r[yi] = dv[r_sum];
                g[yi] = dv[g_sum];
                b[yi] = dv[b_sum];

                r_sum -= r_out_sum;
                g_sum -= g_out_sum;
                b_sum -= b_out_sum;

                int oldestSlot[] = stack[(stackPointer - radius + div) % div];

                r_out_sum -= oldestSlot[0];
                g_out_sum -= oldestSlot[1];
                b_out_sum -= oldestSlot[2];

                // The entering column depends only on x, so it is computed on the first row and
                // reused, clamped to wm.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                a = pixels[yw + vmin[x]];

                oldestSlot[0] = (a & 0xff0000) >> 16;
                oldestSlot[1] = (a & 0xff00) >> 8;
                oldestSlot[2] = (a & 0xff);

                r_in_sum += oldestSlot[0];
                g_in_sum += oldestSlot[1];
                b_in_sum += oldestSlot[2];

                r_sum += r_in_sum;
                g_sum += g_in_sum;
                b_sum += b_in_sum;

                stackPointer = (stackPointer + 1) % div;
                int centerSlot[] = stack[stackPointer % div];

                r_out_sum += centerSlot[0];
                g_out_sum += centerSlot[1];
                b_out_sum += centerSlot[2];

                r_in_sum -= centerSlot[0];
                g_in_sum -= centerSlot[1];
                b_in_sum -= centerSlot[2];

                yi++;
            }
            yw += width;
        }
        // Vertical pass: the same window walk down each column, reading the horizontal results.
        for (x = 0; x < width; x++) {
            g_in_sum = b_in_sum = r_in_sum = g_out_sum = b_out_sum = r_out_sum = g_sum = b_sum = r_sum = 0;
            yp = -radius * width;
            for (i = -radius; i <= radius; i++) {
                // yp starts radius rows above the top and stops advancing after reaching row hm,
                // so the initial window's rows are clamped to 0..hm.
                yi = Math.max(0, yp) + x;

                int slot[] = stack[i + radius];

                slot[0] = r[yi];
                slot[1] = g[yi];
                slot[2] = b[yi];

                rbs = radius + 1 - Math.abs(i);

                r_sum += r[yi] * rbs;
                g_sum += g[yi] * rbs;
                b_sum += b[yi] * rbs;

                if (i > 0) {
                    r_in_sum += slot[0];
                    g_in_sum += slot[1];
                    b_in_sum += slot[2];
                } else {
                    r_out_sum += slot[0];
                    g_out_sum += slot[1];
                    b_out_sum += slot[2];
                }

                if (i < hm) {
                    yp += width;
                }
            }
            yi = x;
            int stackPointer = radius;
            for (y = 0; y < height; y++) {
                // Keeps the original alpha and packs the three averaged channels back in.
                pixels[yi] = (0xff000000 & pixels[yi]) | (dv[r_sum] << 16) | (dv[g_sum] << 8) | dv[b_sum];

                r_sum -= r_out_sum;
                g_sum -= g_out_sum;
                b_sum -= b_out_sum;

                int oldestSlot[] = stack[(stackPointer - radius + div) % div];

                r_out_sum -= oldestSlot[0];
                g_out_sum -= oldestSlot[1];
                b_out_sum -= oldestSlot[2];

                if (x == 0) {
                    // vmin now holds the entering row's offset, clamped to the last row hm.
                    vmin[y] = Math.min(y + radius + 1, hm) * width;
                }
                pr = vmin[y] + x;

                oldestSlot[0] = r[pr];
                oldestSlot[1] = g[pr];
                oldestSlot[2] = b[pr];

                r_in_sum += oldestSlot[0];
                g_in_sum += oldestSlot[1];
                b_in_sum += oldestSlot[2];

                r_sum += r_in_sum;
                g_sum += g_in_sum;
                b_sum += b_in_sum;

                stackPointer = (stackPointer + 1) % div;
                int centerSlot[] = stack[stackPointer];

                r_out_sum += centerSlot[0];
                g_out_sum += centerSlot[1];
                b_out_sum += centerSlot[2];

                r_in_sum -= centerSlot[0];
                g_in_sum -= centerSlot[1];
                b_in_sum -= centerSlot[2];

                yi += width;
            }
        }


        Log.e("pix", width + " " + height + " " + width * height);
        bitmapMutable.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmapMutable;
    }

    /**
     * Shrinks 8 times with radius 5; lowBlur shrinks 5 times with radius 2, so on the original
     * image the spread is roughly 40 pixels against 10.
     */
    private static Bitmap highBlur(Bitmap bitmap) {
        return fastBlur(bitmap, 8f, 5);
    }

    private static Bitmap lowBlur(Bitmap bitmap) {
        return fastBlur(bitmap, 5f, 2);
    }
}
