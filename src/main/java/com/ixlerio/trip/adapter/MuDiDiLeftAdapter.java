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
 * 目的地左边分类列表的适配器，选中的分类（isisChecked）高亮显示
 */
public class MuDiDiLeftAdapter extends BaseAdapter {
    private List<TypeBean.DataBean> list;
    private Context context;

    public MuDiDiLeftAdapter(List<TypeBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mudidi_left, parent, false);
            holder = new ViewHolder();
            holder.tvMudidiLeft = (TextView) convertView.findViewById(R.id.tv_mudidi_left);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TypeBean.DataBean bean = list.get(position);
        holder.tvMudidiLeft.setText(bean.getType_name());
        if (bean.getIsisChecked()) {
            holder.tvMudidiLeft.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.tvMudidiLeft.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.tvMudidiLeft.setTextColor(context.getResources().getColor(R.color.texttitlecol));
            holder.tvMudidiLeft.setBackgroundColor(context.getResources().getColor(R.color.adapter_unchecked_bg));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvMudidiLeft;
    }
}
