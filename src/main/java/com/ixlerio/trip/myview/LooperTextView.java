/*
 * Two stacked TextViews take turns showing messages. Every INTERVAL ms a Handler runnable swaps
 * their roles, slides the old view up out of sight and the new one up into place, then loads the
 * following message into the view that just left. setTipList starts the cycle and resets it.
 * Messages wrap back to the first after the last one. Detaching from the window removes the
 * pending runnable so the cycle stops.
 */
package com.ixlerio.trip.myview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlerio.trip.R;

import java.util.List;

/**
 * 上下滚动轮播消息的控件：两个TextView交替显示，每隔几秒向上滚出一条
 */
public class LooperTextView extends FrameLayout {
    private static final int INTERVAL = 3000;
    private List<String> tipList;
    //已取出的消息个数，当前显示的是第 curTipIndex - 2 条
    public int curTipIndex = 0;
    /**
     * tvShow is the visible view and tvNext waits below it. The runnable swaps these references,
     * so each real TextView alternates between the two roles.
     */
    private TextView tvShow, tvNext;
    private Handler handler = new Handler();
    private Runnable looper = new Runnable() {
        @Override
        public void run() {
            TextView out = tvShow;
            tvShow = tvNext;
            tvNext = out;
            // Y values are fractions of the view's own height: 0 to -1 moves a view out through
            // the top, and 1 to 0 brings it in from below.
            tvNext.startAnimation(move(0, -1));
            tvShow.startAnimation(move(1, 0));
            tvNext.setText(nextTip());
            handler.postDelayed(this, INTERVAL);
        }
    };

    public LooperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvShow = newTextView(context);
        tvNext = newTextView(context);
    }

    private TextView newTextView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine();
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(getResources().getColor(R.color.textcolor));
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return tv;
    }

    private Animation move(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        // Keeping the end position means a view that slid out stays hidden until its next
        // animation.
        animation.setFillAfter(true);
        return animation;
    }

    private String nextTip() {
        // The index wraps by modulo, so with three tips the order is 0, 1, 2, 0, and so on.
        return tipList.get(curTipIndex++ % tipList.size());
    }

    public void setTipList(List<String> tipList) {
        this.tipList = tipList;
        curTipIndex = 0;
        tvShow.setText(nextTip());
        tvNext.setText(nextTip());
        // Parks the second view one full height below the top so it stays hidden until the first
        // swap.
        tvNext.startAnimation(move(1, 1));
        // Removing any pending runnable first stops repeated calls from running two loops at once.
        handler.removeCallbacks(looper);
        handler.postDelayed(looper, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(looper);
    }
}
