/*
 * Test fixtures shared by the Robolectric tests: one temporary folder used as external storage for
 * the whole run, JPEG photos written into it, the bitmap an ImageView shows, a polling wait, and a
 * view screenshot. photo and photoUri both write through externalStorage, so every file lands in
 * the shared folder.
 */
package com.dorlalix.picefect2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** What the tests and the start share: one external storage folder, photos and screenshots. */
final class Host {

    /**
     * One folder for every test, as a device has one: FileProvider keeps the roots it first
     * resolves for the whole run.
     */
    private static File folder;

    static File externalStorage() throws IOException {
        // The folder is created once and reused, because the static field outlives each test.
        if (folder == null) {
            folder = Files.createTempDirectory("external").toFile();
        }
        // The folder is set on every call, not only the first, so each test that calls this sees
        // the shared folder as external storage.
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
        return Environment.getExternalStorageDirectory();
    }

    /** A photo of the given size, left half red and right half blue, as a JPEG file. */
    static File photo(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The whole bitmap is filled first, then the clip limits the second fill to columns 0 to
        // width/2 - 1; a 400-wide photo gets the red fill in columns 0 to 199.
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

    static Bitmap shown(ImageView view) {
        // The view must show a BitmapDrawable, or the cast fails.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Runs the main looper until done holds, while background work (AsyncTasks, timers) goes on. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Runs at most 1500 rounds of 10 ms, about 15 seconds. After that, the final assert fails
        // the test if done still does not hold.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void screenshot(View view, String path) throws IOException {
        // The view must be laid out with a non-zero size. PNG is lossless, so it ignores the
        // quality of 100.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
