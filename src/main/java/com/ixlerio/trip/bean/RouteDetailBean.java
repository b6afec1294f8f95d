/*
 * Holds a route detail response: a result code and message around a DataBean of numeric fields,
 * strings, an image list and a nested BookDetailBean of descriptive text. Every member is a
 * private field with a plain getter and setter and no validation.
 */
package com.ixlerio.trip.bean;

import java.util.List;

// 路线详情

public class RouteDetailBean {

    /**
     * Null until setData is called, so callers must check it before reading nested fields.
     */
    private DataBean data;
    private String message;
    /**
     * An int, so a result that was never set reads as 0, the same as a real 0.
     */
    private int result;

    /**
     * Returns the stored object itself, so changes made through it change this response.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Static nested class, so instances exist on their own and hold no reference to an outer
     * RouteDetailBean.
     */
    public static class DataBean {

        /**
         * Null until set; getBook_detail returns it as is.
         */
        private BookDetailBean book_detail;
        /**
         * Every int field here reads as 0 when never set, so a stored 0 and a missing value cannot
         * be told apart; the getters add no checks.
         */
        private int price_b;
        private int favorite;
        private int price_a;
        private int days;
        private String main_type;
        /**
         * Stored as an int rather than a boolean; no range is enforced.
         */
        private int is_need_book;
        private String share_url;
        private int ad_days;
        private String back_to;
        private String depart;
        private int line_id;
        private String service_tel;
        private String time_select;
        /**
         * Null until set; the getter returns this exact list, so edits through it change the bean.
         */
        private List<String> image_list;
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDepart() {
            return depart;
        }

        public void setDepart(String depart) {
            this.depart = depart;
        }

        public int getLine_id() {
            return line_id;
        }

        public void setLine_id(int line_id) {
            this.line_id = line_id;
        }

        public String getService_tel() {
            return service_tel;
        }

        public void setService_tel(String service_tel) {
            this.service_tel = service_tel;
        }

        public String getBack_to() {
            return back_to;
        }

        public void setBack_to(String back_to) {
            this.back_to = back_to;
        }

        public BookDetailBean getBook_detail() {
            return book_detail;
        }

        public void setBook_detail(BookDetailBean book_detail) {
            this.book_detail = book_detail;
        }

        public int getPrice_b() {
            return price_b;
        }

        public void setPrice_b(int price_b) {
            this.price_b = price_b;
        }

        public int getFavorite() {
            return favorite;
        }

        public void setFavorite(int favorite) {
            this.favorite = favorite;
        }

        public int getPrice_a() {
            return price_a;
        }

        public void setPrice_a(int price_a) {
            this.price_a = price_a;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public String getMain_type() {
            return main_type;
        }

        public void setMain_type(String main_type) {
            this.main_type = main_type;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public int getIs_need_book() {
            return is_need_book;
        }

        public void setIs_need_book(int is_need_book) {
            this.is_need_book = is_need_book;
        }

        public int getAd_days() {
            return ad_days;
        }

        public void setAd_days(int ad_days) {
            this.ad_days = ad_days;
        }

        public String getTime_select() {
            return time_select;
        }

        public void setTime_select(String time_select) {
            this.time_select = time_select;
        }

        public List<String> getImage_list() {
            return image_list;
        }

        /**
         * Keeps the caller's list reference without copying and accepts null.
         */
        public void setImage_list(List<String> image_list) {
            this.image_list = image_list;
        }

        /**
         * Each of its five String fields stays null until its setter is called, and each getter
         * returns the stored value unchanged.
         */
        public static class BookDetailBean {
            /**
             * spe_tips : 报名指南
             * visa_desc : 签证指南
             * add_desc : 可添加服务项目
             * reception_std : 接待标准
             * attention_desc : 注意事项
             */

            private String spe_tips;
            private String visa_desc;
            private String add_desc;
            private String reception_std;
            private String attention_desc;

            public String getVisa_desc() {
                return visa_desc;
            }

            public void setVisa_desc(String visa_desc) {
                this.visa_desc = visa_desc;
            }

            public String getSpe_tips() {
                return spe_tips;
            }

            public void setSpe_tips(String spe_tips) {
                this.spe_tips = spe_tips;
            }

            public String getAdd_desc() {
                return add_desc;
            }

            public void setAdd_desc(String add_desc) {
                this.add_desc = add_desc;
            }

            public String getReception_std() {
                return reception_std;
            }

            public void setReception_std(String reception_std) {
                this.reception_std = reception_std;
            }

            public String getAttention_desc() {
                return attention_desc;
            }

            public void setAttention_desc(String attention_desc) {
                this.attention_desc = attention_desc;
            }
        }
    }
}
