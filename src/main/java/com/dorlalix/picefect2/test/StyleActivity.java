/*
 * Lets the user pick a style filter for the photo held by App, have a TensorFlow model apply it,
 * then mix the styled image over the original. Filters come from the filters.json asset and appear
 * as a row of thumbnails. A tap builds a cache key, then starts ProgressTask, which shows a
 * counting progress screen, and StylizeTask, which loads a cached result or runs the model off the
 * main thread. The result becomes styleBitmap, and the seek bar and horizontal swipes set the
 * alpha at which applyBlend paints it over baseBitmap. Each new image shown is handed back to App.
 */
package com.dorlalix.picefect2.test;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlalix.picefect.R;
import com.dorlalix.picefect2.model.App;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

public class StyleActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by the StylizeTask constructor; the task and ProgressTask show their results here.
     */
    ImageView outputView;
    /**
     * Null when no filter is marked; tapping the marked filter again clears it.
     */
    FilterItem selectedFilter = null;
    /**
     * Painted over baseBitmap by applyBlend; it holds the latest model result, or baseBitmap after
     * a deselect.
     */
    Bitmap styleBitmap = null;
    Bitmap blendedBitmap = null;
    private ImageView pictureView;
    /**
     * Written by StylizeTask on its background thread and read on the main thread once the task
     * finishes.
     */
    Bitmap resultBitmap;
    private List<FilterItem> filters;
    private SeekBar mixSeekBar;
    /**
     * True from a tap that starts stylizing until StylizeTask.onPostExecute, or until the no-photo
     * path clears it; taps are ignored meanwhile.
     */
    private Boolean busy = false;
    Bitmap baseBitmap = null;
    Bitmap lastBitmap = null;
    Boolean recycled = false;

    /**
     * Scratch buffers of StylizeTask, reallocated on each run at the model's input size.
     */
    private int[] pixels;
    private float[] floatPixels;
    Bitmap imageBitmap;

    // Raised by ProgressTask's timer thread, read and reset on the main thread.
    final AtomicInteger progress = new AtomicInteger();
    private ImageCache cache;
    private App app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style);
        app = (App) getApplication();
        setTitle("Select Filter");


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.filters = new ArrayList<FilterItem>();
        this.pictureView = this.findViewById(R.id.picture_view);
        this.mixSeekBar = this.findViewById(R.id.seekBar);
        // Kept hidden until ProgressTask's count reaches 100.
        this.mixSeekBar.setVisibility(View.GONE);
        this.cache = ImageCache.getInstance();

        Intent intent = getIntent();
        if (intent != null) {
            try {
                this.pictureView.setImageBitmap(app.getBitmap());
                loadFilters();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any progress change, including setProgress calls made in code, redraws the blend.
        this.mixSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int mix, boolean fromUser) {
                applyBlend(mix);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    static {
        // Loads the native library that TensorFlowInferenceInterface needs, once for the class,
        // before any model is created.
        System.loadLibrary("tensorflow_inference");
    }

    /**
     * Marks a filter by drawing tick-200.png over a copy of its thumbnail at alpha 157, about 62%
     * opaque. filter.thumbnail itself stays unmarked, so clearing a mark only needs to set it
     * back.
     */
    private void showSelectedFilter(FilterItem filter) {
        if (this.selectedFilter != null) {
            this.selectedFilter.thumbView.setImageBitmap(this.selectedFilter.thumbnail);
        }
        this.selectedFilter = filter;
        try {
            InputStream tickStream = getAssets().open("tick-200.png");

            Bitmap thumbnail = filter.thumbnail;
            Bitmap tickBitmap = BitmapFactory.decodeStream(tickStream);
            tickStream.close();
            Bitmap realThumbnail = Bitmap.createBitmap(thumbnail.getWidth(),
                    thumbnail.getHeight(), thumbnail.getConfig());

            Canvas canvas = new Canvas(realThumbnail);
            canvas.drawBitmap(thumbnail, 0, 0, null);
            Paint paint = new Paint();
            paint.setAlpha(157);
            canvas.drawBitmap(tickBitmap, 0, 0, paint);

            filter.thumbView.setImageBitmap(realThumbnail);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this, every call has produced exactly one blend at alpha, either directly or through
     * the seek bar listener.
     */
    private void setMixProgress(int alpha) {
            // An unchanged bar calls no listener, so the blend at that mix is drawn here.
            if (this.mixSeekBar.getProgress() == alpha) applyBlend(alpha);
            this.mixSeekBar.setProgress(alpha);

    }

    /**
     * alpha is the style's paint alpha: 0 shows only the base image, 255 only the style image,
     * 128 about half of each. Needs baseBitmap and styleBitmap set. Seek bar
     * changes made in code also land here through the listener.
     */
    private void applyBlend(int alpha) {
        Bitmap baseImage = this.baseBitmap;
        Bitmap styleImage = this.styleBitmap;

        // A new bitmap on each call. The style is drawn at 0,0 without scaling, so it must match
        // the base size, which finishOutput ensures.
        this.blendedBitmap = Bitmap.createBitmap(baseImage.getWidth(), baseImage.getHeight(), baseImage.getConfig());

        Canvas canvas = new Canvas(this.blendedBitmap);
        canvas.drawBitmap(baseImage, 0, 0, null);

        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(styleImage, 0, 0, paint);

        this.pictureView.setImageBitmap(this.blendedBitmap);
        // Kept per filter so that selecting it again restores this mix. With no filter selected
        // (after a deselect) there is none to keep it for.
        if (this.selectedFilter != null)
            this.selectedFilter.alpha = alpha;

        // App keeps the mix as it is currently shown.
        this.app.setBitmap(this.blendedBitmap);
    }

    /**
     * With style and blend set to the base image, a later blend paints the base over itself.
     * Removing the touch listener stops swipes from changing the mix.
     */
    private void showBaseImage() {

        this.pictureView.setImageBitmap(this.baseBitmap);
        this.styleBitmap = this.blendedBitmap = this.baseBitmap;
        this.pictureView.setOnTouchListener(null);
    }

    /**
     * Reads the whole asset in one read sized by available(). Each entry becomes a FilterItem and
     * an inflated view whose image id is the entry's index, for example 2 for the third entry,
     * which onClick uses to find it. An exception is only printed, and entries parsed before it
     * remain.
     */
    private void loadFilters() {

        InputStream filtersStream = null;

        try {

            filtersStream = getAssets().open("filters.json");
            int size = filtersStream.available();
            byte[] buffer = new byte[size];

            filtersStream.read(buffer);
            filtersStream.close();

            String filtersContent = new String(buffer, "UTF-8");
            JSONArray filtersArray = new JSONArray(filtersContent);

            LinearLayout filterLayout = this.findViewById(R.id.style_container);

            for (int x = 0; x < filtersArray.length(); x++) {
                FilterItem item = new FilterItem(filtersArray.getJSONObject(x));
                this.filters.add(item);
                View filterView = getLayoutInflater().inflate(R.layout.filter, null);

                TextView tv = filterView.findViewById(R.id.filterText);
                tv.setText(item.displayName);

                ImageView imageView = filterView.findViewById(R.id.filterImage);
                item.thumbView = imageView;
                imageView.setImageBitmap(item.thumbnail);

                imageView.setId(x);
                imageView.setOnClickListener(this);
                filterLayout.addView(filterView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installed after each stylize result so swipes on the picture move the mix seek bar.
     */
    private void setupSwipeControl() {

        this.pictureView.setOnTouchListener(new GestureTouchListener(getBaseContext()) {

            private void updateMix(float dx) {
                TextView mixText = StyleActivity.this.findViewById(R.id.mixed_text);
                mixText.setVisibility(View.VISIBLE);

                // A third of the swipe distance moves the mix, clamped to 0..255. With the bar at
                // 200, a left swipe of dx 30 gives 190, and a right swipe of dx -30 gives 210.
                int alpha = StyleActivity.this.mixSeekBar.getProgress() - (int) (dx / 3);
                if (alpha < 0) alpha = 0;
                if (alpha > 255) alpha = 255;

                // Shown as a whole percentage: 190 gives 100*190/255 = 74%.
                mixText.setText((100 * alpha / 255) + "%");
                // This goes through the seek bar listener, which redraws the blend.
                StyleActivity.this.mixSeekBar.setProgress(alpha);
            }

            @Override
            public void onTouchRelease() {
                TextView mixText = StyleActivity.this.findViewById(R.id.mixed_text);
                mixText.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeRight(float dx) {
                updateMix(dx);
            }

            @Override
            public void onSwipeLeft(float dx) {
                updateMix(dx);
            }
        });
    }

    /**
     * Fills baseBitmap from App only the first time it is needed; with no bitmap in App it shows a
     * toast and leaves baseBitmap null.
     */
    public void ensureBaseImage() {

        if (this.baseBitmap == null) {

            Bitmap b = this.app.getBitmap();

            if (b != null && !b.equals(b)) {
                recycled = true;
                b.recycle();
            }
           if (b == null) {
                Toast.makeText(this, "Fail to load image Plz Retry", Toast.LENGTH_LONG).show();
                return;
            }
            this.baseBitmap = b;
            this.imageBitmap = b;
            this.pictureView.setImageBitmap(this.baseBitmap);
        }
    }

    /**
     * The tapped view's id is the index of its filter. Tapping the marked filter clears it and
     * shows the base image. Tapping any other filter marks it, builds its cache key and starts
     * both tasks.
     */
    public void onClick(View view) {

        int id = view.getId();

        if (id >= 0 && id <= this.filters.size() && !this.busy) {

            FilterItem selected = this.filters.get(id);

            if (selected == this.selectedFilter) {
                this.selectedFilter.thumbView.setImageBitmap(this.selectedFilter.thumbnail);
                this.selectedFilter = null;
                showBaseImage();

            } else {

                this.busy = true;
                showSelectedFilter(selected);
                StringBuilder builder = new StringBuilder();
                // Cache key, e.g. name "ink" and version "2" give "ink//2", followed below by the
                // photo's hash.
                builder.append(selected.name).append("//").append(selected.version);
                if (this.baseBitmap == null) {
                    ensureBaseImage();
                }
                // Without a photo nothing runs: the selection is dropped so a tap can retry.
                if (this.baseBitmap == null) {
                    this.selectedFilter.thumbView.setImageBitmap(this.selectedFilter.thumbnail);
                    this.selectedFilter = null;
                    this.busy = false;
                    return;
                }
                // With the photo in the key, another photo is not answered with this one's result.
                int width = this.baseBitmap.getWidth(), height = this.baseBitmap.getHeight();
                // Hashes every pixel, so a 1000×800 photo reads 800,000 ints. The key ends as,
                // e.g., "ink//2//" followed by that hash.
                int[] photoPixels = new int[width * height];
                this.baseBitmap.getPixels(photoPixels, 0, width, 0, 0, width, height);
                builder.append("//").append(java.util.Arrays.hashCode(photoPixels));
                // execute runs these tasks one after another on a shared background thread, so the
                // progress timer starts once ProgressTask's empty background step is done.
                new ProgressTask().execute();
                new StylizeTask(selected, this.baseBitmap, this.pictureView, Boolean.FALSE).execute(builder.toString());
            }
        }
    }

    /**
     * One entry of filters.json. alpha is the last mix chosen for this filter, 255 meaning the
     * style alone. If a key is missing, the exception is printed and the fields after it stay
     * unset.
     */
    private class FilterItem {

        public String name;
        public String version;
        public int alpha = 255;
        private String displayName;
        public String color;
        private ImageView thumbView;

        private Bitmap thumbnail;

        private FilterItem(JSONObject jsonObject) {
            try {
                this.name = jsonObject.getString("name");
                this.version = jsonObject.getString("version");
                this.displayName = jsonObject.getString("display");
                this.color = jsonObject.getString("color");

                // Thumbnail asset name, e.g. name "ink" and version "2" give "ink-v2-thumb.jpg".
                InputStream stream = getAssets().open(this.name + "-v" + this.version + "-thumb.jpg");

                Bitmap src = BitmapFactory.decodeStream(stream);
                stream.close();
                this.thumbnail = ImageUtils.scaleBitmap(src, 200);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public String getModelUrl(int mode ) {
            String kind = "";
            switch (mode) {
                case 1:
                    kind = "rect";
                    break;

                case 2:
                    kind = "square";
                    break;

                case 3:
                    kind = "thumb";
                    break;

                default:
                    return null;
            }
            return "file:///android_asset/" + FilterItem.this.name + "-" + kind + "-v" + this.version + ".pb";
        }
    }

    /**
     * Progress display that counts rather than measuring work. onPreExecute shows the progress
     * layout. After the empty background step, a Timer publishes the shared counter every 90 ms,
     * so 100 is reached about 9 seconds after it starts from 0.
     */
    private class ProgressTask extends AsyncTask<Void, Integer, Void> {

        private LinearLayout progressLayout;
        private TextView progressText;
        private Timer timer;



        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread. getAndIncrement publishes 0, 1, 2 and so on, and
                    // publishProgress hands each value to onProgressUpdate on the main thread.
                    publishProgress(progress.getAndIncrement());
                }
            }, 0, 90);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressText.setText(values[0]+"");
            // When the count reaches 100, the progress screen gives way to the seek bar. If a
            // result already exists, its blend is shown and the counter is reset so the next run
            // starts at 0.
            if(values[0] >= 100){
                progressLayout.setVisibility(View.GONE);
                StyleActivity.this.mixSeekBar.setVisibility(View.VISIBLE);
                if(StyleActivity.this.resultBitmap!= null){
                    // The blend at the bar's mix, not the raw result, which it already holds.
                    StyleActivity.this.outputView.setImageBitmap(blendedBitmap);
                    StyleActivity.this.app.setBitmap(blendedBitmap);
                    StyleActivity.this.progress.set(0);
                }
                timer.cancel();

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressLayout = StyleActivity.this.findViewById(R.id.progress_circle);
            this.progressText = StyleActivity.this.findViewById(R.id.txt_number_progress);
            this.progressLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Styles one image, or reuses a cached result. It fixes the input size and model, converts
     * pixels to a float tensor, runs the model, converts the output back and resizes it. It then
     * saves the result under the cache key passed to execute and publishes it on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class StylizeTask extends AsyncTask<String, Integer, Boolean> {
        private StyleActivity.FilterItem filter;
        private Bitmap sourceBitmap;
        private boolean rotated;
        private Bitmap scaledBitmap;
        private TensorFlowInferenceInterface inference;
        private Bitmap outputBitmap;
        private int mode;
        private int outputWidth;
        private int outputHeight;
        private long startTime;
        private long endTime;
        private long elapsedTime;

        /**
         * A thumbnail run sets mode 3; otherwise mode stays 0 until prepareInput picks 1 or 2.
         */
        StylizeTask(StyleActivity.FilterItem filter, Bitmap sourceBitmap, ImageView view, Boolean thumbnailRun) {
            this.filter = filter;
            this.sourceBitmap = sourceBitmap;
            StyleActivity.this.outputView = view;
            if (thumbnailRun)
                this.mode = 3;
        }

        /**
         * Portrait images are rotated 90° so the long side is horizontal. A height of 540 or less
         * then selects the 960×540 model, and anything taller selects 960×960. For example, a
         * 3000×4000 photo becomes 4000×3000, then is resized to 960×960 in mode 2. A 720×400 photo
         * is resized to 960×540 in mode 1.
         */
        private void prepareInput() {
            if (this.mode == 3) {
                this.scaledBitmap = this.sourceBitmap;
                this.outputWidth = 480;
                this.outputHeight = 480;
            } else {

                System.out.println("[devtest] o-w:" + this.sourceBitmap.getWidth() + ", o-h:" + this.sourceBitmap.getHeight());
                if (this.sourceBitmap.getWidth() < this.sourceBitmap.getHeight()) {
                    this.scaledBitmap = ImageUtils.rotateBitmap(this.sourceBitmap, 90);
                    this.rotated = true;
                }
                System.out.println("[devtest] i-w:" + this.sourceBitmap.getWidth() + ", i-h:" + this.sourceBitmap.getHeight());

                this.outputWidth = 960;

                if (this.scaledBitmap.getHeight() <= 540) {
                    this.outputHeight = 540;
                    this.mode = 1;
                    if (this.scaledBitmap.getHeight() != 540 || this.scaledBitmap.getWidth() != 960)

                            this.scaledBitmap = ImageUtils.resizeBitmap(this.scaledBitmap, 960, 540);

                } else {
                    this.outputHeight = 960;
                    this.mode = 2;
                    if (this.scaledBitmap.getHeight() != 960 || this.scaledBitmap.getWidth() != 960)
                            this.scaledBitmap = ImageUtils.resizeBitmap(this.scaledBitmap, 960, 960);
                }
            }

            this.inference = new TensorFlowInferenceInterface(StyleActivity.this.getAssets(), this.filter.getModelUrl(mode));
        }

        /**
         * Thumbnail runs end at 200×200. Otherwise the rotation is undone and the output is
         * resized back to the source size, so a 3000×4000 photo yields a 3000×4000 result that
         * applyBlend can draw over it.
         */
        private void finishOutput() {
            if (this.mode == 3) {
                StyleActivity.this.resultBitmap = ImageUtils.resizeBitmap(this.outputBitmap, 200, 200);
            } else {
                if (this.rotated) {
                    this.outputBitmap = ImageUtils.rotateBitmap(this.outputBitmap, -90);
                }
                StyleActivity.this.resultBitmap = ImageUtils.resizeBitmap(this.outputBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            String cacheKey = strings[0];
            // A hit skips the model entirely and hands back the result as it was saved.
            Bitmap cached = StyleActivity.this.cache.loadBitmap(cacheKey);

            if (cached != null) {
                StyleActivity.this.resultBitmap = cached;
                return true;
            }

            this.rotated = false;
            // prepareInput replaces this when it rotates or resizes.
            this.scaledBitmap = this.sourceBitmap;
            prepareInput();

            StyleActivity.this.pixels = new int[this.outputWidth * this.outputHeight];

            // Reads outputWidth×outputHeight pixels from the top-left corner. Modes 1 and 2 match
            // the scaled size exactly, and in mode 3 the source must be at least 480×480.
            this.scaledBitmap.getPixels(StyleActivity.this.pixels, 0, this.outputWidth, 0, 0, this.outputWidth, this.outputHeight);
            int allPixels = StyleActivity.this.pixels.length * 2;
            Log.i("makemachine", "onProgressUpdate(): " + allPixels + "     " + allPixels / 100);

            StyleActivity.this.floatPixels = new float[this.outputWidth * this.outputHeight];
            
            // Three floats per pixel in R, G, B order, each from 0 to 255, fed as a [1, height,
            // width, 3] tensor; the output is read back into the same array. For example,
            // 0xFF336699 becomes 51, 102, 153.
            if (this.filter.color.equals("color")) {                    // for color model
            	StyleActivity.this.floatPixels = new float[outputWidth * outputHeight * 3];
            	 for (int i = 0; i < pixels.length; ++i) {
                     int val = pixels[i];
                     int fIx = 3 * i;
                     floatPixels[fIx + 0] = (val >> 16) & 0xFF;
                     floatPixels[fIx + 1] = (val >> 8) & 0xFF;
                     floatPixels[fIx + 2] = val & 0xFF;
                 }
            	 Log.d("makemachine", "OOOOOut");
                 this.inference.feed("deepsketch/input",floatPixels, 1, outputHeight, outputWidth, 3);
                 Log.d("makemachine", "OOOOOut2");
            	 this.inference.run(new String[]{"deepsketch/output"}, false);
            	 Log.d("makemachine", "OOOOOut3");
            	 this.inference.fetch("deepsketch/output", floatPixels);
            	 
            	 for (int i = 0; i < pixels.length; ++i) {
                     int fIx = 3 * i;
                     // Each channel is truncated to an int, so 127.9 becomes 127, and alpha is set
                     // fully opaque.
                     pixels[i] = 0xFF000000
                             | ((int)floatPixels[fIx + 0] << 16)
                             | ((int)floatPixels[fIx + 1] << 8)
                             |  (int)floatPixels[fIx + 2];
                 }

            } else {                                    // for B/W model

                StyleActivity.this.floatPixels = new float[outputWidth * outputHeight];

                // Gray from the standard luma weights, e.g. 0xFF336699 gives 51·0.299 + 102·0.587
                // + 153·0.114 ≈ 92.6, fed as a [1, height, width, 1] tensor.
                for (int i = 0; i < StyleActivity.this.pixels.length; ++i) {
                    final int val = StyleActivity.this.pixels[i];
                    StyleActivity.this.floatPixels[i] = ((val >> 16) & 0xFF) * 0.299f
                            + ((val >> 8) & 0xFF) * 0.587f
                            + (val & 0xFF) * 0.114f;
                }

                this.inference.feed("deepsketch/input", StyleActivity.this.floatPixels, 1, outputHeight, outputWidth, 1);
                this.inference.run(new String[]{"deepsketch/output"}, false);
                this.inference.fetch("deepsketch/output", StyleActivity.this.floatPixels);

                // The same value in red, green and blue gives a gray pixel.
                for (int i = 0; i < StyleActivity.this.pixels.length; ++i) {
                    StyleActivity.this.pixels[i] = 0xFF000000
                            | ((int) StyleActivity.this.floatPixels[i] << 16)
                            | ((int) StyleActivity.this.floatPixels[i] << 8)
                            | (int) StyleActivity.this.floatPixels[i];
                }
            }


            Bitmap outBitmap = Bitmap.createBitmap(this.outputWidth, this.outputHeight, Bitmap.Config.ARGB_8888);
            outBitmap.setPixels(StyleActivity.this.pixels, 0, this.outputWidth, 0, 0, this.outputWidth, this.outputHeight);

            this.outputBitmap = outBitmap;
            finishOutput();
            // Saves the result after finishOutput, so a later hit returns it at the source size.
            StyleActivity.this.cache.saveBitmap(cacheKey, StyleActivity.this.resultBitmap);
            return true;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            if (this.mode != 3) {
                // Thumbnail runs record no start time.
                this.startTime = System.currentTimeMillis();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (this.mode == 3) {
                // A thumbnail run replaces the filter's thumbnail with the model output.
                this.filter.thumbnail = StyleActivity.this.resultBitmap;
                StyleActivity.this.outputView.setImageBitmap(StyleActivity.this.resultBitmap);
                StyleActivity.this.app.setBitmap(StyleActivity.this.resultBitmap);

            } else {
                // The raw result is shown at once only when the counter is at 0 or has reached
                // 100; otherwise ProgressTask shows the blend when its count gets there.
                if (StyleActivity.this.progress.get() >= 100 || StyleActivity.this.progress.get() == 0) {
                    StyleActivity.this.outputView.setImageBitmap(StyleActivity.this.resultBitmap);
                    StyleActivity.this.progress.set(0);
                }
                StyleActivity.this.app.setBitmap(StyleActivity.this.resultBitmap);
                StyleActivity.this.lastBitmap = StyleActivity.this.resultBitmap;
                // The result becomes the style image, so later blends paint it over baseBitmap.
                StyleActivity.this.blendedBitmap = StyleActivity.this.styleBitmap = StyleActivity.this.lastBitmap;
                StyleActivity.this.setupSwipeControl();
                StyleActivity.this.busy = false;
                // Restores this filter's last mix, which is 255 (the full style) on first use, and
                // draws the blend.
                StyleActivity.this.setMixProgress(this.filter.alpha);
                this.endTime = System.currentTimeMillis();
                // Milliseconds from onPreExecute to here, including any cache lookup.
                this.elapsedTime = (this.endTime - this.startTime) ;
                Bundle event = new Bundle();
                event.putString("filter_name", this.filter.name);
                event.putString("filter_version", this.filter.version);
                event.putString("process_time", String.valueOf(this.elapsedTime));

            }
        }
    }
}
