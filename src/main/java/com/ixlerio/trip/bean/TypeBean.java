/*
 * Models the travel type reply: an int result, a message, and a list of types, each with an id, a
 * name and a selection flag. Both the outer class and its entries are Serializable, so the whole
 * reply can be stored as one Serializable value, provided the list object is serializable too.
 */
package com.ixlerio.trip.bean;

import java.io.Serializable;
import java.util.List;

// 旅游主分类

public class TypeBean implements Serializable {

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

    public static class DataBean implements Serializable {

        private int id;
        private String type_name;
        /**
         * checked is a primitive boolean, so it starts false and cannot be null, unlike the
         * Boolean in MuDiDiBean.
         */
        private boolean checked;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public boolean getChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
