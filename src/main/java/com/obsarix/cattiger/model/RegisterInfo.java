/*
 * Wraps a response envelope around a DataBean carrying a user id and a token as Strings; the
 * getters and setters only store and return them.
 */
package com.obsarix.cattiger.model;

/**
 * Login and register answer; most other calls read only the envelope.
 */
public class RegisterInfo {

    private String last_login_time;

    private String device_name;

    private int status;

    /**
     * Free text beside the int status; nothing here links a status value to a message.
     */
    private String message;

    /**
     * Null until setData runs, so a response that sets only the envelope leaves getData()
     * returning null.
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
        private String user_id;
        /**
         * Kept as plain text with no checking in this class; getToken returns exactly what
         * setToken stored.
         */
        private String token;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
