/*
 * Shows a list of payment records sent to a hub, one row per record. Each row shows the total
 * money, the number of detail entries, the send time, the receiver name and an optional link to a
 * proof photo. The constructor hands its list to the base FooterLoaderAdapter through setItems,
 * and getItem reads that same list, so both work on one backing list. createItemViewHolder
 * inflates the row layout and caches its views in PshListViewHolder, and onBindItemViewHolder
 * fills them in. Tapping the photo link builds a full URL from the server base and opens it in
 * ViewImageDialog.
 */
package dev.ttx.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import dev.ttx.R;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.model.PacJobPaymentSentToHubHistory;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.dialog.ViewImageDialog;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class PaymentPaidSentToHubListAdapter extends FooterLoaderAdapter<PacJobPaymentSentToHubHistory> {
    private AppCompatActivity activity;
    private UserManager userManager;
    private LayoutInflater inflater;
    private int flag;

    private List<PacJobPaymentSentToHubHistory> pacJobPaymentSentToHubHistoryList = new ArrayList<>();

    public PaymentPaidSentToHubListAdapter(AppCompatActivity activity, List<PacJobPaymentSentToHubHistory> pacJobPaymentSentToHubHistoryList) {
        super(activity);
        // A null list is ignored, so the field keeps its empty ArrayList and neither setItems nor
        // getItem ever works on null.
        if (pacJobPaymentSentToHubHistoryList != null) {
            this.pacJobPaymentSentToHubHistoryList = pacJobPaymentSentToHubHistoryList;
        }
        this.activity = activity;
        userManager = UserManager.getInstance();
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        }

        setItems(this.pacJobPaymentSentToHubHistoryList);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_payment_paid_sent_to_hub_list, parent, false);
        return new PshListViewHolder(layoutView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PshListViewHolder) {
            final PshListViewHolder pshHolder = (PshListViewHolder) holder;
            final PacJobPaymentSentToHubHistory pshDto = getItem(position);
            if (pshDto != null) {
                // The total is written through String.format with %1$s, which is the same as its
                // String.valueOf form.
                pshHolder.pshMoneyTotal.setText(String.format("%1$s", pshDto.getMoneyTotal()));
                // The job count is the size of the detail list, or 0 when that list is null.
                pshHolder.pshPacJobTotal.setText(String.format("%1$s", pshDto.getDetailList() != null ? pshDto.getDetailList().size() : 0));
                // Shows the full date plus the time of day down to seconds.
                pshHolder.pshCreatedTime.setText(DateUtils.formatDate(pshDto.getSentToHubTime(), "dd/MM/yyyy HH:mm:ss"));
                pshHolder.pshCreatedBy.setText(pshDto.getRecevierUserName());

                // With a proof attachment the cell shows an underlined view-photo label that opens
                // the image when tapped.
                if (BeanUtils.isNotEmpty(pshDto.getProofAttach())) {
                    SpannableString viewPhotoLink = new SpannableString(activity.getString(R.string.title_view_photo));
                    viewPhotoLink.setSpan(new UnderlineSpan(), 0, viewPhotoLink.length(), 0);
                    pshHolder.pshProofPhoto.setText(viewPhotoLink);
                    pshHolder.pshProofPhoto.setOnClickListener(new OnClickProofAttachView(pshDto.getProofAttach()));
                } else {
                    pshHolder.pshProofPhoto.setText("-");
                    // Row holders are recycled, so the listener has to be cleared here; otherwise
                    // a row with no photo would keep the click handler of an earlier row bound to
                    // the same view.
                    pshHolder.pshProofPhoto.setOnClickListener(null);
                }

                // The detail button is hidden in every row.
                pshHolder.btnPshDetail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the list shared with the base adapter, so the position must be below its size or get
     * throws IndexOutOfBoundsException.
     */
    public PacJobPaymentSentToHubHistory getItem(int position) {
        return pacJobPaymentSentToHubHistoryList.get(position);
    }

    @Override
    public long getItemById(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    class PshListViewHolder extends RecyclerView.ViewHolder {
        View parentView;

        TextView pshCreatedTime;
        TextView pshMoneyTotal;
        TextView pshPacJobTotal;
        TextView pshCreatedBy;
        TextView pshProofPhoto;
        Button btnPshDetail;

        public PshListViewHolder(View itemView) {
            super(itemView);
            parentView = itemView;

            pshCreatedTime = (TextView) parentView.findViewById(R.id.pshCreatedTime);
            pshMoneyTotal = (TextView) parentView.findViewById(R.id.pshMoneyTotal);
            pshPacJobTotal = (TextView) parentView.findViewById(R.id.pshPacJobTotal);
            pshCreatedBy = (TextView) parentView.findViewById(R.id.pshCreatedBy);
            pshProofPhoto = (TextView) parentView.findViewById(R.id.pshProofPhoto);
            btnPshDetail = (Button) parentView.findViewById(R.id.btnPshDetail);
        }
    }

    /**
     * Click handler for the proof link; it turns the relative path into a full URL once, when it
     * is built.
     */
    private class OnClickProofAttachView extends OnOneClickListener {
        private String filePath;

        public OnClickProofAttachView(String _filePath) {
            this.filePath = _filePath;
            // Example: the path "proof/a.jpg" becomes the server base followed by "proof/a.jpg",
            // while an empty or null path is left as is, and onOneClick then does nothing.
            if (!TextUtils.isEmpty(_filePath)) {
                this.filePath = HttpManager.getInstance().getServer() + _filePath;
            }
        }

        @Override
        public void onOneClick(View view) {
            if (!TextUtils.isEmpty(filePath)) {
                new ViewImageDialog(activity, filePath).show();
            }
        }
    }
}
