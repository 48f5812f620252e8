/*
 * Shows notifications as RecyclerView cards with a title, a body, a type icon and a highlighted
 * background for ones not yet opened. A tap goes through OnCardSelectedListener to the
 * OnItemClickListener given to the constructor, which receives the card's position.
 * setNotificationDataList only swaps the reference and makes no notify call, so callers must
 * refresh the RecyclerView themselves.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dev.ttx.R;
import dev.ttx.common.listeners.OnItemClickListener;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.data.NotificationData;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationListViewHolder> {

  private Activity activity;
  private UserManager userManager;

  private List<NotificationData> notificationDataList = new ArrayList();
  private LayoutInflater inflater;
  private OnItemClickListener onClickListener;

  public NotificationListAdapter(Activity activity, List<NotificationData> notificationDataList, OnItemClickListener onClickListener) {
    this.activity = activity;
    this.notificationDataList = notificationDataList;
    this.onClickListener = onClickListener;

    // services
    this.userManager = UserManager.getInstance();

    if (inflater == null) {
      inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
  }

  @Override public NotificationListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_notification, parent, false);
    return new NotificationListViewHolder(view);
  }

  @Override public void onBindViewHolder(NotificationListViewHolder holder, int position) {
    NotificationData data = getItem(position);

    // A new listener is made on each bind so it carries the position this holder shows now, not
    // the one from before it was recycled.
    holder.card.setOnClickListener(new OnCardSelectedListener(position));

    // highlight unopened notification
    if (data.getIsOpened() == NotificationData.NOT_OPEN) {
      holder.container.setBackground(activity.getResources().getDrawable(R.drawable.background_theme_light_line_bottom_theme));
    } else {
      // Opened cards get back the background the layout had when the holder was made. Without
      // this, a recycled card that was highlighted before would stay highlighted.
      holder.container.setBackground(holder.defaultBackground);
    }

    holder.notificationTitle.setText( data.getTitle() );
    holder.notificationBody.setText( data.getDetail() );

    // Types 1, 2 and 3 pick the car, document and graph icons. Every other value, including 0 and
    // negatives, gets the info icon.
    switch (data.getType()) {

      case 1:
        holder.notificationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_car_dark_gray));
        break;

      case 2:
        holder.notificationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_document_dark_gray));
        break;

      case 3:
        holder.notificationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_stick_graph_dark_gray));
        break;

      // default
      default:
        holder.notificationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_info_outline_dark_gray));
        break;
    }


  }

  public List<NotificationData> getNotificationDataList() {
    return notificationDataList;
  }

  public void setNotificationDataList(List<NotificationData> notificationDataList) {
    this.notificationDataList = notificationDataList;
  }

  public NotificationData getItem(int position) {
    return notificationDataList.get(position);
  }

  @Override
  public int getItemCount() {
    return notificationDataList.size();
  }

  /**
   * Action ที่ตอนแตะ (1item)
   * */
  class OnCardSelectedListener extends OnOneClickListener {
    /**
     * This is the adapter position at bind time, and it is reported as is on tap.
     */
    int pos;
    public OnCardSelectedListener(int pos) {
      this.pos = pos;
    }

    @Override
    public void onOneClick(View view) {
      // Only the stored position is passed on, not the item. The receiver looks the item up
      // itself.
      onClickListener.onClick(pos);
    }
  }

  /**
   * ViewHolder
   * */
  class NotificationListViewHolder extends RecyclerView.ViewHolder {
    View card;
    ImageView notificationIcon;
    TextView notificationTitle;
    TextView notificationBody;
    LinearLayout container;
    Drawable defaultBackground;

    public NotificationListViewHolder(View card) {
      super(card);
      this.card = card;

      notificationIcon = (ImageView) card.findViewById(R.id.notificationIcon);
      notificationTitle = (TextView) card.findViewById(R.id.notificationTitle);
      notificationBody = (TextView) card.findViewById(R.id.notificationBody);
      container = (LinearLayout) card.findViewById(R.id.container);
      // The layout's original background is saved once per holder, before any highlight, so
      // onBindViewHolder has a value to restore.
      defaultBackground = container.getBackground();
    }
  }
}
