/*
 * Pages through a job's photos of one type in full screen. onCreateView reads the arguments, wires
 * the buttons and calls displayPhotos, which builds a fresh adapter and picks the starting page.
 * Each page change updates currentPosition and the counter, and the rotate, download and delete
 * buttons act on that position. A delete is confirmed first and then sent to the server. The
 * reply's attach list is filtered again by attachType and shown, or the dialog closes when no
 * photos of that type remain.
 */
package dev.ttx.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import dev.ttx.R;
import dev.ttx.adapter.ViewPagerPacJobAttachSliderAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobAttach;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobAttachType;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.manager.UserManager;
import dev.ttx.view.NewInterCepTouchViewPager;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * Full-screen pager over a job's photos of one attach type. It reads the arguments
 * PACJOB_ATTACH_LIST, PACJOB_ATTACH_POSITION, PACJOB_ATTACH_TYPE_FILTER and PACJOB_STATUS_CODE.
 * Drivers and shipping users may delete a photo while the job is still open; the server's updated
 * job goes to the OnDeletePacJobAttachListener and the pager then shows the remaining photos of
 * the same type.
 */
public class PacJobAttachSliderDialogFragment extends DialogFragment {
    /**
     * Defaults used when the arguments lack a list or type: an empty list and NORMAL.
     */
    private List<PacJobAttach> pacJobAttachList = new ArrayList<>();
    private PacJobAttachType attachType = PacJobAttachType.NORMAL;
    /**
     * Stays null when PACJOB_STATUS_CODE is missing or empty, and then canDelete is false.
     */
    private PacJobStatusCode pacJobStatusCode;

    private NewInterCepTouchViewPager viewPager;
    private ViewPagerPacJobAttachSliderAdapter sliderAdapter;
    private TextView lblCount;

    /**
     * Mirrors the pager's current page. Only updateMetaInfo sets it.
     */
    private int currentPosition = 0;

    private OnDeletePacJobAttachListener onDeletePacJobAttachListener;

    public static PacJobAttachSliderDialogFragment newInstance() {
        return new PacJobAttachSliderDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the dialog fills the screen with a black
        // background and no title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pac_job_attach_slider_dialog, container, false);

        viewPager = (NewInterCepTouchViewPager) view.findViewById(R.id.viewpager);
        lblCount = (TextView) view.findViewById(R.id.lbl_count);
        ImageButton btnSliderBack = (ImageButton) view.findViewById(R.id.btnSliderBack);
        ImageButton btnSliderPhotoRotate = (ImageButton) view.findViewById(R.id.btnSliderPhotoRotate);
        ImageButton btnSliderPhotoDelete = (ImageButton) view.findViewById(R.id.btnSliderPhotoDelete);
        ImageButton btnSliderPhotoDownload = (ImageButton) view.findViewById(R.id.btnSliderPhotoDownload);

        int selectedPosition = 0;
        Bundle bundle = getArguments();
        if (BeanUtils.isNotEmpty(bundle)) {
            List<PacJobAttach> attachList = Parcels.unwrap(bundle.getParcelable("PACJOB_ATTACH_LIST"));
            if (attachList != null) {
                pacJobAttachList = attachList;
            }
            selectedPosition = bundle.getInt("PACJOB_ATTACH_POSITION", 0);
            // An int that getType cannot match gives null, so NORMAL is kept.
            PacJobAttachType type = PacJobAttachType.getType(bundle.getInt("PACJOB_ATTACH_TYPE_FILTER", PacJobAttachType.NORMAL.getValue()));
            if (type != null) {
                attachType = type;
            }
            String statusCode = bundle.getString("PACJOB_STATUS_CODE");
            if (!TextUtils.isEmpty(statusCode)) {
                // valueOf throws IllegalArgumentException for a name that is not a constant of
                // PacJobStatusCode.
                pacJobStatusCode = PacJobStatusCode.valueOf(statusCode);
            }
        }

        btnSliderBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
        btnSliderPhotoRotate.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // With an empty list there is no page to act on.
                if (pacJobAttachList.size() > 0) {
                    sliderAdapter.rotatePhoto(currentPosition);
                }
            }
        });
        btnSliderPhotoDownload.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (pacJobAttachList.size() > 0) {
                    sliderAdapter.downloadPhoto(currentPosition);
                }
            }
        });

        // The delete button is hidden rather than left inert when deleting is not allowed.
        if (canDelete()) {
            btnSliderPhotoDelete.setOnClickListener(onClickDelete);
        } else {
            btnSliderPhotoDelete.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateMetaInfo();
            }
        });
        displayPhotos(selectedPosition);

        return view;
    }

    public void setOnDeletePacJobAttachListener(OnDeletePacJobAttachListener onDeletePacJobAttachListener) {
        this.onDeletePacJobAttachListener = onDeletePacJobAttachListener;
    }

    /**
     * Same rule as the job screen's photo menu: drivers or shipping users, job not finished,
     * closed or cancelled.
     */
    private boolean canDelete() {
        UserManager userManager = UserManager.getInstance();
        return (userManager.isDriver() || userManager.isShipping())
                && pacJobStatusCode != null
                && pacJobStatusCode != PacJobStatusCode.FINISHED
                && pacJobStatusCode != PacJobStatusCode.CLOSED
                && pacJobStatusCode != PacJobStatusCode.CANCELLED;
    }

    /**
     * Builds a new adapter on each call rather than updating the old one. The offscreen limit
     * equals the photo count, but is at least 1, so every page is kept alive. The start page is
     * clamped: with 3 photos, position 5 gives page 2, and an empty list gives page 0. The change
     * happens without a scroll animation.
     */
    private void displayPhotos(int position) {
        sliderAdapter = new ViewPagerPacJobAttachSliderAdapter(getActivity(), pacJobAttachList);
        viewPager.setAdapter(sliderAdapter);
        viewPager.setOffscreenPageLimit(Math.max(pacJobAttachList.size(), 1));
        viewPager.setCurrentItem(Math.min(position, Math.max(pacJobAttachList.size() - 1, 0)), false);
        updateMetaInfo();
    }

    /**
     * The counter is 1-based: page index 0 of 4 shows "1 / 4". An empty list shows "1 / 0".
     */
    private void updateMetaInfo() {
        currentPosition = viewPager.getCurrentItem();
        lblCount.setText((currentPosition + 1) + " / " + pacJobAttachList.size());
    }

    private OnOneClickListener onClickDelete = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Guards against a position left over after the list shrank.
            if (currentPosition >= pacJobAttachList.size()) {
                return;
            }
            // Captured before the confirm dialog, so the photo deleted is the one shown when
            // delete was tapped, even if the page changes meanwhile.
            final PacJobAttach pacJobAttach = pacJobAttachList.get(currentPosition);
            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.confirm_delete_photo), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    deletePhoto(pacJobAttach);
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, getString(R.string.confirm), getString(R.string.cancel));
        }
    };

    private void deletePhoto(PacJobAttach pacJobAttach) {
        DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.deleting), false);
        // The server deletes the photo by job id and attach id and returns the updated job.
        ApiRequester.Request(ApiRequester.getService().deletePacJobPhoto(pacJobAttach.getPacId(), pacJobAttach.getAttachId()), PacJob.class, new ResponseAsyncListener<PacJob>() {
            @Override
            public void OnSuccess(PacJob pacJob) {
                DialogUtils.dismissProgressDialog();
                if (pacJob == null) {
                    return;
                }
                // The listener is called even if this fragment is no longer attached, so the
                // caller's copy of the job stays current.
                if (onDeletePacJobAttachListener != null) {
                    onDeletePacJobAttachListener.onDeleted(pacJob);
                }
                if (isAdded()) {
                    // The list is rebuilt from the server's full attach list, not by removing one
                    // entry. The view then moves back one page: deleting index 2 of 3 shows index
                    // 1, and deleting index 0 stays on index 0.
                    pacJobAttachList = DataUtils.filterPacJobAttachByType(pacJob.getPacjobAttach(), attachType);
                    if (pacJobAttachList.size() > 0) {
                        displayPhotos(currentPosition > 0 ? currentPosition - 1 : 0);
                    } else {
                        dismiss();
                    }
                }
            }

            @Override
            public void OnError(String error) {
                // The progress dialog is closed first in both error paths, and the alert is shown
                // only while the fragment is attached.
                DialogUtils.dismissProgressDialog();
                if (isAdded()) {
                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), error);
                }
            }

            @Override
            public void OnFailure(String error, Throwable t) {
                DialogUtils.dismissProgressDialog();
                if (isAdded()) {
                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), error);
                }
            }
        });
    }

    /**
     * Receives the job returned by the server after a photo is deleted.
     */
    public interface OnDeletePacJobAttachListener {
        void onDeleted(PacJob pacJob);
    }
}
