// Stand-in show animation (FlycoAnimation is not served): fades the view in.
package com.flyco.a;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class FadeIn extends a_2 {
    @Override
    protected Animation create() {
        return new AlphaAnimation(0f, 1f);
    }
}
