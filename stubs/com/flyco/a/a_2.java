// Stand-in for FlycoAnimation's base animator (not served by a registry): plays a show animation
// on a view. Its subclasses beside it are the choices MainActivity draws from.
package com.flyco.a;

import android.view.View;
import android.view.animation.Animation;

public abstract class a_2 {

    protected abstract Animation create();

    public void a(View view) {
        Animation animation = create();
        animation.setDuration(500);
        view.startAnimation(animation);
    }
}
