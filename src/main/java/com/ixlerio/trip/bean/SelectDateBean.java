/*
 * Holds the response to a date selection query: a result code and message wrapping a list of
 * EnableTeamListBean entries, each with a team id, a day string, a stock count and adult and child
 * prices, all exposed through plain getter and setter pairs.
 */
package com.ixlerio.trip.bean;

import java.util.List;

// 选择日期实体类

public class SelectDateBean {

    private int result;
    private String message;
    /**
     * Null until set, so callers must check it before reading the team list.
     */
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
         * Null until set rather than empty, so callers iterating it must check for null; the
         * getter returns this list itself.
         */
        private List<EnableTeamListBean> enable_team_list;

        public List<EnableTeamListBean> getEnable_team_list() {
            return enable_team_list;
        }

        public void setEnable_team_list(List<EnableTeamListBean> enable_team_list) {
            this.enable_team_list = enable_team_list;
        }

        public static class EnableTeamListBean {

            private int team_id;
            /**
             * Kept as a String; this class neither parses nor checks its format.
             */
            private String time_day;
            /**
             * An unset stock reads as 0.
             */
            private int stock;
            /**
             * Prices are binary floats, so a value such as 0.1 is not stored exactly and sums of
             * many prices can drift in the last digits.
             */
            private float adult_price;
            private float child_price;

            public int getTeam_id() {
                return team_id;
            }

            public void setTeam_id(int team_id) {
                this.team_id = team_id;
            }

            public String getTime_day() {
                return time_day;
            }

            public void setTime_day(String time_day) {
                this.time_day = time_day;
            }

            public int getStock() {
                return stock;
            }

            public void setStock(int stock) {
                this.stock = stock;
            }

            public float getAdult_price() {
                return adult_price;
            }

            public void setAdult_price(float adult_price) {
                this.adult_price = adult_price;
            }

            public float getChild_price() {
                return child_price;
            }

            public void setChild_price(float child_price) {
                this.child_price = child_price;
            }
        }
    }
}
