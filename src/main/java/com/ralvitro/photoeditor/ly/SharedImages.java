package com.ralvitro.photoeditor.ly;

import android.graphics.Bitmap;

/**
 * The photo handed between screens: a crop result writes it, and the eraser reads it when it opens.
 */
public class SharedImages {
    /**
     * It is static, so it lasts only as long as the process. The eraser replaces it with a scaled
     * copy.
     */
    public static Bitmap photoBitmap;
}
