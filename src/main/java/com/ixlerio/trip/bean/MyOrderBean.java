/*
 * Models a page of orders: an int result, a message, and a data object carrying a list of order
 * entries and a token string for the next page. Unlike the favourites page, an order entry is a
 * class of its own rather than a subclass of the search result line, so any new field must be
 * added here directly. All members are plain getters and setters with no checks.
 */
package com.ixlerio.trip.bean;

import java.util.List;

// 我的订单

public class MyOrderBean {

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

        private List<OrderListBean> order_list;
        private String next_page_token;

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        public void setOrder_list(List<OrderListBean> order_list) {
            this.order_list = order_list;
        }

        public String getNext_page_token() {
            return next_page_token;
        }

        public void setNext_page_token(String next_page_token) {
            this.next_page_token = next_page_token;
        }

        /**
         * One order in the list. It shares title, image, depart and days with SearchResultBean's
         * line entry but does not inherit from it, so changes there do not reach here.
         */
        public static class OrderListBean {

            private String order_no;
            private String title;
            private String image;
            private String depart;
            private int days;
            /**
             * Start and end times are kept as strings and never parsed here, so their format is
             * whatever was set.
             */
            private String time_start;
            private String time_end;
            /**
             * tourist_num is a bare count; order entries in this list carry no per-tourist
             * details.
             */
            private int tourist_num;
            /**
             * price is a float while the search line price is an int, so fractional amounts
             * survive here, though a float still rounds some decimal values.
             */
            private float price;
            /**
             * status is a raw int, and this class attaches no meaning to its codes.
             */
            private int status;

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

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

            public int getTourist_num() {
                return tourist_num;
            }

            public void setTourist_num(int tourist_num) {
                this.tourist_num = tourist_num;
            }

            public float getPrice() {
                return price;
            }

            public void setPrice(float price) {
                this.price = price;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
