package dev.ttx.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public interface OnImageGeneratedListeners {
        /**
         * path is the file written, or null when it could not be written.
         */
        void onImageGenerated(String path);
    }

    public static Bitmap convertByteArrayToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Null when the file is missing or is not an image.
     */
    public static Bitmap getBitmapFromFilePath(Context context, File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Scales the bitmap to newHeight dp, keeping its aspect ratio.
     */
    public static Bitmap scaleDownBitmap(Context context, Bitmap bitmap, int newHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        int height = (int) (newHeight * density);
        int width = (int) (height * bitmap.getWidth() / (double) bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Returns a new bitmap turned clockwise by the given degrees.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The EXIF orientation tag of the image file (ExifInterface.ORIENTATION_*), or -1 when the
     * file cannot be read.
     */
    public static int getOrientationFromFilePath(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            return exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Writes the bitmap to path at full quality, makes it known to the media store (so a photo
     * saved in DCIM shows in the gallery) and then calls the listener with the path, on the
     * calling thread.
     */
    public static void saveImageFile(Context context, String path, Bitmap bitmap, Bitmap.CompressFormat compressFormat,
                                     OnImageGeneratedListeners onImageGeneratedListeners) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(path);
        try {
            bitmap.compress(compressFormat, 100, outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        if (onImageGeneratedListeners != null) {
            onImageGeneratedListeners.onImageGenerated(path);
        }
    }
}
