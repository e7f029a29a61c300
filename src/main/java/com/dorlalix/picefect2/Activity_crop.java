/*
 * Lets the user rotate and crop the bitmap held by the App object, then writes the cropped result
 * back to App and moves on to SelectedImageActivity. The bitmap is read once in onCreate, so App
 * must hold it before this screen starts. The rotation buttons keep a running angle in a field and
 * pass it to the CropImageView. The cutter button applies the values from cropSettings, takes the
 * crop and replaces this screen.
 */
package com.dorlalix.picefect2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.dorlalix.picefect.R;
import com.dorlalix.picefect2.model.App;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.f;

public class Activity_crop extends AppCompatActivity {

    private Bitmap bitmap;
    private App app;
    private f cropSettings;
    private CropImageView cropImageView;
    private ImageView cutterButton;

    /**
     * Each crop screen starts its photo unturned, at 0.
     */
    private int rotationDegrees = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);

        app = (App) getApplication();
        bitmap = app.getBitmap();

        cropSettings = new f();

        cropImageView = findViewById(R.id.cropImageView);
        cutterButton = findViewById(R.id.img_cutter);

        ImageView rightButton = findViewById(R.id.img_right);
        ImageView leftButton = findViewById(R.id.img_left);

        rightButton.setOnClickListener(new RotateClickListener());
        leftButton.setOnClickListener(new RotateClickListener());
        cropImageView.setImageBitmap(bitmap);

        cutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values from cropSettings override the view's current crop rectangle and angle
                // only when set; an N of -1 or lower leaves the user's rotation as it is.
                if (cropSettings.M != null) {
                    cropImageView.setCropRect(cropSettings.M);
                }

                if (cropSettings.N > -1) {
                    cropImageView.setRotatedDegrees(cropSettings.N);
                }

                cropSettings.d = CropImageView.c.ON;
                // The crop is stored in App before the next screen starts, so that screen sees the
                // new bitmap; finish keeps back from returning here.
                Bitmap cropped = cropImageView.getCroppedImage();
                app.setBitmap(cropped);

                Intent intent = new Intent(Activity_crop.this, SelectedImageActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Also stores the crop in App whenever the view reports a finished crop.
        cropImageView.setOnCropImageCompleteListener(new CropImageView.d() {
            @Override
            public void a(CropImageView view, CropImageView.a result) {
                Bitmap cropped = cropImageView.getCroppedImage();
                app.setBitmap(cropped);
            }
        });
    }

    private class RotateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_right:
                    // Right turns step 0, 90, 180, 270, 360; the next press reaches 450, which is
                    // over 360, so it resets to 0 and adds 90, giving 90.
                    rotationDegrees = rotationDegrees + 90;
                    if (rotationDegrees > 360) {
                        rotationDegrees = 0;
                        rotationDegrees = rotationDegrees + 90;
                    }
                    cropImageView.setRotatedDegrees(rotationDegrees);
                    break;
                case R.id.img_left:
                    // Left turns mirror this: -90 down to -360, then -450 is below -360 and resets
                    // to -90.
                    rotationDegrees = rotationDegrees - 90;

                    if (rotationDegrees < -360) {
                        rotationDegrees = 0;
                        rotationDegrees = rotationDegrees - 90;
                    }
                    cropImageView.setRotatedDegrees(rotationDegrees);
                    break;
            }
        }
    }
}
