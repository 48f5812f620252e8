/*
 * A Glide bitmap transformation that rotates the decoded image, taking its angle either from a
 * file path or from a rotation given in degrees. transform picks the source: a non-empty path
 * wins; otherwise the stored degrees are turned into an EXIF orientation tag, and Glide's
 * rotateImageExif applies the result.
 */
package dev.ttx.plugin.glide;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import dev.ttx.common.util.ImageUtils;

import java.security.MessageDigest;

public class GlideRotateTransformation extends BitmapTransformation {

    private String path;
    private int mOrientation;

    public GlideRotateTransformation(int rotate) {
        this.mOrientation = rotate;
    }
    public GlideRotateTransformation(String path) {
        this.path = path;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int orientation = 0;
        if(!TextUtils.isEmpty(path)){
            orientation = ImageUtils.getOrientationFromFilePath(path);
            // A result of -1 from the path lookup is treated as no rotation by falling back to 0.
            if(orientation == -1){
                orientation = 0;
            }
        }else{
            // Reached only when path is empty, as with the int constructor; for example, 180
            // becomes ORIENTATION_ROTATE_180 before it is passed to rotateImageExif.
            orientation = getExifOrientationDegrees(mOrientation);
        }
        return TransformationUtils.rotateImageExif(pool, toTransform, orientation);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    // Maps a rotation in degrees to the matching EXIF orientation tag.
    private int getExifOrientationDegrees(int exifOrientation) {
        // 90, 180 and 270 map to a rotation. Any other value gives ORIENTATION_NORMAL and the
        // bitmap is not rotated.
        switch (exifOrientation) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
        }
        return ExifInterface.ORIENTATION_NORMAL;
    }

}
