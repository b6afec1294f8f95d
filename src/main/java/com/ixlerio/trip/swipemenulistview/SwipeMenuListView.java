/*
 * A ListView in which a row slides left to reveal action buttons. setAdapter wraps the caller's
 * adapter in MenuAdapter, which wraps each item view in a MenuRow holding that view plus a menu
 * laid out just past its right edge. onTouchEvent follows horizontal drags on one row, scrolls it
 * by the drag distance and, on release, snaps it fully open or closed. At most one row is tracked
 * as open, and touching anywhere else closes it. Button clicks go to OnMenuItemClickListener along
 * with the row position, the menu and the button index.
 */
package com.ixlerio.trip.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 左滑露出菜单的ListView：每一行是适配器的条目加上SwipeMenuCreator创建的菜单
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * touchRow is the row under the current gesture, set only when that row allows swiping.
     * openRow is the row left open after the last swipe.
     */
    private MenuRow touchRow, openRow;
    private float downX, downY;
    /**
     * The row's scroll offset when the finger went down, so dragging an already-open row continues
     * from where it is.
     */
    private int downScroll;
    private boolean isSwiping;
    private int touchSlop;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's minimum distance before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter goes through the wrapper. setMenuCreator must be called before rows are
        // built, because getView calls the creator for each new row.
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isSwiping = false;
                // pointToPosition returns -1 when the touch is not on an item. After subtracting
                // the first visible position, getChildAt returns null when the index is out of
                // range, so view can be null.
                View view = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                // A touch anywhere other than the open row, including empty space, closes that row
                // at once.
                if (openRow != null && openRow != view) {
                    openRow.scrollTo(0, 0);
                    openRow = null;
                }
                // Only MenuRows with swiping enabled can be dragged. Views that are not MenuRows,
                // such as list headers, are left to ListView.
                touchRow = view instanceof MenuRow && ((MenuRow) view).swipEnable ? (MenuRow) view : null;
                if (touchRow != null) {
                    downScroll = touchRow.getScrollX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag starts once the horizontal distance is beyond touchSlop and larger than
                // the vertical distance. After that, every move follows the finger until release.
                if (touchRow != null && (isSwiping
                        || Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY))) {
                    if (!isSwiping) {
                        isSwiping = true;
                        //横向滑动时取消列表自己的点击和滚动
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Example: downScroll is 0 and the finger moves 80 px left, so dx is -80 and x
                    // is 80. The result is then clamped between 0 and the menu width.
                    int x = (int) (downScroll - dx);
                    touchRow.scrollTo(Math.max(0, Math.min(touchRow.menuView.getWidth(), x)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSwiping) {
                    isSwiping = false;
                    int menuWidth = touchRow.menuView.getWidth();
                    // With a 200 px menu, release at 120 opens the row and release at exactly 100
                    // closes it, because the check is strictly greater than half.
                    boolean open = touchRow.getScrollX() > menuWidth / 2;
                    touchRow.scrollTo(open ? menuWidth : 0, 0);
                    openRow = open ? touchRow : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 把适配器的每个条目包进带菜单的一行
     */
    private class MenuAdapter extends BaseAdapter {
        private ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        /**
         * Registering observers on the inner adapter means notifyDataSetChanged on the caller's
         * adapter refreshes this list directly.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views here are always MenuRows made by this adapter. The inner adapter gets
            // the old content to reuse. A new row, with a new menu from the creator, is built only
            // when there is no row or the inner adapter returned a different view.
            MenuRow row = (MenuRow) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                SwipeMenu menu = new SwipeMenu();
                mMenuCreator.create(menu);
                row = new MenuRow(content, menu);
            }
            // Set on every bind because the button handler reads this field at click time, so a
            // reused row reports its current position.
            row.position = position;
            // Every row may swipe unless the adapter is a BaseSwipListAdapter, which decides for
            // each position.
            row.swipEnable = !(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
            // Resets scrolling so a reused row never appears already open.
            row.scrollTo(0, 0);
            return row;
        }
    }

    /**
     * 一行：左边是条目，右边（屏幕外）是菜单，左滑时整行scrollTo露出菜单
     */
    private class MenuRow extends ViewGroup {
        private View content;
        private LinearLayout menuView;
        private int position;
        private boolean swipEnable;

        MenuRow(View content, final SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            addView(content);
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView tv = new TextView(getContext());
                tv.setText(item.getTitle());
                tv.setTextColor(item.getTitleColor());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundDrawable(item.getBackground());
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When there is no listener or it returns false, the row closes. Returning
                        // true leaves the menu open.
                        if (mOnMenuItemClickListener == null
                                || !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            scrollTo(0, 0);
                        }
                    }
                });
                // Each button takes the item's width and fills the row's height.
                menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The content gets exactly the row's width. Its height comes from its own layout
            // params resolved against the list's spec.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            int height = content.getMeasuredHeight();
            // The menu is measured with no width limit, so it takes the sum of its button widths,
            // and exactly the content's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l, height = b - t;
            content.layout(0, 0, width, height);
            // The menu starts just past the right edge and stays off-screen until scrollX moves it
            // in. Scrolling by its measured width shows all of it.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
