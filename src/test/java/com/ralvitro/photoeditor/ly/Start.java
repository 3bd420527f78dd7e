package com.ralvitro.photoeditor.ly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program under Robolectric from its launcher, as Android would, with the photo named by
 * -Dphoto, and writes what the eraser screen shows to a PNG whose path it prints. Not part of the
 * test run: mvn -q test -Dtest=Start -Dphoto=PATH
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

    /** Answers the activity's pick request with the given photo. */
    static void pick(Activity activity, File photo) {
        // getNext removes the request, so the following call sees the one started after it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Runs the cropper the activity started and hands its answer back. */
    static void crop(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // create alone is enough because the stub crops and finishes inside onCreate.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).create().get();
        // This passes back whatever the cropper set: RESULT_OK with the file's Uri, or the error
        // code with the exception.
        shadowOf(activity).receiveResult(request.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void start() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without -Dphoto, getProperty gives null and new File throws NullPointerException.
        pick(launcher, new File(System.getProperty("photo")));
        crop(launcher);
        ErasePicActivity eraser = Robolectric.buildActivity(ErasePicActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The path is relative to the working directory, so it is made absolute before it is
        // printed.
        File screen = new File("target/eraser-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(screen)) {
            ErasePicActivity.captureView(eraser.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen);
    }
}
