package dev.ttx.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a fixed list of fragments of the activity's fragment manager. getItem returns the
 * list's own instance, which after the activity is recreated is not the one shown, so callers
 * reach the shown fragment through instantiateItem. Tabs get no title; the screens set tab icons
 * instead.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList = new ArrayList<>();

    public ViewPagerFragmentAdapter(FragmentActivity activity, List<Fragment> fragmentList) {
        super(activity.getSupportFragmentManager());
        if (fragmentList != null) {
            this.fragmentList = fragmentList;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
