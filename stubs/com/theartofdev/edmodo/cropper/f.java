// Stand-in for the Android Image Cropper library's crop options (not served by a registry).
package com.theartofdev.edmodo.cropper;

import android.graphics.Rect;

public class f {
    /** The initial crop rectangle; null until set. */
    public Rect M;
    /** The initial rotation in degrees; -1 until set. */
    public int N = -1;
    public CropImageView.c d = CropImageView.c.OFF;
}
