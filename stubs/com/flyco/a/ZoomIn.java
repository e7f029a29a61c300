// Stand-in show animation (FlycoAnimation is not served): grows the view from its centre.
package com.flyco.a;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ZoomIn extends a_2 {
    @Override
    protected Animation create() {
        return new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }
}
