/*
 * Checks the launcher's whole flow under Robolectric. The launcher's gallery request is answered
 * through Start.pick, the cropper it starts is run through Start.crop, and the eraser it opens is
 * built. The photo helper writes a three-band PNG so the crop's position shows by colour after
 * scaling.
 */
package com.ralvitro.photoeditor.ly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 400 x 300 photo: red left quarter, blue middle, green right quarter. */
    static File photo(File file) throws Exception {
        // Each side band is 100 px wide around a 200 px blue middle. PNG is lossless, so colours
        // read back exactly.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 100; x++) {
                photo.setPixel(x, y, Color.RED);
                photo.setPixel(399 - x, y, Color.GREEN);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pickedPhotoReachesTheEraserAsCentredFourByFiveCrop() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peek leaves the request queued, so Start.pick can still take it.
        ShadowActivity.IntentForResult pick = shadowOf(launcher).peekNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        Start.pick(launcher, photo(folder.newFile("photo.png")));
        // 400 * 5 exceeds 300 * 4, so the cropper keeps the full height and takes 300 * 4 / 5 =
        // 240 px of width, starting at x = 80.
        Start.crop(launcher);
        Intent eraser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ErasePicActivity.class.getName(), eraser.getComponent().getClassName());
        // Building the eraser scales the shared crop that the checks below read.
        Robolectric.buildActivity(ErasePicActivity.class, eraser).setup();

        // The 240 x 300 centre keeps 20 px of each side band; scaled by 972 / 240 they are 81 px wide
        Bitmap shown = SharedImages.photoBitmap;
        assertEquals(972, shown.getWidth());
        assertEquals(1215, shown.getHeight());
        // Red ends near 81 and green starts near 972 - 81 = 891. Columns 75 and 896 sit inside the
        // bands, and 86 and 885 just inside the blue, clear of any blended edge.
        assertEquals(Color.RED, shown.getPixel(75, 600));
        assertEquals(Color.BLUE, shown.getPixel(86, 600));
        assertEquals(Color.BLUE, shown.getPixel(885, 600));
        assertEquals(Color.GREEN, shown.getPixel(896, 600));
    }
}
