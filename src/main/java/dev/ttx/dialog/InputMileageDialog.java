/*
 * Shows a dialog fragment that the user cannot back out of or tap away, asking for a mileage
 * reading and, when required, a photo of it. The host sets the minimum, the largest step, the
 * photo flag and the callback before the view is created, because view setup reads the photo flag
 * only once. A photo is taken through CameraManager, comes back in onActivityResult, is compressed
 * to a file and is loaded into the thumbnail with Glide, whose listener records whether loading
 * failed. Confirm validates the input and hands a whole-number mileage and the photo path to the
 * callback without dismissing.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;

import dev.ttx.R;
import dev.ttx.adapter.ContextMenuAdapter;
import dev.ttx.api.DataUtils;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.fragment.PhotoViewDialogFragment;
import dev.ttx.manager.CameraManager;

import java.util.ArrayList;

public class InputMileageDialog extends DialogFragment {

	/**
	 * Receives the parsed mileage and the current photo path, which is null when no photo was set;
	 * the dialog stays open until the callback dismisses the Dialog it is given.
	 */
	public interface InputMileageCallback {
		void onConfirm(Dialog dialog, int mileage, String orderPhotoPath);
	}

	/**
	 * Used both to launch the camera and to recognise the camera's result in onActivityResult.
	 */
	public static final int REQUEST_CODE_TAKE_MILEAGE_PHOTO = 991;

	private EditText edtMileage;
	private Button btnConfirm;
	private Button btnCancel;
	private ImageView photoMileage;
	private LinearLayout mileagePhotoContainer;
	private CameraManager cameraManager;

	/**
	 * Read by initInstance when the view is built, so it must be set before onCreateView to change
	 * the layout; validation reads it again at confirm time.
	 */
	private boolean requireMileagePhoto;

	/**
	 * A value of 0 or less turns off both the lower-bound check and the step check in
	 * validateAndCallback.
	 */
	private double mileageMinimum;
	/**
	 * Largest accepted increase over mileageMinimum; 0 or less turns off the upper check.
	 */
	private double maximumDifferenceFromMinimum;

	/**
	 * Stays null until setMileagePhoto gets a non-empty path; whether it is empty decides between
	 * viewing and capturing on a tap.
	 */
	private String mileagePhotoPath;
	/**
	 * Set by the Glide listener; when true the Save picture choice refuses to read the thumbnail,
	 * which would then hold the error drawable.
	 */
	private boolean isPhotoError;
	private boolean alreadyHasMileagePhoto;

	/**
	 * Kept so that setShowCancelButton called before the view exists still takes effect when
	 * initInstance runs.
	 */
	private boolean isShowBtnCancel = true;
	private RequestOptions glideRequestOptions;

	private InputMileageCallback inputMileageCallback;
	/**
	 * Both callbacks return false, so Glide still puts the loaded image or the error drawable into
	 * the ImageView.
	 */
	private RequestListener<Drawable> glideListener = new RequestListener<Drawable>() {
		@Override
		public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
			isPhotoError = true;
			return false;
		}

		@Override
		public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
			isPhotoError = false;
			alreadyHasMileagePhoto = true;
			return false;
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Focus is requested after 500 ms; the focus listener set in onActivityCreated, which runs
		// before onStart, then raises the keyboard. Errors are logged rather than thrown.
		if (edtMileage != null) {
			edtMileage.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						edtMileage.requestFocus();
					} catch (Exception ex) {
						ex.printStackTrace();
						Crashlytics.logException(ex);
					}
				}
			}, 500);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_input_mileage, container, false);
		initInstance(root);
		// Both caches are skipped, so every load reads the photo file as it is now rather than an
		// earlier cached copy for the same path.
		glideRequestOptions = new RequestOptions()
				.centerInside()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true)
				.placeholder(R.drawable.ic_action_three_dot_gray)
				.error(R.drawable.ic_action_explanation_red);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Neither the back key nor a touch outside closes the dialog.
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);

		// onActivityResult and onRequestPermissionsResult both call into this instance, so they
		// assume this step has already run.
		cameraManager = new CameraManager(getActivity(), 60);

		if (edtMileage != null) {
			edtMileage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean b) {
					// Posted so the keyboard request runs after the focus change. The flag is not
					// checked, so it also runs when focus is lost. The isAdded check skips it once
					// the fragment is detached.
					edtMileage.post(new Runnable() {
						@Override
						public void run() {
							if (isAdded() && getActivity() != null) {
								InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(edtMileage, InputMethodManager.SHOW_IMPLICIT);
							}
						}
					});
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to CameraManager first, before the compressed file is requested from
		// it below.
		cameraManager.resultTakePhoto(requestCode, resultCode, data);
		// receive photo from camera
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_TAKE_MILEAGE_PHOTO) {
			// compressed photo
			try {
				// Saved as JPEG at quality 50 with size arguments 720 and 480 in the app temp
				// directory; the returned path is then shown in the thumbnail.
				String mileagePhotoFilePath = cameraManager.savePhotoWithCompress("temp", AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
				setMileagePhoto(mileagePhotoFilePath);
			} catch (Exception e) {
				DialogUtils.dismissProgressDialog();
				e.printStackTrace();
				AppUtils.showToast(getActivity(), e.getMessage());
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		cameraManager.resultPermissionRequest(requestCode, permissions, grantResults);
	}

	public double getMileageMinimum() {
		return mileageMinimum;
	}

	public void setMileageMinimum(double mileageMinimum) {
		this.mileageMinimum = mileageMinimum;
	}

	public double getMaximumDifferenceFromMinimum() {
		return maximumDifferenceFromMinimum;
	}

	public void setMaximumDifferenceFromMinimum(double maximumDifferenceFromMinimum) {
		this.maximumDifferenceFromMinimum = maximumDifferenceFromMinimum;
	}

	public InputMileageCallback getInputMileageCallback() {
		return inputMileageCallback;
	}

	public void setInputMileageCallback(InputMileageCallback inputMileageCallback) {
		this.inputMileageCallback = inputMileageCallback;
	}

	public boolean isRequireMileagePhoto() {
		return requireMileagePhoto;
	}

	public void setRequireMileagePhoto(boolean requireMileagePhoto) {
		this.requireMileagePhoto = requireMileagePhoto;
	}

	/**
	 * Runs on each view creation; cancel visibility and the photo section follow isShowBtnCancel
	 * and requireMileagePhoto as they stand at that moment.
	 */
	private void initInstance(View rootView) {
		mileagePhotoContainer = (LinearLayout) rootView.findViewById(R.id.mileagePhotoContainer);
		photoMileage = (ImageView) rootView.findViewById(R.id.photoMileage);
		edtMileage = (EditText) rootView.findViewById(R.id.edtMileage);
		if (edtMileage != null) {
			edtMileage.setText(null);
		}

		btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);
		btnCancel = (Button) rootView.findViewById(R.id.btnCancel);

		// Confirm only validates; closing is left to the callback.
		btnConfirm.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View view) {
				validateAndCallback();
			}
		});

		btnCancel.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View view) {
				dismiss();
			}
		});

		btnCancel.setVisibility(isShowBtnCancel ? View.VISIBLE : View.GONE);

		// Without a required photo the thumbnail gets no listeners; with one it starts as a camera
		// icon tinted to the theme's primary color.
		if (!requireMileagePhoto) {
			mileagePhotoContainer.setVisibility(View.GONE);
			photoMileage.setVisibility(View.GONE);
		} else {
			mileagePhotoContainer.setVisibility(View.VISIBLE);
			photoMileage.setVisibility(View.VISIBLE);

			photoMileage.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_camera_plus_theme));
			DataUtils.applyDrawableToThemeColorPrimary(getActivity(), photoMileage.getDrawable());
			OnClickMileagePhoto onClickMileagePhoto = new OnClickMileagePhoto();
			photoMileage.setOnClickListener(onClickMileagePhoto);
			photoMileage.setOnLongClickListener(onClickMileagePhoto);
		}
	}

	/**
	 * An empty path is ignored and leaves the previous path and image in place. The path is stored
	 * before loading, so validation counts a photo even if its load then fails; only isPhotoError
	 * records that failure.
	 */
	public void setMileagePhoto(String photoPath) {
		if (!TextUtils.isEmpty(photoPath)) {
			mileagePhotoPath = photoPath;
			Glide
					.with(getActivity())
					.load(photoPath)
					.apply(glideRequestOptions)
					.listener(glideListener)
					.into(photoMileage);
		}
	}

	/**
	 * Opens the viewer through the activity's fragment manager, with deleting turned off.
	 */
	private void viewMileagePhoto(String photoPath) {
		if (!TextUtils.isEmpty(photoPath)) {
			Bundle args = new Bundle();
			args.putString("PHOTO_PATH", photoPath);
			args.putBoolean("CAN_DELETE", false);
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			PhotoViewDialogFragment dialogFragment = PhotoViewDialogFragment.newInstance();
			dialogFragment.setArguments(args);
			dialogFragment.show(ft, "MILEAGE_PHOTO_VIEW");
		}
	}

	/**
	 * Checks run in order: photo present, text present, positive value, above minimum, within
	 * step, integer parse; the first failure shows an alert and stops. Example with minimum 1000
	 * and step 500: 1000 is rejected as not above the minimum, 1600 as 600 over, and 1400 reaches
	 * the callback as 1400.
	 */
	private void validateAndCallback() {
		String mileageText = null;
		if (edtMileage != null) {
			mileageText = edtMileage.getText().toString();
		}
		// The photo check comes first, so a missing photo is reported even when the mileage is
		// empty.
		if (requireMileagePhoto && TextUtils.isEmpty(mileagePhotoPath)) {
			if (isAdded() && getActivity() != null) {
				DialogUtils.showAlertDialog(getActivity(),
						getActivity().getString(R.string.title_error),
						getActivity().getString(R.string.alert_please_select_photo_mileage));
			}
			return;
		}

		if (!TextUtils.isEmpty(mileageText)) {

			int mileage;
			try {
				// Parsed as a double for the range checks; non-numeric text throws and lands in
				// the catch below.
				double newMileage = Double.parseDouble(mileageText);
				if (newMileage <= 0) {
					DialogUtils.showAlertDialog(getActivity(),
							getActivity().getString(R.string.title_error),
							String.format(getActivity().getString(R.string.alert_please_input_mileage_more_than_minimum),
									"0"));
					return;
				}

				if (mileageMinimum > 0) {
					if (newMileage <= mileageMinimum) {
						DialogUtils.showAlertDialog(getActivity(),
								getActivity().getString(R.string.title_error),
								String.format(getActivity().getString(R.string.alert_please_input_mileage_more_than_minimum),
										Double.toString(mileageMinimum)));
						return;
					}
					else if (maximumDifferenceFromMinimum > 0 && newMileage - mileageMinimum > maximumDifferenceFromMinimum) {
						DialogUtils.showAlertDialog(getActivity(),
								getActivity().getString(R.string.title_error),
								String.format(getActivity().getString(R.string.alert_maximum_different_mileage_not_more_than),
										Double.toString(newMileage),
										Double.toString(mileageMinimum),
										Double.toString(maximumDifferenceFromMinimum)));
						return;
					}
				}
				// Trim is needed because Integer.parseInt, unlike Double.parseDouble, rejects
				// surrounding spaces. Only whole numbers reach the callback: "12.5" passes the
				// checks above, then this throws and the invalid-mileage alert is shown.
				mileage = Integer.parseInt(mileageText.trim());

			} catch (Exception ex) {
				ex.printStackTrace();
				DialogUtils.showAlertDialog(getActivity(),
						getActivity().getString(R.string.title_error),
						getActivity().getString(R.string.alert_please_input_valid_mileage));
				return;
			}
			// With no callback set, valid input is accepted silently and the dialog stays open.
			if (inputMileageCallback != null) {
				inputMileageCallback.onConfirm(
						getDialog(),
						mileage,
						mileagePhotoPath);
			}
		} else {
			if (isAdded() && getActivity() != null) {
				DialogUtils.showAlertDialog(getActivity(),
						getActivity().getString(R.string.title_error),
						getActivity().getString(R.string.alert_please_input_mileage));
			}
		}
	}

	/**
	 * Before the view exists only the flag is stored; after, the button is updated at once as
	 * well.
	 */
	public void setShowCancelButton(boolean enable) {
		isShowBtnCancel = enable;
		if (btnCancel != null) {
			btnCancel.setVisibility(isShowBtnCancel ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Handles both tap and long press on the thumbnail: a tap views an existing photo or starts
	 * the camera, and a long press lists Save picture (code 1) and Take photo (code 2).
	 */
	private class OnClickMileagePhoto extends OnOneClickListener implements View.OnLongClickListener {
		/**
		 * Rebuilt on each long press; onChoiceSelected reads the chosen item from it by index.
		 */
		ContextMenuAdapter photoChoiceAdapter;

		@Override
		public void onOneClick(View view) {
			try {
				if (!TextUtils.isEmpty(mileagePhotoPath)) {
					viewMileagePhoto(mileagePhotoPath);
				} else {
					// The result returns through this fragment's onActivityResult with the same
					// request code.
					cameraManager.takePhotoInFragment(InputMileageDialog.this, REQUEST_CODE_TAKE_MILEAGE_PHOTO);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Crashlytics.logException(ex);
			}
		}

		@Override
		public boolean onLongClick(View view) {

			try {
				if (isAdded() && getActivity() != null) {
					ArrayList<ContextMenuAdapter.MenuChoice> choices = new ArrayList<>();
					choices.add(new ContextMenuAdapter.MenuChoice(getString(R.string.title_save_picture), 1));
					choices.add(new ContextMenuAdapter.MenuChoice(getString(R.string.title_take_photo), 2));

					if (choices.size() > 0) {
						photoChoiceAdapter = new ContextMenuAdapter(getActivity(), choices);

						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialog);
						dialogBuilder.setAdapter(photoChoiceAdapter, onChoiceSelected);
						dialogBuilder.create().show();
						// Returning true consumes the long press, so the tap handler does not also
						// run.
						return true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Crashlytics.logException(ex);
				return false;
			}

			return false;

		}

		private DialogUtils.OnOneClickListener onChoiceSelected = new DialogUtils.OnOneClickListener() {
			@Override
			public void onOneClick(DialogInterface dialog, int which) {
				if (photoChoiceAdapter != null) {

					ContextMenuAdapter.MenuChoice obj = photoChoiceAdapter.getItem(which);
					if (obj != null) {
						switch (obj.getCode()) {
							case 1: // Save picture
								// Saving needs both a stored path and a drawable in the ImageView.
								if (!TextUtils.isEmpty(mileagePhotoPath) && BeanUtils.isNotEmpty(photoMileage)) {
									try {
										if (isPhotoError) {
											AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_picture_please_try_again));
											return;
										}
										// The bitmap shown in the thumbnail is saved, not the file
										// at mileagePhotoPath; a toast confirms once the listener
										// reports the generated image.
										Bitmap bitmap = ((BitmapDrawable) photoMileage.getDrawable()).getBitmap();
										DataUtils.downloadPhoto(getActivity(), bitmap, new ImageUtils.OnImageGeneratedListeners() {
											@Override
											public void onImageGenerated(String imagePath) {
												AppUtils.showToast(getActivity(), getString(R.string.info_picture_saved));
											}
										});
									} catch (Exception ex) {
										ex.printStackTrace();
										AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_picture_please_try_again));
									}
								}
								break;

							case 2: // Take Again
								// Retaking replaces mileagePhotoPath and the thumbnail when the
								// new result arrives.
								cameraManager.takePhotoInFragment(InputMileageDialog.this, REQUEST_CODE_TAKE_MILEAGE_PHOTO);
								break;
						}
					}
				}
				dialog.dismiss();
			}
		};
	}
}
