/*
 * Lists checker-receive documents in a RecyclerView built on FooterLoaderAdapter. Each row shows
 * the document number, owner, destination province, receiver, product total and receive date. The
 * constructor passes its list to the base class with setItems, while getItem and updateCr work on
 * the adapter's own reference to that list. A row's detail button opens
 * CheckerScanReceiveDetailActivity for a result, carrying the record as a Parcelable.
 */
package dev.ttx.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import dev.ttx.CheckerScanReceiveDetailActivity;
import dev.ttx.R;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJobCheckerReceive;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class PacJobCheckerReceiveDocListAdapter extends FooterLoaderAdapter<PacJobCheckerReceive> {

  private AppCompatActivity activity;
  private List<PacJobCheckerReceive> pacJobCheckerReceiveList = new ArrayList<>();

  public PacJobCheckerReceiveDocListAdapter(
      AppCompatActivity activity,
      List<PacJobCheckerReceive> pacJobCheckerReceiveList
  ) {
    super(activity);
    this.activity = activity;
    // A null argument keeps the initial empty list, so setItems and getItem always get a list
    // object.
    if (null != pacJobCheckerReceiveList) {
      this.pacJobCheckerReceiveList = pacJobCheckerReceiveList;
    }
    setItems(this.pacJobCheckerReceiveList);
  }

  public PacJobCheckerReceive getItem(int position) {
    return pacJobCheckerReceiveList.get(position);
  }

  @Override public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.adapter_checker_receive_doc_list, parent, false);
    return new CRListViewHolder(view);
  }

  @Override
  public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // Only CRListViewHolder rows are filled here; holders of any other type from the base class
    // are skipped.
    if (viewHolder instanceof CRListViewHolder) {
      CRListViewHolder holder = (CRListViewHolder) viewHolder;

      PacJobCheckerReceive pacJobCheckerReceive = getItem(position);
      // Each text field shows "-" when its value is empty. The product total is the sum from
      // DataUtils followed by the localized unit text, so a sum of 12 shows as "12 " followed by
      // the title_ea string.
      if (pacJobCheckerReceive != null) {

        // doc no
        holder.crDocNo.setText(
            !TextUtils.isEmpty(pacJobCheckerReceive.getDocNo()) ? pacJobCheckerReceive.getDocNo()
                : "-"
        );

        // job owner
        holder.crJobOwner.setText(
            !TextUtils.isEmpty(pacJobCheckerReceive.getOwnerUserName()) ? pacJobCheckerReceive.getOwnerUserName() : "-"
        );

        // province destination
        holder.crProvinceDestination.setText(
            !TextUtils.isEmpty(pacJobCheckerReceive.getProvinceName()) ? pacJobCheckerReceive.getProvinceName() : "-"
        );

        // receive by
        holder.crReceiveBy.setText(
            !TextUtils.isEmpty(pacJobCheckerReceive.getReceiveUserName()) ? pacJobCheckerReceive.getReceiveUserName() : "-"
        );

        // product total
        holder.crProductTotal.setText(
            String.format("%1$s "+activity.getString(R.string.title_ea), DataUtils.sumPacJobCheckerReceiveProductTotal(pacJobCheckerReceive))
        );

        // receive date
        holder.crReceiveDate.setText(
            BeanUtils.isNotNull(pacJobCheckerReceive.getReceiveDate()) ? DateUtils.formatDate(pacJobCheckerReceive.getReceiveDate(), "dd/MM/yyyy") : "-"
        );

        // btn detail
        holder.btnCrDetail.setOnClickListener(new OnDetailClick(pacJobCheckerReceive));
      }
    }
  }

  /**
   * updateCr
   * update ข้อมูล
   * */
  public void updateCr(PacJobCheckerReceive pacJobCheckerReceive) {
    // Nothing happens when the record or the list is empty. Otherwise the first entry with the
    // same id gets the new weighing, attachment list and status, the whole list is redrawn, and
    // the search stops. The other fields of that entry keep their old values.
    if (BeanUtils.isNotEmpty(pacJobCheckerReceive) &&
        BeanUtils.isNotEmpty(pacJobCheckerReceiveList) &&
        pacJobCheckerReceiveList.size() > 0
        ) {
      for (int i = 0; i < pacJobCheckerReceiveList.size(); i++) {
        if (pacJobCheckerReceive.getId() == pacJobCheckerReceiveList.get(i).getId()) {

          pacJobCheckerReceiveList.get(i).setWeighing(pacJobCheckerReceive.getWeighing()); // weighing
          pacJobCheckerReceiveList.get(i).setAttachList(pacJobCheckerReceive.getAttachList()); // attachList
          pacJobCheckerReceiveList.get(i).setStatus(pacJobCheckerReceive.getStatus());

          notifyDataSetChanged();
          break;
        }
      }
    }
  }

  /**
   * The id is just the position, so it changes when items move.
   */
  @Override public long getItemById(int position) {
    return position;
  }

  /**
   * OnDetailClick
   * ส่งเข้า CheckerScanReceiveDetailActivity
   * */
  class OnDetailClick extends OnOneClickListener {

    /**
     * The record bound to this row is captured here, so the detail screen opens for that record
     * even after the row scrolls away.
     */
    PacJobCheckerReceive pacJobCheckerReceive;

    public OnDetailClick(@NonNull PacJobCheckerReceive pacJobCheckerReceive) {
      this.pacJobCheckerReceive = pacJobCheckerReceive;
    }

    @Override public void onOneClick(View view) {
      // PacJobCheckerReceive need to use `Parcel` to send another activity
      Bundle bundle = new Bundle();
      // The detail screen has to read the same "CHECKER_RECEIVE" key and unwrap the value with
      // Parcels.unwrap to get the record back. Request code 98 goes along with the start so the
      // activity's result can be told apart.
      bundle.putParcelable("CHECKER_RECEIVE", Parcels.wrap(pacJobCheckerReceive));
      AppUtils.startNewActivityWithResult(
          activity, CheckerScanReceiveDetailActivity.class, bundle, 98);
    }
  }

  class CRListViewHolder extends RecyclerView.ViewHolder {
    View parentView;
    TextView crDocNo;
    TextView crReceiveDate;
    TextView crJobOwner;
    TextView crProvinceDestination;
    TextView crProductTotal;
    TextView crReceiveBy;
    TextView crStatus;
    TextView btnCrDetail;

    /**
     * Every row view is looked up once when the holder is created; onBindItemViewHolder only
     * writes to them.
     */
    public CRListViewHolder(View parentView) {
      super(parentView);
      this.parentView = parentView;

      crDocNo = (TextView) parentView.findViewById(R.id.crDocNo);
      crReceiveDate = (TextView) parentView.findViewById(R.id.crReceiveDate);
      crJobOwner = (TextView) parentView.findViewById(R.id.crJobOwner);
      crProvinceDestination = (TextView) parentView.findViewById(R.id.crProvinceDestination);
      crProductTotal = (TextView) parentView.findViewById(R.id.crProductTotal);
      crReceiveBy = (TextView) parentView.findViewById(R.id.crReceiveBy);
      crStatus = (TextView) parentView.findViewById(R.id.crStatus);
      btnCrDetail = (TextView) parentView.findViewById(R.id.btnCrDetail);
    }
  }
}
