// Stand-in for the MagicalCamera library (com.frosquivel.magicalcamera), which Maven Central does not serve.
package com.frosquivel.magicalcamera.Objects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;

import com.frosquivel.magicalcamera.MagicalCamera;
import com.frosquivel.magicalcamera.Utilities.PictureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The camera state of one screen: the file path the camera writes to, the current photo with the
 * percentage it is resized to, the gallery pick and the writing of photos to files.
 */
public class MagicalCameraObject {

    private final Activity activity;
    private final UriPaths uriPaths = new UriPaths();
    private final PrivateInformation privateInformation = new PrivateInformation();
    private final ActionPicture actionPicture;
    private final SaveEasyPhoto saveEasyPhoto = new SaveEasyPhoto();

    public MagicalCameraObject(Activity activity, int resizePhoto) {
        this.activity = activity;
        this.actionPicture = new ActionPicture(resizePhoto);
    }

    public UriPaths getUriPaths() {
        return uriPaths;
    }

    public PrivateInformation getPrivateInformation() {
        return privateInformation;
    }

    public ActionPicture getActionPicture() {
        return actionPicture;
    }

    public SaveEasyPhoto getSaveEasyPhoto() {
        return saveEasyPhoto;
    }

    public static class UriPaths {

        private final UriPathsObject uriPathsObject = new UriPathsObject();

        public UriPathsObject getUriPathsObject() {
            return uriPathsObject;
        }
    }

    public static class UriPathsObject {

        private String realPath;

        public String getRealPath() {
            return realPath;
        }

        public void setRealPath(String realPath) {
            this.realPath = realPath;
        }
    }

    public static class PrivateInformation {

        private ExifInterface imageInformation;

        /**
         * Reads the EXIF data of the image at the path.
         *
         * @return false when there is no readable image there
         */
        public boolean getImageInformation(String path) {
            try {
                imageInformation = new ExifInterface(path);
                return true;
            } catch (IOException e) {
                imageInformation = null;
                return false;
            }
        }
    }

    public class ActionPicture {

        private final ActionPictureObject actionPictureObject = new ActionPictureObject();

        ActionPicture(int resizePhoto) {
            actionPictureObject.setResizePhoto(resizePhoto);
        }

        public ActionPictureObject getActionPictureObject() {
            return actionPictureObject;
        }

        /**
         * Opens a chooser of apps that pick an image; the answer comes to resultPhoto with
         * MagicalCamera.SELECT_PHOTO.
         */
        public void selectedPicture(String headerPopUpName) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, headerPopUpName), MagicalCamera.SELECT_PHOTO);
        }

        /**
         * Takes the picked image as the current photo, resized by the object's percentage.
         */
        public void resultPhoto(int requestCode, int resultCode, Intent data) {
            if (requestCode == MagicalCamera.SELECT_PHOTO && resultCode == Activity.RESULT_OK
                    && data != null && data.getData() != null) {
                try {
                    InputStream in = activity.getContentResolver().openInputStream(data.getData());
                    try {
                        Bitmap photo = BitmapFactory.decodeStream(in);
                        actionPictureObject.setMyPhoto(photo != null
                                ? PictureUtils.resizePhoto(photo, actionPictureObject.getResizePhoto(), true) : null);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class ActionPictureObject {

        private Bitmap myPhoto;
        private int resizePhoto;
        private Intent intentFragment;

        public Bitmap getMyPhoto() {
            return myPhoto;
        }

        public void setMyPhoto(Bitmap myPhoto) {
            this.myPhoto = myPhoto;
        }

        public int getResizePhoto() {
            return resizePhoto;
        }

        public void setResizePhoto(int resizePhoto) {
            this.resizePhoto = resizePhoto;
        }

        public Intent getIntentFragment() {
            return intentFragment;
        }

        public void setIntentFragment(Intent intentFragment) {
            this.intentFragment = intentFragment;
        }
    }

    public static class SaveEasyPhoto {

        /**
         * Writes the bitmap as namePhoto.jpeg (or .png/.webp by the format), with "_yyyyMMddHHmmss"
         * added to the name when autoIncrementNameByDate is set, in the public Pictures directory's
         * folder named after folderName's last part: a copy that the caller writes into folderName
         * itself (CameraManager's compressed one) is another file.
         *
         * @return the file's absolute path, or null when it could not be written
         */
        public String writePhotoFile(Bitmap bitmap, String namePhoto, String folderName, Bitmap.CompressFormat format,
                                     boolean autoIncrementNameByDate, Activity activity) {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    new File(folderName).getName());
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String name = namePhoto;
            if (autoIncrementNameByDate) {
                name += "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            }
            String extension = format == Bitmap.CompressFormat.JPEG ? "jpeg" : format == Bitmap.CompressFormat.PNG ? "png" : "webp";
            File file = new File(folder, name + "." + extension);
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(format, 100, out);
                } finally {
                    out.close();
                }
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
