/*
 * Adds tab titles to the fragment pager. Fragments and paging come from MainVPAdapter, and
 * getPageTitle returns the title at the same index.
 */
package com.ixlerio.trip.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 首页推荐线路的ViewPager适配器，标签标题由TabLayout通过getPageTitle读取
 */
public class CustomPagerAdapter extends MainVPAdapter {
    private List<String> titles;

    public CustomPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must line up with the fragment list index by index and be at least as long, or
        // this throws IndexOutOfBoundsException.
        return titles.get(position);
    }
}
