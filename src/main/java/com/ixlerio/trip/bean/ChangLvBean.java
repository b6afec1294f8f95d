/*
 * Models the frequent traveller reply: a result code and message around a data object that holds a
 * count and a list of travellers. Each traveller entry is Serializable, so lists of them can be
 * passed between screens in an Intent, and each carries a select flag alongside the other fields.
 * With Gson, fields are filled from the JSON keys of the same name.
 */
package com.ixlerio.trip.bean;

import java.io.Serializable;
import java.util.List;

// 常旅客资料

public class ChangLvBean {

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
         * Stored separately from the list; nothing here derives it from peer_list's size.
         */
        private int peer_num;
        private List<PeerListBean> peer_list;

        public int getPeer_num() {
            return peer_num;
        }

        public void setPeer_num(int peer_num) {
            this.peer_num = peer_num;
        }

        public List<PeerListBean> getPeer_list() {
            return peer_list;
        }

        public void setPeer_list(List<PeerListBean> peer_list) {
            this.peer_list = peer_list;
        }

        /**
         * ChanglvAdapter accepts lists of this type and its subtypes. There is no explicit
         * serialVersionUID, so Java computes one from the class shape, and changing fields alters
         * it.
         */
        public static class PeerListBean implements Serializable {

            private int peer_id;
            private String real_name;
            private String phone_num;
            private String card_no;
            /**
             * A plain boolean, so it stays false unless set.
             */
            private boolean select;

            public int getPeer_id() {
                return peer_id;
            }

            public void setPeer_id(int peer_id) {
                this.peer_id = peer_id;
            }

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getPhone_num() {
                return phone_num;
            }

            public void setPhone_num(String phone_num) {
                this.phone_num = phone_num;
            }

            public String getCard_no() {
                return card_no;
            }

            public void setCard_no(String card_no) {
                this.card_no = card_no;
            }

            public boolean getSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
