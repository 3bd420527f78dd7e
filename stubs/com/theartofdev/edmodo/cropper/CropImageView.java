/*
 * Stand-in for the image cropper library's view: only the guidelines setting that the app names.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    /**
     * This stub has only ON, while the library also has OFF and ON_TOUCH.
     */
    public enum Guidelines { ON }
}
