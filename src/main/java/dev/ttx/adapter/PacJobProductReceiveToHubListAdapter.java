/*
 * Lists product-receive-to-hub records in RecyclerView rows on top of FooterLoaderAdapter. Each
 * row shows document number, receive time, hub, product total, creator and remark, with "-" for
 * missing text. The detail button starts PacJobProductReceiveToHubDetailActivity for a result with
 * request code 98. updatePrch replaces a record with the same id and redraws, so a returned record
 * can be shown in place.
 */
package dev.ttx.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import dev.ttx.PacJobProductReceiveToHubDetailActivity;
import dev.ttx.R;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.api.model.PacJobProductReceiveToHub;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class PacJobProductReceiveToHubListAdapter extends FooterLoaderAdapter<PacJobProductReceiveToHub> {

    /**
     * Holds the caller's list by reference when non-null; getItem and updatePrch operate on it
     * directly.
     */
    private List<PacJobProductReceiveToHub> pacJobProductReceiveToHubList = new ArrayList<>();
    private AppCompatActivity activity;

    private LayoutInflater inflater;
    private UserManager userManager;

    private int flag;

    public PacJobProductReceiveToHubListAdapter(AppCompatActivity activity,
                                                List<PacJobProductReceiveToHub> pacJobProductReceiveToHubList) {

        super(activity);
        if (pacJobProductReceiveToHubList != null) {
            this.pacJobProductReceiveToHubList = pacJobProductReceiveToHubList;
        }
        this.activity = activity;
        this.userManager = UserManager.getInstance();
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // The same list reference is passed to the base class.
        setItems(this.pacJobProductReceiveToHubList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent) {
        // attachToRoot is false so the RecyclerView attaches the row itself.
        View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pac_job_product_receive_to_hub, parent, false);
        return new PrchListViewHolder(holderView);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left as they are.
        if (holder instanceof PrchListViewHolder) {
            PrchListViewHolder viewHolder = (PrchListViewHolder) holder;
            PacJobProductReceiveToHub pacJobProductReceiveToHub = getItem(position);
            if (pacJobProductReceiveToHub != null) {
                viewHolder.prchDocNo.setText(TextUtils.isEmpty(pacJobProductReceiveToHub.getNo()) ?
                        "-" : pacJobProductReceiveToHub.getNo());
                // The receive time is shown as day/month/year with 24-hour time including seconds.
                viewHolder.prchReceiveDate.setText(BeanUtils.isNotEmpty(pacJobProductReceiveToHub.getReceiveDate()) ?
                        DateUtils.formatDate(pacJobProductReceiveToHub.getReceiveDate(), "dd/MM/yyyy HH:mm:ss") : "-");
                viewHolder.prchHub.setText(!TextUtils.isEmpty(pacJobProductReceiveToHub.getHubName()) ?
                        pacJobProductReceiveToHub.getHubName() : "-");
                String eaString = activity.getString(R.string.title_ea);
                // The total is the detail list's size, counting null entries, or 0 when the list
                // is null. A list of 4 details with unit text U shows "4 U".
                viewHolder.prchProductTotal.setText(String.format("%1$s " + eaString, pacJobProductReceiveToHub.getPacJobProductReceiveToHubDetailList() != null ?
                        pacJobProductReceiveToHub.getPacJobProductReceiveToHubDetailList().size() : 0));
                viewHolder.prchCreatedBy.setText(!TextUtils.isEmpty(pacJobProductReceiveToHub.getCreatedBy()) ?
                        pacJobProductReceiveToHub.getCreatedBy() : "-");
                viewHolder.prchRemark.setText(!TextUtils.isEmpty(pacJobProductReceiveToHub.getRemark()) ?
                        pacJobProductReceiveToHub.getRemark() : "-");

                // A new listener per bind captures this row's record so a recycled holder opens
                // the current item.
                viewHolder.btnPrchDetail.setOnClickListener(new OnDetailClick(pacJobProductReceiveToHub));
            }
        }
    }

    /**
     * Plain index lookup; an out-of-range position throws.
     */
    public PacJobProductReceiveToHub getItem(int position) {
        return pacJobProductReceiveToHubList.get(position);
    }

    /**
     * Finds the first entry with the same id, replaces it and refreshes all rows. An unmatched id
     * or a null record leaves the list unchanged, and nothing is ever appended.
     */
    public void updatePrch(PacJobProductReceiveToHub pacJobProductReceiveToHub) {
        if (BeanUtils.isNotEmpty(pacJobProductReceiveToHub)) {
            if (pacJobProductReceiveToHubList != null && pacJobProductReceiveToHubList.size() > 0) {
                for (int i = 0; i < pacJobProductReceiveToHubList.size(); i++) {
                    if (pacJobProductReceiveToHubList.get(i) != null &&
                            pacJobProductReceiveToHubList.get(i).getId() == pacJobProductReceiveToHub.getId()) {
                        // set writes into the held list, which is the caller's list when one was
                        // given.
                        pacJobProductReceiveToHubList.set(i, pacJobProductReceiveToHub);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The reported id is the position, not the record id.
     */
    @Override
    public long getItemById(int position) {
        return position;
    }

    /**
     * Looks up each child view once when the row is inflated.
     */
    class PrchListViewHolder extends RecyclerView.ViewHolder {

        View parentView;
        TextView prchDocNo;
        TextView prchReceiveDate;
        TextView prchHub;
        TextView prchProductTotal;
        TextView prchCreatedBy;
        TextView prchRemark;
        Button btnPrchDetail;

        public PrchListViewHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView;
            prchDocNo = parentView.findViewById(R.id.prchDocNo);
            prchReceiveDate = parentView.findViewById(R.id.prchReceiveDate);
            prchHub = parentView.findViewById(R.id.prchHub);
            prchProductTotal = parentView.findViewById(R.id.prchProductTotal);
            prchCreatedBy = parentView.findViewById(R.id.prchCreatedBy);
            prchRemark = parentView.findViewById(R.id.prchRemark);
            btnPrchDetail = parentView.findViewById(R.id.btnPrchDetail);
        }
    }

    /**
     * Captures one record so the click opens that record's details.
     */
    class OnDetailClick extends OnOneClickListener {

        PacJobProductReceiveToHub pacJobProductReceiveToHub;

        public OnDetailClick(@NonNull PacJobProductReceiveToHub pacJobProductReceiveToHub) {
            this.pacJobProductReceiveToHub = pacJobProductReceiveToHub;
        }

        @Override
        public void onOneClick(View view) {
            Bundle bundle = new Bundle();
            // The detail activity must read the record back under the "PRODUCT_RECEIVE_TO_HUB"
            // key.
            bundle.putParcelable("PRODUCT_RECEIVE_TO_HUB", Parcels.wrap(pacJobProductReceiveToHub));
            // The hosting activity gets the result under request code 98, the same code the
            // hub-checker list uses, so the host must tell the two apart some other way if it
            // shows both.
            AppUtils.startNewActivityWithResult(activity, PacJobProductReceiveToHubDetailActivity.class,
                    bundle, 98);
        }
    }
}
