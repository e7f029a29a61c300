// Stand-in for the bitmap filter library (not served by a registry): the editor uses it to set
// the opacity of the framed background.
package com.image.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapFilter {

    /** Returns a copy of the bitmap at level percent opacity. */
    public static Bitmap apply(Bitmap bitmap, int level) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha(level * 255 / 100);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
