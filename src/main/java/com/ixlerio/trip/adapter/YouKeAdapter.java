/*
 * Feeds order tourists into ChanglvAdapter, which accepts them because TouristListBean is a
 * PeerListBean subtype; each row shows the tourist's name and phone.
 */
package com.ixlerio.trip.adapter;

import android.content.Context;

import com.ixlerio.trip.bean.OrderDetailBean;

import java.util.List;

/**
 * 订单详情中游客信息列表的适配器，每行显示游客姓名和手机号
 */
public class YouKeAdapter extends ChanglvAdapter {

    public YouKeAdapter(Context context, List<OrderDetailBean.DataBean.TouristListBean> list) {
        super(context, list);
    }
}
