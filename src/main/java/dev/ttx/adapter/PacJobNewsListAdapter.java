/*
 * Binds news items into RecyclerView rows on top of FooterLoaderAdapter. Each row shows topic,
 * caption and created date, with "-" standing in for missing values. The cover image is the first
 * photo's path appended to the server base URL and loaded with Glide. Its container is hidden and
 * cleared whenever there is no usable photo. The detail button wraps the bound item with Parceler
 * and opens NewsDetailActivity.
 */
package dev.ttx.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import dev.ttx.NewsDetailActivity;
import dev.ttx.R;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.model.PacJobNews;
import dev.ttx.api.model.PacJobNewsFile;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class PacJobNewsListAdapter extends FooterLoaderAdapter<PacJobNews> {

    /**
     * Keeps the caller's list by reference when one is given, and getItem reads positions straight
     * from it.
     */
    private List<PacJobNews> pacJobNewsList = new ArrayList<>();
    private AppCompatActivity activity;
    private RequestOptions glideRequestOptions;

    /**
     * Read once in the constructor; cover URLs are plain concatenation, so base "B" and path "p"
     * give "Bp" and any separator must come from one of the two parts.
     */
    private String serverBaseUrl;
    private LayoutInflater inflater;

    public PacJobNewsListAdapter(AppCompatActivity activity,
                                 List<PacJobNews> pacJobNewsList) {

        // The same list reference is handed to the base class through setItems at the end of the
        // constructor.
        super(activity);

        if (pacJobNewsList != null) {
            this.pacJobNewsList = pacJobNewsList;
        }

        this.activity = activity;
        this.serverBaseUrl = HttpManager.getInstance().getServer();
        // Both the loading placeholder and the error image are the grayLight color; centerInside
        // scales the photo down to fit inside the view without cropping.
        this.glideRequestOptions = new RequestOptions()
                .placeholder(R.color.grayLight)
                .error(R.color.grayLight)
                .centerInside();
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        setItems(this.pacJobNewsList);
    }

    /**
     * Plain index lookup with no offset; an out-of-range position throws.
     */
    public PacJobNews getItem(int position) {
        return pacJobNewsList.get(position);
    }

    @NonNull
    @Override
    public PacJobNewsListAdapter.PacJobNewsListViewHolder createItemViewHolder(@NonNull ViewGroup parent) {
        // attachToRoot is false so the RecyclerView attaches the row itself while the parent still
        // supplies layout params.
        View pacJobNewsListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pac_job_news,
                parent, false);
        return new PacJobNewsListViewHolder(pacJobNewsListView);
    }


    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left untouched by this method.
        if (holder instanceof PacJobNewsListViewHolder) {

            PacJobNewsListViewHolder viewHolder = (PacJobNewsListViewHolder) holder;
            PacJobNews pacJobNews = getItem(position);

            if (pacJobNews != null) {

                // TextUtils.isEmpty treats both null and "" as missing, and either shows "-".
                viewHolder.txtNewsTopic.setText(TextUtils.isEmpty(pacJobNews.getTopic()) ?
                        "-" : pacJobNews.getTopic());

                viewHolder.txtNewsCaption.setText(TextUtils.isEmpty(pacJobNews.getCaption()) ?
                        "-" : pacJobNews.getCaption());

                if (BeanUtils.isNotEmpty(pacJobNews.getCreatedDate())) {
                    // The pattern gives day/month/year followed by 24-hour hours and minutes.
                    viewHolder.txtNewsDate.setText(DateUtils.formatDate(pacJobNews.getCreatedDate(), "dd/MM/yyyy HH:mm"));
                } else {
                    viewHolder.txtNewsDate.setText("-");
                }

                // A new listener is created on every bind and captures this row's item, so a
                // recycled holder always opens the item it was last bound to.
                OnClickDetail onClickDetail = new OnClickDetail(pacJobNews);
                viewHolder.btnNewsDetail.setOnClickListener(onClickDetail);

                // Only the first photo is used as the cover; further photos are ignored here.
                if (pacJobNews.getPhotoList() != null && pacJobNews.getPhotoList().size() > 0) {
                    PacJobNewsFile pacJobNewsCoverPhoto = pacJobNews.getPhotoList().get(0);
                    if (pacJobNewsCoverPhoto != null && !TextUtils.isEmpty(pacJobNewsCoverPhoto.getPath())) {
                        viewHolder.newsCoverPhotoContainer.setVisibility(View.VISIBLE);
                        viewHolder.imvNewsCoverPhoto.setVisibility(View.VISIBLE);
                        // Glide gets the application context, so the load is not tied to this
                        // activity's lifecycle.
                        Glide.with(activity.getApplicationContext())
                                .load(serverBaseUrl + pacJobNewsCoverPhoto.getPath())
                                .apply(glideRequestOptions)
                                .into(viewHolder.imvNewsCoverPhoto);
                    } else {
                        // Hiding both views and clearing the drawable stops a recycled holder from
                        // still showing the previous row's image.
                        viewHolder.newsCoverPhotoContainer.setVisibility(View.GONE);
                        viewHolder.imvNewsCoverPhoto.setVisibility(View.GONE);
                        viewHolder.imvNewsCoverPhoto.setImageDrawable(null);
                    }
                } else {
                    viewHolder.newsCoverPhotoContainer.setVisibility(View.GONE);
                    viewHolder.imvNewsCoverPhoto.setVisibility(View.GONE);
                    viewHolder.imvNewsCoverPhoto.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * The reported id is simply the position, so it changes whenever items shift.
     */
    @Override
    public long getItemById(int position) {
        return position;
    }

    /**
     * Captures one news item so the click opens that item's details.
     */
    private class OnClickDetail extends OnOneClickListener {

        private PacJobNews pacJobNews;

        public OnClickDetail(PacJobNews pacJobNews) {
            this.pacJobNews = pacJobNews;
        }

        @Override
        public void onOneClick(View view) {
            Bundle bundle = new Bundle();
            // NewsDetailActivity must read the item back under the same "NEWS" key with
            // Parcels.unwrap.
            bundle.putParcelable("NEWS", Parcels.wrap(pacJobNews));
            AppUtils.startNewActivity(activity, NewsDetailActivity.class, bundle);
        }
    }


    /**
     * Looks up each child view once per inflated row so binding only sets values.
     */
    class PacJobNewsListViewHolder extends RecyclerView.ViewHolder {
        View parentView;
        LinearLayout newsCoverPhotoContainer;
        ImageView imvNewsCoverPhoto;
        TextView txtNewsTopic;
        TextView txtNewsCaption;
        TextView txtNewsDate;
        Button btnNewsDetail;

        public PacJobNewsListViewHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView;
            newsCoverPhotoContainer = parentView.findViewById(R.id.newsCoverPhotoContainer);
            imvNewsCoverPhoto = parentView.findViewById(R.id.imvNewsCoverPhoto);
            txtNewsTopic = parentView.findViewById(R.id.txtNewsTopic);
            txtNewsCaption = parentView.findViewById(R.id.txtNewsCaption);
            txtNewsDate = parentView.findViewById(R.id.txtNewsDate);
            btnNewsDetail = parentView.findViewById(R.id.btnNewsDetail);
        }
    }

}
