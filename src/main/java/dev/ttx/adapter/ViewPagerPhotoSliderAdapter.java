/*
 * Shows a list of photo paths as zoomable pages in a ViewPager and lets the user rotate or save
 * the photo on the current page. Each page is inflated in instantiateItem, loaded through Glide
 * via loadPhoto, and its PhotoView is remembered by path so refreshItem, rotatePhoto and
 * downloadPhoto can reach it later. A GlideRequestListener per load records failure or success by
 * position, and isPhotoError reads that record before a rotate or a save is attempted.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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

public class ViewPagerPhotoSliderAdapter extends PagerAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Page paths, read by position; a null list gives a count of zero.
     */
    private List<String> photoList = new ArrayList<String>();
    /**
     * Server address taken from HttpManager at construction.
     */
    private String serv;
    /**
     * Keyed by path, so if two positions hold the same path, only the view instantiated last stays
     * reachable; entries are not removed when a page is destroyed.
     */
    private Map<String, PhotoView> photoViewMap = new HashMap<String, PhotoView>();
    private RequestOptions glideRequestOptions ;
    /**
     * Load outcome per position: true after a failed load, no entry after a successful one or
     * before any result.
     */
    private Map<Integer,Boolean> photoErrorIndex = new HashMap<Integer, Boolean>();
    public ViewPagerPhotoSliderAdapter(Activity activity, List<String> photoList) {
        this.activity = activity;
        this.photoList = photoList;

        serv = HttpManager.getInstance().getServer();
        // Shared by every load: the image is fitted inside the view, and the red explanation
        // drawable is shown when loading fails.
        glideRequestOptions = new RequestOptions()
                .centerInside()
                .error(R.drawable.ic_action_explanation_red);
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The third argument is false because the view is attached to the container explicitly
        // below.
        View view = inflater.inflate(R.layout.adapter_photo_slider, container,
                false);
        PhotoView zoomageView = view
                .findViewById(R.id.zoomageView);

        String fullPath = photoList.get(position);
        // An empty path yields a blank page with no map entry, so rotate and save find no view for
        // it.
        if (BeanUtils.isNotEmpty(fullPath)) {
            loadPhoto(zoomageView, fullPath, position);
            photoViewMap.put(fullPath, zoomageView);
        }

        container.addView(view);
        // The page view itself is the key object that isViewFromObject compares against.
        return view;
    }


    /**
     * Reloads the path at this position into the view last registered for that path, which also
     * resets the error flag through a new listener.
     */
    public void refreshItem(int position) {
        String picture = this.photoList.get(position);
        if (!TextUtils.isEmpty(picture)) {
            PhotoView zoomageView = photoViewMap.get(picture);
            loadPhoto(zoomageView, picture, position);

        }
    }

    private void loadPhoto(PhotoView zoomageView, String imageUrl, int position) {

        // The listener is bound to this position, so the outcome is stored under the page index
        // rather than under the path.
        Glide.with(activity).setDefaultRequestOptions(glideRequestOptions).load(imageUrl).listener(new GlideRequestListener(position)).into(zoomageView);

    }

    public void rotatePhoto(int pos) {

        // A failed page shows the error drawable, so there is no photo bitmap to rotate.
        if(isPhotoError(pos)){
            return;
        }
        String picture = this.photoList.get(pos);
        if (!TextUtils.isEmpty(picture)) {
            PhotoView zoomageView = photoViewMap.get(picture);
            if (zoomageView != null) {
                try {
                    // A drawable that is not a BitmapDrawable throws here, and the catch below
                    // shows the exception message in a toast.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) zoomageView.getDrawable();

                    Bitmap bitmap = bitmapDrawable.getBitmap();

                    // Rotates whatever bitmap is currently displayed, so successive calls add up:
                    // two calls show the photo turned 180 degrees.
                    bitmap= ImageUtils.rotateBitmap(bitmap,90f);
                    // This load has no listener, so the error flag for the position is left as it
                    // was.
                    Glide.with(activity).load(bitmap).into(zoomageView);

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(activity, e.getMessage());
                }
            }
        }

    }

    public void downloadPhoto(int pos) {

        String picture = this.photoList.get(pos);
        // A photo that failed to load cannot be saved
        if(isPhotoError(pos)){
            AppUtils.showToast(activity, activity.getString(R.string.error_cannot_save_picture_please_try_again));
            return;
        }
        if (!TextUtils.isEmpty(picture)) {
            PhotoView zoomageView = photoViewMap.get(picture);
            if (zoomageView != null) {
                try {
                    // Done before building the file name so the target directory is ready for the
                    // write.
                    DataUtils.checkDCIMDirectory();
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) zoomageView.getDrawable();

                    Bitmap bitmap = bitmapDrawable.getBitmap();

                    // The name combines a fixed prefix, the date as yyyy_MM_dd and the current
                    // time in milliseconds, so two saves on the same day still get different
                    // names.
                    String imageName = "THGPS_" +
                            DateUtils.formatDate(DateUtils.getNow(), "yyyy_MM_dd") + "_" +
                            DateUtils.getCurrentTimeInMillis();
                    String fileName = AppConstant.DIR_DCIM_THGPS + File.separator + imageName;

                    // The success toast is shown only from this callback; exceptions thrown before
                    // or during the call fall to the catch below.
                    ImageUtils.saveImageFile(activity,fileName, bitmap, Bitmap.CompressFormat.JPEG, new ImageUtils.OnImageGeneratedListeners() {
                        @Override
                        public void onImageGenerated(String imagePath) {
                            AppUtils.showToast(activity, activity.getString(R.string.info_picture_saved));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(activity, activity.getString(R.string.error_cannot_save_picture_please_try_again));
                }

            }
        }else{
            AppUtils.showToast(activity, activity.getString(R.string.error_cannot_save_picture_please_try_again));
        }

    }

    public void setPhotoPathList(List<String> photoList) {
        this.photoList = photoList;
        // Error flags stay keyed by position, so flags from the old list remain until a new load
        // result for that position replaces them.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return photoList!=null?photoList.size():0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    public boolean isPhotoError(int pos){
        // A position with no recorded result counts as not failed.
        return BeanUtils.isNotEmpty(photoErrorIndex.get(pos))? photoErrorIndex.get(pos):false;
    }
    class GlideRequestListener implements RequestListener<Drawable> {
        private int pos;
        public GlideRequestListener(int pos) {
            this.pos = pos;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // This is the only place the flag is set; a later successful load clears it.
            ViewPagerPhotoSliderAdapter.this.photoErrorIndex.put(pos, true);
            // Returning false lets Glide continue normally, so the error drawable from the shared
            // options is shown.
            return false;


        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            ViewPagerPhotoSliderAdapter.this.photoErrorIndex.remove(pos);
            // Returning false lets Glide put the loaded drawable into the view as usual.
            return false;

        }

    }


}
