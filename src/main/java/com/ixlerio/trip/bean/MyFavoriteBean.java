package com.ixlerio.trip.bean;

import java.util.List;

// 我的收藏

public class MyFavoriteBean {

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

        private List<FavorListBean> favor_list;
        private String next_page_token;

        public List<FavorListBean> getFavor_list() {
            return favor_list;
        }

        public void setFavor_list(List<FavorListBean> favor_list) {
            this.favor_list = favor_list;
        }

        public String getNext_page_token() {
            return next_page_token;
        }

        public void setNext_page_token(String next_page_token) {
            this.next_page_token = next_page_token;
        }

        public static class FavorListBean {

            private int line_id;
            private String title;
            private String image;
            private String depart;
            private int days;
            private int price;

            public int getLine_id() {
                return line_id;
            }

            public void setLine_id(int line_id) {
                this.line_id = line_id;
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

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }
        }
    }
}
