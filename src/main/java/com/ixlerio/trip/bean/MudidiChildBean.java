/*
 * Models a reply made of an int result, a message string and a list of destination entries, each
 * with an id, a name and an int level. The getters and setters only store and return values, and
 * nothing checks the ids or the level.
 */
package com.ixlerio.trip.bean;

import java.util.List;

// 目的地子分类

public class MudidiChildBean {

    private int result;
    private String message;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int dest_id;
        private String dest_name;
        /**
         * dest_level is a plain int, and this class gives no meaning to its values.
         */
        private int dest_level;

        public int getDest_id() {
            return dest_id;
        }

        public void setDest_id(int dest_id) {
            this.dest_id = dest_id;
        }

        public String getDest_name() {
            return dest_name;
        }

        public void setDest_name(String dest_name) {
            this.dest_name = dest_name;
        }

        public int getDest_level() {
            return dest_level;
        }

        public void setDest_level(int dest_level) {
            this.dest_level = dest_level;
        }
    }
}
