/*
 * Models the department reply and the staff under each department. GuanjiaDepartmentAdapter uses
 * two fields as its own screen state: it toggles selected when a department row is tapped and
 * replaces sales_list with the list fetched for that department. The same bean therefore both
 * carries server data and remembers what the screen shows. Gson also parses SalesListBean on its
 * own, from the data array of the staff request.
 */
package com.ixlerio.trip.bean;

import java.util.List;

// 营业部及其旅游专家

public class DepartmentBean {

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

        /**
         * Sent as the dep_id form parameter when the adapter fetches this department's staff.
         */
        private int dep_id;
        private String dep_name;
        /**
         * False until the first tap. The adapter reads it to choose the arrow icon, to decide
         * whether staff rows are built, and to set the container's visibility.
         */
        private boolean selected;
        /**
         * After a successful fetch the adapter stores a fixed-size list from Arrays.asList here,
         * and that list rejects add and remove.
         */
        private List<SalesListBean> sales_list;

        public int getDep_id() {
            return dep_id;
        }

        public void setDep_id(int dep_id) {
            this.dep_id = dep_id;
        }

        public String getDep_name() {
            return dep_name;
        }

        public void setDep_name(String dep_name) {
            this.dep_name = dep_name;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<SalesListBean> getSales_list() {
            return sales_list;
        }

        public void setSales_list(List<SalesListBean> sales_list) {
            this.sales_list = sales_list;
        }

        /**
         * Gson maps each staff object in the reply onto these fields by key name.
         */
        public static class SalesListBean {

            /**
             * Passed to DataCallBack.selectGuanjia as the chosen staff id.
             */
            private int sales_id;
            private String names;
            private String phone_num;
            private String qq;
            private String head_img;
            private String dep_name;

            public int getSales_id() {
                return sales_id;
            }

            public void setSales_id(int sales_id) {
                this.sales_id = sales_id;
            }

            public String getNames() {
                return names;
            }

            public void setNames(String names) {
                this.names = names;
            }

            public String getPhone_num() {
                return phone_num;
            }

            public void setPhone_num(String phone_num) {
                this.phone_num = phone_num;
            }

            public String getQq() {
                return qq;
            }

            public void setQq(String qq) {
                this.qq = qq;
            }

            public String getHead_img() {
                return head_img;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }

            public String getDep_name() {
                return dep_name;
            }

            public void setDep_name(String dep_name) {
                this.dep_name = dep_name;
            }
        }
    }
}
