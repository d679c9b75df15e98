/*
 * Models a list of balance movements: the envelope of status, message, device name and last login
 * time, and DataBean rows that each hold a description, an amount and a time. Values are only
 * stored and returned; no sum or balance is worked out here.
 */
package com.obsarix.cattiger.model;

import java.util.List;

/**
 * Fish balance movements (fish_detail): type 2 expenses, type 3 recharges.
 */
public class FishDetail {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Held by reference and null until setData runs.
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
     * fish_num is the amount of the movement.
     */
    public static class DataBean {
        private String description;
        /**
         * The amount is a string, so totals need parsing first; any sign or unit is whatever the
         * text holds.
         */
        private String fish_num;
        /**
         * Time stays raw text; rows keep the order of the list they were set with.
         */
        private String time;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFish_num() {
            return fish_num;
        }

        public void setFish_num(String fish_num) {
            this.fish_num = fish_num;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
