/*
 * Wraps a response envelope around a DataBean of three counts, fish_num, ticket_num and
 * intelligence_num, each kept as a String.
 */
package com.obsarix.cattiger.model;

/**
 * Balances (user_fish_num, user_ticket_count); numbers come as strings.
 */
public class UserFish {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Null until setData runs, so reading any count needs a null check on getData() first.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Parse before arithmetic: Integer.parseInt("12") gives 12, while an empty or non-numeric
         * value throws NumberFormatException.
         */
        private String fish_num;
        /**
         * Held as text like fish_num, so adding two counts as Strings concatenates them: "2" + "3"
         * gives "23".
         */
        private String ticket_num;
        /**
         * Same name and String type as intelligence_num in MyBuyMilitary.DataBean, but a separate
         * field in a separate class.
         */
        private String intelligence_num;

        public String getFish_num() {
            return fish_num;
        }

        public void setFish_num(String fish_num) {
            this.fish_num = fish_num;
        }

        public String getTicket_num() {
            return ticket_num;
        }

        public void setTicket_num(String ticket_num) {
            this.ticket_num = ticket_num;
        }

        public String getIntelligence_num() {
            return intelligence_num;
        }

        public void setIntelligence_num(String intelligence_num) {
            this.intelligence_num = intelligence_num;
        }
    }
}
