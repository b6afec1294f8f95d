/*
 * Binds a list of traveller entries to swipeable rows and fills in each entry's real name and
 * phone number. Recycled rows are reused through a ViewHolder stored as the view tag. The wildcard
 * element type lets subclasses pass lists of PeerListBean subtypes, such as order tourists.
 */
package com.ixlerio.trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlerio.trip.R;
import com.ixlerio.trip.bean.ChangLvBean;
import com.ixlerio.trip.swipemenulistview.BaseSwipListAdapter;

import java.util.List;

/**
 * 常旅资料列表的适配器，每行显示姓名和手机号，左滑出现删除菜单；游客列表也用它
 */
public class ChanglvAdapter extends BaseSwipListAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, so after changing it the caller must call
     * notifyDataSetChanged for the rows to update.
     */
    private List<? extends ChangLvBean.DataBean.PeerListBean> list;

    public ChanglvAdapter(Context context, List<? extends ChangLvBean.DataBean.PeerListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of failing.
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
        // Only a fresh row is inflated. A recycled row keeps its holder in the tag, which skips
        // the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_changlv, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tv_changlv_name);
            holder.tvPhone = convertView.findViewById(R.id.tv_changlv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChangLvBean.DataBean.PeerListBean bean = list.get(position);
        // Both text fields are set on every bind, since a recycled row still shows its previous
        // entry.
        holder.tvName.setText(bean.getReal_name());
        holder.tvPhone.setText(bean.getPhone_num());
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvPhone;
    }
}
