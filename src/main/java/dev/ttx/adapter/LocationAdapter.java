/*
 * Shows each zone of one job as a RecyclerView row and opens a per-zone action menu when a row is
 * tapped. The zone list comes straight from the job, so the adapter works on the job's own list
 * object. onBindViewHolder fills in the order number, a coloured type badge, the name, the
 * formatted date, an optional driver remark and a status icon. It then attaches a click handler
 * built from that row's zone.
 */
package dev.ttx.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.listeners.OnPacJobDataChangedListener;
import dev.ttx.manager.PacJobZoneMenuManager;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

  private AppCompatActivity activity;
  private PacJobStatusCode pacJobStatusCode;
  private PacJob pacJob;
  private List<PacJobZone> pacJobZoneList = new ArrayList<>();

  private OnPacJobDataChangedListener onPacJobDataChangedListener; // callback

  public LocationAdapter(AppCompatActivity activity, PacJob pacJob) {
    this.activity = activity;
    this.pacJob = pacJob;
    // The job's list reference is kept as is, with no copy and no null check, so getItemCount and
    // getItem need the job to return a non-null list.
    this.pacJobZoneList = pacJob.getPacjobZone();
    this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);// get status code
  }

  @Override public int getItemCount() {
    return pacJobZoneList.size();
  }

  public PacJobZone getItem(int position) {
    return pacJobZoneList.get(position);
  }

  @Override public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.adapter_location_list, parent, false);
    return new LocationViewHolder(view);
  }

  @Override public void onBindViewHolder(LocationViewHolder holder, int position) {

    // Every view in the row is written on every bind, because RecyclerView hands back holders that
    // still show the previous zone's data.
    PacJobZone pacJobZone = pacJobZoneList.get(position);

    // zone index
    holder.locationOrder.setText(Integer.toString(pacJobZone.getZoneListOrder()));

    // zone type: 0 = receive, 1 = send
    switch (pacJobZone.getZoneType()) {
      // Each branch sets the text, background and text colour together, so a recycled badge never
      // mixes colours from an earlier zone. Any type value other than receive or shipping gets "-"
      // on white with black text.
      case PacJobZone.ZONE_TYPE_RECEIVE:
        holder.locationType.setText(activity.getString(R.string.title_receive));
        holder.locationType.setBackgroundColor(
            activity.getResources().getColor(R.color.pacjob_status_wait_receive));
        holder.locationType.setTextColor(activity.getResources().getColor(android.R.color.white));
        break;
      case PacJobZone.ZONE_TYPE_SHIPPING:
        holder.locationType.setText(activity.getString(R.string.title_send));
        holder.locationType.setBackgroundColor(
            activity.getResources().getColor(R.color.pacjob_status_wait_shipping));
        holder.locationType.setTextColor(activity.getResources().getColor(android.R.color.black));
        break;
      default:
        holder.locationType.setText("-");
        holder.locationType.setBackgroundColor(
            activity.getResources().getColor(android.R.color.white));
        holder.locationType.setTextColor(activity.getResources().getColor(android.R.color.black));
    }

    // zone name
    holder.locationName.setText(
        BeanUtils.isNotEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : "-");

    // zone date
    holder.locationDate.setText(
        BeanUtils.isNotEmpty(pacJobZone.getZoneDate()) ? DateUtils.formatDate(
            pacJobZone.getZoneDate(), "dd/MM/yyyy HH:mm") : "-");

    // zone driver remark
    if (!TextUtils.isEmpty(pacJobZone.getZoneDriverRemark())) {
      holder.locationDriverRemark.setText(pacJobZone.getZoneDriverRemark());
      holder.locationDriverRemarkContainer.setVisibility(View.VISIBLE);
    } else {
      // Clearing the text and hiding the whole container in this branch stops a recycled row from
      // showing the remark of the zone it held before.
      holder.locationDriverRemark.setText(null);
      holder.locationDriverRemarkContainer.setVisibility(View.GONE);
    }

    // zone icon
    if (BeanUtils.isNotEmpty(pacJobZone.getZoneSignatureDate())) {
      // The icon depends only on whether the zone has a signature date: with one it shows the
      // green check, without one the gray clock.
      holder.locationIcon.setImageDrawable(
          activity.getResources().getDrawable(R.drawable.ic_action_circle_check_green));
    } else {
      holder.locationIcon.setImageDrawable(
          activity.getResources().getDrawable(R.drawable.ic_action_clock_gray));
    }

    // event zone row
    holder.parentView.setOnClickListener(new OnClickLocationRow(activity, pacJobZone));
  }

  // set callback listener
  public void setOnPacJobDataChangedListener(
      OnPacJobDataChangedListener onPacJobDataChangedListener) {
    // OnClickLocationRow reads this field when a row is clicked, not when it is bound. A listener
    // set or replaced after binding therefore still reaches the menu for rows already on screen.
    this.onPacJobDataChangedListener = onPacJobDataChangedListener;
  }

  /**
   * OnClickLocationRow
   * */
  class OnClickLocationRow extends OnOneClickListener {

    /**
     * This is the zone captured when the row was bound, so a click acts on the zone the row showed
     * at that time.
     */
    private PacJobZone pacJobZone;
    /**
     * This shadows the adapter's own activity field and holds the same activity, which is passed
     * in from onBindViewHolder.
     */
    private AppCompatActivity activity;

    public OnClickLocationRow(AppCompatActivity activity, PacJobZone pacJobZone) {
      this.pacJobZone = pacJobZone;
      this.activity = activity;
    }

    /**
     * Each click builds a new menu manager from the adapter's job, this row's zone and the
     * adapter's current data-changed listener, and shows it right away. No manager is kept between
     * clicks.
     */
    @Override public void onOneClick(View view) {

      // show popup menu list
      PacJobZoneMenuManager pacJobZoneMenuManager =
          new PacJobZoneMenuManager(activity, pacJob, pacJobZone);

      // set got-data-changed listener
      pacJobZoneMenuManager.setOnPacJobDataChangedListener(onPacJobDataChangedListener);

      pacJobZoneMenuManager.showMenuList();
    }
  }

  /**
   * LocationViewHolder
   * */
  class LocationViewHolder extends RecyclerView.ViewHolder {

    TextView locationOrder;
    TextView locationType;
    TextView locationName;
    TextView locationDriverRemark;
    TextView locationDate;
    ImageView locationIcon;
    /**
     * This container is shown or hidden as a whole, so the remark's surrounding layout disappears
     * along with its text.
     */
    LinearLayout locationDriverRemarkContainer;

    View parentView;

    /**
     * Every child view is looked up once per holder, so binding a recycled row costs no
     * findViewById calls.
     */
    public LocationViewHolder(View itemView) {
      super(itemView);
      // The whole row is made clickable because the tap listener is attached to the root view, not
      // to a child.
      itemView.setClickable(true);

      parentView = itemView;

      // find components
      locationOrder = (TextView) itemView.findViewById(R.id.locationOrder);
      locationType = (TextView) itemView.findViewById(R.id.locationType);
      locationName = (TextView) itemView.findViewById(R.id.locationName);
      locationDriverRemark = (TextView) itemView.findViewById(R.id.locationDriverRemark);
      locationDate = (TextView) itemView.findViewById(R.id.locationDate);
      locationIcon = (ImageView) itemView.findViewById(R.id.locationIcon);
      locationDriverRemarkContainer = (LinearLayout) itemView.findViewById(R.id.locationDriverRemarkContainer);
    }
  }
}
