/*
 * Lists the sub-destinations of one main category, and the constructor chosen decides what a tap
 * does. With the category list supplied, a tap opens SearchListActivity with the destination id,
 * category id, destination name and the full category list. Without it, the tap reports the
 * destination to the DataForMudidiListener found on the context. updateMainId lets the host keep
 * the category id in step with the left-hand list.
 */
package com.ixlerio.trip.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerio.trip.R;
import com.ixlerio.trip.bean.MudidiChildBean;
import com.ixlerio.trip.bean.TypeBean;
import com.ixlerio.trip.ui.SearchListActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 目的地右边子分类列表的适配器。
 * 在目的地页面（传入分类列表）点击打开该目的地的线路列表；
 * 在线路列表的筛选弹窗中（不传分类列表）点击把目的地交给DataForMudidiListener。
 */
public class MuDiDiRightAdapter extends BaseAdapter {
    private List<MudidiChildBean.DataBean> list;
    private Context context;
    /**
     * Null when the adapter is built with the three-argument constructor; the click handler uses
     * that null to pick the listener path.
     */
    private List<TypeBean.DataBean> types;
    private int main_id;
    private DataForMudidiListener listener;

    public MuDiDiRightAdapter(List<MudidiChildBean.DataBean> list, Context context, List<TypeBean.DataBean> types, int main_id) {
        this.list = list;
        this.context = context;
        this.types = types;
        this.main_id = main_id;
    }

    public MuDiDiRightAdapter(List<MudidiChildBean.DataBean> list, Context context, int main_id) {
        this.list = list;
        this.context = context;
        this.main_id = main_id;
        // The listener is set only when the context itself implements DataForMudidiListener. This
        // constructor leaves types null, so its rows always take the listener path.
        if (context instanceof DataForMudidiListener) {
            listener = (DataForMudidiListener) context;
        }
    }

    //左边切换分类后更新分类ID
    public void updateMainId(int main_id) {
        // The click handler reads this field at tap time, so a change here applies even to rows
        // already on screen, with no refresh needed.
        this.main_id = main_id;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mudidi_right, parent, false);
            holder = new ViewHolder();
            holder.tvMudidiRight = convertView.findViewById(R.id.tv_mudidi_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvMudidiRight.setText(list.get(position).getDest_name());
        // The listener is replaced on each bind. It captures position and looks up the bean only
        // when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MudidiChildBean.DataBean bean = list.get(position);
                if (types != null) {
                    Intent intent = new Intent(context, SearchListActivity.class);
                    intent.putExtra("dest_id", bean.getDest_id());
                    intent.putExtra("main_type", main_id);
                    intent.putExtra("type_title", bean.getDest_name());
                    // The category list travels as a Serializable extra, so the runtime list and
                    // its elements must be serializable.
                    intent.putExtra("mudidi", (Serializable) types);
                    // overridePendingTransition must follow startActivity and needs the context to
                    // be an Activity.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                } else {
                    // Example: after main_id is updated to 3, tapping a row whose destination id
                    // is 12 gives the listener 12, that row's level, 3 and the row's name.
                    listener.getMudidiMessage(bean.getDest_id(), bean.getDest_level(), main_id, bean.getDest_name());
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvMudidiRight;
    }

    /**
     * 由线路列表页面实现，接收选中的目的地ID、目的地等级、分类ID和目的地名称
     */
    public interface DataForMudidiListener {
        void getMudidiMessage(int dest_id, int dest_level, int main_type, String title);
    }
}
