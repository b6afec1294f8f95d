/*
 * Shows a list of date strings in a grid, one text cell per entry, and reuses cells that the grid
 * passes back.
 */
package com.ixlerio.trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerio.trip.R;

import java.util.List;

/**
 * 线路详情中可选团期的网格适配器，每格显示一个日期
 */
public class GridViewItemAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public GridViewItemAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid.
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
        // Only new cells are inflated; a recycled cell is reused as it is.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_date, parent, false);
        }
        // No holder is kept, so the date TextView is looked up on every bind. The text is always
        // overwritten, so recycled cells never show stale dates.
        TextView tvDate = convertView.findViewById(R.id.tv_gridview_date);
        tvDate.setText(list.get(position));
        return convertView;
    }
}
