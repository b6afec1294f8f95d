/*
 * Shows main categories in a RecyclerView. Each cell's text is the category name, and a tap starts
 * SearchListActivity for that category with a slide animation. The ViewHolder looks up the name
 * view once at creation, so binding only sets the text and the click listener.
 */
package com.ixlerio.trip.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlerio.trip.R;
import com.ixlerio.trip.bean.TypeBean;
import com.ixlerio.trip.ui.SearchListActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页分类网格的适配器，点击某个分类打开该分类的线路列表
 */
public class ShouYeTypeAdapter extends RecyclerView.Adapter<ShouYeTypeAdapter.ViewHolder> {
    private List<TypeBean.DataBean> list;
    private Context context;

    public ShouYeTypeAdapter(List<TypeBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shouye_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvTypeName.setText(list.get(position).getType_name());
        // position is captured at bind time. Because the listener is reset on each bind, a
        // recycled holder gets the current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 与分类页点击分类时传的参数相同
                Intent intent = new Intent(context, SearchListActivity.class);
                // The whole category list goes along as the "mudidi" extra, cast to Serializable,
                // so the list and its elements must be serializable at runtime.
                intent.putExtra("mudidi", (Serializable) list);
                intent.putExtra("main_type", list.get(position).getId());
                intent.putExtra("type_title", list.get(position).getType_name());
                // The slide transition is applied right after startActivity and needs the context
                // to be an Activity.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return list != null ? list.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTypeName;

        ViewHolder(View view) {
            super(view);
            tvTypeName = view.findViewById(R.id.tv_shouye_type);
        }
    }
}
