/*
 * Drives the crop screen and the photo editor under Robolectric and checks what the user sees:
 * turned and cut bitmaps, frame strips and grids with their opacity, word stickers and the text
 * dialog, mirrors, replacement pictures, effects, and save, share and back. Every test starts from
 * the 400 by 300 half-red, half-blue photo that setUp stores in App, and expected sizes and
 * colours follow from it. The main looper is idled so posted work has run before any assertion.
 * App and AppUtils keep static state between tests, so any flag a test checks is set by that test
 * first.
 */
package com.dorlalix.picefect2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlalix.picefect.R;
import com.dorlalix.picefect2.model.App;
import com.dorlalix.picefect2.model.PreferenceStore;
import com.dorlalix.picefect2.test.StyleActivity;
import com.dorlalix.picefect2.widget.colorpicker.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CropAndEditorTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        // The photo is already at the width AppUtils.resizeBitmap produces, so the crop and editor
        // sizes below start from 400 by 300.
        app.setBitmap(BitmapFactory.decodeFile(Host.photo("photo.jpg", 400, 300).getPath()));
    }

    static void idle() {
        // Runs everything posted to the main looper, such as layout passes and handler callbacks,
        // so views have positions before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on the item at position, as RecyclerItemClickListener reads it. */
    static void tap(RecyclerView list, int position) {
        // Idling lays the list out first. findViewByPosition returns null for an item that is not
        // laid out, so position must be on screen.
        idle();
        View child = list.getLayoutManager().findViewByPosition(position);
        // Five pixels inside the child's top-left corner, in the list's coordinates, always lands
        // on that item.
        float x = child.getX() + 5, y = child.getY() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, read as a single tap rather than a drag
        // or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private SelectedImageActivity editor() {
        // setup runs create, start, resume and visible; the idle then lets posted startup work
        // finish.
        SelectedImageActivity editor = Robolectric.buildActivity(SelectedImageActivity.class).setup().get();
        idle();
        return editor;
    }

    private static int alpha(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y));
    }

    @Test
    public void cropTurnsAndCutsIntoTheEditor() {
        Activity_crop crop = Robolectric.buildActivity(Activity_crop.class).setup().get();
        ImageView cropView = crop.findViewById(R.id.cropImageView);
        // The crop screen shows the very bitmap held by App, not a copy.
        assertSame(app.getBitmap(), Host.shown(cropView));
        crop.findViewById(R.id.img_right).performClick();
        // One right turn of the 400 by 300 photo shows it 300 wide.
        assertEquals(300, Host.shown(cropView).getWidth());

        crop.findViewById(R.id.img_cutter).performClick();
        // Cutting stores the turned picture in App as 300 by 400, finishes the crop screen and
        // starts the editor, which then shows that same bitmap.
        assertEquals(300, app.getBitmap().getWidth());
        assertEquals(400, app.getBitmap().getHeight());
        assertTrue(crop.isFinishing());
        assertEquals(SelectedImageActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertSame(app.getBitmap(), Host.shown((ImageView) editor().findViewById(R.id.iv_mov)));
    }

    @Test
    public void cropTurnsWrapPastAFullTurn() {
        Activity_crop crop = Robolectric.buildActivity(Activity_crop.class).setup().get();
        // The angle is set through reflection to start exactly on a full turn, which tests the
        // wrap: 360 plus a right quarter stores 90, not 450, and -360 plus a left quarter stores
        // -90.
        ReflectionHelpers.setField(crop, "rotationDegrees", 360);
        crop.findViewById(R.id.img_right).performClick();
        assertEquals(90, (int) ReflectionHelpers.getField(crop, "rotationDegrees"));
        ReflectionHelpers.setField(crop, "rotationDegrees", -360);
        crop.findViewById(R.id.img_left).performClick();
        assertEquals(-90, (int) ReflectionHelpers.getField(crop, "rotationDegrees"));
        // -90 is still a quarter turn, so the 400 by 300 photo shows 300 wide.
        assertEquals(300, Host.shown((ImageView) crop.findViewById(R.id.cropImageView)).getWidth());
    }

    @Test
    public void framesStripGridAndOpacity() {
        SelectedImageActivity editor = editor();
        ImageView framed = editor.findViewById(R.id.imageview_filter);
        // The flag is static and keeps its value from earlier tests, so it is cleared before the
        // click that must set it.
        App.frameAdShown = false;
        editor.findViewById(R.id.img_frame).performClick();
        assertTrue(App.frameAdShown);
        RecyclerView strip = editor.findViewById(R.id.rec);
        // The strip holds one item per frame thumbnail, which is three.
        assertEquals(3, strip.getAdapter().getItemCount());

        tap(strip, 2);
        assertEquals(2, com.dorlalix.picefect2.model.AppUtils.selectedFrame);
        // Tapping item 2 picks the third frame. Before any change the frame shows at 18 percent,
        // and 18 * 255 / 100 is 45 in integer arithmetic.
        Bitmap result = Host.shown(framed);
        // frame_3 keeps the background inside its oval window and cuts it away at the corner.
        assertEquals(18 * 255 / 100, alpha(result, 200, 200));
        assertEquals(0, alpha(result, 2, 2));

        // The arrow opens the full frame grid in rel_addRec, three columns wide. Picking item 1
        // there selects frame 1 and closes the grid.
        editor.findViewById(R.id.img_arrow).performClick();
        View gridContainer = editor.findViewById(R.id.rel_addRec);
        RecyclerView grid = gridContainer.findViewById(R.id.rec);
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        tap(grid, 1);
        assertEquals(1, com.dorlalix.picefect2.model.AppUtils.selectedFrame);
        assertEquals(View.GONE, gridContainer.getVisibility());
        editor.findViewById(R.id.img_arrow).performClick();
        // With the grid open again, back only closes it and returns false. A volume key leaves the
        // editor running.
        assertFalse(editor.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
        assertEquals(View.GONE, gridContainer.getVisibility());
        int volume = android.view.KeyEvent.KEYCODE_VOLUME_UP;
        editor.onKeyDown(volume, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, volume));
        assertFalse(editor.isFinishing());

        // Opacity follows the seek bar at once: 60 shows as text and gives an alpha of 60 * 255 /
        // 100 = 153 at the frame's centre.
        editor.findViewById(R.id.img_opacity).performClick();
        ((android.widget.SeekBar) editor.findViewById(R.id.My_seek)).setProgress(60);
        assertEquals("60", ((android.widget.TextView) editor.findViewById(R.id.txt_progress)).getText().toString());
        assertEquals(60 * 255 / 100, alpha(Host.shown(framed), 200, 200));

        // With no grid open, back is consumed and finishes the editor.
        assertTrue(editor.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
        assertTrue(editor.isFinishing());
    }

    private static void drag(View view, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // Sends a down at (10, 10) and a move by (dx, dy) with no up, so the view is mid-drag. The
        // tests expect the view to move by exactly that offset.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
    }

    @Test
    public void wordStickersAndTextOverlay() {
        SelectedImageActivity editor = editor();
        editor.findViewById(R.id.img_word).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.img_addWord).getVisibility());
        // Item 1 of the word strip places its sticker at (50, 100), and a drag of (30, 40) moves
        // it to (80, 140).
        tap((RecyclerView) editor.findViewById(R.id.rec), 1);
        idle();
        ImageView sticker = editor.findViewById(R.id.imageview_word_gif);
        assertTrue(sticker.getDrawable() != null);
        assertEquals(50f, sticker.getX(), 0.5f);
        assertEquals(100f, sticker.getY(), 0.5f);
        drag(sticker, 30, 40);
        assertEquals(80f, sticker.getX(), 0.5f);
        assertEquals(140f, sticker.getY(), 0.5f);

        editor.findViewById(R.id.img_addWord).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.EditText input = dialog.findViewById(R.id.et_view);
        // The first text dialog opens empty, and its font spinner has one entry per name in
        // AppUtils.fontNames.
        assertEquals("", input.getText().toString());
        assertEquals(2, ((android.widget.Spinner) dialog.findViewById(R.id.spinner_text_style)).getAdapter().getCount());
        dialog.findViewById(R.id.ibtn_color_text).performClick();
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The picker's content frame holds the GridLayout, whose fifth child is Color.BLUE in
        // ColorPickerDialog's table.
        android.view.ViewGroup swatches = (android.view.ViewGroup) picker.findViewById(android.R.id.content);
        swatches = (android.view.ViewGroup) swatches.getChildAt(0);
        swatches.getChildAt(4).performClick();
        // Choosing a swatch closes the picker, stores the colour in App and paints the colour
        // button with it.
        assertFalse(picker.isShowing());
        assertEquals(Color.BLUE, app.getTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) dialog.findViewById(R.id.ibtn_color_text).getBackground()).getColor());

        ((android.widget.RadioButton) dialog.findViewById(R.id.rd_fa)).setChecked(true);
        // Checking rd_fa saves "Fa" as the language straight away, before OK is pressed.
        assertEquals("Fa", new PreferenceStore(app).getLanguage());
        input.setText(" Hello ");
        dialog.findViewById(R.id.btn_ok).performClick();
        TextView overlay = editor.findViewById(R.id.txt_Resize);
        // OK trims the input, so " Hello " becomes "Hello"; the overlay also takes the chosen
        // colour and a typeface.
        assertEquals("Hello", overlay.getText().toString());
        assertEquals(Color.BLUE, overlay.getCurrentTextColor());
        assertTrue(overlay.getTypeface() != null);

        editor.findViewById(R.id.img_addWord).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Reopening the dialog fills in the current text. Cancel throws away the edit and leaves
        // the overlay as it was.
        assertEquals("Hello", ((TextView) dialog.findViewById(R.id.et_view)).getText().toString());
        ((TextView) dialog.findViewById(R.id.et_view)).setText("Other");
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals("Hello", overlay.getText().toString());
        float x = overlay.getX();
        drag(overlay, 25, 0);
        // The text overlay drags by the same rule as the sticker.
        assertEquals(x + 25, overlay.getX(), 0.5f);
    }

    /** Whether the pixel at x, y of the preview is the photo's red half (else its blue half). */
    private static boolean red(ImageView preview, int x, int y) {
        // JPEG blurs the colours slightly, so the red half is recognised by a red channel above
        // 200 rather than by an exact value.
        return Color.red(Host.shown(preview).getPixel(x, y)) > 200;
    }

    @Test
    public void turnsAndMirrorsFollowTheScreenAndOutliveTheEditor() {
        // The controller is kept so the editor can be destroyed later in this test.
        org.robolectric.android.controller.ActivityController<SelectedImageActivity> controller =
                Robolectric.buildActivity(SelectedImageActivity.class).setup();
        SelectedImageActivity editor = controller.get();
        ImageView preview = editor.findViewById(R.id.iv_mov);
        editor.findViewById(R.id.img_tools).performClick();
        editor.findViewById(R.id.img_mirror_left_right).performClick();
        // Pixel (10, 150) lies on the left edge, halfway down. It is red before a mirror, blue
        // after one, and red again after a second.
        assertFalse(red(preview, 10, 150));
        editor.findViewById(R.id.img_mirror_left_right).performClick();
        assertTrue(red(preview, 10, 150));

        editor.findViewById(R.id.img_rightRotate).performClick();
        // A right turn rotates the view by 90 degrees instead of rewriting the bitmap.
        assertEquals(90f, preview.getRotation(), 0f);
        // Turned a quarter, the screen's top-bottom mirror is the photo's left-right one.
        editor.findViewById(R.id.img_mirror_top_bottom).performClick();
        assertFalse(red(preview, 10, 150));
        // Two left turns from 90 leave -90, so the angle is not wrapped into the range 0 to 360.
        editor.findViewById(R.id.img_leftRoutate).performClick();
        editor.findViewById(R.id.img_leftRoutate).performClick();
        assertEquals(-90f, preview.getRotation(), 0f);

        // Destroying the editor must not recycle the shared bitmap, and a fresh editor still shows
        // the mirror, so the edit outlives the editor that made it.
        controller.pause().stop().destroy();
        assertFalse(app.getBitmap().isRecycled());
        assertFalse(red((ImageView) editor().findViewById(R.id.iv_mov), 10, 150));
    }

    @Test
    public void newPersonAndBackgroundAndCancelledPick() throws Exception {
        SelectedImageActivity editor = editor();
        ImageView preview = editor.findViewById(R.id.iv_mov);
        ImageView framed = editor.findViewById(R.id.imageview_filter);
        // img_background opens the background tools. img_personChange then starts a pick whose
        // result the test feeds back.
        editor.findViewById(R.id.img_background).performClick();
        editor.findViewById(R.id.img_personChange).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        Bitmap before = Host.shown(preview);
        // A cancelled pick keeps the very same bitmap. An 800 by 800 pick is scaled to width 400
        // and so is 400 high.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertSame(before, Host.shown(preview));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Host.photoUri(800, 800)));
        assertEquals(400, Host.shown(preview).getHeight());

        editor.findViewById(R.id.img_backgroundChange).performClick();
        pick = shadowOf(editor).getNextStartedActivity();
        Bitmap frame = Host.shown(framed);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Host.photoUri(800, 800)));
        // A new background replaces the framed view's bitmap with a different object.
        assertNotSame(frame, Host.shown(framed));
    }

    @Test
    public void effectsRestoreThePhotoAndOpenStyles() {
        Bitmap photo = app.getBitmap();
        SelectedImageActivity editor = editor();
        // Cleared first, so the assertion shows that this click set the flag.
        App.effectAdShown = false;
        editor.findViewById(R.id.img_effect).performClick();
        assertTrue(App.effectAdShown);
        // Clearing App's bitmap shows that the no-filter button restores the photo the editor
        // kept, not whatever App holds now.
        app.setBitmap(null);
        editor.findViewById(R.id.img_nonefilter).performClick();
        assertSame(photo, app.getBitmap());
        assertSame(photo, Host.shown((ImageView) editor.findViewById(R.id.iv_mov)));
        editor.findViewById(R.id.img_filter).performClick();
        assertEquals(StyleActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWritesThePictureAndShareOffersIt() throws Exception {
        SelectedImageActivity editor = editor();
        // The top bar is the first child of rl's parent, and its children are back, save and
        // share, in that order.
        android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) editor.findViewById(R.id.rl).getParent()).getChildAt(0);
        bar.getChildAt(1).performClick();
        // Saving reports back with a toast after background work, so the looper is run until a
        // toast appears.
        Host.until(() -> ShadowToast.getLatestToast() != null);
        java.io.File[] saved = new java.io.File(Host.externalStorage(), "PicEffect").listFiles();
        assertTrue(saved.length > 0);
        // The saved JPEG is as wide as rl, the view drawn into it.
        assertEquals(editor.findViewById(R.id.rl).getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        bar.getChildAt(2).performClick();
        Host.until(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // Share goes through a chooser. The wrapped send intent carries a FileProvider URI with
        // the app's authority.
        Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.dorlalix.picefect.provider", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        bar.getChildAt(0).performClick();
        // Back on the bar finishes the editor.
        assertTrue(editor.isFinishing());
    }
}
