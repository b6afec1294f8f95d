/*
 * An ordered list of menu items for one row. SwipeMenuListView builds one button per item in
 * insertion order and reports clicks by their index in this list.
 */
package com.ixlerio.trip.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：一行左滑后露出的菜单项
 */
public class SwipeMenu {
    private List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
