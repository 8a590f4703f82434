package com.valbevio.sleep.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: a blurred copy of a drawable, and shrinking a picture file by JPEG quality.
 */
public class BitmapUtils {

    /**
     * Files are compressed until they are below this size.
     */
    private static final int MAX_FILE_SIZE = 1024 * 1024;

    /**
     * Decodes the drawable resId and returns a blurred copy of it. radius is the blur radius in
     * pixels; the blur is a box blur run twice in each direction, which looks close to a gaussian.
     */
    public static Bitmap blurBitmap(Context context, int resId, int radius) {
        // resId must be a bitmap drawable; decodeResource gives null otherwise.
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        int width = source.getWidth();
        int height = source.getHeight();
        // Two int arrays of width * height. For example, 1080 x 1920 is about 2.07M pixels, 8.3 MB
        // each, on top of the source.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[width * height];
        // Each pass blurs rows into buffer, then columns back into pixels, so pixels holds the
        // final result when the loop ends.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * One box-blur pass along rows (horizontal) or columns: every output pixel is the mean of the
     * 2 * radius + 1 input pixels around it, with the edge pixels repeated past the border.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // radius must be 0 or more. For example, radius 3 averages 7 pixels, and radius 0 copies
        // the image unchanged.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            // The running sums start for position 0, with the pixels left of the edge taken as the
            // first pixel.
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int c = in[index(line, clamp(k, length), width, horizontal)];
                // >>> keeps alpha in 0..255; >> would sign-extend when alpha is 128 or more.
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each mean is at most 255, so the shifted channels never overlap. Division
                // truncates, so each pass can lower a channel by up to one level.
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                // Slides the window one step: the pixel at i - radius drops out and the one at i +
                // radius + 1 comes in, both clamped at the edges.
                int leaving = in[index(line, clamp(i - radius, length), width, horizontal)];
                int entering = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int index(int line, int pos, int width, boolean horizontal) {
        // A vertical pass walks down a column, stepping by width through the flat array.
        return horizontal ? line * width + pos : pos * width + line;
    }

    private static int clamp(int pos, int length) {
        return pos < 0 ? 0 : (pos >= length ? length - 1 : pos);
    }

    /**
     * Writes bitmap to file as JPEG, lowering the quality in steps of 10 (down to 10) until the
     * result is under 1 MB.
     */
    public static void compressImage(Bitmap bitmap, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The loop tries at most qualities 100, 90, ... 10. At 10 it stops even when the result is
        // still 1 MB or more.
        while (baos.size() >= MAX_FILE_SIZE && quality > 10) {
            quality -= 10;
            // reset empties the buffer, so only the latest encoding is measured and written.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Write failures are only printed; the caller gets no signal.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
