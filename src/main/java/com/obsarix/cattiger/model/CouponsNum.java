/*
 * Serves several responses with one shape: the envelope of status, message, device name and last
 * login time, and a DataBean whose fields are the union of what those responses carry. Any field a
 * response does not set keeps its default, null for strings and 0 for ints.
 */
package com.obsarix.cattiger.model;

/**
 * Shared by user_ticket_state_count (counts), explain_txt (explain_4) and
 * confirm_purchase_flash_sale (price, day_number, title).
 */
public class CouponsNum {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Null until setData runs.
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

    /**
     * Fields of unrelated responses sit side by side in this one bean.
     */
    public static class DataBean {
        /**
         * The three coupon counts are ints, so an unset count reads as 0 rather than null, and a
         * zero cannot be told from a missing value.
         */
        private int noUse;
        private int used;
        private int loseEfficacy;
        /**
         * Text field; null when the response filling this bean does not set it.
         */
        private String explain_4;
        /**
         * Price and day_number are strings, not numbers, so the reader parses them before any
         * arithmetic; title is plain text.
         */
        private String price;
        private String day_number;
        private String title;

        public int getNoUse() {
            return noUse;
        }

        public void setNoUse(int noUse) {
            this.noUse = noUse;
        }

        public int getUsed() {
            return used;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public int getLoseEfficacy() {
            return loseEfficacy;
        }

        public void setLoseEfficacy(int loseEfficacy) {
            this.loseEfficacy = loseEfficacy;
        }

        public String getExplain_4() {
            return explain_4;
        }

        public void setExplain_4(String explain_4) {
            this.explain_4 = explain_4;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDay_number() {
            return day_number;
        }

        public void setDay_number(String day_number) {
            this.day_number = day_number;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
