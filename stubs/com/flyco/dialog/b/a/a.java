// Stand-in for FlycoDialog's base dialog (not served by a registry): a Dialog whose subclass
// builds the content in a() and wires it in b(), shown at a share of the screen's width with a
// show animation.
package com.flyco.dialog.b.a;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.flyco.a.a_2;

public abstract class a<T extends a<T>> extends Dialog {

    protected Context b;
    private float widthScale = 1f;
    private a_2 showAnimation;
    private View content;

    public a(Context context) {
        super(context);
        b = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Creates the content view. */
    public abstract View a();

    /** Wires the content view before the dialog shows. */
    public abstract void b();

    /** Sets the dialog's width as a share of the screen's width. */
    public void a(float widthScale) {
        this.widthScale = widthScale;
    }

    /** Sets the animation played when the dialog shows. */
    @SuppressWarnings("unchecked")
    public T a(a_2 animation) {
        showAnimation = animation;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = a();
        setContentView(content);
        b();
    }

    @Override
    protected void onStart() {
        super.onStart();
        int width = (int) (b.getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (showAnimation != null) {
            showAnimation.a(content);
        }
    }
}
