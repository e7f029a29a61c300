/*
 * Shows a dialog with three choices inflated from one layout: rate the app, open a tg channel
 * link, or end the process. a() inflates the layout and keeps the three button layouts in fields,
 * and b() then gives each one a click listener, so b() relies on a() having run first.
 */
package com.dorlalix.picefect2.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.dialog.b.a.a;
import com.dorlalix.picefect.R;
import com.dorlalix.picefect2.model.AppUtils;

public class ExitDialog extends a<ExitDialog> {

    private LinearLayout exitLayout ,rateLayout,telegramLayout;
    private Activity activity;
    /**
     * Keeps the activity because both the rating call and the tg link start work from it.
     */
    public ExitDialog(Activity context) {
        super(context);
        this.activity=context;
    }

    @Override
    public View a() {
        a(0.85f);
        View inflate = View.inflate(b, R.layout.dialog_custom_base, null);
        rateLayout=inflate.findViewById(R.id.lin_btn_rate);
        exitLayout=inflate.findViewById(R.id.lin_btn_exit);
        telegramLayout=inflate.findViewById(R.id.lin_btn_telegram);
        return inflate;
    }

    @Override
    public void b() {
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed once AppUtils.rateApp returns, whatever that call
                // opened.
                AppUtils.rateApp(activity);
                dismiss();
            }
        });
        telegramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no app registered for the tg scheme, nothing opens and the dialog stays open.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_channel"));
                // dismiss is reached only when startActivity finds a handler, and the empty catch
                // keeps a missing handler from crashing the app.
                try {
                    activity.startActivity(intent);
                    dismiss();
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.exit(0);
                dismiss();

            }
        });
    }
}
