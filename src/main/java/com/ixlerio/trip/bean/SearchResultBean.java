/*
 * Models a page of route search results: an int result, a message, and a data object with the
 * route list and a page token. Its nested LineListBean is the shared route shape. Favourite
 * entries subclass it and recommendation groups hold it directly, so editing its fields affects
 * all three replies.
 */
package com.ixlerio.trip.bean;

import java.io.Serializable;
import java.util.List;

// 线路搜索结果

public class SearchResultBean {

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

        /**
         * Named in camel case, unlike favor_list and order_list in the sibling beans, and likewise
         * pageToken; the getter and setter names follow the same spelling.
         */
        private List<LineListBean> lineList;
        private String pageToken;

        public List<LineListBean> getLineList() {
            return lineList;
        }

        public void setLineList(List<LineListBean> lineList) {
            this.lineList = lineList;
        }

        public String getPageToken() {
            return pageToken;
        }

        public void setPageToken(String pageToken) {
            this.pageToken = pageToken;
        }

        /**
         * Implementing Serializable lets a whole route be put into a Bundle or Intent extra.
         * Subclasses such as MyFavoriteBean's FavorListBean inherit this.
         */
        public static class LineListBean implements Serializable {

            private int line_id;
            private String title;
            private String image;
            private String depart;
            private int days;
            /**
             * time_select is a single string; this class does not split or parse it into dates.
             */
            private String time_select;
            /**
             * price is an int, so it cannot hold fractional amounts, unlike the float prices on
             * orders.
             */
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

            public String getTime_select() {
                return time_select;
            }

            public void setTime_select(String time_select) {
                this.time_select = time_select;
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
