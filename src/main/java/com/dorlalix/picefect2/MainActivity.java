/*
 * Entry screen that gets a photo from the camera or the gallery, scales and orients it, stores it
 * in App and opens Activity_crop. Camera and gallery clicks first check storage permission. If it
 * is missing, the request goes out and onRequestPermissionsResult clicks the matching button again
 * once it is granted. Results come back through onActivityResult, keyed by 111 for the camera and
 * 222 for the gallery, the same codes the permission requests use. Back shows an exit dialog with
 * a randomly chosen animation, and a ReceiverHolder is kept from onResume to onStop.
 */
package com.dorlalix.picefect2;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.flyco.a.a_2;
import com.dorlalix.picefect.R;
import com.dorlalix.picefect2.dialog.ExitDialog;
import com.dorlalix.picefect2.model.App;
import com.dorlalix.picefect2.model.AppUtils;
import com.dorlalix.picefect2.model.ReceiverHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The camera photo after scaling but before rotation; onDestroy recycles it.
     */
    private Bitmap sourceBitmap;
    /**
     * First the external storage root, then the temp.jpg found inside it.
     */
    File imageFile;
    private App app;

    ReceiverHolder receiverHolder;

    private ImageView galleryButton;
    private ImageView cameraButton;
    private ImageView shareButton;
    private ImageView instagramButton;
    private ImageView telegramButton;


    private boolean randomDialogEnabled;
    private a_2 showAnimation;

    /**
     * Stays null until showProgress runs; each dismissal checks for null and isShowing.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Builds a name list only to size the random index. The chosen class is instantiated and cast
     * to a_2, so each class from AppUtils.getDialogClasses must have a no-argument constructor and
     * be of that type. nextInt needs a positive bound, so the array must not be empty.
     */
    private void showRandomDialog() {
        randomDialogEnabled = true;

        ExitDialog exitDialog = new ExitDialog(this);

        final Class[] dialogClasses = AppUtils.getDialogClasses(randomDialogEnabled);
        ArrayList<String> itemNames = new ArrayList<>();
        for (Class c : dialogClasses) {
            itemNames.add(c.getSimpleName());
        }


        Random r = new Random();

        // The index is drawn from 0 to size-1, so every class can be chosen.
        int index = r.nextInt(itemNames.size());

        try {
            if (randomDialogEnabled) {
                // newInstance needs an accessible no-argument constructor. If it fails,
                // showAnimation keeps its previous value.
                setShowAnimation((a_2) dialogClasses[index].newInstance());

            }
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        exitDialog.a(showAnimation).show();

    }

    public void setShowAnimation(final a_2 showAnimation) {
        try {
            this.showAnimation = showAnimation;
        } catch (Exception ex) {
        }
    }

    /**
     * Wraps the base context with Calligraphy so its font settings apply to this screen's views.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Returns true when storage access can go ahead now: always below Android M, and on M and up
     * only when every permission in AppUtils.PERMISSIONS is held. Otherwise it starts the request
     * with requestCode and returns false, leaving the follow-up to onRequestPermissionsResult.
     */
    public boolean ensureStoragePermission(int requestCode) {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AppUtils.hasPermissions(this, AppUtils.PERMISSIONS)) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, AppUtils.PERMISSIONS, requestCode);
                result = false;
            }
        } else {
            result = true;
        }
        return result;
    }

    public void showProgress(){
        // Each call builds a new dialog and overwrites the field, so only the latest one can be
        // dismissed through it.
        progressDialog = new ProgressDialog(MainActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.progress, null);
        ((TextView) dialogView.findViewById(R.id.txt_progress)).setText("لطفا منتظر بمانید...");
        progressDialog.show();
        // Set after show because the dialog lays out its own content when first shown, which would
        // replace a view set earlier.
        progressDialog.setContentView(dialogView);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Built up front and started only once a bitmap is stored in App.
        final Intent intent = new Intent(MainActivity.this, Activity_crop.class);


        // Cancelled or failed results do nothing, and no progress dialog is shown for them.
        if (resultCode == RESULT_OK) {
            showProgress();
            if (requestCode == 111) {
                imageFile = new File(Environment.getExternalStorageDirectory().toString());
                // Look for the captured photo in external storage.
                for (File temp : imageFile.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        imageFile = temp;
                        break;
                    }
                }
                try {
                    int rotate = 0;
                    ExifInterface exif = null;
                    try {
                        exif = new ExifInterface(imageFile.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // Only the three rotation tags map to angles; any other value, or a read
                        // failure, leaves rotate at 0.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    sourceBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    int originalWidth = sourceBitmap.getWidth();
                    int originalHeight = sourceBitmap.getHeight();
                    int outHeight;
                    // Scales to a width of 400 and keeps the aspect ratio, truncating the height:
                    // a 4000 x 3000 photo gives 3000 * 0.1 = 300, so 400 x 300.
                    outHeight = (int) (originalHeight * (400.0 / originalWidth));
                    sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, 400, outHeight, true);

                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);
                    // The rotation runs on the small bitmap; a 90 or 270 turn swaps the sides, so
                    // 400 x 300 becomes 300 x 400.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                    app.setBitmap(rotatedBitmap);
                    if (progressDialog!=null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    startActivity(intent);

                } catch (Exception e) {
                    if (progressDialog!=null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 222) {

                try {
                    // The progress dialog is dismissed before the bitmap loads, so it is not shown
                    // during the gallery load or the resize.
                    if (progressDialog!=null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Uri uri = data.getData();
                    Bitmap pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                    pickedBitmap = AppUtils.resizeBitmap(pickedBitmap);

                    app.setBitmap(pickedBitmap);
                    // Activity_crop opens only if App holds a bitmap after the resize.
                    if (app.getBitmap() != null)
                        startActivity(intent);
                } catch (Exception ex) {
                    Log.d("kkkk", "" + ex.getMessage());
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including the link buttons, first bounces the tapped view.
        YoYo.with(Techniques.Bounce)
                .playOn(v);

        switch (v.getId()) {
            // The camera row and the camera icon share one action, as do the gallery row and
            // gallery icon.
            case R.id.lin_camera:
                if (ensureStoragePermission(111)) {
                    Intent getCameraImage = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The camera writes to temp.jpg in the storage root through the FileProvider
                    // authority, the file name that onActivityResult later looks for.
                    getCameraImage.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                            "com.dorlalix.picefect.provider",
                            new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(getCameraImage, 111);
                }
                break;
            case R.id.camera:

                if (ensureStoragePermission(111)) {
                    Intent getCameraImage = new Intent("android.media.action.IMAGE_CAPTURE");
                    getCameraImage.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                            "com.dorlalix.picefect.provider",
                            new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(getCameraImage, 111);
                }
                break;
            case R.id.lin_gallery:
                if (ensureStoragePermission(222)) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pickPhoto.setType("image/*");
                    startActivityForResult(Intent.createChooser(pickPhoto, "Select File"), 222);
                }
                break;
            case R.id.galery:
                if (ensureStoragePermission(222)) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pickPhoto.setType("image/*");
                    startActivityForResult(Intent.createChooser(pickPhoto, "Select File"), 222);
                }
                break;
            case R.id.img_telegram:
                // A failure to open the link is ignored without any message.
                try {
                    final String telegramUrl = "https://telegram.me/sample_account";
                    Intent telegramI = new Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl));
                    startActivity(telegramI);
                } catch (ActivityNotFoundException anf) {

                } catch (Exception ex) {

                }
                break;
            case R.id.img_instagram:
                try {
                    final Uri uriUser = Uri.parse("http://instagram.com/_u/" + "sample_account" + "");
                    final Intent instagramI = new Intent(Intent.ACTION_VIEW, uriUser);
                    // If Instagram App was installed open by Instagram App
                    instagramI.setPackage("com.instagram.android");
                    try {
                        startActivity(instagramI);
                    } catch (ActivityNotFoundException anf) {
                        // If Instagram App was not installed open by a browser.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + "sample_account" + "")));
                    }
                } catch (Exception ex) {

                }
                break;
            case R.id.img_shareApp:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // Shares a store link built from this app's package name.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                    shareIntent.setType("text/plain");
                    startActivity(Intent.createChooser(shareIntent, "Share : " + "PicEffect"));
                } catch (Exception e) {

                }
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main);

        Bundle extras = getIntent().getExtras();
        // finish only schedules the close, so the setup below still runs.
        if (extras != null) {
            if (extras.getBoolean("Exit_me"))
                finish();
        }

        app = (App) getApplication();

        galleryButton = findViewById(R.id.galery);
        cameraButton = findViewById(R.id.camera);
        shareButton = findViewById(R.id.img_shareApp);
        shareButton.setOnClickListener(this);
        instagramButton = findViewById(R.id.img_instagram);
        instagramButton.setOnClickListener(this);
        telegramButton = findViewById(R.id.img_telegram);
        telegramButton.setOnClickListener(this);

        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        LinearLayout cameraDescription = findViewById(R.id.lin_camera);
        LinearLayout galleryDescription = findViewById(R.id.lin_gallery);

        cameraDescription.setOnClickListener(this);
        galleryDescription.setOnClickListener(this);
        App.loadAd(MainActivity.this, App.AdType.banner);

    }

    @Override
    protected void onDestroy() {
        // sourceBitmap is null unless a camera photo was decoded; the resulting exception is
        // caught and printed.
        try {
            sourceBitmap.recycle();
            sourceBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back opens the exit dialog instead of leaving; other keys are ignored, and false reports
        // none as handled.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showRandomDialog();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked; code 111 clicks the camera icon again and any other
        // code the gallery icon, rerunning the action that asked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 111)
                cameraButton.performClick();
            else
                galleryButton.performClick();
        }
    }

    @Override
    protected void onResume() {
        // Created once per visible period; onStop unregisters its receiver and drops it, so the
        // next onResume builds a new one.
        if (receiverHolder == null) {
            receiverHolder = new ReceiverHolder(this);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (receiverHolder != null && receiverHolder.receiver != null) {
            this.unregisterReceiver(receiverHolder.receiver);
            receiverHolder = null;
        }
        super.onStop();
    }
}
