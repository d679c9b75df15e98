/*
 * Wraps a response envelope around a list of DataBean rows. Each row holds an expert's id, name,
 * url string, an int scheme count, a market count string and a boolean hot flag. The boolean
 * defaults to false and changes only through setIs_hot.
 */
package com.obsarix.cattiger.model;

import java.util.List;

/**
 * Followed experts (my_concern_expert).
 */
public class MyConcernExpert {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Null until setData runs; may also be an empty list.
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

    /**
     * is_hot is set by the client from expert_change_head.
     */
    public static class DataBean {
        private String expert_id;
        private String name;
        private String url_official;
        /**
         * Primitive int defaulting to 0, while market_count below is a String, so the two counts
         * need different handling.
         */
        private int latest_scheme_num;
        private String market_count;
        /**
         * Primitive boolean, so a row never carries a null flag; it reads false until
         * setIs_hot(true) is called.
         */
        private boolean is_hot;

        public String getExpert_id() {
            return expert_id;
        }

        public void setExpert_id(String expert_id) {
            this.expert_id = expert_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl_official() {
            return url_official;
        }

        public void setUrl_official(String url_official) {
            this.url_official = url_official;
        }

        public int getLatest_scheme_num() {
            return latest_scheme_num;
        }

        public void setLatest_scheme_num(int latest_scheme_num) {
            this.latest_scheme_num = latest_scheme_num;
        }

        public String getMarket_count() {
            return market_count;
        }

        public void setMarket_count(String market_count) {
            this.market_count = market_count;
        }

        /**
         * Named is_hot() rather than getIs_hot() or isIs_hot(), so code reading the flag must call
         * is_hot() by that exact name.
         */
        public boolean is_hot() {
            return is_hot;
        }

        public void setIs_hot(boolean is_hot) {
            this.is_hot = is_hot;
        }
    }
}
