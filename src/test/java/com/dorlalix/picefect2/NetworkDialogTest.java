/*
 * Checks, under Robolectric, the lost-connection warning. The home screen registers a
 * NetworkChangeReceiver for connectivity broadcasts. A lost connection starts one
 * ActivityDialog_Network, a regained connection finishes it, and stopping the home screen
 * unregisters the receiver. The helpers fake the connectivity state through ConnectivityManager's
 * shadow, send the broadcast and read back which activity it started. The dialog's yes button
 * closes it only while connected. Its no button closes it and sends MainActivity an exit intent,
 * which makes MainActivity finish too.
 */
package com.dorlalix.picefect2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dorlalix.picefect.R;
import com.dorlalix.picefect2.model.NetworkChangeReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkDialogTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityDialog_Network.markPaused();
    }

    private void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection; the connected case is a Wi-Fi network in
        // the CONNECTED state.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private Intent broadcast() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast delivery is posted to the main looper, so idling it lets the receivers run
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activities started since the last call, or null.
        return shadowOf(app).getNextStartedActivity();
    }

    private boolean receiverRegistered() {
        // A receiver counts only if it is a NetworkChangeReceiver and its filter has the
        // connectivity action.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof NetworkChangeReceiver
                    && wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION))
                return true;
        }
        return false;
    }

    @Test
    public void lostConnectionOpensOneWarningThatClosesWhenConnected() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(receiverRegistered());

        setConnected(false);
        Intent warning = broadcast();
        assertEquals(ActivityDialog_Network.class.getName(), warning.getComponent().getClassName());
        ActivityDialog_Network dialog = Robolectric.buildActivity(ActivityDialog_Network.class, warning).setup().get();
        // A second lost-connection broadcast while the dialog is up starts nothing, so only one
        // warning is ever open.
        assertNull(broadcast());

        setConnected(true);
        // The connected broadcast must finish the dialog that is already open.
        broadcast();
        assertTrue(dialog.isFinishing());

        // Pausing and stopping the home screen must unregister the receiver.
        home.pause().stop();
        assertFalse(receiverRegistered());
    }

    @Test
    public void yesClosesOnlyWhenConnected() {
        setConnected(false);
        ActivityDialog_Network dialog = Robolectric.buildActivity(ActivityDialog_Network.class).setup().get();
        // With no connection, yes leaves the dialog open.
        dialog.findViewById(R.id.img_yes).performClick();
        assertFalse(dialog.isFinishing());

        setConnected(true);
        dialog.findViewById(R.id.img_yes).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void noClosesTheDialogAndTheHomeScreen() {
        // No connectivity state is set here, because the no button closes the dialog whatever the
        // state.
        ActivityDialog_Network dialog = Robolectric.buildActivity(ActivityDialog_Network.class).setup().get();
        dialog.findViewById(R.id.img_no).performClick();
        assertTrue(dialog.isFinishing());
        // The no button relaunches MainActivity with Exit_me and CLEAR_TOP, so the existing home
        // screen comes back to the top and then finishes.
        Intent home = shadowOf(dialog).getNextStartedActivity();
        assertTrue(home.getBooleanExtra("Exit_me", false));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(Robolectric.buildActivity(MainActivity.class, home).setup().get().isFinishing());
    }
}
