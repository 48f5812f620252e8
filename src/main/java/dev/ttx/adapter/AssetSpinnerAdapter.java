/*
 * Adapts a list of Asset objects for a spinner or list. Each row shows the asset name in a padded
 * TextView. The class also translates between list positions and asset ids in both directions.
 */
package dev.ttx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.api.model.Asset;

import java.util.ArrayList;
import java.util.List;

public class AssetSpinnerAdapter  extends BaseAdapter {
    private List<Asset> assetList = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;
    public ViewGroup.LayoutParams layoutParams;
    public List<TextView> textViewList = new ArrayList<TextView>();

    /**
     * Keeps the caller's list reference, replacing the empty default list; every other method
     * reads that list directly.
     */
    public AssetSpinnerAdapter(Activity activity, List<Asset> assetList){
        this.activity = activity;
        this.assetList = assetList;
    }

    @Override
    public int getCount() {
        return assetList.size();
    }

    @Override
    public Asset getItem(int i) {
        return assetList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the asset's own id, which is the same value getPositionById searches for.
        return assetList.get(i).getAssetId();
    }

    /**
     * Linear search that returns the first index whose asset id matches, skipping null entries. It
     * returns -1 for a null list, an empty list or no match. Example: ids [5, 9, 9] with assetId 9
     * return 1.
     */
    public int getPositionById(int assetId) {
        if (assetList != null && assetList.size() > 0) {
            for (int i = 0; i < assetList.size(); i++) {
                if (assetList.get(i) != null && assetList.get(i).getAssetId() == assetId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getAssetIdByPosition(int position){
        return assetList.get(position).getAssetId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Asset asset = getItem(i);

        // A new TextView is built on every call and the recycled view passed in is not used, so
        // each row gets the themed bottom-line background and 20/10 px padding from scratch.
        TextView textview = new TextView(activity);

        textview.setText(asset.getAssetName());
        textview.setBackground(activity.getResources().getDrawable(R.drawable.background_line_bottom_theme));
        textview.setPadding(20, 10, 20, 10);

        return textview;
    }
}
