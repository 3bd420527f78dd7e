/*
 * Lets the user erase parts of a photo with a brush drawn a set distance above the finger, then
 * saves the result as a PNG and opens EditErasePicActivity. onCreate reads the shared
 * SharedImages.photoBitmap, scales it to 90% of the screen width and paints it into the mask
 * bitmap that EraseView owns. Each touch clears soft-edged circles from that mask, and each lifted
 * finger pushes a capture of the view into a short history that the undo and redo buttons redraw
 * from. The static screen size must be set before EraseView is built, because its field
 * initialisers and mask size read it, and maskCanvas only exists after that constructor has run.
 * onActivityResult covers a pick, crop and restart flow that refills the shared bitmap and reopens
 * this activity.
 */
package com.ralvitro.photoeditor.ly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ErasePicActivity extends Activity {

    FrameLayout rootLayout;
    EraseView eraseView;
    /**
     * Static, so EraseView's field initialisers can read it while the inner view is being
     * constructed; set in onCreate before the view is created.
     */
    static int screenWidth;
    static int screenHeight;
    private String imagePath;
    private int imageWidth, imageHeight;
    Canvas maskCanvas;
    /**
     * Captures of the erase view, oldest first; entry 0 starts as the unedited scaled photo and
     * the list is trimmed on each finger lift so it holds at most six entries.
     */
    private ArrayList<Bitmap> history = new ArrayList<>();
    /**
     * Index of the history entry that matches what the mask currently shows; undo and redo move it
     * and redraw that entry.
     */
    private int historyIndex = 0;
    public Button nextButton, undoButton, redoButton;
    private SeekBar offsetBar, brushSizeBar, hardnessBar;
    private TextView offsetLabel, brushLabel, hardnessLabel;
    /**
     * Radius in pixels of the erase circle; the brush-size slider sets it in the range 0 to 175.
     */
    private int brushSize = 40;
    private FrameLayout eraserFrame;
    ProgressDialog progressDialog;
    private com.google.android.gms.ads.AdView adView;
    /**
     * Absolute path of the last saved PNG, or empty when saving failed; written on the background
     * thread by SaveImageTask.
     */
    public String savedPath = "";
    MediaScannerConnection mediaScanner;

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size, so the view must already be
     * laid out with a non-zero size. If drawing throws, the bitmap is returned with whatever was
     * drawn before the failure.
     */
    public static Bitmap captureView(View view) {

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(bitmap);
            Drawable d = view.getBackground();

            // A view with no background drawable gets an opaque white base, while a transparent
            // colour background, like EraseView's, keeps the capture transparent where the mask
            // has been cleared.
            if (d != null)
                d.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            view.draw(canvas);

            return bitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * The constructor runs on the calling UI thread and shows the progress dialog; the file write
     * runs in doInBackground; onPostExecute closes the dialog and opens the next screen. It starts
     * EditErasePicActivity whether or not the save succeeded.
     */
    public class SaveImageTask extends AsyncTask<Void, Integer, Void> {
        Bitmap bitmap;
        public SaveImageTask(Bitmap imageBitmap) {
            bitmap = imageBitmap;
            progressDialog = new ProgressDialog(ErasePicActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            savedPath = saveBitmap(bitmap);
            return null;
        }
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            startActivity(new Intent(ErasePicActivity.this,EditErasePicActivity.class));
        }
    }
    /**
     * Writes the bitmap as a PNG to one fixed file in the external storage root, replacing the
     * previous one each time, and returns its path, or an empty string if opening or writing
     * fails.
     */
    public String saveBitmap(Bitmap bitmap) {
        File imagePath = new File(Environment.getExternalStorageDirectory(), "/TEMPERASERPicture.png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            try {
                // The quality argument has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Asks the media scanner to index the new file; the call returns at once and the
                // scan finishes asynchronously.
                scanMediaFile(imagePath.toString());
                return imagePath.toString();
            } catch (Exception e) {
                e.printStackTrace();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Turns a content Uri into a file path by reading the MediaStore DATA column of the first row.
     * If the resolver returns no cursor, the Uri's own path is used instead.
     */
    public String getPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }
    /**
     * Opens a scanner connection that scans the given file once it connects and disconnects when
     * the scan completes. The callbacks reach the connection through the field, so a second call
     * before the first completes replaces the connection that the first one's callbacks will use.
     */
    public void scanMediaFile(final String path) {
        mediaScanner = new MediaScannerConnection(this,
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        mediaScanner.scanFile(path, null);
                    }
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                        mediaScanner.disconnect();
                    }
                });
        mediaScanner.connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Vertical distance in pixels between the finger and the erase circle, set by the offset
     * slider in the range 0 to 750. For example, a touch at y 900 with offset 250 erases around y
     * 650.
     */
    private int offset = 250;

    /**
     * Handles two results. Request code 1 is a gallery pick, which is sent on to the crop screen.
     * The cropper's own request code carries the cropped image, which is decoded into the shared
     * bitmap before this activity is reopened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                imagePath = getPathFromUri(result.getUri());
                SharedImages.photoBitmap = BitmapFactory.decodeFile(imagePath);
                Intent intent = new Intent(this, ErasePicActivity.class);
                // CLEAR_TOP with a new start of this same class replaces the running editor, so
                // the new instance scales and shows the freshly decoded bitmap in its onCreate.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError().getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri imageUri = data.getData();
            // The 4:5 crop ratio matches the erase view's box, whose height is 5/4 of its width.
            CropImage.activity(imageUri)
                    .setAspectRatio(4, 5)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These values must be set before new EraseView below, because its touch defaults and
        // screen-sized mask bitmap are computed from them.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        setContentView(R.layout.photo_erase_activity);
        rootLayout = findViewById(R.id.wholescreenframelayout);
        eraseView = new EraseView(this);
        // The view box is 90% of the screen width and 5/4 as tall; on a 1080 pixel wide screen
        // that is 972 by 1215.
        eraseView.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 * 5 / 4)));
        eraseView.updateBrush(offset, brushSize);
        eraserFrame = new FrameLayout(this);
        eraserFrame.setBackground(getResources().getDrawable(R.drawable.eraser));
        eraserFrame.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 * 5 / 4)));
        // Centres the frame horizontally; with a width of 1080 the left edge is at (1080 - 972) /
        // 2 = 54.
        eraserFrame.setX(((int) ((screenWidth - screenWidth * 0.9) / 2)));


        //region UndoButton
        undoButton = new Button(this);
        // Buttons are a sixth of the screen width, with a 7:9 height ratio; on a 1080 pixel screen
        // that is 180 by 140.
        undoButton.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 6, screenWidth / 6 * 7 / 9));
        undoButton.setBackgroundResource(R.drawable.ic_undo_icon);
        undoButton.setX((float) ((screenWidth) / 5.5));
        // Integer arithmetic puts the button row 216 pixels above the bottom of a 1080 pixel wide
        // screen: 1080 / 4 = 270, times 4 is 1080, divided by 5 is 216.
        undoButton.setY(screenHeight - screenWidth / 4 * 4 / 5);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Undo stops at the oldest entry: at index 0 the index stays put and entry 0 is
                // redrawn again.
                if (historyIndex >= 1) {
                    historyIndex--;
                }
                if (historyIndex >= 0) {
                    // The mask is cleared to full transparency first, so erased areas in the
                    // chosen snapshot stay transparent instead of showing older pixels beneath
                    // them.
                    maskCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    maskCanvas.drawBitmap(history.get(historyIndex), 0, 0, null);
                }
            }
        });
        //endregion

        //region RedoButton
        redoButton = new Button(this);
        redoButton.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 6, screenWidth / 6 * 7 / 9));
        redoButton.setBackgroundResource(R.drawable.ic_redo_icon);
        redoButton.setX((float) ((screenWidth) / 2.5));
        redoButton.setY(screenHeight - screenWidth / 4 * 4 / 5);

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redo stops at the newest entry; at the end the last snapshot is just redrawn.
                if (historyIndex < history.size() - 1) {
                    historyIndex++;
                }

                if (historyIndex < history.size()) {
                    maskCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    maskCanvas.drawBitmap(history.get(historyIndex), 0, 0, null);
                }
            }
        });
        //endregion

        //region NextButton
        nextButton = new Button(this);
        nextButton.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 6, screenWidth / 6 * 7 / 9));
        nextButton.setBackgroundResource(R.drawable.ic_next_icon);
        nextButton.setX((float) (((screenWidth) * 3) / 4.9));
        nextButton.setY(screenHeight - screenWidth / 4 * 4 / 5);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting runs the capture on the UI thread after the click has been handled.
                eraseView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hide the brush indicators before capturing the result
                        eraseView.brushPath.reset();
                        eraseView.centerPath.reset();
                        // The capture is taken from the view as displayed, so it is the size of
                        // the view box and not of the original photo.
                        new SaveImageTask(captureView(eraseView)).execute();
                    }

                });
            }
        });
        //endregion

        //region offsetBar
        offsetBar = new SeekBar(this);
        // The offset slider is a positioning aid only; it moves the brush preview through
        // updateBrush and has no effect on the mask until the next touch.
        offsetBar.setMax(750);
        offsetBar.setProgress(offset);
        offsetBar.setY((int) (screenHeight * 0.83));
        offsetBar.setX((int) (screenWidth * 0.5));
        offsetBar.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 48 / 100, screenHeight / 20));

        offsetBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                offset = i;
                eraseView.updateBrush(offset, brushSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //endregion

        //region brushSizeBar
        brushSizeBar = new SeekBar(this);
        brushSizeBar.setMax(175);
        brushSizeBar.setProgress(brushSize);
        brushSizeBar.setY((int) (screenHeight * 0.83));
        brushSizeBar.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 48 / 100, screenHeight / 20));
        brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                brushSize = i;
                eraseView.updateBrush(offset, brushSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //endregion

        //region hardnessBar
        hardnessBar = new SeekBar(this);
        hardnessBar.setMax(150);
        hardnessBar.setProgress(35);
        hardnessBar.setY((int) (screenHeight * 0.77));
        hardnessBar.setX(screenWidth / 8);
        hardnessBar.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 8.5 / 10), screenHeight / 20));
        hardnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                hardnessLabel.setText(i + "% Hardness");
                // The slider value is turned into a blur radius: progress 35 gives a radius of
                // 115, and a higher value gives a smaller radius and a harder edge.
                int eraserBlur = 150 - i;
                // At progress 150 the radius would be 0, so no filter is built and the previous
                // mask filter stays on the erase paint.
                if (i != 150) {
                    eraseView.clearPaint.setMaskFilter(new BlurMaskFilter(eraserBlur, BlurMaskFilter.Blur.NORMAL));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //endregion

        //region offsetLabel
        offsetLabel = new TextView(this);
        offsetLabel.setText("Offset distance");
        offsetLabel.setY((int) (screenHeight * 0.80));
        offsetLabel.setX((int) (screenWidth * 0.65));
        offsetLabel.setTextColor(Color.DKGRAY);
        offsetLabel.setGravity(Gravity.CENTER);
        offsetLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        offsetLabel.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 5, screenHeight / 20));
        //endregion

        //region brushLabel
        brushLabel = new TextView(this);
        brushLabel.setText("Brush Size");
        brushLabel.setY((int) (screenHeight * 0.80));
        brushLabel.setX((int) (screenWidth * 0.15));
        brushLabel.setTextColor(Color.DKGRAY);
        brushLabel.setGravity(Gravity.CENTER);
        brushLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        brushLabel.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 7, screenHeight / 20));
        //endregion

        hardnessLabel = new TextView(this);
        hardnessLabel.setText("65% Hardness");
        hardnessLabel.setY((int) (screenHeight * 0.77));
        hardnessLabel.setX(0);
        hardnessLabel.setTextColor(Color.DKGRAY);
        hardnessLabel.setGravity(Gravity.CENTER);
        hardnessLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        hardnessLabel.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 7, screenHeight / 20));

        // Child order sets drawing order in the root frame, so views added later are drawn above
        // the erase area.
        eraserFrame.addView(eraseView);
        rootLayout.addView(eraserFrame);
        rootLayout.addView(undoButton);
        rootLayout.addView(redoButton);
        rootLayout.addView(nextButton);
        rootLayout.addView(offsetBar);
        rootLayout.addView(brushSizeBar);
        rootLayout.addView(hardnessBar);
        rootLayout.addView(offsetLabel);
        rootLayout.addView(brushLabel);
        rootLayout.addView(hardnessLabel);

        //FOR ADS
        FrameLayout.LayoutParams adsParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adsParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Places the banner below a region one screen width plus a twelfth of the screen height
        // from the top.
        adsParam.topMargin = (screenHeight / 12) + (screenWidth);
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.id_baner_admob));
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.setLayoutParams(adsParam);

        rootLayout.addView(adView);
        adView.loadAd(adRequest);

        imageWidth = SharedImages.photoBitmap.getWidth();
        imageHeight = SharedImages.photoBitmap.getHeight();
        // Scales the photo to 90% of the screen width while keeping its aspect ratio; a 2000 by
        // 2500 photo on a 1080 pixel screen becomes 972 by 1215. Filtering is off, so pixels are
        // sampled without smoothing.
        SharedImages.photoBitmap = Bitmap.createScaledBitmap(SharedImages.photoBitmap, (int) (screenWidth * 0.9), (int) (screenWidth * 0.9 * imageHeight / imageWidth), false);
        // maskCanvas was created by the EraseView constructor above; this clear and draw put the
        // photo into the mask as the starting state to erase from.
        maskCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        maskCanvas.drawBitmap(SharedImages.photoBitmap, 0, 0, null);
        // Posting delays the first snapshot until the view has been attached and laid out, since
        // captureView needs a non-zero size; this entry becomes history index 0.
        eraseView.post(new Runnable() {
            @Override
            public void run() {
                eraseView.brushPath.reset();
                eraseView.centerPath.reset();
                history.add(captureView(eraseView));
            }
        });
        eraseView.updateBrush(offset, brushSize);
    }

    /**
     * Draws the mask bitmap with a red circle showing where the brush will erase and a green
     * circle at the finger, and clears parts of the mask on touch. It writes through the outer
     * maskCanvas and reads the outer offset, brushSize and history fields, so it only works as
     * part of this activity.
     */
    public class EraseView extends View implements View.OnTouchListener {
        Path brushPath;
        Path centerPath;
        Paint brushPaint;
        private final Paint clearPaint;
        Paint centerPaint;
        Bitmap maskBitmap;
        private final Paint bitmapPaint;
        /**
         * Starting preview position before any touch; on a 1080 pixel screen both coordinates are
         * 900, so with the default offset the red circle appears at (900, 650).
         */
        private int touchX = (screenWidth) * 5 / 6;
        private int touchY = (screenWidth) * 5 / 6;

        public EraseView(Context context) {
            super(context);

            setFocusable(true);
            setFocusableInTouchMode(true);

            this.setOnTouchListener(this);

            setBackgroundColor(Color.TRANSPARENT);

            // The mask is as large as the whole screen, which is larger than the view box, so the
            // scaled photo and every snapshot fit at its top-left corner.
            maskBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas();
            maskCanvas.setBitmap(maskBitmap);
            maskCanvas.drawColor(Color.TRANSPARENT);

            bitmapPaint = new Paint();

            brushPath = new Path();
            brushPaint = new Paint();

            brushPaint.setAntiAlias(true);
            brushPaint.setColor(Color.RED);
            brushPaint.setStyle(Paint.Style.FILL);
            brushPaint.setStrokeJoin(Paint.Join.MITER);

            clearPaint = new Paint();

            // Painting with CLEAR sets covered pixels to fully transparent whatever the paint
            // colour, and the blur mask filter fades the circle's edge so the erased hole has a
            // soft border.
            clearPaint.setAlpha(0);
            clearPaint.setStrokeJoin(Paint.Join.ROUND);
            clearPaint.setStrokeCap(Paint.Cap.ROUND);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            clearPaint.setAntiAlias(true);

            clearPaint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.NORMAL));
            centerPath = new Path();
            centerPaint = new Paint();

            centerPaint.setAntiAlias(true);
            centerPaint.setColor(Color.GREEN);
            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setStrokeJoin(Paint.Join.MITER);
            centerPaint.setStrokeWidth(4f);

        }

        /**
         * Rebuilds both preview circles at the last touch point with the given offset and radius,
         * and requests a redraw without changing the mask.
         */
        public void updateBrush(int offset, int brushSize) {
            brushPath.reset();
            brushPath.addCircle(touchX, touchY - offset, brushSize, Path.Direction.CW);
            centerPath.reset();
            centerPath.addCircle(touchX, touchY, 30, Path.Direction.CW);
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Draw order puts the mask first, so the red brush outline and green finger marker
            // always sit above the image.
            canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
            canvas.drawPath(brushPath, brushPaint);
            canvas.drawPath(centerPath, centerPaint);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch event, including down, move and up, clears one circle at the brush
            // position, so a fast swipe leaves separate circles where events are far apart.
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            // Erase at the brush position, shifted above the finger by the offset
            maskCanvas.drawCircle(touchX, touchY - offset, brushSize, clearPaint);
            brushPath.reset();
            brushPath.addCircle(touchX, touchY - offset, brushSize, Path.Direction.CW);
            centerPath.reset();
            centerPath.addCircle(touchX, touchY, 30, Path.Direction.CW);

            // A history step is recorded only when the finger lifts, so one stroke of any length
            // is undone as a single step.
            if (event.getAction() == MotionEvent.ACTION_UP) {


                // The posted runnable clears both paths before capturing, so the snapshot holds
                // only the mask, and the circles stay hidden until the next touch or slider change
                // redraws them.
                eraseView.post(new Runnable() {

                    @Override
                    public void run() {
                        brushPath.reset();
                        centerPath.reset();
                        history.add(captureView(eraseView));
                    }

                });
                brushPath.addCircle(touchX, touchY - offset, brushSize, Path.Direction.CW);
                centerPath.addCircle(touchX, touchY, 30, Path.Direction.CW);
                // Redo entries past the shown state are dropped, and the index points at the
                // entry that the posted snapshot is appended as.
                while (history.size() > historyIndex + 1) {
                    history.remove(history.size() - 1);
                }
                // Example: with entries [a, b, c] and index 1 after an undo, c is removed, the
                // index becomes 2 and the posted capture lands at index 2.
                historyIndex = history.size();
                // Keep at most five undo steps
                if (history.size() >= 6) {
                    history.remove(0);
                    historyIndex = history.size();
                }
            }
            invalidate();
            // Returning true keeps move and up events coming to this listener for the rest of the
            // gesture.
            return true;
        }

    }
}
