/*
 * Ties a NetworkChangeReceiver to whoever holds this object: construction subscribes it through
 * the given context, and the public field is the handle the owner passes to unregisterReceiver on
 * that same context.
 */
package com.dorlalix.picefect2.model;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Registers a NetworkChangeReceiver for connectivity changes on creation; the owner unregisters
 * receiver when it stops.
 */
public class ReceiverHolder {

    public NetworkChangeReceiver receiver;

    public ReceiverHolder(Context context) {
        receiver = new NetworkChangeReceiver();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
