/*
 * Shows a no-network warning as a transparent, title-less dialog activity. It closes on any
 * connectivity notice, on the yes button once AppUtils reports a connection, on the no button, or
 * when it stops. It registers itself as the single NetworkNotifier listener in onCreate and clears
 * that slot in onDestroy only if it still holds it. A static flag, set in onResume and cleared in
 * onPause, lets other code ask whether a dialog is in front. The no button also asks MainActivity
 * to exit.
 */
package com.dorlalix.picefect2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dorlalix.picefect.R;
import com.dorlalix.picefect2.model.AppUtils;
import com.dorlalix.picefect2.model.NetworkNotifier;

public class ActivityDialog_Network extends Activity implements NetworkNotifier.ConnectionListener {

    /**
     * Shared by all instances, so it reflects whichever dialog last resumed or paused; it starts
     * false.
     */
    private static boolean resumed;

    public static boolean isDialogResumed() {
        return resumed;
    }

    public static void markResumed() {
        resumed = true;
    }

    //markPaused and markResumed is a helper function to capture activity status.
    public static void markPaused() {
        resumed = false;
    }


    private void bindClickListeners() {
        final ImageView yesButton = findViewById(R.id.img_yes);
        final ImageView noButton = findViewById(R.id.img_no);
        yesButton.setOnClickListener(new DialogClickListener());
        noButton.setOnClickListener(new DialogClickListener());
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        try {
            // Finishes on any change, connected or not, so every new state dismisses the current
            // warning.
            finish();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onBackPressed() {
        // Do nothing when back button is pressed.
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A transparent window background lets the dialog layout show over the previous screen
        // without a filled frame behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_warning_network);
        // Replaces any earlier listener; onDestroy compares against this instance before clearing,
        // so a newer dialog's registration is not wiped.
        NetworkNotifier.listener = this;
        bindClickListeners();

    }

    @Override
    protected void onPause() {
        super.onPause();
        markPaused();
        Log.d("kkkkk", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        markResumed();
        Log.d("kkkkk", "onResume");
    }

    @Override
    protected void onDestroy() {
        // A finished dialog no longer takes notifications.
        if (NetworkNotifier.listener == this)
            NetworkNotifier.listener = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing on stop keeps the warning out of the back stack once another screen or the home
        // screen covers it.
        finish();

    }
    private class DialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_yes) {
                // Ensure we have connectivity.
                if (AppUtils.isConnected()) {
                    Log.d("kkkkkkkk","yesssss");
                    finish();
                } else {
                    // Flashing the description is the only feedback here; the dialog stays open
                    // until a connection is reported or no is pressed.
                    TextView textView = findViewById(R.id.tv_description);
                    YoYo.with(Techniques.Flash)
                            .playOn(textView);
                    // Alert the user of no connectivity.
                }
            } else if (v.getId() == R.id.img_no) {

                finish();
                // Started after finish(); CLEAR_TOP drops activities above an existing
                // MainActivity, and the Exit_me extra makes MainActivity finish in its onCreate.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Exit_me", true);
                startActivity(intent);
            }
        }
    }
}
