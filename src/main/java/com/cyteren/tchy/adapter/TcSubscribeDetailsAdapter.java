/*
 * getItem and getCount both read the one list passed in, so the page count and page contents
 * always match what that list holds when the pager asks.
 */
package com.cyteren.tchy.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyteren.tchy.base.BaseFragment;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each, in list order.
 */
public class TcSubscribeDetailsAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> list;

    public TcSubscribeDetailsAdapter(FragmentManager fm, List<BaseFragment> list) {
        // Only the visible page's fragment is resumed; the others stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.list = list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
