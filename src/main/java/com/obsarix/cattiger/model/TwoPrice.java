/*
 * Wraps a response envelope around a list of DataBean article rows. Each row has id, title, match
 * time and price Strings and two int flags, is_free and is_buy. Everything is mutable storage with
 * no checking.
 */
package com.obsarix.cattiger.model;

import java.util.List;

/**
 * Two-price articles (two_fish_article).
 */
public class TwoPrice {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Null until setData runs; may also be empty.
     */
    private List<DataBean> data;

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
        private String article_id;
        private String title;
        private String match_time;
        /**
         * Price as text, so arithmetic needs Integer.parseInt or similar, which throws
         * NumberFormatException on an empty string.
         */
        private String price;
        /**
         * Primitive int here, whereas the IntelligenceBean in MilitaryContent keeps is_free as a
         * String, so code handling both cannot test the flag the same way.
         */
        private int is_free;
        /**
         * Also an int defaulting to 0 when never set, so an unset row looks the same as one set to
         * 0.
         */
        private int is_buy;

        public String getArticle_id() {
            return article_id;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMatch_time() {
            return match_time;
        }

        public void setMatch_time(String match_time) {
            this.match_time = match_time;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getIs_free() {
            return is_free;
        }

        public void setIs_free(int is_free) {
            this.is_free = is_free;
        }

        public int getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }
    }
}
