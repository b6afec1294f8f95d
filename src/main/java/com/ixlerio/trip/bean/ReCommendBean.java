package com.ixlerio.trip.bean;

import java.io.Serializable;
import java.util.List;

// 首页推荐线路

public class ReCommendBean {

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

        private List<RecomListBean> recom_list;

        public List<RecomListBean> getRecom_list() {
            return recom_list;
        }

        public void setRecom_list(List<RecomListBean> recom_list) {
            this.recom_list = recom_list;
        }

        public static class RecomListBean {

            private String line_type_name;
            private List<LineListBean> line_list;

            public String getLine_type_name() {
                return line_type_name;
            }

            public void setLine_type_name(String line_type_name) {
                this.line_type_name = line_type_name;
            }

            public List<LineListBean> getLine_list() {
                return line_list;
            }

            public void setLine_list(List<LineListBean> line_list) {
                this.line_list = line_list;
            }

            public static class LineListBean implements Serializable {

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
}
