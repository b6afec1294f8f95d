/*
 * Holds the server endpoint URLs, each formed by appending an API path to Base. Every field is a
 * static final String built only from constants, so the compiler inlines the values into the
 * classes that use them, and changing Base or a path means recompiling those classes.
 */
package com.ixlerio.trip.util;

public class Constants {
	
	/**
	 * Root of every endpoint below. It has no trailing slash, so each appended path must begin
	 * with a slash.
	 */
	public static final String Base = "https://203.0.113.10";

	//登陆
	public static final String LOGIN= Base+"/api/login";

	//注册
	public static final String REGIST=Base+"/api/register";

	//验证码
	public static final String YANZHENGMA = Base+"/api/get_sms_verify_code";

	//轮播
	public static final String INDEXBANNER = Base+"/api/banner";

	//主要分类
	public static final String MAINTYPE = Base+"/api/get_travel_main_type";

	//主页推荐列表
	public static final String MAINRECOMMENDLIST=Base+"/api/get_home_recom_lines";

	//目的地子列表
	public static final String MUDIDICHILDLIST = Base+"/api/get_destination_list";
	
	//筛选列表
	public static final String SHAIXUANLIST = Base+"/api/get_lines_by_condition";
	
	//产品详情
	public static final String DETAIL = Base+"/api/get_line_detail";
	
	//预定产品选定产品套餐
	public static final String CANSELETDATE = Base+"/api/get_enable_team";
		
	//提交产品报名
	public static final String COMMITORDER = Base+"/api/booking_order";
	
	//我的
	//我的信息
	public static final String MYMESSAGE = Base+"/api/get_user_profile";
	
	//修改我的信息
	public static final String MODIFYMESSAGE = Base+"/api/modify_user_profile";
	
	//我的行程顾问
	public static final String MYTRIPER = Base+"/api/get_my_travel_mavin";
	
	//更换行程顾问产品部门列表
	public static final String MYTRIPERDEPARTMENT =  Base+"/api/get_sales_department";
	
	//更换行程顾问
	public static final String CHANGETRIPER =  Base+"/api/change_my_mavin";
	
	//行程顾问列表
	public static final String MYTRIPERList =  Base+"/api/get_sales_detail";
	
	//订单
	//我的订单
	public static final String MYORDER = Base+"/api/get_my_order_list";

	//取消订单
	public static final String CANCELORDER = Base+"/api/cancel_order";
	
	//我的收藏
	public static final String MYCOLLECT = Base+"/api/my_favor_list";
	
	/**
	 * Endpoint for the favor_line path, kept next to the MYCOLLECT list endpoint; it has no label
	 * of its own.
	 */
	public static final String COLLECT = Base+"/api/favor_line";
	
	//订单详情
	public static final String ORDERDETAIL = Base+"/api/get_order_detail";
	
	//重置密码
	public static final String FORGETPASSWORD = Base+"/api/reset_pwd_by_mobile";
	
	//修改密码
	public static final String MODIFYPASSWORD = Base+"/api/modify_password";

	//我的常旅
	public static final String CHANGLV = Base+"/api/get_my_peer_list";

	/**
	 * This and the next three endpoints belong to the same 我的常旅 group as CHANGLV; their paths show
	 * they fetch, delete, modify and add a single peer entry.
	 */
	public static final String CHANGLVDETAIL = Base+"/api/get_peer_detail";

	public static final String DELETECHANGLV = Base+"/api/delete_one_peer";

	public static final String MODIFYCHANGLV = Base+"/api/modify_peer_info";

	public static final String INSERTCHANGLV = Base+"/api/add_peer";

	//我的专家
	public static final String MYZHUANJIACONFIG = Base+"/api/query_svr_config";

	//支付订单
	public static final String PAYORDER = Base+"/api/charge_order";
	
	//搜索
	public static final String SEARCHRESULTLIST = Base+"/api/search_line_by_key";

}
