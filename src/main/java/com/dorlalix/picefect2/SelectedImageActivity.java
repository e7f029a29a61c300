/*
 * An Android photo editor screen that shows the photo held by the App application object and lets
 * the user flip and rotate it, swap the person photo or the background from the gallery, place
 * word stickers and a styled text label, and blend a chosen frame over a background image. Every
 * toolbar icon routes to onClick, which swaps a small layout into toolsContainer and wires that
 * layout's buttons back to the same handler. Frame rendering goes through applyFrame, which
 * onCreate, both thumbnail lists, the opacity seek bar and the background picker all call with the
 * shared backgroundBitmap, opacity and AppUtils selection indices. Save and share run SaveTask,
 * which captures rootLayout to a file on a worker thread behind a progress dialog.
 */
package com.dorlalix.picefect2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gesture.listener.ViewTouchListener;
import com.image.filter.BitmapFilter;
import com.dorlalix.picefect.R;
import com.dorlalix.picefect2.adapter.FontSpinnerAdapter;
import com.dorlalix.picefect2.adapter.ThumbnailAdapter;
import com.dorlalix.picefect2.widget.colorpicker.ColorPickerDialog;
import com.dorlalix.picefect2.model.App;
import com.dorlalix.picefect2.model.AppUtils;
import com.dorlalix.picefect2.model.PreferenceStore;
import com.dorlalix.picefect2.model.RecyclerItemClickListener;
import com.dorlalix.picefect2.test.StyleActivity;

import java.io.File;

/**
 * Implements View.OnClickListener so one switch in onClick serves both the fixed toolbar icons and
 * the buttons of every tool layout inflated later.
 */
public class SelectedImageActivity extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * Set to "img_frame" or "img_effect" when those tools are chosen; as a public static it can be
     * read from other classes and keeps its value between instances.
     */
    public static String selectedTool;
    /**
     * Degrees applied to previewView with setRotation, changed in steps of 90 by the rotate
     * buttons and kept within -360..360; flipBitmap reads it to decide which bitmap axis matches
     * the on-screen axis. Being static, onCreate has to reset it.
     */
    private static int rotation = 0;
    /**
     * The person photo that the "no filter" button restores; static, so it outlives this instance
     * until the next onCreate or person pick replaces it.
     */
    private static Bitmap originalBitmap;
    /**
     * Either "word" or "frame"; decides which thumbnails the expanded grid shows and which strip
     * hideRecycler rebuilds. It is static and is not reset in onCreate, so the last choice carries
     * over.
     */
    private static String category = "word";
    File imageFile;
    RelativeLayout gridHost;
    private FrameLayout toolsContainer;
    /**
     * previewView shows the person photo, filterView the framed background from applyFrame,
     * wordGifView the chosen word sticker, and frameView gets the frame's background resource;
     * addWordButton and arrowButton are re-read on each showCategory call.
     */
    private ImageView previewView, filterView, wordGifView, frameView, addWordButton, arrowButton;
    private Bitmap frameBitmap;
    private Bitmap resultBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap currentBitmap;
    /**
     * Created lazily the first time the text dialog needs the stored language, then reused.
     */
    private PreferenceStore languageManager = null;
    Dialog progressDialog = null;
    /**
     * Replaced with a new hidden inflation on every showCategory call; its visibility is the
     * open/closed state of the frame grid that onClick and onKeyDown test.
     */
    View recycleContainer = null;
    private TextView progressText;
    private TextView resizeText;
    private ImageButton colorButton;
    /**
     * Level handed to BitmapFilter.apply on the background inside applyFrame; starts at 18 and
     * follows the opacity seek bar afterwards.
     */
    private int opacity = 18;
    private EditText textInput;
    private App app;
    private RelativeLayout rootLayout;

    /**
     * Returns a mirrored copy by drawing through a -1 scale matrix. Rotation is applied to the
     * view, not the bitmap, so at 90 or 270 degrees an on-screen vertical flip is a horizontal
     * flip of the bitmap. Example: rotation 90 with VERTICAL uses preScale(-1, 1). The output
     * keeps the input's width and height; a direction that is neither value returns the input
     * itself.
     */
    public static Bitmap flipBitmap(Bitmap bitmap, FlipDirection direction) {
        // Create a matrix object
        Matrix matrix = new Matrix();

        // Check direction for vertical flip
        if (direction == FlipDirection.VERTICAL) {
            // 0, ±180 and ±360 leave the screen axes aligned with the bitmap; the remaining
            // reachable values, ±90 and ±270, swap them.
            if (rotation == 0 || rotation == 180 || rotation == 360 || rotation == -180 || rotation == -360)
                matrix.preScale(1, -1);
            else
                matrix.preScale(-1, 1);
        }

        // Check direction for horizontal flip
        else if (direction == FlipDirection.HORIZONTAL) {
            if (rotation == 0 || rotation == 180 || rotation == 360 || rotation == -180 || rotation == -360)
                matrix.preScale(-1, 1);
            else
                matrix.preScale(1, -1);
        } else {
            // Invalid operation
            return bitmap;
        }

        // Create new bitmap object and apply flipping
        Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // Return the flipped bitmap
        return flippedBitmap;
    }

    /**
     * Stores the dialog in progressDialog so onSaveFinished can dismiss it; it cannot be cancelled
     * by the user and draws over a transparent window.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(SelectedImageActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.show();
        // Called after show(), so the custom progress layout replaces the dialog's default content
        // instead of being installed before it.
        progressDialog.setContentView(R.layout.progress);
    }

    /**
     * Request code 222 is what onActivityResult matches to treat the picked image as the new
     * person photo.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"), 222);
    }

    /**
     * Request code 333 makes onActivityResult use the picked image as the frame background.
     */
    private void pickBackground() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"), 333);
    }

    /**
     * Inflates the filter tool strip; one button opens StyleActivity, whose effect on the App
     * bitmap shows up through onResume, and the other writes originalBitmap back into app and the
     * preview.
     */
    private void showEffects() {
        View lay = getLayoutInflater().inflate(R.layout.items_filter, null);
        toolsContainer.removeAllViews();
        toolsContainer.addView(lay);
        ImageView filterButton = lay.findViewById(R.id.img_nonefilter);
        ImageView styleButton = lay.findViewById(R.id.img_filter);

        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectedImageActivity.this, StyleActivity.class);
                startActivity(i);
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring through app as well keeps the flip buttons and onResume working on the
                // restored photo rather than a filtered one.
                app.setBitmap(originalBitmap);
                previewView.setImageBitmap(originalBitmap);
            }
        });
    }

    private void showRotateTools() {

        View lay = getLayoutInflater().inflate(R.layout.items_rotate, null);
        toolsContainer.removeAllViews();
        toolsContainer.addView(lay);

        // Looked up through the activity, which finds them only because lay was already added to
        // toolsContainer and so is part of the window's view tree.
        ImageView rightRotate = findViewById(R.id.img_rightRotate);
        ImageView leftRotate = findViewById(R.id.img_leftRoutate);
        ImageView mirrorTopBottom = findViewById(R.id.img_mirror_top_bottom);
        ImageView mirrorLeftRight = findViewById(R.id.img_mirror_left_right);

        rightRotate.setOnClickListener(this);
        leftRotate.setOnClickListener(this);
        mirrorTopBottom.setOnClickListener(this);
        mirrorLeftRight.setOnClickListener(this);


    }

    /**
     * Shows the opacity slider; SeekBarListener then re-renders the frame on every change and
     * writes the value into progressText.
     */
    private void showOpacity() {
        View lay = getLayoutInflater().inflate(R.layout.item_opacity, null);
        toolsContainer.removeAllViews();
        toolsContainer.addView(lay);
        SeekBar seekBar = findViewById(R.id.My_seek);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        progressText = findViewById(R.id.txt_progress);
    }

    /**
     * Expands the thumbnails into a three-column grid inside gridHost and turns the arrow down. It
     * depends on showCategory having run first, since recycleContainer, addWordButton and
     * arrowButton come from it; the arrow that leads here only exists after that.
     */
    private void showFrames() {

        recycleContainer.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn).
                duration(900).playOn(toolsContainer);

        gridHost = findViewById(R.id.rel_addRec);
        View lay = getLayoutInflater().inflate(R.layout.item_frame_horizentll, null);
        addWordButton.setVisibility(View.GONE);
        lay.setVisibility(View.GONE);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        final RecyclerView myRecycle = recycleContainer.findViewById(R.id.rec);
        myRecycle.setLayoutManager(mLayoutManager);
        // Reads the static category rather than a parameter, so the grid shows whatever tool was
        // chosen last.
        if (category.contains("frame")) {
            myRecycle.setAdapter(new ThumbnailAdapter(this, AppUtils.frameThumbnails, 210));
        } else {
            myRecycle.setAdapter(new ThumbnailAdapter(this, AppUtils.wordThumbnails, 210));
            addWordButton.setOnClickListener(this);
        }


        gridHost.setVisibility(View.VISIBLE);
        gridHost.removeAllViews();
        gridHost.addView(recycleContainer);
        arrowButton.setImageResource(R.drawable.arrow_down);


        // Tapping a frame stores its index as both selectedFrame and selectedEffect, so the mask
        // resource and the frame background come from the same array position; tapping a word
        // shows that sticker. Either way the grid then collapses through hideRecycler.
        myRecycle.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.ItemClickListener() {

            public void onItemClick(View view, int position) {
                if (category.contains("frame")) {
                    AppUtils.selectedFrame = position;
                    AppUtils.selectedEffect = position;

                    applyFrame(backgroundBitmap, filterView, AppUtils.frameResources[position], AppUtils.frameBackgrounds[position], opacity);
                } else {
                    wordGifView.setImageResource(AppUtils.wordThumbnails[position]);
                    // A sticker still within 10 px of the left or top edge is moved to (50, 100)
                    // so it is not left in the corner; one the user has already dragged elsewhere
                    // stays put.
                    if (wordGifView.getX() < 10 || wordGifView.getY() < 10) {
                        wordGifView.animate().x(50).y(100);
                    }
                }
                hideRecycler();
            }


        }));
    }

    /**
     * Rebuilding the strip through showCategory also inflates a fresh hidden recycleContainer,
     * which is what makes the arrow and Back treat the grid as closed afterwards.
     */
    private void hideRecycler() {
        gridHost.removeAllViews();
        gridHost.setVisibility(View.GONE);
        showCategory(category);
    }

    /**
     * Renders the frame: the background is fitted to the frame bitmap's size, filtered at the
     * given level, and then the frame is drawn over it with DST_OUT so the background survives
     * only where the frame is transparent. Example: a frame pixel with alpha 255 clears that
     * pixel, alpha 0 keeps it, and alpha 128 leaves about half of the background's alpha. The
     * result is shown in filterView; the imageView argument only gets its scale type, and every
     * caller here passes filterView.
     */
    public void applyFrame(Bitmap background, ImageView imageView, int frameResource, int frameBackground, int opacity) {
        frameView.setBackgroundResource(frameBackground);
        frameBitmap = BitmapFactory.decodeResource(getResources(), frameResource);
        resultBitmap = Bitmap.createBitmap(frameBitmap.getWidth(), frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Any exception while fitting, filtering or drawing is only logged, leaving filterView
        // with its previous image.
        try {
            //    01 :: first we reduce the size of background bit map to the size of frame bitmap
            background = AppUtils.fitBitmap(background, frameBitmap.getWidth(), frameBitmap.getHeight());

            // 2:: filter background with the current level
            background = BitmapFilter.apply(background, opacity);

            // 3:: 	 initialize canvas  and apply porter duff effect
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_OUT multiplies the destination alpha by one minus the source alpha, which turns
            // the frame's opaque areas into holes in the background.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            //3::	DRAW BACKGROUND AND MASK.
            canvas.drawBitmap(background, 0, 0, null);
            canvas.drawBitmap(frameBitmap, 0, 0, paint);
            paint.setXfermode(null);
            filterView.setImageBitmap(resultBitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } catch (Exception e) {
            Log.d("kkkkk1", e.getMessage());
        }
    }

    /**
     * Builds the horizontal thumbnail strip for frames or words, resets the grid holder, starts
     * the arrow's shake animation and shows the add-text button only for words. Unlike the grid, a
     * tap here applies the item and leaves the strip open.
     */
    public void showCategory(final String categoryName) {
        recycleContainer = getLayoutInflater().inflate(R.layout.my_recycle_view, null);
        recycleContainer.setVisibility(View.GONE);
        View lay = getLayoutInflater().inflate(R.layout.item_frame_horizentll, null);
        toolsContainer.removeAllViews();
        toolsContainer.addView(lay);
        YoYo.with(Techniques.FadeIn).
                duration(900).playOn(toolsContainer);


        addWordButton = findViewById(R.id.img_addWord);
        arrowButton = lay.findViewById(R.id.img_arrow);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        arrowButton.setImageResource(R.drawable.arrow_up);

        arrowButton.setAnimation(shake);
        arrowButton.setOnClickListener(this);


        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        // Looked up through the activity, so it finds the list in the strip just attached; the new
        // recycleContainer is detached and is not searched.
        final RecyclerView myRecycle = findViewById(R.id.rec);
        myRecycle.setLayoutManager(mLayoutManager);
        if (categoryName.contains("frame")) {
            myRecycle.setAdapter(new ThumbnailAdapter(this, AppUtils.frameThumbnails, 210));
            addWordButton.setVisibility(View.GONE);
        } else {
            myRecycle.setAdapter(new ThumbnailAdapter(this, AppUtils.wordThumbnails, 210));
            addWordButton.setVisibility(View.VISIBLE);
            addWordButton.setOnClickListener(this);
        }
        // The handler captures categoryName, so it keeps the category this strip was built for
        // even if the static category changes later.
        myRecycle.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.ItemClickListener() {
            public void onItemClick(View view, int position) {
                if (categoryName.contains("frame")) {
                    AppUtils.selectedFrame = position;
                    AppUtils.selectedEffect = position;
                    applyFrame(backgroundBitmap, filterView, AppUtils.frameResources[position], AppUtils.frameBackgrounds[position], opacity);
                } else {
                    wordGifView.setImageResource(AppUtils.wordThumbnails[position]);
                    if (wordGifView.getX() < 10 || wordGifView.getY() < 10) {
                        wordGifView.animate().x(50).y(100);
                    }
                }
            }
        }));
    }


    /**
     * Text settings are kept in app: the color through setTextColor and the chosen font
     * position through setFontIndex. The OK handler reads both back.
     */
    public void addText(final View v) {

        // The dialog is built fresh on every call, and the text, font and color handlers below are
        // wired to this instance only.
        final Dialog dialog = new Dialog(SelectedImageActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.text_custom_dialog);
        dialog.setCancelable(false);

        textInput = dialog.findViewById(R.id.et_view);
        // Prefills the input with the label's current text, so editing starts from what is on
        // screen.
        textInput.setText("" + resizeText.getText().toString().trim());
        dialog.setTitle("Text Appearance");
        dialog.show();
        final Spinner fontSpinner = dialog.findViewById(R.id.spinner_text_style);
        colorButton = dialog.findViewById(R.id.ibtn_color_text);

        FontSpinnerAdapter adapter = new FontSpinnerAdapter(SelectedImageActivity.this,
                R.layout.spinner_row, AppUtils.fontNames);
        fontSpinner.setAdapter(adapter);
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only the index is kept in app; the typeface is loaded when OK is pressed.
                app.setFontIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        colorButton.setBackgroundColor(app.getTextColor());
        colorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickColor();

            }
        });

        Button cancelButton = dialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        Button okButton = dialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stored language picks the asset folder, font_en for "En" and font_fa
                // otherwise, and app's font index picks the file name from AppUtils.fontNames
                // inside it.
                if (languageManager == null) {
                    languageManager = new PreferenceStore(getApplicationContext());

                }
                resizeText.setTextColor(app.getTextColor());
                Typeface tf = null;
                if (languageManager.getLanguage().equals("En")) {
                    tf = Typeface.createFromAsset(getAssets(), "font_en/" + AppUtils.fontNames[app.getFontIndex()]);
                } else {
                    tf = Typeface.createFromAsset(getAssets(), "font_fa/" + AppUtils.fontNames[app.getFontIndex()]);
                }
                resizeText.setTypeface(tf);
                String text = textInput.getText().toString().trim();
                resizeText.setText(text);
                dialog.dismiss();
            }
        });
        // Switching the language saves it at once, even if the dialog is later cancelled, and
        // previews the first font of that language on a sample line; any asset error is ignored.
        RadioGroup radioGroup = dialog.findViewById(R.id.rd_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (languageManager == null) {
                    languageManager = new PreferenceStore(getApplicationContext());
                }

                TextView textView1 = dialog.findViewById(R.id.textView1);

                switch (checkedId) {
                    case R.id.rd_fa:
                        try {
                            textView1.setText("تست فونت");
                            Typeface tf = Typeface.createFromAsset(getAssets(), "font_fa/1.ttf");
                            textView1.setTypeface(tf);
                            languageManager.setLanguage("Fa");
                        } catch (Exception e) {

                        }

                        break;
                    case R.id.rd_en:
                        try {
                            textView1.setText("Nova Lab Is Good ");
                            Typeface tf = Typeface.createFromAsset(getAssets(), "font_en/1.ttf");
                            textView1.setTypeface(tf);
                            languageManager.setLanguage("En");

                        } catch (Exception e) {

                        }

                        break;
                }

            }
        });

        if (languageManager == null) {
            languageManager = new PreferenceStore(getApplicationContext());

        }

        // Checking the stored language's radio button fires the listener above, which saves that
        // same language again and shows its sample.
        if (languageManager.getLanguage().contains("En")) {
            RadioButton enButton = dialog.findViewById(R.id.rd_en);
            enButton.setChecked(true);

        } else {
            RadioButton faButton = dialog.findViewById(R.id.rd_fa);
            faButton.setChecked(true);

        }
        // Makes the text label draggable; setOnTouchListener replaces any listener set by an
        // earlier call.
        resizeText.setOnTouchListener(new ViewTouchListener());
    }

    public void back(View v) {
        finish();
    }

    /**
     * Opens the picker at the current text color; a pick recolors the dialog's swatch and is
     * stored in app, where the OK handler reads it.
     */
    public void pickColor() {
        int initColor = app.getTextColor();

        ColorPickerDialog dialog = new ColorPickerDialog(SelectedImageActivity.this, initColor, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                colorButton.setBackgroundColor(color);

                app.setTextColor(color);
            }
        });

        dialog.show();
    }

    /**
     * The request code set by pickImage or pickBackground selects the branch; any exception inside
     * is swallowed, so a failed load leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {


            // 222: new person image, 333: new background image
            if (requestCode == 222) {
                Uri returnUri = data.getData();
                // The picked image goes through AppUtils.prepareBitmap before it becomes the
                // shared photo in app.
                Bitmap bitmapImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), returnUri);
                Bitmap personBitmap = AppUtils.prepareBitmap(bitmapImage);
                app.setBitmap(personBitmap);
                // The new person is the photo that "no filter" goes back to.
                originalBitmap = personBitmap;
                app = (App) getApplication();

                currentBitmap = app.getBitmap();
                previewView.setImageBitmap(currentBitmap);
            } else if (requestCode == 333) {
                Uri uri = data.getData();
                // A new background re-renders the frame at once with the current selection and
                // opacity; a new person photo does not touch the frame.
                backgroundBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                backgroundBitmap = AppUtils.prepareBitmap(backgroundBitmap);
                applyFrame(backgroundBitmap, filterView, AppUtils.frameResources[AppUtils.selectedEffect], AppUtils.frameBackgrounds[AppUtils.selectedFrame], opacity);

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Every clicked view gets a bounce animation before its own action runs.
        YoYo.with(Techniques.Bounce).
                playOn(v);
        switch (v.getId()) {
            case R.id.img_frame:
                selectedTool = "img_frame";
                // App.loadAd is called only while App.frameAdShown is false; onCreate sets the
                // flag to false.
                if (!App.frameAdShown)
                    App.loadAd(this, App.AdType.Interstitial);
                // showCategory works from its argument, so setting the static category right after
                // it does not change what this call builds.
                showCategory("frame");
                category = "frame";

                break;
            case R.id.img_effect:
                selectedTool = "img_effect";
                if (!App.effectAdShown)
                    App.loadAd(this, App.AdType.Interstitial);
                showEffects();

                break;
            case R.id.img_word:
                showCategory("word");
                category = "word";
                break;
            case R.id.img_opacity:
                showOpacity();
                break;
            case R.id.img_tools:
                showRotateTools();
                break;
            case R.id.img_background:
                View lay = getLayoutInflater().inflate(R.layout.items_background, null);
                toolsContainer.removeAllViews();
                toolsContainer.addView(lay);

                // Found through the activity once lay is attached; both buttons come back to this
                // handler to start the matching gallery pick.
                ImageView personChangeButton = findViewById(R.id.img_personChange);
                ImageView backgroundChangeButton = findViewById(R.id.img_backgroundChange);
                personChangeButton.setOnClickListener(this);
                backgroundChangeButton.setOnClickListener(this);
                break;
            case R.id.img_addWord:
                addText(v);
                break;
            case R.id.img_personChange:
                pickImage();
                break;
            case R.id.img_backgroundChange:
                pickBackground();
                break;
            // Toggles between the open grid and the strip, using the visibility of
            // recycleContainer as the state.
            case R.id.img_arrow:
                if (recycleContainer != null && recycleContainer.getVisibility() == View.VISIBLE) {
                    hideRecycler();
                } else {
                    showFrames();
                }
                break;

            // Steps 90 clockwise and wraps past 360 straight to 90. Example: 360 + 90 = 450, which
            // becomes 90.
            case R.id.img_rightRotate:
                rotation += 90;
                if (rotation > 360) {
                    rotation = 0;
                    rotation += 90;
                }
                Log.d("ggggg", "" + rotation);
                previewView.setRotation(rotation);
                break;
            // Mirror of the right turn: -360 - 90 = -450 wraps to -90. Mixing directions passes
            // through 0, as in 90 then left giving 0.
            case R.id.img_leftRoutate:
                rotation -= 90;
                if (rotation < -360) {
                    rotation = 0;
                    rotation -= 90;
                }
                Log.d("ggggg", "" + rotation);
                previewView.setRotation(rotation);
                break;
            // The flip is applied to the shared bitmap and written back into app, so it persists
            // for onResume and other screens, unlike rotation, which only turns the view.
            case R.id.img_mirror_top_bottom:
                currentBitmap = app.getBitmap();
                currentBitmap = flipBitmap(currentBitmap, FlipDirection.VERTICAL);
                app.setBitmap(currentBitmap);
                previewView.setImageBitmap(currentBitmap);
                break;
            case R.id.img_mirror_left_right:
                currentBitmap = app.getBitmap();
                currentBitmap = flipBitmap(currentBitmap, FlipDirection.HORIZONTAL);
                app.setBitmap(currentBitmap);
                previewView.setImageBitmap(currentBitmap);
        }
    }


    /**
     * Wires the toolbar, takes the shared photo from app as preview, restore point and initial
     * background, and renders the current frame selection over it. Any exception here is only
     * logged, which is why onResume checks app for null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_image);

        // A new editor shows its photo unturned, so the flips start from 0 too.
        rotation = 0;

        App.ensureInterstitialLoaded(SelectedImageActivity.this);
        try {


            ImageView opacityButton = findViewById(R.id.img_opacity);
            ImageView frameButton = findViewById(R.id.img_frame);
            ImageView effectButton = findViewById(R.id.img_effect);
            ImageView wordButton = findViewById(R.id.img_word);
            ImageView rotateButton = findViewById(R.id.img_tools);
            ImageView background = findViewById(R.id.img_background);


            opacityButton.setOnClickListener(this);
            frameButton.setOnClickListener(this);
            effectButton.setOnClickListener(this);
            wordButton.setOnClickListener(this);
            rotateButton.setOnClickListener(this);

            background.setOnClickListener(this);


            toolsContainer = findViewById(R.id.top_frm_tools);
            rootLayout = findViewById(R.id.rl);
            previewView = findViewById(R.id.iv_mov);
            filterView = findViewById(R.id.imageview_filter);
            wordGifView = findViewById(R.id.imageview_word_gif);
            frameView = findViewById(R.id.mFrameIv);


            app = (App) getApplication();


            currentBitmap = app.getBitmap();
            // originalBitmap is static and holds the app bitmap as it was on entry (or the person
            // picked since); the "no filter" button in showEffects puts it back into app and the
            // preview.
            originalBitmap = currentBitmap;
            // The photo doubles as the first background, so until one is picked the frame is
            // blended over the person photo itself.
            backgroundBitmap = currentBitmap;

            previewView.setImageBitmap(currentBitmap);
            previewView.setOnTouchListener(new ViewTouchListener());
            wordGifView.setOnTouchListener(new ViewTouchListener());
            resizeText = findViewById(R.id.txt_Resize);


            // AppUtils selection indices live outside this activity, so a new editor starts with
            // the last chosen frame.
            applyFrame(currentBitmap, filterView, AppUtils.frameResources[AppUtils.selectedEffect], AppUtils.frameBackgrounds[AppUtils.selectedFrame], opacity);


            App.ensureInterstitialLoaded(SelectedImageActivity.this);
            // Clearing both flags lets the first frame and effect tool use in this editor call
            // loadAd.
            App.frameAdShown = false;
            App.effectAdShown = false;
        } catch (Exception e) {
            Log.d("kkkkk0", e.getMessage());
        }
    }


    @Override
    protected void onDestroy() {
        // Views are cleared before their bitmaps are recycled, so none of them draws a recycled
        // bitmap. The photo that App holds stays, since other screens and the next editor draw it.
        filterView.setImageBitmap(null);
        wordGifView.setImageBitmap(null);
        frameView.setImageBitmap(null);
        previewView.setImageBitmap(null);

        // Comparing with app.getBitmap() keeps the shared photo alive when currentBitmap is the
        // same object.
        if (currentBitmap != null && !currentBitmap.isRecycled() && currentBitmap != app.getBitmap()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        // frameBitmap and resultBitmap are created only by applyFrame, so this activity owns them.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if (currentBitmap != null && !currentBitmap.isRecycled() && currentBitmap != app.getBitmap()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        // backgroundBitmap starts as the shared photo from onCreate, hence the same identity
        // check.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled() && backgroundBitmap != app.getBitmap()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        System.gc();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        {
            // Keys other than Back keep their usual handling.
            if (keyCode != KeyEvent.KEYCODE_BACK)
                return super.onKeyDown(keyCode, event);
            boolean result = true;
            // On Back, an open grid is closed and the method returns false; otherwise the activity
            // finishes and true is returned.
            if (recycleContainer != null && recycleContainer.getVisibility() == View.VISIBLE) {
                hideRecycler();
                result = false;
            } else {
                finish();
            }
            return result;
        }
    }

    /**
     * Re-shows app's bitmap on each return, which picks up changes made in StyleActivity or any
     * other screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // app can still be null if onCreate threw before assigning it.
        if (app == null)
            app = (App) getApplication();
        previewView.setImageBitmap(app.getBitmap());
    }

    /**
     * Runs SaveTask without sharing; captureLayout overwrites the array slot with the file it
     * writes, so the imageFile passed in only serves as that slot.
     */
    public void save(View v) {
        YoYo.with(Techniques.Bounce).
                playOn(v);
        // it runs in separated thread
        new SaveTask(false).execute(new File[]{imageFile});
    }

    /**
     * Same capture as save, followed by a share of the written file.
     */
    public void sharePic(View v) {
        new SaveTask(true).execute(new File[]{imageFile});
    }

    /**
     * Only these two values flip; flipBitmap returns its input for anything else.
     */
    enum FlipDirection {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * Each progress change re-renders the whole frame on the UI thread. Example: progress 40 sets
     * opacity to 40 and applyFrame filters the background at 40.
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            progressText.setText("" + progress);
            opacity = progress;
            applyFrame(backgroundBitmap, filterView, AppUtils.frameResources[AppUtils.selectedEffect], AppUtils.frameBackgrounds[AppUtils.selectedFrame], opacity);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Raw AsyncTask: onPreExecute shows the progress dialog on the UI thread, doInBackground
     * captures rootLayout on a worker thread, and onPostExecute hands the resulting File to
     * onSaveFinished back on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    class SaveTask extends AsyncTask {

        /**
         * Set once by the constructor; true for sharePic, false for save.
         */
        boolean shareAfterSave = false;

        SaveTask(boolean shareAfter) {

            shareAfterSave = shareAfter;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return captureLayout((File[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onSaveFinished((File) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        /**
         * Writes rootLayout to a file through AppUtils.saveViewToFile and returns that file, also
         * storing it back into the first array slot.
         */
        protected File captureLayout(File... params) {

            params[0] = AppUtils.saveViewToFile(getApplicationContext(), rootLayout);
            return params[0];
        }

        /**
         * Dismisses the progress dialog only if it exists and is still showing, then shows the
         * confirmation toast on every completion, and shares the file only for sharePic.
         */
        protected void onSaveFinished(File file) {
            super.onPostExecute(file);

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            Toast.makeText(SelectedImageActivity.this, "در حافظه جانبی ذخیره شد", Toast.LENGTH_SHORT).show();

            if (shareAfterSave)
                AppUtils.shareFile(SelectedImageActivity.this, file);

        }
    }
}
