/*
 * Serves a fixed list of fragments to a ViewPager by index. FragmentPagerAdapter keeps created
 * fragments in the FragmentManager and only detaches their views when they go off screen.
 */
package com.ixlerio.trip.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页四个标签页（首页、分类、目的地、我的）的ViewPager适配器
 */
public class MainVPAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MainVPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only the first time a page is needed; after that it
        // finds the fragment in the FragmentManager by a tag built from the position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
