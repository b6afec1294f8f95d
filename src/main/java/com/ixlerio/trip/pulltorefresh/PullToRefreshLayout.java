/*
 * Wraps one Pullable child with a header above it and a footer below it, each headHeight tall, and
 * moves all three together by offset. dispatchTouchEvent turns vertical drags at the child's edges
 * into offset at half the finger distance. On release past headHeight it locks into REFRESHING or
 * LOADING and calls the listener; otherwise it springs back. The owner must call refreshFinish or
 * loadmoreFinish to return to INIT, and while the state is not INIT drags are ignored.
 */
package com.ixlerio.trip.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 包裹一个实现了Pullable的控件：下拉刷新，上拉加载更多
 */
public class PullToRefreshLayout extends ViewGroup {
    /**
     * A drag moves content only in INIT. REFRESHING and LOADING hold the header or footer in view
     * until the matching finish call.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private int state = INIT;
    private OnRefreshListener mListener;
    private TextView headView, loadmoreView;
    private View pullableView;
    /**
     * 50 dp converted to pixels, for example 150 at density 3. It serves as both the release
     * threshold and the height of the header and footer.
     */
    private int headHeight;
    //内容下移(>0)或上移(<0)的距离
    private float offset = 0;
    private float lastY;
    private boolean isPulling = false;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headHeight = (int) (50 * getResources().getDisplayMetrics().density);
        headView = newTipView(context, "下拉刷新");
        loadmoreView = newTipView(context, "上拉加载更多");
    }

    private TextView newTipView(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child declared in the layout must implement Pullable, because the touch code
        // casts it. The header and footer are added after it, so they become the second and third
        // children.
        pullableView = getChildAt(0);
        addView(headView);
        addView(loadmoreView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                isPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving the finger movement adds resistance, so a 100 px move shifts the content
                // by 50 px. lastY updates even when the state is not INIT, so a later pull does
                // not jump.
                float delta = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (state != INIT) {
                    break;
                }
                Pullable pullable = (Pullable) pullableView;
                // Once content is pulled down, it follows the finger both ways but is clamped at
                // 0, so a single gesture cannot cross from a pull-down into a pull-up. A new pull
                // starts only from 0, in the finger's direction, and only when the child is at
                // that edge.
                if (offset > 0 || offset == 0 && delta > 0 && pullable.canPullDown()) {
                    offset = Math.max(0, offset + delta);
                } else if (offset < 0 || offset == 0 && delta < 0 && pullable.canPullUp()) {
                    offset = Math.min(0, offset + delta);
                }
                // On the first non-zero offset of a gesture, the child is sent a copied CANCEL
                // event so it drops its pressed state and its own scrolling. After that, this
                // layout consumes every move.
                if (offset != 0 && !isPulling) {
                    //开始拉动后，列表不再处理这次手势
                    isPulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (isPulling) {
                    moveContent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isPulling) {
                    isPulling = false;
                    // With headHeight 150, releasing at offset 160 refreshes, releasing at -150
                    // loads, and releasing at 100 springs back to 0.
                    if (offset >= headHeight) {
                        refresh();
                    } else if (-offset >= headHeight) {
                        state = LOADING;
                        // Holds the content raised by exactly one footer height so the loading
                        // text stays visible.
                        offset = -headHeight;
                        loadmoreView.setText("正在加载");
                        moveContent();
                        mListener.onLoadMore(this);
                    } else {
                        offset = 0;
                        moveContent();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shared by the release path and autoRefresh, so autoRefresh goes straight to REFRESHING
     * without a touch. A listener must be set before either path reaches this call.
     */
    private void refresh() {
        state = REFRESHING;
        offset = headHeight;
        headView.setText("正在刷新");
        moveContent();
        mListener.onRefresh(this);
    }

    /**
     * 自动刷新
     */
    public void autoRefresh() {
        refresh();
    }

    /**
     * 完成刷新操作
     */
    public void refreshFinish(int refreshResult) {
        // Finishing happens only from the matching state, so a load result cannot end a refresh
        // that is in progress, and the reverse.
        if (state == REFRESHING) {
            finish();
        }
    }

    /**
     * 完成加载操作
     */
    public void loadmoreFinish(int refreshResult) {
        if (state == LOADING) {
            finish();
        }
    }

    private void finish() {
        state = INIT;
        offset = 0;
        headView.setText("下拉刷新");
        loadmoreView.setText("上拉加载更多");
        moveContent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child gets this layout's own specs, and the layout takes the child's size. The
        // header and footer are forced to the full width and headHeight.
        pullableView.measure(widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(pullableView.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(pullableView.getMeasuredHeight(), heightMeasureSpec);
        int tipSpec = MeasureSpec.makeMeasureSpec(headHeight, MeasureSpec.EXACTLY);
        headView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), tipSpec);
        loadmoreView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), tipSpec);
        setMeasuredDimension(width, height);
    }

    //只移动子控件的位置，不重新测量
    private void moveContent() {
        // Calls onLayout directly with the current bounds. onLayout uses only their width and
        // height, so the children are repositioned without a new measure pass.
        onLayout(false, getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // At offset 0 the header sits just above the visible area and the footer just below it. At
        // offset 150 the header fills 0 to 150 and the content starts at 150.
        int width = r - l, height = b - t, top = (int) offset;
        headView.layout(0, top - headHeight, width, top);
        pullableView.layout(0, top, width, top + height);
        loadmoreView.layout(0, top + height, width, top + height + headHeight);
    }

    public interface OnRefreshListener {
        /**
         * 刷新操作
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 加载操作
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
