/*
 * Replaces MediaStore.Images.Media.getBitmap in the tests, reading the bytes behind the uri
 * through the ContentResolver and decoding them into a bitmap.
 */
package com.dorlalix.picefect2;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's own shadow hands back a blank 100x100 bitmap for every picked image; this one
 * decodes the picked file, so the tests pick real photos (robolectric.properties names it).
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // try-with-resources closes the stream even when decoding throws; decodeStream returns
        // null, not an exception, for data that is not an image.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
