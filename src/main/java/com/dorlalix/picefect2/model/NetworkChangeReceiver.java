/*
 * Handles connectivity broadcasts: when a network is connected it calls NetworkNotifier, and when
 * not it opens the network dialog activity unless that activity is already resumed, so repeated
 * broadcasts start no duplicates.
 */
package com.dorlalix.picefect2.model;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dorlalix.picefect2.ActivityDialog_Network;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Counts the device as online only when an active network exists and is both available and
     * connected; a null active network means offline.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert cm != null;
        return (cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected());
    }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (isNetworkConnected(context)) {
                NetworkNotifier.notifyIfConnected();
            } else {
                if (!ActivityDialog_Network.isDialogResumed()) {
                    Intent dialogIntent = new Intent(context,ActivityDialog_Network.class);
                    // The receiver's context may not be an activity, and starting an activity from
                    // such a context needs a new task.
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
