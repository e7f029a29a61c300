/*
 * Gathers static helpers and app-wide state for the editor: the frame, word and font tables, the
 * selected frame and effect indexes, permission and network checks, bitmap scaling, and the
 * save-and-share path. saveViewToFile renders a view to a JPEG through ImageUtils.saveBitmap and
 * returns the file, which shareFile then offers to other apps through a FileProvider URI. The
 * static fields are mutable and can be written from anywhere, so their values last for the whole
 * process.
 */
package com.dorlalix.picefect2.model;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.dorlalix.picefect.R;
import com.dorlalix.picefect2.test.ImageUtils;
import com.flyco.a.FadeIn;
import com.flyco.a.SlideIn;
import com.flyco.a.ZoomIn;

import java.io.File;

public class AppUtils {

    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // One entry per frame: the mask laid over the photo, the backdrop behind it and its thumbnail.
    public static int[] frameResources = {R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3};
    /**
     * The three frame arrays are parallel: one index picks the same frame in all of them, so they
     * must keep the same length and order.
     */
    public static int[] frameBackgrounds = {R.drawable.frame_bg_1, R.drawable.frame_bg_2, R.drawable.frame_bg_3};
    public static int[] frameThumbnails = {R.drawable.frame_thumb_1, R.drawable.frame_thumb_2, R.drawable.frame_thumb_3};
    // The word stickers.
    public static int[] wordThumbnails = {R.drawable.word_1, R.drawable.word_2, R.drawable.word_3};
    /**
     * Index into the frame arrays; it stays 0, the first frame, until something sets it.
     */
    public static int selectedFrame = 0;
    public static int selectedEffect = 0;
    // File names under the assets folders font_en/ and font_fa/.
    public static String[] fontNames = {"1.ttf", "2.ttf"};

    /**
     * Returns false at the first permission that is not granted. With no permissions passed, the
     * loop never runs and the result is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    // Scales to a width of 400 and keeps the aspect ratio.
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        // The factor is computed as a double and the height is truncated. For example, 1000 by 500
        // gives a factor of 0.4 and a height of 200, and 333 by 250 gives 300.3, which becomes
        // 300.
        int outHeight = (int) (bitmap.getHeight() * (400.0 / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, 400, outHeight, true);
    }

    public static Bitmap prepareBitmap(Bitmap bitmap) {
        return resizeBitmap(bitmap);
    }

    public static Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // The show animations the exit dialog draws from.
    public static Class[] getDialogClasses(boolean enabled) {
        return new Class[]{FadeIn.class, ZoomIn.class, SlideIn.class};
    }

    public static void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market link is tried first. When no activity handles it, the web page for the
            // same package opens instead, and that second start sits outside the try.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean isConnected() {
        // App.appContext must already be set before this is called. A null active network counts
        // as not connected.
        ConnectivityManager manager = (ConnectivityManager) App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.isConnected();
    }

    // Draws the view into a bitmap and writes it as a JPEG file under PicEffect in external storage.
    public static File saveViewToFile(Context context, View view) {
        // The view must already be laid out, because createBitmap rejects a width or height of 0.
        // The bitmap has the view's on-screen size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File folder = new File(Environment.getExternalStorageDirectory(), "PicEffect");
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        folder.mkdirs();
        // The millisecond timestamp gives each save its own name, as long as saves are at least
        // one millisecond apart.
        File file = new File(folder, "PicEffect_" + System.currentTimeMillis() + ".jpg");
        ImageUtils.saveBitmap(bitmap, file.getPath(), 100, Bitmap.CompressFormat.JPEG);
        return file;
    }

    public static void shareFile(Activity activity, File file) {
        // The authority must match the provider declared for the app, and the file must lie under
        // one of its configured paths; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "com.dorlalix.picefect.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // This flag lets the app the user chooses read the content URI without holding a storage
        // permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
