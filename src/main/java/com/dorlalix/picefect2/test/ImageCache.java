/*
 * Disk cache of bitmaps stored as JPEG files in a folder on external storage, keyed by strings
 * that ImageUtils.toFileName turns into file names. getInstance creates one shared instance on its
 * first call. loadBitmap and saveBitmap build the same path from a key, so a saved key can be read
 * back.
 */
package com.dorlalix.picefect2.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {

    Map<String, String> entries = new HashMap<>();
    private File cacheDir;
    private static ImageCache instance;

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public ImageCache() {
        cacheDir = new File(Environment.getExternalStorageDirectory() + "/DeepSketch/.cache");
        cacheDir.mkdirs();
    }

    public Bitmap loadBitmap(String key) {
        String path = cacheDir + "/" + ImageUtils.toFileName(key) + ".jpg";
        // A missing file gives null, which callers treat as a cache miss.
        if (new File(path).exists()) {
            return BitmapFactory.decodeFile(path);
        }
        return null;
    }

    public void saveBitmap(String key, Bitmap bitmap) {
        String path = cacheDir + "/" + ImageUtils.toFileName(key) + ".jpg";
        ImageUtils.saveBitmap(bitmap, path, 100, null);
    }
}
