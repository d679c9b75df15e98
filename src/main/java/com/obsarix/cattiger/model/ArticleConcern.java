/*
 * Holds the reply of the article_is_concern call as parsed by fastjson. The top-level fields give
 * the call status, a message and the offline details; the nested DataBean gives the collect state.
 * The field names match the JSON keys, and the getters and setters let the parser fill them.
 */
package com.obsarix.cattiger.model;

/**
 * Collect state of an article (article_is_concern): is_concern 1 collected, 2 not.
 */
public class ArticleConcern {

    /**
     * These two fields match the same fields of RegisterInfo, which LoginActivity passes to the
     * offline dialog when status is 3.
     */
    private String last_login_time;

    private String device_name;

    /**
     * A missing status in the JSON leaves the int default 0.
     */
    private int status;

    private String message;

    /**
     * Stays null when the reply has no "data" object, so callers must check it before reading
     * is_concern.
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
         * A reply without this key leaves 0, which is neither the collected value 1 nor the
         * not-collected value 2.
         */
        private int is_concern;

        public int getIs_concern() {
            return is_concern;
        }

        public void setIs_concern(int is_concern) {
            this.is_concern = is_concern;
        }
    }
}
