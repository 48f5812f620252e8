/*
 * Shows a full-screen, swipeable gallery of photo paths passed in through the fragment arguments,
 * with a page counter and back, rotate, download and optional delete buttons. onCreateView reads
 * the "PHOTO_LIST", "POSITION" and "PHOTO_CAN_DELETE" arguments, builds the pager adapter and
 * jumps to the requested page. Each page change then runs updateMetaInfo, which keeps the counter
 * label, currentPosition and the delete handler's path matched to the visible page. Rotate and
 * download pass currentPosition to the adapter, while delete only reports the path and position to
 * the registered Listener. A caller can push a new list through updatePhotoList, which rebuilds
 * the adapter.
 */
package dev.ttx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import dev.ttx.R;
import dev.ttx.adapter.ViewPagerPhotoSliderAdapter;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.view.NewInterCepTouchViewPager;

import java.util.ArrayList;
import java.util.List;

public class PhotoSliderDialogFragment extends DialogFragment {
    /**
     * Holds the fragment most recently made by newInstance; onDestroy clears it only while it
     * still points at the fragment being destroyed, so a newer fragment's reference survives.
     */
    private static PhotoSliderDialogFragment instance;
    private List<String> photoList = new ArrayList<>();

    private NewInterCepTouchViewPager viewPager;
    private ViewPagerPhotoSliderAdapter viewPagerPhotoSliderAdapter;

    private TextView lblCount;
    private ImageButton btnSliderBack;
    private ImageButton btnSliderPhotoRotate;
    private ImageButton btnSliderPhotoDelete;
    private ImageButton btnSliderPhotoDownload;
    private Listener listener;

    /**
     * selectedPosition is the start page taken from the arguments, while currentPosition follows
     * the shown page and is written only by updateMetaInfo.
     */
    private int selectedPosition = 0;
    private int currentPosition = 0;

    private OnClickDelete onClickDelete;

    public static PhotoSliderDialogFragment newInstance() {
        instance = new PhotoSliderDialogFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pac_job_attach_slider_dialog, container, false);

        viewPager = (NewInterCepTouchViewPager) view.findViewById(R.id.viewpager);
        lblCount = (TextView) view.findViewById(R.id.lbl_count);
        btnSliderBack = (ImageButton) view.findViewById(R.id.btnSliderBack);
        btnSliderPhotoRotate = (ImageButton) view.findViewById(R.id.btnSliderPhotoRotate);
        btnSliderPhotoDelete = (ImageButton) view.findViewById(R.id.btnSliderPhotoDelete);
        btnSliderPhotoDownload = (ImageButton) view.findViewById(R.id.btnSliderPhotoDownload);

        btnSliderPhotoRotate.setOnClickListener(onClickRotate);
        btnSliderBack.setOnClickListener(onClickSliderBack);
        btnSliderPhotoDownload.setOnClickListener(onClickDownload);

        onClickDelete = new OnClickDelete();
        btnSliderPhotoDelete.setOnClickListener(onClickDelete);

        Bundle bundle = getArguments();
        // Without arguments the list stays empty, the start page stays 0 and the delete button
        // stays visible.
        if (BeanUtils.isNotEmpty(bundle)) {
            ArrayList<String> arrayData = bundle.getStringArrayList("PHOTO_LIST");
            if (arrayData != null)
                this.photoList = arrayData;

            // getInt yields 0 when "POSITION" is absent, so the gallery then opens on the first
            // photo.
            this.selectedPosition = bundle.getInt("POSITION");

            boolean photoCanDelete = bundle.getBoolean("PHOTO_CAN_DELETE", false);
            // Delete is hidden by default, and only an explicit true flag keeps the button and its
            // handler.
            if (!photoCanDelete) {
                btnSliderPhotoDelete.setOnClickListener(null);
                btnSliderPhotoDelete.setVisibility(View.GONE);
            }
        }

        this.viewPagerPhotoSliderAdapter = new ViewPagerPhotoSliderAdapter(getActivity(), this.photoList);
        this.viewPager.setAdapter(this.viewPagerPhotoSliderAdapter);
        this.viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // A limit equal to the list size keeps every page alive instead of recreating it on swipe;
        // with 5 photos, all 5 stay loaded.
        this.viewPager.setOffscreenPageLimit(this.photoList.size());
        this.viewPager.setCurrentItem(this.selectedPosition, false);

        // setCurrentItem does not report a selection when the target is already page 0, so the
        // label and delete path are set here directly.
        updateMetaInfo();

        return view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
            updateMetaInfo();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * The counter is 1-based: index 2 of a 5-photo list reads "3 / 5". The size check avoids
     * calling get on an empty list.
     */
    private void updateMetaInfo() {
        int pos = viewPager.getCurrentItem();
        String label = (pos + 1) + " / " + this.photoList.size();
        lblCount.setText(label);
        if(onClickDelete!=null){
            if(this.photoList.size()>0)
                onClickDelete.setPhotoPath(this.photoList.get(pos));
        }
        currentPosition = pos;
    }

    OnOneClickListener onClickSliderBack = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            dismiss();
        }
    };

    OnOneClickListener onClickRotate = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            viewPagerPhotoSliderAdapter.rotatePhoto(currentPosition);
        }
    };

    OnOneClickListener onClickDownload = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            viewPagerPhotoSliderAdapter.downloadPhoto(currentPosition);
        }
    };

    /**
     * Holds the path of the visible photo, pushed in by updateMetaInfo; pos is overwritten from
     * currentPosition on every click, so a pos given to the constructor is not what the listener
     * receives.
     */
    private class OnClickDelete extends OnOneClickListener {

        private String photoPath;
        private int pos;

        public OnClickDelete() {

        }

        public OnClickDelete(String photoPath, int pos) {
            this.photoPath = photoPath;
            this.pos = pos;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        @Override
        public void onOneClick(View view) {
            pos = currentPosition;
            if (listener != null)
                listener.onClickDelete(photoPath, pos);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a black, title-less, full-screen theme so the gallery covers the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this)
            instance = null;
    }

    /**
     * A non-empty list replaces the data and a new adapter is built. The pager then steps back one
     * page when it can, so currentPosition 3 opens page 2 and 0 stays at 0. A null or empty list
     * dismisses the dialog, but only while it is visible.
     */
    public void updatePhotoList(List<String> photoList) {
        if (photoList != null && photoList.size() > 0) {
            this.photoList = photoList;

            this.viewPagerPhotoSliderAdapter = new ViewPagerPhotoSliderAdapter(getActivity(), this.photoList);
            this.viewPager.setAdapter(this.viewPagerPhotoSliderAdapter);
            this.viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
            this.viewPager.setOffscreenPageLimit(this.photoList.size());
            if (currentPosition > 0)
                this.viewPager.setCurrentItem(currentPosition - 1);
            else
                this.viewPager.setCurrentItem(currentPosition);
            // Called explicitly because setCurrentItem reports no selection when the target page
            // equals the pager's current one.
            updateMetaInfo();
        } else {
            if (isVisible()) {
                dismiss();
            }
        }
    }


    /**
     * Lets the host handle deletion; it receives the shown photo's path and its index in the list.
     */
    public interface Listener {
        void onClickDelete(String photoPath, int pos);
    }
}
