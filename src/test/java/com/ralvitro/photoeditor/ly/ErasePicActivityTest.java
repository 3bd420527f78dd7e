/*
 * Drives the eraser screen under Robolectric on a 360 x 640 dp xxhdpi screen. Each test opens it
 * on a solid blue photo and reads results from the eraser view's mask, where alpha 0 marks erased
 * pixels and 255 untouched ones. The tests cover layout, brush settings, the undo history, saving
 * through Next, and picking a new photo through the cropper.
 */
package com.ralvitro.photoeditor.ly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ErasePicActivityTest {

    /**
     * Holds the photo files for the cropper tests, and JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ErasePicActivity activity;

    @Before
    public void openOnABluePhoto() {
        // Must be set before the activity is built, since the activity takes the shared photo when
        // it opens.
        SharedImages.photoBitmap = Bitmap.createBitmap(200, 250, Bitmap.Config.ARGB_8888);
        SharedImages.photoBitmap.eraseColor(Color.BLUE);
        // setup() runs create, start, resume and visible, so layout is done before any test
        // measures a view.
        activity = Robolectric.buildActivity(ErasePicActivity.class).setup().get();
    }

    /** Touches down at (x, y), lifts there and lets the posted snapshot run. */
    private void stroke(int x, int y) {
        activity.eraseView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.eraseView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    private int alpha(int x, int y) {
        // 0 means fully erased, 255 untouched, and values in between lie on the brush's soft edge.
        return Color.alpha(activity.eraseView.maskBitmap.getPixel(x, y));
    }

    private View control(int index) {
        // Controls are found by child order, so reordering the root layout changes what these
        // indices reach.
        return activity.rootLayout.getChildAt(index);
    }

    @Test
    public void opensOnThePhotoWithItsControlsOnScreen() {
        // The 200 x 250 photo is expected back scaled to 972 x 1215, which keeps its 4:5 ratio,
        // since 972 / 4 * 5 = 1215.
        assertEquals(972, SharedImages.photoBitmap.getWidth());
        assertEquals(1215, SharedImages.photoBitmap.getHeight());
        // getPixel throws outside a bitmap, so reading (972, 1215) shows the mask reaches past the
        // photo's last pixel, and is transparent there.
        assertEquals(Color.BLUE, activity.eraseView.maskBitmap.getPixel(971, 1214));
        assertEquals(0, alpha(972, 1215));
        assertEquals(972, activity.eraseView.getWidth());

        // eraser frame, Undo, Redo, Next, three bars, three labels and the banner, all on the screen
        assertEquals(11, activity.rootLayout.getChildCount());
        // 640 dp at xxhdpi's density of 3 is 1920 px, the height every control's bottom edge must
        // stay within.
        assertEquals(1920, activity.rootLayout.getHeight());
        for (int i = 0; i < 11; i++) {
            assertTrue(control(i).getY() + control(i).getHeight() <= 1920);
        }
        assertEquals(activity.undoButton, control(1));
        assertEquals(activity.nextButton, control(3));
        assertTrue(control(6) instanceof SeekBar);
        assertEquals("65% Hardness", ((TextView) control(9)).getText().toString());
        AdView banner = (AdView) control(10);
        // AdSize.BANNER is 320 x 50 dp, and AdView measures it at density 3, giving 960 x 150.
        assertEquals(960, banner.getWidth());
        assertEquals(150, banner.getHeight());
    }

    @Test
    public void touchErasesASoftCircleAboveTheFingerAndLiftingKeepsASnapshot() throws Exception {
        // A touch at y 700 erases around y 700 - 250 = 450. Point (540, 450) is 40 px out, on the
        // blurred rim, while (500, 560) lies 110 px below the centre and is untouched.
        stroke(500, 700);
        // offset 250, radius 40, blur 25
        assertEquals(0, alpha(500, 450));
        int edge = alpha(540, 450);
        assertTrue(edge > 0 && edge < 255);
        assertEquals(255, alpha(500, 560));
        assertEquals(255, alpha(500, 700));

        Field history = ErasePicActivity.class.getDeclaredField("history");
        history.setAccessible(true);
        // The list is private, so reflection reads it. One stroke is expected to leave two
        // entries.
        assertEquals(2, ((List<?>) history.get(activity)).size());
    }

    @Test
    public void barsSetOffsetBrushSizeAndHardness() {
        ((SeekBar) control(4)).setProgress(100);
        ((SeekBar) control(5)).setProgress(80);
        // With the offset bar at 100 the centre moves to (500, 600). (550, 600), 50 px out, is
        // near fully erased, so the brush now reaches past the earlier 40 px radius, and (500,
        // 450) stays untouched.
        stroke(500, 700);
        assertEquals(0, alpha(500, 600));
        assertTrue(alpha(550, 600) < 16);
        assertEquals(255, alpha(500, 450));

        SeekBar hardness = (SeekBar) control(6);
        TextView label = (TextView) control(9);
        hardness.setProgress(100);
        assertEquals("100% Hardness", label.getText().toString());
        // 150 would be a blur of 0, which BlurMaskFilter refuses: the previous blur stays
        hardness.setProgress(150);
        assertEquals("150% Hardness", label.getText().toString());
        stroke(200, 700);
        // The stroke still erases after the refused blur.
        assertEquals(0, alpha(200, 600));
    }

    @Test
    public void undoAndRedoStepOneStrokeAndStopAtBothEnds() {
        // These strokes erase around (200, 450) and (600, 450).
        stroke(200, 700);
        stroke(600, 700);

        activity.undoButton.performClick();
        assertEquals(0, alpha(200, 450));
        assertEquals(255, alpha(600, 450));
        // Three undos after two strokes stop at the opening state: the extra undo leaves (200,
        // 450) untouched.
        activity.undoButton.performClick();
        activity.undoButton.performClick();
        assertEquals(255, alpha(200, 450));

        activity.redoButton.performClick();
        assertEquals(0, alpha(200, 450));
        assertEquals(255, alpha(600, 450));
        // The extra redo stops at the newest state, so both strokes show.
        activity.redoButton.performClick();
        activity.redoButton.performClick();
        assertEquals(0, alpha(600, 450));

        // a stroke after an undo replaces the undone one
        activity.undoButton.performClick();
        // History is now opening, stroke at 200, stroke at 800. The undo goes back to the first
        // stroke, and two redos end on the 800 stroke, never the dropped 600 one.
        stroke(800, 700);
        activity.undoButton.performClick();
        assertEquals(0, alpha(200, 450));
        assertEquals(255, alpha(600, 450));
        activity.redoButton.performClick();
        activity.redoButton.performClick();
        assertEquals(0, alpha(800, 450));
        assertEquals(255, alpha(600, 450));
    }

    @Test
    public void afterSixStrokesTheOriginalIsOutOfReach() {
        // Strokes fall at x 100, 250, and so on up to 850.
        for (int i = 0; i < 6; i++) {
            stroke(100 + 150 * i, 700);
        }
        for (int i = 0; i < 6; i++) {
            activity.undoButton.performClick();
        }
        // Six undos are expected to stop on the state after the first stroke, so the opening state
        // is no longer kept.
        assertEquals(0, alpha(100, 450));
        assertEquals(255, alpha(250, 450));
    }

    @Test
    public void nextSavesTheErasedPictureWithoutIndicatorsAndShowsIt() {
        // the finger stays down, so the brush and finger circles are showing
        activity.eraseView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 700, 0));
        // Any AsyncTask then runs on the calling thread, so saving is done within performClick,
        // and idling delivers what it posts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.nextButton.performClick();
        shadowOf(getMainLooper()).idle();

        // EditErasePicActivity decodes this same file name from external storage.
        assertTrue(activity.savedPath.endsWith("TEMPERASERPicture.png"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditErasePicActivity.class.getName(), next.getComponent().getClassName());
        EditErasePicActivity edit = Robolectric.buildActivity(EditErasePicActivity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) edit.imageView.getDrawable()).getBitmap();
        assertEquals(972, shown.getWidth());
        // The held touch erased around (500, 450), which saves near transparent. (500, 700) under
        // the finger saves plain blue, so no brush or finger circle reaches the file.
        assertTrue(Color.alpha(shown.getPixel(500, 450)) < 16);
        assertEquals(Color.BLUE, shown.getPixel(500, 700));
    }

    @Test
    public void newPhotoGoesThroughTheCropperAndRelaunchesTheEraser() throws Exception {
        // The 400 x 300 photo crops at 4:5 to its 240 x 300 centre.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(MainActivityTest.photo(folder.newFile("photo.png")))));
        Start.crop(activity);

        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(ErasePicActivity.class.getName(), relaunch.getComponent().getClassName());
        // CLEAR_TOP closes screens above an eraser already in the task instead of stacking another
        // one.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The shared photo holds the raw crop until the relaunched eraser opens.
        assertEquals(240, SharedImages.photoBitmap.getWidth());
        assertEquals(300, SharedImages.photoBitmap.getHeight());
    }

    @Test
    public void unreadablePhotoComesBackAsCropErrorWithoutACrash() throws Exception {
        // An empty file cannot be decoded, so the cropper answers under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE with its error.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder.newFile("broken.png"))));
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        Start.crop(activity);
        // the cropper is still the last screen started, and the eraser keeps its photo
        assertEquals(CropImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The error answer did not replace the scaled photo the eraser opened with.
        assertEquals(972, SharedImages.photoBitmap.getWidth());
    }
}
