package com.ralvitro.photoeditor.ly;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

/**
 * Opened by the eraser's Next button. Shows the picture that Next saved to external storage.
 */
public class EditErasePicActivity extends Activity {

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        // Next writes its picture under this name, so the two must match.
        File imagePath = new File(Environment.getExternalStorageDirectory(), "/TEMPERASERPicture.png");
        // decodeFile gives null for a missing or unreadable file, which leaves the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath.toString()));
        setContentView(imageView);
    }
}
