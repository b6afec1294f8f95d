/*
 * Adapter base whose per-position swipe check returns true, so every row can swipe unless a
 * subclass overrides it.
 */
package com.ixlerio.trip.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
    public boolean getSwipEnableByPosition(int position){
        return true;
    }
}
