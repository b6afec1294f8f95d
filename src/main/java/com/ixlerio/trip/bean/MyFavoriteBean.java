/*
 * Models a page of favourite routes: an int result, a message, and a data object that holds the
 * list plus a token string for the next page. Each favourite entry subclasses
 * SearchResultBean.DataBean.LineListBean without adding members, so it has exactly that class's
 * fields and is Serializable through it.
 */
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
        /**
         * Kept as an opaque string; nothing in this class parses it or tests whether more pages
         * remain.
         */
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

        //收藏的线路与搜索结果中的线路字段相同
        public static class FavorListBean extends SearchResultBean.DataBean.LineListBean {
        }
    }
}
