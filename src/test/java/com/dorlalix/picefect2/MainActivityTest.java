/*
 * Exercises the home screen under Robolectric: the launch layout, the camera and gallery flows
 * with their permission step, the share and social links, and the exit dialog that back opens.
 * Results of started activities are fed back with receiveResult. Outcomes are read from the next
 * started intent, App's stored bitmap, toasts and dialogs. A missing app is simulated by letting
 * only a browser resolve, so starting anything else throws.
 */
package com.dorlalix.picefect2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorlalix.picefect.R;
import com.dorlalix.picefect2.dialog.ExitDialog;
import com.dorlalix.picefect2.model.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Points external storage at Host's shared folder before the activity is built, so
        // temp.jpg and picked photos live in that folder.
        Host.externalStorage();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void grantStorage() {
        // Grants both storage permissions to the application, so later permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void launchShowsHomeButtonsAndBanner() {
        assertTrue(activity.getApplication() instanceof App);
        // App keeps the application context in a static field from launch.
        assertSame(activity.getApplicationContext(), App.appContext);
        for (int id : new int[]{R.id.camera, R.id.galery, R.id.img_shareApp, R.id.img_instagram, R.id.img_telegram}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        TextView banner = activity.findViewById(R.id.adViewBanner);
        assertTrue(banner.isShown());
        // The banner slot is a TextView that shows "Ad".
        assertEquals("Ad", banner.getText().toString());
    }

    @Test
    public void cameraAsksPermissionThenOpensCropWithTurnedPhoto() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.lin_camera).performClick();
        // Without storage permission the camera button asks for it first. Robolectric records the
        // request as a started REQUEST_PERMISSIONS intent with request code 111.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(111, request.requestCode);

        grantStorage();
        // After the grant, a callback with result 0, which is PERMISSION_GRANTED, makes the
        // activity go on and start the camera.
        activity.onRequestPermissionsResult(111, request.requestedPermissions, new int[]{0});
        Intent capture = shadow.getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write temp.jpg through the app's FileProvider URI.
        assertEquals("com.dorlalix.picefect.provider", output.getAuthority());
        assertTrue(output.getPath().endsWith("/temp.jpg"));

        File photo = Host.photo("temp.jpg", 800, 600);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // An 800 by 600 photo tagged as turned 90 degrees: width 400 gives 400 by 300, and the
        // quarter turn makes the stored bitmap 300 by 400.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The result carries no data, so the picture can only come from temp.jpg.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals(Activity_crop.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        Bitmap stored = ((App) app).getBitmap();
        assertEquals(300, stored.getWidth());
        assertEquals(400, stored.getHeight());
        photo.delete();
    }

    @Test
    public void cameraResultWithoutPhotoShowsErrorToast() {
        // With temp.jpg deleted first, the camera result finds no picture, so an error toast
        // appears and no crop screen starts.
        new File(Environment.getExternalStorageDirectory(), "temp.jpg").delete();
        grantStorage();
        activity.findViewById(R.id.camera).performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void galleryPickOpensCropAtWidth400AndCancelChangesNothing() throws Exception {
        // Storage is granted so the button goes straight to the picker. App's bitmap is cleared so
        // the test can see that a cancelled pick leaves it null.
        grantStorage();
        ((App) app).setBitmap(null);
        activity.findViewById(R.id.galery).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = shadow.getNextStartedActivity();
        // The pick arrives wrapped in a chooser, so the ACTION_PICK intent is the chooser's
        // EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(((App) app).getBitmap());
        assertNull(shadow.getNextStartedActivity());

        // A 1000 by 500 pick is scaled to 400 by 200. Pixel (20, 100) lies in the red left half,
        // so the picture was not flipped.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Host.photoUri(1000, 500)));
        assertEquals(Activity_crop.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(400, ((App) app).getBitmap().getWidth());
        assertEquals(200, ((App) app).getBitmap().getHeight());
        assertEquals(Color.RED, Color.red(((App) app).getBitmap().getPixel(20, 100)) > 200 ? Color.RED : 0);
    }

    @Test
    public void shareAndSocialLinks() {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.img_shareApp).performClick();
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing the app sends the store web link as text through a chooser.
        assertEquals("https://play.google.com/store/apps/details?id=com.dorlalix.picefect", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.img_telegram).performClick();
        assertEquals("https://telegram.me/sample_account", shadow.getNextStartedActivity().getDataString());

        // Without the Instagram app the browser gets the profile link.
        onlyBrowserFor("http://instagram.com/sample_account");
        activity.findViewById(R.id.img_instagram).performClick();
        assertEquals("http://instagram.com/sample_account", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsAnimatedExitDialogWhoseButtonsWork() {
        // Back opens ExitDialog instead of leaving. Later calls pass a null event, which the
        // handler also accepts.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        // The show animation drawn from AppUtils.getDialogClasses plays on the dialog's content.
        assertNotNull(((View) dialog.findViewById(R.id.lin_btn_rate).getParent()).getAnimation());

        ShadowActivity shadow = shadowOf(activity);
        dialog.findViewById(R.id.lin_btn_rate).performClick();
        // Rate opens the store app link and closes the dialog.
        assertEquals("market://details?id=com.dorlalix.picefect", shadow.getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_btn_telegram).performClick();
        assertEquals("tg://resolve?domain=example_channel", shadow.getNextStartedActivity().getDataString());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        final int[] status = {-1};
        // System.exit cannot run inside the test JVM, so this manager intercepts it. checkExit
        // records the status and throws to stop the exit, and checkPermission allows everything
        // else, including restoring the previous manager.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.lin_btn_exit).performClick();
        } catch (SecurityException expected) {
        } finally {
            // The previous manager is restored even if the click throws something other than the
            // expected SecurityException.
            System.setSecurityManager(previous);
        }
        // The exit button ends the process with status 0.
        assertEquals(0, status[0]);
    }

    /** Only a browser answers: starting any other activity fails as on a device without it. */
    private void onlyBrowserFor(String url) {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // that nothing resolves. Only the given VIEW url is made resolvable.
        shadowOf(app).checkActivities(true);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    @Test
    public void withoutStoreAppRateOpensWebPageAndWithoutTelegramDialogStays() {
        String page = "https://play.google.com/store/apps/details?id=com.dorlalix.picefect";
        // Only the web page resolves, so the market link fails and rateApp falls back to the page.
        onlyBrowserFor(page);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_btn_rate).performClick();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.lin_btn_telegram).performClick();
        // With no Telegram app, the tap starts nothing and the dialog stays open.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
