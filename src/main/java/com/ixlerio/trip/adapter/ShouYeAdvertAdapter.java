/*
 * Supplies a ViewPager with banner images from mList, reporting 100 pages so that swiping cycles
 * through the images by taking the position modulo the list size. Each page uses the same modulo
 * index into data and, on tap, opens WebViewActivity with that entry's jump_url when it starts
 * with "http".
 */
package com.ixlerio.trip.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlerio.trip.bean.BannerBean;
import com.ixlerio.trip.ui.WebViewActivity;

import java.util.List;

public class ShouYeAdvertAdapter extends PagerAdapter {

    private Context context;
    private List<ImageView> mList;
    private List<BannerBean.DataBean> data;

    public ShouYeAdvertAdapter(Context context, List<ImageView> mList, List<BannerBean.DataBean> data) {
        this.context = context;
        this.mList = mList;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Fixed page count: with 4 images, page 9 shows image 9 % 4 = 1, so each image recurs 25
        // times.
        return 100;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // mList must be non-empty, as size 0 makes the modulo throw ArithmeticException; the same
        // ImageView object serves every page with that remainder.
        ImageView imageView = mList.get(position % mList.size());
        //如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
        ViewGroup vp = (ViewGroup) imageView.getParent();
        if (vp != null) {
            vp.removeView(imageView);
        }
        container.addView(imageView);
        // The listener is replaced on each instantiation, so it captures the latest position; data
        // needs at least as many entries as mList.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jump_url = data.get(position % mList.size()).getJump_url();
                // The "http" prefix also matches "https"; other values do nothing, and a null
                // jump_url would throw.
                if (jump_url.startsWith("http")) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("jump_url", jump_url);
                    context.startActivity(intent);
                }

            }
        });

        // The returned view is the key the pager later compares in isViewFromObject.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
