/*
 * Tells a single static listener that the connection returned, but only while the network dialog
 * is resumed, so the listener must be set by then.
 */
package com.dorlalix.picefect2.model;

import com.dorlalix.picefect2.ActivityDialog_Network;

public class NetworkNotifier {

    public static ConnectionListener listener;

    public static void notifyIfConnected() {
        if (ActivityDialog_Network.isDialogResumed())
            listener.onConnectionChanged(true);
    }

    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }

}
