/*
 * Holds the home banner reply: a result code, a message and a list of entries, each with an image
 * address and a jump address. When read with Gson, as JsonGenericsSerializator does, each field is
 * filled from the JSON key of the same name, so renaming a field breaks parsing.
 */
package com.ixlerio.trip.bean;

import java.util.List;

// 首页轮播图

public class BannerBean {

    /**
     * With Gson, an int key missing from the JSON leaves 0, and a missing object key leaves null.
     */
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

        private String image;
        private String jump_url;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }
}
