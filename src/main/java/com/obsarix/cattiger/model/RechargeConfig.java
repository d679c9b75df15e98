/*
 * Wraps a response envelope around a list of DataBean tiers, each holding a recharge fee, a back
 * fee and a default flag, all as Strings with no conversion done here.
 */
package com.obsarix.cattiger.model;

import java.util.List;

/**
 * Recharge tiers (user_recharge_configure); fees are integer strings.
 */
public class RechargeConfig {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * The tiers keep the order of the list passed to setData; nothing here sorts them.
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
        /**
         * Parse before arithmetic: Integer.parseInt("100") gives 100, and an empty or decimal
         * string such as "9.5" throws NumberFormatException.
         */
        private String recharge_fee;
        /**
         * Same string form as recharge_fee; nothing here relates the two values to each other.
         */
        private String back_fee;
        /**
         * A flag compared as text; nothing here ensures that only one tier in the list carries it.
         */
        private String is_default;

        public String getRecharge_fee() {
            return recharge_fee;
        }

        public void setRecharge_fee(String recharge_fee) {
            this.recharge_fee = recharge_fee;
        }

        public String getBack_fee() {
            return back_fee;
        }

        public void setBack_fee(String back_fee) {
            this.back_fee = back_fee;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }
    }
}
