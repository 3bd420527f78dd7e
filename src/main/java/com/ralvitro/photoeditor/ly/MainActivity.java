/*
 * Runs the photo flow. onCreate asks the gallery for an image under request code 1.
 * onActivityResult sends the picked image to the cropper at a 4:5 ratio, then decodes the crop
 * into the shared photo and opens the eraser. Any answer other than RESULT_OK, from either step,
 * finishes the launcher.
 */
package com.ralvitro.photoeditor.ly;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * The launcher: asks for a photo, sends it through the cropper and opens the eraser on the crop.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the request code, so a cancelled pick or a crop answered under the
        // cropper's error code ends here instead of reading an absent image.
        if (resultCode != RESULT_OK) {
            finish();
        } else if (requestCode == 1) {
            CropImage.activity(data.getData())
                    .setAspectRatio(4, 5)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Stored before the eraser starts, because the eraser reads it when it opens.
            SharedImages.photoBitmap = BitmapFactory.decodeFile(CropImage.getActivityResult(data).getUri().getPath());
            startActivity(new Intent(this, ErasePicActivity.class));
            finish();
        }
    }
}
