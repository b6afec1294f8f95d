/*
 * Feeds a ListView with one row per MuDiDiBean in the list, each row a single TextView showing the
 * item's name. getView reuses recycled rows through a ViewHolder stored as the view's tag. It then
 * styles the text from the item's checked flag: colorPrimary with a selected icon on the right
 * when checked, texttitlecol with a noselected icon otherwise. The left icon depends on the row
 * position in pairs, 0–1, 2–3 and 4–5, and the checked flag picks which of the two variants of
 * that pair's icon is shown.
 */
package com.ixlerio.trip.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerio.trip.R;
import com.ixlerio.trip.bean.MuDiDiBean;

import java.util.List;

// 筛选页面的listview的适配器

public class ShaiXuanAdapter extends BaseAdapter {

    /**
     * Read on every getView call to fetch colors and drawables.
     */
    private Context context;
    /**
     * Held by reference, not copied, so getCount and getView read whatever the caller's list holds
     * at the time of each call.
     */
    private List<MuDiDiBean> list;
    private LayoutInflater inflater;

    /**
     * The inflater is looked up once here rather than per row; context must be non-null and remain
     * usable while rows are rendered.
     */
    public ShaiXuanAdapter(List<MuDiDiBean> list, Context context) {
        this.context = context;
        this.list = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    /**
     * Scratch fields, overwritten each time a row in positions 0–5 is styled; nothing reads them
     * after getView returns.
     */
    private Drawable drawableLeft;
    private Drawable drawableRight;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means no row is free for reuse, so one is inflated and its TextView
        // looked up once; attachToRoot is false because the ListView adds the row itself.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shaixuan_item, parent, false);
            holder.tvShaixuan = convertView.findViewById(R.id.tv_shaixuan);
            // Storing the holder as the tag lets later calls on this recycled row skip
            // findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // list.get(position) throws IndexOutOfBoundsException if the list shrank without the
        // adapter being told.
        holder.tvShaixuan.setText(list.get(position).getName());

        if (list.get(position).getChecked()) {
            holder.tvShaixuan.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            // Positions are handled in pairs; a row at position 6 or above matches no case, so its
            // text color changes but it keeps whatever compound drawables its recycled view last
            // had.
            switch (position) {
                case 0:
                case 1:
                    drawableLeft = context.getResources().getDrawable(R.mipmap.sheng);
                    // setCompoundDrawables draws each drawable at its bounds, so bounds of its
                    // minimum size are set first; without them the icon would not show.
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    drawableRight = context.getResources().getDrawable(R.mipmap.selected);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    // Sets the left and right icons and clears the top and bottom slots with null.
                    holder.tvShaixuan.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                    break;
                case 2:
                case 3:
                    drawableLeft = context.getResources().getDrawable(R.mipmap.date);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    drawableRight = context.getResources().getDrawable(R.mipmap.selected);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    holder.tvShaixuan.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                    break;
                case 4:
                case 5:
                    drawableLeft = context.getResources().getDrawable(R.mipmap.time);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    drawableRight = context.getResources().getDrawable(R.mipmap.selected);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    holder.tvShaixuan.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                    break;
            }

        } else {
            // Unchecked rows mirror the checked branch, using texttitlecol, the alternate icon of
            // each pair and noselected on the right.
            holder.tvShaixuan.setTextColor(context.getResources().getColor(R.color.texttitlecol));
            switch (position) {
                case 0:
                case 1:
                    drawableLeft = context.getResources().getDrawable(R.mipmap.sheng1);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    drawableRight = context.getResources().getDrawable(R.mipmap.noselected);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    holder.tvShaixuan.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                    break;
                case 2:
                case 3:
                    drawableLeft = context.getResources().getDrawable(R.mipmap.date1);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    drawableRight = context.getResources().getDrawable(R.mipmap.noselected);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    holder.tvShaixuan.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                    break;
                case 4:
                case 5:
                    drawableLeft = context.getResources().getDrawable(R.mipmap.time1);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    drawableRight = context.getResources().getDrawable(R.mipmap.noselected);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    holder.tvShaixuan.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                    break;
            }

        }

        // Returns either the recycled view or the newly inflated one, now restyled for this
        // position.
        return convertView;
    }

    /**
     * Caches the row's TextView; as a non-static inner class, each holder also keeps a reference
     * to the adapter.
     */
    class ViewHolder {
        TextView tvShaixuan;

    }
}
