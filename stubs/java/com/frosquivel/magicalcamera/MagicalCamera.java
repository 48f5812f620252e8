// Stand-in for the MagicalCamera library (com.frosquivel.magicalcamera), which Maven Central does not serve.
package com.frosquivel.magicalcamera;

import android.graphics.Bitmap;

public class MagicalCamera {

    public static final Bitmap.CompressFormat JPEG = Bitmap.CompressFormat.JPEG;
    public static final Bitmap.CompressFormat PNG = Bitmap.CompressFormat.PNG;

    /** Request code of the gallery pick started by ActionPicture.selectedPicture. */
    public static final int SELECT_PHOTO = 1;
}
