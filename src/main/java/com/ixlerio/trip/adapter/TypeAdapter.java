/*
 * Lists category names in a ListView, one text row per TypeBean.DataBean. Each row keeps a
 * ViewHolder in its tag, so recycled rows skip the view lookup. MuDiDiLeftAdapter extends it and
 * recolors the rows it returns.
 */
package com.ixlerio.trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerio.trip.R;
import com.ixlerio.trip.bean.TypeBean;

import java.util.List;

/**
 * 分类页面主分类列表的适配器，每行显示一个分类名
 */
public class TypeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so after changing it the owner must call notifyDataSetChanged.
     */
    private List<TypeBean.DataBean> list;

    public TypeAdapter(Context context, List<TypeBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_type, parent, false);
            holder = new ViewHolder();
            holder.tvTypeName = convertView.findViewById(R.id.tv_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is rewritten on every bind, so a recycled row never shows an old category.
        holder.tvTypeName.setText(list.get(position).getType_name());
        return convertView;
    }

    class ViewHolder {
        TextView tvTypeName;
    }
}
