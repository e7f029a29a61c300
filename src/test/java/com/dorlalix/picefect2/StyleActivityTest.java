/*
 * Drives StyleActivity under Robolectric with real photos from Host. It checks the filter row, the
 * busy state, the results cached in DeepSketch/.cache, the mix seek bar and the swipe gestures.
 * The photo goes in through App.setBitmap, and a new activity is built for each open. A filter
 * runs when its thumbnail is clicked; run waits on the private busy field and then reads
 * resultBitmap, both by reflection, so renaming either field breaks these tests. The blend is read
 * back from App.getBitmap.
 */
package com.dorlalix.picefect2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlalix.picefect.R;
import com.dorlalix.picefect2.model.App;
import com.dorlalix.picefect2.test.GestureTouchListener;
import com.dorlalix.picefect2.test.StyleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StyleActivityTest {

    private App app;
    private StyleActivity style;
    private File cache;
    private ImageView picture;

    @Before
    public void setUp() throws Exception {
        // Empties the cache before each test so no result carries over; listFiles gives null when
        // the folder is missing, and the loop then does nothing.
        cache = new File(Host.externalStorage(), "DeepSketch/.cache");
        File[] cached = cache.listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) cached[i].delete();
        // The cast assumes the manifest's application class is App.
        app = (App) RuntimeEnvironment.getApplication();
    }

    private void open(int width, int height) throws Exception {
        // The size goes to Host.photo, so a test picks landscape 400x300 or portrait 300x400.
        app.setBitmap(BitmapFactory.decodeFile(Host.photo("style.jpg", width, height).getPath()));
        style = Robolectric.buildActivity(StyleActivity.class).setup().get();
        picture = style.findViewById(R.id.picture_view);
    }

    private ImageView filter(int index) {
        ViewGroup row = style.findViewById(R.id.style_container);
        // Each child of the row is a filter item whose first child is its thumbnail; the casts
        // fail if that layout changes.
        return (ImageView) ((ViewGroup) row.getChildAt(index)).getChildAt(0);
    }

    private Bitmap run(int index) throws InterruptedException {
        filter(index).performClick();
        // The filter finishes after the click returns, so this waits for busy to turn false before
        // reading the result.
        Host.until(() -> !(Boolean) ReflectionHelpers.getField(style, "busy"));
        return ReflectionHelpers.getField(style, "resultBitmap");
    }

    @Test
    public void opensWithPhotoFiltersAndUpArrow() throws Exception {
        open(400, 300);
        // Before any filter runs, the picture shows the very bitmap App holds, the same instance.
        assertSame(app.getBitmap(), Host.shown(picture));
        ViewGroup row = style.findViewById(R.id.style_container);
        assertEquals(2, row.getChildCount());
        assertEquals("Ink", ((TextView) row.getChildAt(0).findViewById(R.id.filterText)).getText().toString());
        ActionBar bar = style.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up only works here through ShadowActivityClient's navigateUpTo, which finishes the
        // screen and starts its parent.
        assertTrue(shadowOf(style).clickMenuItem(android.R.id.home));
        assertTrue(style.isFinishing());
        assertEquals(SelectedImageActivity.class.getName(), shadowOf(style).getNextStartedActivity().getComponent().getClassName());
    }

    private boolean ticked(int index) {
        // The tick is green over the thumbnail's top-left corner.
        int pixel = Host.shown(filter(index)).getPixel(18, 50);
        // A tick counts only when green beats red by more than 40, so a gray or red thumbnail
        // reads as unticked.
        return Color.green(pixel) > Color.red(pixel) + 40;
    }

    @Test
    public void grayFilterRunsOverTurnedPortraitThenMixBarShows() throws Exception {
        // A portrait photo, whose result must keep its 300x400 size.
        open(300, 400);
        Bitmap result = run(0);
        assertTrue(ticked(0));
        assertEquals(300, result.getWidth());
        assertEquals(400, result.getHeight());
        int left = result.getPixel(30, 200);
        int right = result.getPixel(270, 200);
        // Red equals blue within 3 at the left sample, which shows the result is gray.
        assertEquals(Color.red(left), Color.blue(left), 3);
        // Red's gray is lighter than blue's: the photo came back the way round it went in.
        assertTrue(Color.red(left) > Color.red(right) + 10);
        // The result is written back into App's bitmap at full strength.
        assertEquals(left, app.getBitmap().getPixel(30, 200));
        // The run leaves a cached file whose name begins ink__1__.
        assertTrue(cache.list()[0].startsWith("ink__1__"));
        // The mix bar appears only once the run completes, and by then the progress circle is
        // gone.
        Host.until(() -> style.findViewById(R.id.seekBar).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, style.findViewById(R.id.progress_circle).getVisibility());
    }

    @Test
    public void colorFilterBusyTapsCacheAndDeselect() throws Exception {
        open(400, 300);
        Bitmap photo = app.getBitmap();
        filter(1).performClick();
        // Ink is tapped while filter 1 is still busy; the tap is ignored and Ink stays unticked.
        filter(0).performClick();
        assertTrue(!ticked(0));
        Bitmap result = run(1);
        assertTrue(Color.red(result.getPixel(30, 150)) > 200);

        // Tapping the ticked filter again deselects it, and the picture goes back to the original
        // photo instance.
        filter(1).performClick();
        assertTrue(!ticked(1));
        assertSame(photo, Host.shown(picture));
        ((SeekBar) style.findViewById(R.id.seekBar)).setProgress(50);
        // With no filter selected, moving the mix bar leaves App's bitmap equal to the photo.
        assertEquals(photo.getPixel(30, 150), app.getBitmap().getPixel(30, 150));

        // A solid green image saved over the cached file at quality 100. The next run comes back
        // green, which proves the result was read from the cache and not computed again.
        Bitmap green = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        com.dorlalix.picefect2.test.ImageUtils.saveBitmap(green, cache.listFiles()[0].getPath(), 100, null);
        assertTrue(Color.green(run(1).getPixel(30, 150)) > 200);
        // Another photo is not answered from this one's cache.
        open(300, 400);
        // Red again means the filter really ran on the new photo.
        assertTrue(Color.red(run(1).getPixel(30, 150)) > 200);
    }

    @Test
    public void mixBarAndSwipesBlendTheResultOverThePhoto() throws Exception {
        open(400, 300);
        int red = app.getBitmap().getPixel(30, 150);
        int gray = run(0).getPixel(30, 150);
        SeekBar mix = style.findViewById(R.id.seekBar);
        mix.setProgress(128);
        // A progress of 128 of 255 blends about half and half; for example, a photo red of 200 and
        // a gray of 100 give about 150.
        assertEquals((Color.red(red) + Color.red(gray)) / 2f, Color.red(app.getBitmap().getPixel(30, 150)), 3);
        assertSame(app.getBitmap(), Host.shown(picture));

        long now = SystemClock.uptimeMillis();
        // Dragging 60 pixels left over the picture lowers the progress by 20, from 128 to 108;
        // 108*100/255 = 42.35, which shows as 42%.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, 140, 100, 0));
        TextView percent = style.findViewById(R.id.mixed_text);
        assertEquals(108, mix.getProgress());
        assertEquals("42%", percent.getText().toString());
        assertEquals(View.VISIBLE, percent.getVisibility());
        // The percent label shows only while the finger is down, and ACTION_UP hides it.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 140, 100, 0));
        assertEquals(View.GONE, percent.getVisibility());

        // Another filter left at the same mix, then back to this one: its mix shows, not its raw
        // result, also once the counter reaches 100.
        run(1);
        mix.setProgress(108);
        run(0);
        // The expected red at progress 108: the photo's red plus 108/255 of the gap to the gray
        // result.
        float mixed = Color.red(red) + (Color.red(gray) - Color.red(red)) * 108 / 255f;
        assertEquals(mixed, Color.red(app.getBitmap().getPixel(30, 150)), 3);
        Host.until(() -> mix.getVisibility() == View.VISIBLE);
        // Checked again after the mix bar reappears, because the run's completion must not replace
        // the blend with the raw result.
        assertEquals(mixed, Color.red(app.getBitmap().getPixel(30, 150)), 3);
        assertSame(app.getBitmap(), Host.shown(picture));
    }

    @Test
    public void swipesReportTheFingersDirection() {
        StringBuilder seen = new StringBuilder();
        // Only left and right are overridden, and each appends a letter so the order of the
        // reported swipes can be checked.
        View.OnTouchListener listener = new GestureTouchListener(app) {
            @Override
            public void onSwipeLeft(float dx) {
                seen.append('L');
            }

            @Override
            public void onSwipeRight(float dx) {
                seen.append('R');
            }
        };
        View view = new View(app);
        long now = SystemClock.uptimeMillis();
        listener.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        listener.onTouch(view, MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, 140, 100, 0));
        // The move to 180 is still left of the down point, yet it is reported as right, so
        // direction follows each move from the previous point, not the total.
        listener.onTouch(view, MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_MOVE, 180, 100, 0));
        assertEquals("LR", seen.toString());
    }

    @Test
    public void withoutPhotoAFilterTapAsksForARetry() {
        // With no bitmap in App, a filter tap shows the retry toast, never sets busy and leaves
        // the thumbnail unticked.
        app.setBitmap(null);
        style = Robolectric.buildActivity(StyleActivity.class).setup().get();
        filter(0).performClick();
        assertEquals("Fail to load image Plz Retry", ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) ReflectionHelpers.getField(style, "busy"));
        assertFalse(ticked(0));
    }
}
