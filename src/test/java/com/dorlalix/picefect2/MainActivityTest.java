package com.dorlalix.picefect2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dorlalix.picefect.R;
import com.dorlalix.picefect2.model.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsHomeButtonsAndBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof App);
        assertSame(activity.getApplicationContext(), App.appContext);
        for (int id : new int[]{R.id.camera, R.id.galery, R.id.img_shareApp, R.id.img_instagram, R.id.img_telegram}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        TextView banner = activity.findViewById(R.id.adViewBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", banner.getText().toString());
    }
}
