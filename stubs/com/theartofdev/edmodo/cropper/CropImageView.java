// Stand-in for the Android Image Cropper library's CropImageView (not served by a registry):
// a view that shows an image turned by set degrees and cuts it to a crop rectangle.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum c { ON, OFF }

    public interface d {
        void a(CropImageView view, a result);
    }

    /** The result of a crop. */
    public static class a {
    }

    private Bitmap source;
    private int degrees;
    private Rect cropRect;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(turned());
    }

    public void setRotatedDegrees(int degrees) {
        this.degrees = degrees;
        super.setImageBitmap(turned());
    }

    public void setCropRect(Rect rect) {
        cropRect = rect;
    }

    /** The stand-in crops only on getCroppedImage's call, so no later crop completes. */
    public void setOnCropImageCompleteListener(d listener) {
    }

    /** The image turned by the set degrees and cut to the crop rectangle, if one is set. */
    public Bitmap getCroppedImage() {
        Bitmap turned = turned();
        // With no crop rectangle this returns the whole turned image; the library instead cuts to
        // its crop window, which by default sits inset from the image's edges.
        if (turned == null || cropRect == null) {
            return turned;
        }
        return Bitmap.createBitmap(turned, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    private Bitmap turned() {
        if (source == null || degrees % 360 == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
