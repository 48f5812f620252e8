/*
 * Shows one zoomable photo full-screen and loads it with Glide from a "PHOTO_PATH" string or, when
 * that is empty, from a "PHOTO_BYTE_ARRAY" decoded into a Bitmap. onCreateView wires the back,
 * rotate, delete and download buttons, and onViewCreated builds the shared RequestOptions.
 * onActivityCreated then reads the arguments, hides delete and download unless their flags are
 * true, and starts the load, so the options exist before any load uses them. Both Glide listeners
 * set isGlideError when a load fails, and from then on rotate, delete and download do nothing.
 * Delete hands the whole argument Bundle to the Listener, download writes the shown bitmap as a
 * JPEG, and rotate reloads a copy turned by 90 degrees.
 */
package dev.ttx.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.github.chrisbanes.photoview.PhotoView;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.ImageUtils;

import java.io.File;

public class PhotoViewDialogFragment extends DialogFragment {

    /**
     * Argument keys for the button flags; a missing key reads as false, which hides that button.
     */
    public static final String BUNDLE_KEY_CAN_DELETE = "CAN_DELETE";
    public static final String BUNDLE_KEY_CAN_DOWNLOAD = "CAN_DOWNLOAD";

    /**
     * Set by newInstance and cleared in onDestroy only while it still refers to the fragment being
     * destroyed.
     */
    private static PhotoViewDialogFragment instance;

    private ImageButton btnBack;
    private ImageButton btnPhotoRotate;
    private ImageButton btnPhotoDelete;
    private ImageButton btnPhotoDownload;
    private PhotoView photoView;
    /**
     * Set to true by either Glide listener on a failed load, and nothing in this class sets it
     * back, so one failure turns off rotate, delete and download for this dialog.
     */
    private boolean isGlideError = false;
    private RequestOptions glideRequestOptions;
    /**
     * Returning false lets Glide carry on with its default handling, so the error drawable is
     * still shown on failure and the image is shown on success.
     */
    private RequestListener<Drawable> glideRequestListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            isGlideError = true;
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    };
    private RequestListener<Bitmap> glideRequestBitmapListener = new RequestListener<Bitmap>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            isGlideError = true;
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    };
    private Listener listener;

    private OnOneClickListener onClickBack = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            dismiss();
        }
    };

    /**
     * Ignores clicks while the image is still loading, because the drawable is still null then,
     * and ignores clicks after a failed load.
     */
    private OnOneClickListener onClickDelete = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (!isGlideError) {
                if (getActivity() == null) return;
                if (listener != null && photoView != null) {
                    Drawable drawable = photoView.getDrawable();
                    if (drawable == null) {
                        return;
                    }
                    listener.onDelete(getArguments());
                }
            }
        }
    };

    /**
     * Saves only a loaded image: clicks after a failed load or before the drawable exists are
     * ignored.
     */
    private OnOneClickListener onClickDownload = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (!isGlideError) {
                if (getActivity() == null) return;
                if (photoView != null) {
                    Drawable drawable = photoView.getDrawable();
                    if (drawable == null) {
                        return;
                    }
                    try {
                        DataUtils.checkDCIMDirectory();
                        // The cast expects a BitmapDrawable; any other drawable type throws
                        // ClassCastException, which the catch below turns into the error toast.
                        Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                        // The name is a fixed prefix, the current day in yyyy_MM_dd form, and the
                        // current time in milliseconds, so two saves get distinct names unless
                        // they fall in the same millisecond.
                        String photoName = "THGPS" + "_" + DateUtils.formatDate(DateUtils.getNow(), "yyyy_MM_dd") + "_" + DateUtils.getCurrentTimeInMillis();
                        ImageUtils.saveImageFile(getActivity(), AppConstant.DIR_DCIM_THGPS + File.separator + photoName, bitmap, Bitmap.CompressFormat.JPEG, new ImageUtils.OnImageGeneratedListeners() {
                            @Override
                            public void onImageGenerated(String imagePath) {
                                // The success toast appears only when ImageUtils reports the
                                // generated image through this callback.
                                AppUtils.showToast(getActivity(), getString(R.string.info_picture_saved));
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_picture_please_try_again));
                    }

                }
            }
        }
    };

    private OnOneClickListener onClickRotate = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (!isGlideError) {
                if (photoView == null || getActivity() == null) return;
                try {
                    // Each click turns the bitmap currently shown, so turns add up: two clicks
                    // give 180 degrees. With no drawable yet, getBitmap throws, and the catch
                    // shows the exception message as a toast.
                    Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                    bitmap = ImageUtils.rotateBitmap(bitmap, 90f);

                    // A new time-based ObjectKey signature gives every load its own cache key, so
                    // Glide does not reuse an earlier cached result for the same source.
                    Glide.with(getActivity())
                            .setDefaultRequestOptions(glideRequestOptions)
                            .load(bitmap)
                            .apply(glideRequestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                            .into(photoView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppUtils.showToast(getActivity(), ex.getMessage());
                }
            }
        }
    };

    public static PhotoViewDialogFragment newInstance() {
        instance = new PhotoViewDialogFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a black, title-less, full-screen theme for the viewer.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_view_dialog, container, false);

        btnBack = view.findViewById(R.id.btnSliderBack);
        btnPhotoRotate = view.findViewById(R.id.btnSliderPhotoRotate);
        btnPhotoDelete = view.findViewById(R.id.btnSliderPhotoDelete);
        btnPhotoDownload = view.findViewById(R.id.btnSliderPhotoDownload);
        photoView = view.findViewById(R.id.zoomageView);

        btnBack.setOnClickListener(onClickBack);
        btnPhotoRotate.setOnClickListener(onClickRotate);
        btnPhotoDelete.setOnClickListener(onClickDelete);
        btnPhotoDownload.setOnClickListener(onClickDownload);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // centerInside scales the image down to fit the view without cropping, and the error
        // drawable is shown when a load fails.
        glideRequestOptions = new RequestOptions()
                .centerInside()
                .error(R.drawable.ic_action_explanation_red);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips setup when the fragment is no longer attached, because Glide.with needs the
        // activity.
        if (!isAdded() || getActivity() == null) return;
        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean canDelete = arguments.getBoolean(BUNDLE_KEY_CAN_DELETE, false);
            if (!canDelete) {
                btnPhotoDelete.setOnClickListener(null);
                btnPhotoDelete.setVisibility(View.GONE);
            }
            boolean canDownload = arguments.getBoolean(BUNDLE_KEY_CAN_DOWNLOAD, false);
            if (!canDownload) {
                btnPhotoDownload.setOnClickListener(null);
                btnPhotoDownload.setVisibility(View.GONE);
            }

            // A non-empty path takes priority over the byte array; when both are missing nothing
            // is loaded, and delete and download then return on the null drawable.
            String photoPath = arguments.getString("PHOTO_PATH", null);
            byte[] byteArray = arguments.getByteArray("PHOTO_BYTE_ARRAY");
            if (!TextUtils.isEmpty(photoPath)) {
                Glide.with(getActivity())
                        .setDefaultRequestOptions(glideRequestOptions)
                        .load(photoPath)
                        .apply(glideRequestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                        .listener(glideRequestListener)
                        .into(photoView);
            } else if (byteArray != null && byteArray.length > 0) {
                // If decoding returns null, no load starts and the view stays empty.
                Bitmap bitmap = ImageUtils.convertByteArrayToBitmap(byteArray);
                if (bitmap != null) {
                    // asBitmap makes the request produce a Bitmap, which is why the Bitmap-typed
                    // listener is attached here.
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(bitmap)
                            .apply(glideRequestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                            .listener(glideRequestBitmapListener)
                            .into(photoView);
                }
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The host gets the same argument Bundle the dialog was opened with, so it can identify the
     * photo from its keys.
     */
    public interface Listener {
        void onDelete(Bundle mArgument);
    }
}
