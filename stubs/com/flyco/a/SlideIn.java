// Stand-in show animation (FlycoAnimation is not served): slides the view in from below.
package com.flyco.a;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideIn extends a_2 {
    @Override
    protected Animation create() {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
    }
}
