/*
 * Restyles the category rows built by TypeAdapter. The entry whose checked flag is true stands out
 * in the primary color on white, and the rest use title text on the unchecked background.
 */
package com.ixlerio.trip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlerio.trip.R;
import com.ixlerio.trip.bean.TypeBean;

import java.util.List;

/**
 * 目的地左边分类列表的适配器，选中的分类（checked）高亮显示
 */
public class MuDiDiLeftAdapter extends TypeAdapter {

    public MuDiDiLeftAdapter(List<TypeBean.DataBean> list, Context context) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the root view of the item_type layout is the TextView itself.
        TextView tvType = (TextView) super.getView(position, convertView, parent);
        boolean checked = ((TypeBean.DataBean) getItem(position)).getChecked();
        // Both colors are set for both states, since a recycled row may still carry the other
        // state's colors.
        tvType.setTextColor(tvType.getResources().getColor(checked ? R.color.colorPrimary : R.color.texttitlecol));
        tvType.setBackgroundColor(tvType.getResources().getColor(checked ? R.color.white : R.color.adapter_unchecked_bg));
        return tvType;
    }
}
