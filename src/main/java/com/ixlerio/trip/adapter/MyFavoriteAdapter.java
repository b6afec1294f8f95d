/*
 * Binds favorited routes to list rows, each showing a cover image, departure place, title, day
 * count and price. Recycled rows keep a ViewHolder in their tag, and every bind rewrites all five
 * views so no previous entry shows through.
 */
package com.ixlerio.trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixlerio.trip.R;
import com.ixlerio.trip.bean.MyFavoriteBean;

import java.util.List;

/**
 * 我的收藏列表的适配器，每行显示收藏线路的图片、出发地、标题、天数和价格
 */
public class MyFavoriteAdapter extends BaseAdapter {
    private Context context;
    private List<MyFavoriteBean.DataBean.FavorListBean> list;

    public MyFavoriteAdapter(Context context, List<MyFavoriteBean.DataBean.FavorListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_favorite, parent, false);
            holder = new ViewHolder();
            holder.ivImg = convertView.findViewById(R.id.iv_favorite_img);
            holder.tvStart = convertView.findViewById(R.id.tv_favorite_start);
            holder.tvTitle = convertView.findViewById(R.id.tv_favorite_title);
            holder.tvDays = convertView.findViewById(R.id.tv_favorite_days);
            holder.tvPrice = convertView.findViewById(R.id.tv_favorite_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyFavoriteBean.DataBean.FavorListBean bean = list.get(position);
        // Glide shows the launcher icon while loading and the noimg image on failure, and crops
        // the picture to fill the view. Loading into a recycled ImageView also replaces that
        // view's earlier request.
        Glide.with(context).load(bean.getImage()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.noimg).centerCrop().into(holder.ivImg);
        // An empty departure string hides the label. Visibility is set in both branches because
        // the row may be recycled from one in the other state.
        if (!"".equals(bean.getDepart())) {
            holder.tvStart.setVisibility(View.VISIBLE);
            // Example: a departure of Beijing shows as "Beijing出发".
            holder.tvStart.setText(bean.getDepart() + "出发");
        } else {
            holder.tvStart.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(bean.getTitle());
        // Example: 5 days gives "天数：5天", and a price of 1999 gives "￥1999". The price is shown
        // exactly as the bean returns it, with no formatting.
        holder.tvDays.setText("天数：" + bean.getDays() + "天");
        holder.tvPrice.setText("￥" + bean.getPrice());
        return convertView;
    }

    class ViewHolder {
        ImageView ivImg;
        TextView tvStart;
        TextView tvTitle;
        TextView tvDays;
        TextView tvPrice;
    }
}
