// Stand-in for the MagicalCamera library (com.frosquivel.magicalcamera), which Maven Central does not serve.
package com.frosquivel.magicalcamera.Utilities;

import android.graphics.Bitmap;

public class PictureUtils {

    /**
     * Scales the photo to the given percentage of its size; 100 or more (or 0 and less) keeps it
     * as it is.
     *
     * @param filter whether scaling smooths the pixels (Bitmap.createScaledBitmap's filter)
     */
    public static Bitmap resizePhoto(Bitmap photo, int percentage, boolean filter) {
        if (percentage <= 0 || percentage >= 100) {
            return photo;
        }
        int width = Math.max(1, photo.getWidth() * percentage / 100);
        int height = Math.max(1, photo.getHeight() * percentage / 100);
        return Bitmap.createScaledBitmap(photo, width, height, filter);
    }
}
