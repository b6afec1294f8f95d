/*
 * A ScrollView that passes every change of scroll position to one optional listener. The listener
 * receives the view itself along with the new and old x and y offsets.
 */
package com.ixlerio.trip.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时回调位置的ScrollView，用于标题栏渐变
 */
public class GradationScrollView extends ScrollView {
    private GradationScrollViewListener scrollViewListener;

    public GradationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(GradationScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass runs first so the view finishes its own scroll handling before the
        // listener sees the new position. When no listener is set, changes are simply not
        // reported.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface GradationScrollViewListener {
        void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
