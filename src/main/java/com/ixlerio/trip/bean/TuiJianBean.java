package com.ixlerio.trip.bean;

// 首页推荐的类型

public class TuiJianBean {
}
