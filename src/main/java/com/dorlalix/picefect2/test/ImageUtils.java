/*
 * Low-level bitmap helpers: turning keys into file names, writing a bitmap to a path, and scaling
 * or turning a bitmap into a new one.
 */
package com.dorlalix.picefect2.test;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Replaces every character that is not a letter, digit, dot, dash or underscore, so a key such
     * as "ink//2" makes no folders.
     */
    public static String toFileName(String key) {
        return key.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** Writes the bitmap to path; a null format writes JPEG. */
    public static void saveBitmap(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat format) {
        if (format == null) {
            format = Bitmap.CompressFormat.JPEG;
        }
        // Try-with-resources closes the stream even when compress does not finish. An IOException
        // from opening or closing the stream is printed and not rethrown.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Scales the longer side to size and keeps the ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        // An 800 by 600 bitmap with size 400 gets a scale of 0.5 and becomes 400 by 300. Rounding
        // keeps the shorter side within one pixel of the exact ratio.
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return resizeBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap sizes its output to the turned bounds, so a quarter turn swaps width and
        // height. Filtering smooths the pixels at other angles.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
