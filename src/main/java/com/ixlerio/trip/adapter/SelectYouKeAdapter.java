/*
 * Lists saved travellers as selectable rows, one per bean. getView reuses rows through the
 * ViewHolder in the tag and shows the traveller's real name and phone number. It draws a checked
 * or grey box from the bean's select flag. Tapping the edit icon opens ChangLvMessageActivity with
 * that traveller's id and type "edit". The flag is only read here, so the box changes only when
 * the row is bound again.
 */
package com.ixlerio.trip.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlerio.trip.R;
import com.ixlerio.trip.bean.ChangLvBean;
import com.ixlerio.trip.ui.ChangLvMessageActivity;

import java.util.List;

public class SelectYouKeAdapter extends BaseAdapter {
    private Context context;
    private List<ChangLvBean.DataBean.PeerListBean> list;

    public SelectYouKeAdapter(Context context, List<ChangLvBean.DataBean.PeerListBean> list) {
        this.list = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return list != null ? list.size() : 0 ;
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_selectyouke_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        //赋值
        ChangLvBean.DataBean.PeerListBean bean = list.get(position);
        holder.tvYoukeName.setText(bean.getReal_name());
        // The second text view shows the phone number, although its field name mentions a card
        // number.
        holder.tvYoukeCardnumber.setText(bean.getPhone_num());
        // Both branches set an image, so a recycled row never keeps the previous traveller's box.
        if (bean.getSelect()) {
            holder.ivSelectYoukeKuang.setImageResource(R.mipmap.check);

        } else {
            holder.ivSelectYoukeKuang.setImageResource(R.mipmap.huikuang);

        }
        // Each bind replaces the listener, so a tap uses the position of the latest binding.
        holder.ivSelectyoukeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ChangLvMessageActivity.class);
                // The id is read from the list when tapped, at the position captured when the row
                // was bound.
                intent.putExtra("id",list.get(position).getPeer_id());
                intent.putExtra("type","edit");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_selectyouke_edit)
        ImageView ivSelectyoukeEdit;
        @BindView(R.id.tv_youke_name)
        TextView tvYoukeName;
        @BindView(R.id.tv_youke_cardnumber)
        TextView tvYoukeCardnumber;
        @BindView(R.id.iv_selectYouke_kuang)
        ImageView ivSelectYoukeKuang;

        ViewHolder(View view) {
            // Fills the four annotated fields through SelectYouKeAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
