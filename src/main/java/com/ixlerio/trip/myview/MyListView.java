/*
 * A ListView that is measured with the largest AT_MOST height so that all its rows show inside a
 * scrolling parent. It also answers the Pullable edge checks that PullToRefreshLayout uses.
 */
package com.ixlerio.trip.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ixlerio.trip.pulltorefresh.Pullable;

/**
 * 在ScrollView中显示全部条目的ListView，也可以放在PullToRefreshLayout中下拉刷新、上拉加载
 */
public class MyListView extends ListView implements Pullable {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean canPullDown() {
        // An empty list can be pulled in both directions. Otherwise the first item must be showing
        // and its top must not be above the list's top edge.
        return getCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        // The mirror of canPullDown: the last item must be showing and its bottom must not extend
        // past the list's height.
        return getCount() == 0 || getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight();
    }
}
