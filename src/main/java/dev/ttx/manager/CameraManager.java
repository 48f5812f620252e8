/*
 * Takes or picks a photo through the MagicalCamera library, keeps it in one shared
 * MagicalCameraObject, and saves or compresses it to files. Before each capture, the library is
 * pointed at a fixed temp.jpeg under the app temp directory, and the camera intent is gated behind
 * a CAMERA permission request through MagicalPermissions. The host must forward onActivityResult
 * to resultTakePhoto, which decodes and resizes that file into the held photo. It must also
 * forward permission callbacks to resultPermissionRequest. Until a photo is held, the read and
 * save methods return null or do nothing.
 */
package dev.ttx.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalPermissions;
import com.frosquivel.magicalcamera.Objects.MagicalCameraObject;
import com.frosquivel.magicalcamera.Utilities.PictureUtils;

import dev.ttx.common.AppConstant;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.FilesUtils;

import id.zelory.compressor.Compressor;

import java.io.File;

public class CameraManager {
	// Resize percentage (from original size: 100%)
	public static final int DEFAULT_RESIZE_PHOTO_PIXELS_PERCENTAGE = 30;
	private MagicalCameraObject magicalCameraObject;
	private MagicalPermissions magicalPermissions;
	private Activity activity;

	public CameraManager(Activity activity) {
		this(activity, DEFAULT_RESIZE_PHOTO_PIXELS_PERCENTAGE);
	}

	public CameraManager(Activity activity, int resizePhotoPercentage) {
		this.activity = activity;
        String[] otherPermissions = new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        // A percentage of zero or below is replaced by 4000 before it reaches the library; for
        // example, 0 becomes 4000, while 30 stays 30.
        int resizePhoto = resizePhotoPercentage <= 0 ? 4000 : resizePhotoPercentage;
        magicalCameraObject = new MagicalCameraObject(activity, resizePhoto);

		magicalPermissions = new MagicalPermissions(activity, otherPermissions);
	}

	/**
	 * Creates the app root and temp directories if absent and returns the same path, temp.jpeg in
	 * the temp directory, on every call, so each capture overwrites the previous file.
	 */
	private String getOutputMediaFilePath(){
		File folder = new File(AppConstant.DIR_APP_ROOT);
		if (!folder.exists())
			folder.mkdirs();
		File imageRoot = new File(AppConstant.DIR_APP_TMP);
		if (!imageRoot.exists())
			imageRoot.mkdirs();
		return new File(imageRoot.getPath() + File.separator+ "temp" + ".jpeg").getAbsolutePath();
	}

	private boolean initImageInformation() {
		// The path must be set before any intent is built, because the capture methods read it
		// back to make the FileProvider URI given as EXTRA_OUTPUT, and onTakePhotoResult decodes
		// from it.
		magicalCameraObject.getUriPaths().getUriPathsObject().setRealPath(getOutputMediaFilePath());
		return magicalCameraObject.getPrivateInformation().getImageInformation(
				magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath());
	}

	public void takePhoto() {
		Runnable goCameraAction = new Runnable() {
			@Override
			public void run() {
				initImageInformation();
				capturePhoto();
			}
		};
		// The capture is handed to MagicalPermissions as the action for the CAMERA permission; its
		// result arrives with request code 0, fixed in capturePhoto.
		magicalPermissions.askPermissions(goCameraAction, Manifest.permission.CAMERA);
	}

	public void takePhoto(int requestCode) {
		takePhoto(requestCode, false);
	}

	/**
	 * Same flow as takePhoto() but with the caller's request code; a code of 1 sends the result
	 * down the library branch of resultTakePhoto instead of the temp-file decode.
	 */
	public void takePhoto(int requestCode, boolean isFrontCamera) {
		Runnable goCameraAction = new Runnable() {
			@Override
			public void run() {
				initImageInformation();
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath());
				Uri uri = FileProvider.getUriForFile(activity, "dev.ttx.ptg.provider", file);
				if(uri!=null) {
					if (isFrontCamera) {
						// API 22 and later get the LENS_FACING_FRONT extra, older versions the
						// CAMERA_FACING extra, both with value 1.
						if (Build.VERSION.SDK_INT >= 22) {
							takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
						} else {
							takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
						}
					}
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					// If no app can handle the capture intent, nothing is started and no result
					// callback follows.
					if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
						activity.startActivityForResult(takePictureIntent, requestCode);
					}
				}
			}
		};

		magicalPermissions.askPermissions(goCameraAction, Manifest.permission.CAMERA);
	}

	public void takePhotoInFragment(Fragment fragment, int requestCode) {
		takePhotoInFragment(fragment, requestCode, false);
	}

	/**
	 * Unlike the activity variants, this builds and checks the intent before asking for
	 * permission; if captureFragmentPhoto returns false, no permission is requested and nothing
	 * happens. The result goes to the fragment's onActivityResult.
	 */
	public void takePhotoInFragment(Fragment fragment, int requestCode, boolean isFrontCamera) {
		// Initial image URI
		initImageInformation();

		// Initial intent (for activity's callback)
		if (captureFragmentPhoto(isFrontCamera)) {
			// Make action for ask camera permission
			Runnable goCameraAction = new Runnable() {
				@Override
				public void run() {
					// Start camera in fragment
					fragment.startActivityForResult(magicalCameraObject.getActionPicture()
							.getActionPictureObject().getIntentFragment(), requestCode);
				}
			};

			magicalPermissions.askPermissions(goCameraAction, Manifest.permission.CAMERA);
		}
	}

	/**
	 * Runs the library's picture picker with the given header name as the action for
	 * READ_EXTERNAL_STORAGE.
	 */
	public void selectPhoto(final String headerPopUpName) {
		Runnable selectPhotoAction = new Runnable() {
			@Override
			public void run() {
				magicalCameraObject.getActionPicture().selectedPicture(headerPopUpName);
			}
		};

		magicalPermissions.askPermissions(selectPhotoAction, Manifest.permission.READ_EXTERNAL_STORAGE);
	}
	
	public Bitmap getPhotoAsBitmap() {
		return magicalCameraObject.getActionPicture().getActionPictureObject().getMyPhoto();
	}

	public void showPhotoToImageView(ImageView imageView) {
		if (imageView == null || getPhotoAsBitmap() == null)
			return;
		
		imageView.setImageBitmap(getPhotoAsBitmap());
	}

	/**
	 * Stores the new resize value on the picture object, then returns the held photo.
	 */
	public Bitmap resizePhoto(int resizePecent) {
		magicalCameraObject.getActionPicture().getActionPictureObject().setResizePhoto(resizePecent);
		return magicalCameraObject.getActionPicture().getActionPictureObject().getMyPhoto();
	}

	/**
	 *
	 * @param namePhoto
	 * @param folderName
	 * @param compressFormat
	 * @return saved photo file path
	 */
	public String savePhoto(String namePhoto, String folderName, CompressFormat compressFormat) {
		Bitmap bitmap = getPhotoAsBitmap();
		// An empty bitmap, as judged by BeanUtils, yields null instead of a path.
		return BeanUtils.isNotEmpty(bitmap) ? magicalCameraObject.getSaveEasyPhoto().writePhotoFile(bitmap, namePhoto, folderName, compressFormat, false, activity): null;
	}

	/**
	 *
	 * @param bitmap
	 * @param namePhoto
	 * @param folderName
	 * @param compressFormat
	 * @return photo file path
	 */
	public String savePhoto(Bitmap bitmap, String namePhoto, String folderName, CompressFormat compressFormat) {
		return BeanUtils.isNotEmpty(bitmap) ? magicalCameraObject.getSaveEasyPhoto().writePhotoFile(bitmap, namePhoto, folderName, compressFormat, false, activity): null;
	}

	/**
	 * Saves the held photo first, then runs Compressor on that file with the given quality, using
	 * the width and height values as maximum dimensions and folderName as its destination. Returns
	 * null when there is no photo or the save gives an empty path; Compressor errors reach the
	 * caller.
	 */
	public String savePhotoWithCompress(String namePhoto, String folderName, CompressFormat compressFormat, int compressPercentQuality, int compressPercentWidth, int compressPercentHeight) throws Exception {
		Bitmap bitmap = getPhotoAsBitmap();
		if (BeanUtils.isNotEmpty(bitmap)) {
			String photoPath = savePhoto(bitmap, namePhoto, folderName, compressFormat);
			if (!TextUtils.isEmpty(photoPath)) {
				File imageFile = FilesUtils.getFile(photoPath);
				File compressedImageFile = new Compressor(activity)
						.setMaxWidth(compressPercentWidth)
						.setMaxHeight(compressPercentHeight)
						.setQuality(compressPercentQuality)
						.setCompressFormat(compressFormat)
						.setDestinationDirectoryPath(folderName)
						.compressToFile(imageFile);
				return compressedImageFile.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * Same save-then-compress steps as savePhotoWithCompress, but for a bitmap supplied by the
	 * caller rather than the held photo.
	 */
	public String savePhotoFromBitmapWithCompress(Bitmap bitmap, String namePhoto, String folderName, CompressFormat compressFormat, int compressPercentQuality, int compressPercentWidth, int compressPercentHeight) throws Exception {
		if (BeanUtils.isNotEmpty(bitmap)) {
			String photoPath = savePhoto(bitmap, namePhoto, folderName, compressFormat);
			if (!TextUtils.isEmpty(photoPath)) {
				File imageFile = FilesUtils.getFile(photoPath);
				File compressedImageFile = new Compressor(activity)
						.setMaxWidth(compressPercentWidth)
						.setMaxHeight(compressPercentHeight)
						.setQuality(compressPercentQuality)
						.setCompressFormat(compressFormat)
						.setDestinationDirectoryPath(folderName)
						.compressToFile(imageFile);
				return compressedImageFile.getAbsolutePath();
			}
		}
		return null;
	}

	public void resultTakePhoto(int requestCode, int resultCode, Intent data) {
		// Request code 1 goes to the library's own result handling. Any other code, such as 0 from
		// takePhoto(), decodes the temp file, but only on RESULT_OK, so a cancelled capture leaves
		// the held photo unchanged.
		if (requestCode == 1) {
			magicalCameraObject.getActionPicture().resultPhoto(requestCode, resultCode, data);
		} else {
			if (resultCode == Activity.RESULT_OK) {
				magicalCameraObject.getActionPicture().getActionPictureObject().setMyPhoto(onTakePhotoResult());
			}
		}
	}

	/**
	 * Forwards the host's permission callback to the same MagicalPermissions object that was given
	 * the capture and pick actions.
	 */
	public void resultPermissionRequest(int requestCode, String permissions[], int[] grantResults) {
		magicalPermissions.permissionResult(requestCode, permissions, grantResults);
	}

	/**
	 * Create intent for call the camera app and capture/take photo
	 */
	private boolean capturePhoto() {
		return capturePhoto(false);
	}

	/**
	 * Returns true whenever a URI is made, even if no camera app resolves and nothing starts; the
	 * fixed request code 0 routes the result to the decode branch of resultTakePhoto.
	 */
	private boolean capturePhoto(boolean isFrontCamera) {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath());
		Uri uri = FileProvider.getUriForFile(activity, "dev.ttx.ptg.provider", file);

		if(uri!=null){
			// Create front camera intent
			if (isFrontCamera) {
				if (Build.VERSION.SDK_INT >= 22) {
					takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
				} else {
					takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
				}
			}
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivityForResult(takePictureIntent, 0);
			}
			return true;
		}
		return false;
	}

	/**
	 * Prepare intent for call the camera app and capture/take photo
	 */
	private boolean captureFragmentPhoto() {
		return captureFragmentPhoto(false);
	}

	/**
	 * Unlike capturePhoto, this sets both front-camera extras at every API level. It returns true
	 * only when a camera app resolves the intent, and stores that intent on the picture object for
	 * takePhotoInFragment's action.
	 */
	private boolean captureFragmentPhoto(boolean isFrontCamera) {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath());
		Uri uri = FileProvider.getUriForFile(activity, "dev.ttx.ptg.provider", file);
		if(uri!=null) {
			if (isFrontCamera) {
				takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
				takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
			}

			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
				magicalCameraObject.getActionPicture().getActionPictureObject().setIntentFragment(takePictureIntent);
				return true;
			}
		}
		return false;
	}

	/**
	 * On take photo result
	 * @return the resized photo, or null if it could not be read
	 */
	private Bitmap onTakePhotoResult() {
		try {
			String realPath = magicalCameraObject.getUriPaths().getUriPathsObject().getRealPath();
			Uri uriPaths = Uri.fromFile(new File(realPath));
			if (uriPaths != null) {
				// Decodes the file the camera wrote to the temp path; a missing or unreadable file
				// gives a null bitmap and so a null result.
				Bitmap bitmap = BitmapFactory.decodeFile(uriPaths.getPath());

				if (bitmap != null) {
					// Resize the captured photo
					return PictureUtils.resizePhoto(bitmap,
							magicalCameraObject.getActionPicture().getActionPictureObject().getResizePhoto(), true);
				}
			}
		} catch (Exception e) {
			// Any failure is logged to Crashlytics and the method falls through to null rather
			// than throwing.
			Crashlytics.logException(e);
		}
		return null;
	}
}
