/*
 * Models the detail reply for one order: an int result, a message, and a data object with route
 * fields, two prices, contact strings, a tourist count and list, and a status int. Tourist entries
 * subclass ChangLvBean.DataBean.PeerListBean without adding members, so their fields come entirely
 * from that class. Every value is stored as given, and no method computes or checks anything.
 */
package com.ixlerio.trip.bean;

import java.util.List;

// 订单详情

public class OrderDetailBean {

    private int result;
    private String message;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String image;
        private String depart;
        private String title;
        private int days;
        private String time_start;
        private String time_end;
        /**
         * price and order_price are separate floats; nothing here derives one from the other, for
         * example by multiplying price by tourist_num.
         */
        private float price;
        private float order_price;
        /**
         * names and phone_num are single strings, and this class does no splitting or formatting
         * of them.
         */
        private String names;
        private String phone_num;
        /**
         * tourist_num is stored independently of tourist_list, so nothing keeps the count equal to
         * the list size.
         */
        private int tourist_num;
        private List<TouristListBean> tourist_list;
        /**
         * status is an int with no meaning assigned here, the same as the status of MyOrderBean's
         * entries.
         */
        private int status;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDepart() {
            return depart;
        }

        public void setDepart(String depart) {
            this.depart = depart;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public String getTime_start() {
            return time_start;
        }

        public void setTime_start(String time_start) {
            this.time_start = time_start;
        }

        public String getTime_end() {
            return time_end;
        }

        public void setTime_end(String time_end) {
            this.time_end = time_end;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getOrder_price() {
            return order_price;
        }

        public void setOrder_price(float order_price) {
            this.order_price = order_price;
        }

        public String getNames() {
            return names;
        }

        public void setNames(String names) {
            this.names = names;
        }

        public String getPhone_num() {
            return phone_num;
        }

        public void setPhone_num(String phone_num) {
            this.phone_num = phone_num;
        }

        public int getTourist_num() {
            return tourist_num;
        }

        public void setTourist_num(int tourist_num) {
            this.tourist_num = tourist_num;
        }

        public List<TouristListBean> getTourist_list() {
            return tourist_list;
        }

        public void setTourist_list(List<TouristListBean> tourist_list) {
            this.tourist_list = tourist_list;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        //游客信息与常旅资料字段相同
        public static class TouristListBean extends ChangLvBean.DataBean.PeerListBean {
        }
    }
}
