package com.dorlalix.picefect2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** What the tests and the start share: one external storage folder, photos and screenshots. */
final class Host {

    /**
     * One folder for every test, as a device has one: FileProvider keeps the roots it first
     * resolves for the whole run.
     */
    private static File folder;

    static File externalStorage() throws IOException {
        if (folder == null) {
            folder = Files.createTempDirectory("external").toFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
        return Environment.getExternalStorageDirectory();
    }

    /** A photo of the given size, left half red and right half blue, as a JPEG file. */
    static File photo(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF2040E0);
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(0xFFE02020);
        File file = new File(externalStorage(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static Uri photoUri(int width, int height) throws IOException {
        return Uri.fromFile(photo("picked.jpg", width, height));
    }

    static void screenshot(View view, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
