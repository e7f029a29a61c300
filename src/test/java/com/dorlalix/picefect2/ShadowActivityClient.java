/*
 * Replaces one hidden platform method for every test that loads this shadow; isInAndroidSdk is
 * false because ActivityClient is not in the public SDK.
 */
package com.dorlalix.picefect2;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric leaves Activity.navigateUpTo to a system service it does not run, so Up did
 * nothing; as Android does for a parent lower in the task, this finishes the activity and brings
 * the parent to the top (robolectric.properties names it).
 */
@Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
public class ShadowActivityClient {

    @Implementation
    protected boolean navigateUpTo(IBinder token, Intent upIntent, String resolvedType, int resultCode, Intent resultData) {
        // The token is looked up in the current ActivityThread to find the activity that asked to
        // go up.
        Activity activity = ActivityThread.currentActivityThread().getActivity(token);
        activity.startActivity(upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
        // Always true, so Activity.navigateUpTo always reports to its caller that the parent was
        // reached.
        return true;
    }
}
