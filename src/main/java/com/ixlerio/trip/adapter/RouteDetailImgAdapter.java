/*
 * Pages through a ready-made list of ImageViews. instantiateItem attaches the view for a position
 * to the pager and returns it as the page key, and destroyItem detaches it again.
 */
package com.ixlerio.trip.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 线路详情顶部图片轮播的适配器，每页一张已加载好的图片
 */
public class RouteDetailImgAdapter extends PagerAdapter {
    private List<ImageView> mList;

    /**
     * The images are already loaded from urlList by the caller, so only mList is kept.
     */
    public RouteDetailImgAdapter(Context context, List<ImageView> mList, List<String> urlList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = mList.get(position);
        // The same ImageView is added on every visit, so destroyItem must remove it first, because
        // a view that still has a parent cannot be added again.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the ImageView leaves it in the list without a parent, so it can be attached
        // again when the page comes back.
        container.removeView((View) object);
    }
}
