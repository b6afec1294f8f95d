/*
 * Reuses ChanglvAdapter's row layout and binding for a list of chosen travellers; it adds no
 * behaviour of its own.
 */
package com.ixlerio.trip.adapter;

import android.content.Context;

import com.ixlerio.trip.bean.ChangLvBean;

import java.util.List;

/**
 * 填写订单页面已选游客列表的适配器，每行显示游客姓名和手机号
 */
public class SelectedYouKeAdapter extends ChanglvAdapter {

    public SelectedYouKeAdapter(Context context, List<ChangLvBean.DataBean.PeerListBean> list) {
        super(context, list);
    }
}
