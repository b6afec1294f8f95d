/*
 * Models the home-page recommendation reply: an int result, a message, and a data object whose
 * list groups routes under a type name. Each group holds SearchResultBean.DataBean.LineListBean
 * entries directly, so any change to that class changes what every recommended route carries.
 */
package com.ixlerio.trip.bean;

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

        /**
         * One group: the type name shown as its heading and the routes listed under it, kept in
         * the order stored.
         */
        public static class RecomListBean {

            private String line_type_name;
            private List<SearchResultBean.DataBean.LineListBean> line_list;

            public String getLine_type_name() {
                return line_type_name;
            }

            public void setLine_type_name(String line_type_name) {
                this.line_type_name = line_type_name;
            }

            public List<SearchResultBean.DataBean.LineListBean> getLine_list() {
                return line_list;
            }

            public void setLine_list(List<SearchResultBean.DataBean.LineListBean> line_list) {
                this.line_list = line_list;
            }
        }
    }
}
