/*
 * Models a coupon response: the envelope of status, message, device name and last login time, plus
 * a list of CouponsData rows, each with amount, end time, description, time and state. Rows are
 * filled and read through setters and getters with no checks.
 */
package com.obsarix.cattiger.model;

import java.util.List;

/**
 * Coupon list (user_ticket_state) and coupon details (user_ticket_detail).
 */
public class CouponsInfo {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Held by reference, not copied; null until setData runs, which is not the same as an empty
     * list.
     */
    private List<CouponsData> data;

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

    public List<CouponsData> getData() {
        return data;
    }

    public void setData(List<CouponsData> data) {
        this.data = data;
    }

    /**
     * One coupon row; every field is a string and is null until set.
     */
    public static class CouponsData {
        /**
         * The amount is kept as a string, so arithmetic on it requires parsing by the caller.
         */
        private String money;
        /**
         * End time stays raw text; no date is parsed here.
         */
        private String end_time;
        private String description;
        private String time;
        /**
         * State is a string, not an int code, so matching it means string comparison.
         */
        private String ticket_state;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTicket_state() {
            return ticket_state;
        }

        public void setTicket_state(String ticket_state) {
            this.ticket_state = ticket_state;
        }
    }
}
