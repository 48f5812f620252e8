/*
 * Pages through job attachment photos in a ViewPager, loading each into a zoomable PhotoView with
 * Glide. Each photo URL is built from the server base, the attachment path and the file name. Each
 * page's PhotoView is remembered by attachment name, so refreshItem, rotatePhoto and downloadPhoto
 * work on the picture already on screen. A Glide listener for each page records failed loads by
 * position in photoErrorIndex. rotatePhoto and downloadPhoto check isPhotoError first, so a page
 * whose photo failed to load is not rotated or saved. Rotation and saving both take the bitmap
 * straight from the drawable being shown.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.model.PacJobAttach;
import dev.ttx.common.AppConstant;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPagerPacJobAttachSliderAdapter extends PagerAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private RequestOptions glideRequestOptions;
    private List<PacJobAttach> pacJobAttachList = new ArrayList<>();
    /**
     * Keyed by attachment name, so two attachments with the same name share one entry, and the
     * page created last wins.
     */
    private Map<String, PhotoView> photoViewMap = new HashMap<>();
    /**
     * Holds true for positions whose most recent load failed; a successful load removes the entry.
     */
    private Map<Integer, Boolean> photoErrorIndex = new HashMap<>();

    private String serv;

    public ViewPagerPacJobAttachSliderAdapter(Activity activity, List<PacJobAttach> pacJobAttachList) {
        this.activity = activity;
        this.pacJobAttachList = pacJobAttachList;
        // Read once here and used as the prefix of every photo URL.
        serv = HttpManager.getInstance().getServer();

        glideRequestOptions = new RequestOptions()
                .centerInside()
                .error(R.drawable.ic_action_explanation_red);

        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        return pacJobAttachList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are the inflated views that instantiateItem returns, so comparing identity is
        // enough.
        return view == ((View) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.adapter_photo_slider, container, false);
        PhotoView zoomageView = (PhotoView) view.findViewById(R.id.zoomageView);

        PacJobAttach pacJobAttach = pacJobAttachList.get(position);
        if (BeanUtils.isNotEmpty(pacJobAttach)) {
            loadPhoto(zoomageView, pacJobAttach, position);
            // The view is registered under the attachment name so later rotate, download and
            // refresh calls can find it.
            photoViewMap.put(pacJobAttach.getName(), zoomageView);
        }

        // PagerAdapter needs instantiateItem to add the page to the container itself and return
        // the object that isViewFromObject and destroyItem later receive.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Loads the photo again into the view already registered for that attachment, which also
     * clears any rotation applied to it.
     */
    public void refreshItem(int position) {
        PacJobAttach pacJobAttach = pacJobAttachList.get(position);
        if (BeanUtils.isNotEmpty(pacJobAttach)) {
            loadPhoto(photoViewMap.get(pacJobAttach.getName()), pacJobAttach, position);
        }
    }

    private void loadPhoto(PhotoView photoView, final PacJobAttach pacJobAttach, final int position) {
        String photoPath = pacJobAttach.getPath();
        // Everything up to and including the first "../" is dropped. Example: path
        // "../uploads/job/" with name "a.jpg" gives the server base followed by
        // "uploads/job/a.jpg".
        int pos = photoPath.indexOf("../");
        photoPath = photoPath.substring(pos + 3);

        String thumbUrl = serv + photoPath + pacJobAttach.getName();

        // Failed loads show the red explanation drawable from the default options, and the
        // listener records the result for this position.
        Glide.with(activity)
                .setDefaultRequestOptions(glideRequestOptions)
                .load(thumbUrl)
                .listener(new GlideRequestListener(position))
                .into(photoView);
    }

    public void rotatePhoto(int position) {

        // After a failed load the view holds the error icon rather than the photo, so there is
        // nothing to rotate.
        if (isPhotoError(position)) {
            return;
        }

        PacJobAttach pacJobAttach = pacJobAttachList.get(position);
        if (BeanUtils.isNotEmpty(pacJobAttach)) {
            PhotoView photoView = photoViewMap.get(pacJobAttach.getName());
            if (photoView != null) {

                    Bitmap bmImg;
                    try {
                        // Rotates the bitmap now on screen by 90, so repeated calls add up. A
                        // drawable that is not a BitmapDrawable throws ClassCastException, which
                        // the catch turns into a toast.
                        bmImg = ImageUtils.rotateBitmap(((BitmapDrawable) photoView.getDrawable()).getBitmap(), 90);
                        Glide.with(activity)
                                .load(bmImg)
                                .into(photoView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast(activity, e.getMessage());
                    }

            }
        }

    }

    public void downloadPhoto(int position) {
        PacJobAttach pacJobAttach = pacJobAttachList.get(position);

        if (isPhotoError(position)) {
            AppUtils.showToast(activity, activity.getString(R.string.error_cannot_save_picture_please_try_again));
            return;
        }

        if (BeanUtils.isNotEmpty(pacJobAttach)) {
            PhotoView photoView = photoViewMap.get(pacJobAttach.getName());
            if (photoView != null) {

                try {
                    // Makes sure the picture folder exists before saving; any exception here or in
                    // the steps below shows the cannot-save toast.
                    DataUtils.checkDCIMDirectory();

                    Bitmap bmp = ((BitmapDrawable) photoView.getDrawable()).getBitmap();

                    // The name is "THGPS_" followed by the day as yyyy_MM_dd, "_" and the current
                    // milliseconds, so two saves on the same day still get different names.
                    final String timeStamp = DateUtils.formatDate(DateUtils.getNow(), "yyyy_MM_dd") + "_" + DateUtils.getCurrentTimeInMillis();
                    final String imageFileName = "THGPS_" + timeStamp;
                    final String filePath = AppConstant.DIR_DCIM_THGPS + File.separator + imageFileName;

                    // The saved toast appears only once ImageUtils reports the written file
                    // through this callback.
                    ImageUtils.saveImageFile(activity, filePath, bmp, Bitmap.CompressFormat.JPEG, new ImageUtils.OnImageGeneratedListeners() {
                        @Override
                        public void onImageGenerated(String path) {
                            AppUtils.showToast(activity, activity.getString(R.string.info_picture_saved));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(activity, activity.getString(R.string.error_cannot_save_picture_please_try_again));
                }

            }
        } else {
            AppUtils.showToast(activity, activity.getString(R.string.error_cannot_save_picture_please_try_again));
        }
    }

    /**
     * Swaps in the new list and asks the pager to rebuild its pages.
     */
    public void setPacJobAttachList(List<PacJobAttach> pacJobAttachList) {
        this.pacJobAttachList = pacJobAttachList;

        notifyDataSetChanged();
    }

    class GlideRequestListener implements RequestListener<Drawable> {
        private int pos;

        public GlideRequestListener(int pos) {
            this.pos = pos;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // The position is fixed when the listener is made, so the error is recorded for the
            // page that asked for the load.
            photoErrorIndex.put(pos, true);
            // Returning false lets Glide go on to put the error drawable into the view.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // A later success, for example after refreshItem, clears the error mark for that page.
            photoErrorIndex.remove(pos);
            return false;
        }
    }

    public boolean isPhotoError(int pos) {
        // A position with no entry counts as no error.
        return BeanUtils.isNotEmpty(photoErrorIndex.get(pos)) ? photoErrorIndex.get(pos) : false;
    }
}
