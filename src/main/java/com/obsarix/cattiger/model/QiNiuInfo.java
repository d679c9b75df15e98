/*
 * Wraps a response envelope around a DataBean whose single field is the qiniu_token string, with
 * plain getters and setters and no checking.
 */
package com.obsarix.cattiger.model;

/**
 * Upload token for the avatar (qiniu_token).
 */
public class QiNiuInfo {

    private String last_login_time;

    private String device_name;

    /**
     * Primitive int, so an unset status reads as 0.
     */
    private int status;

    private String message;

    /**
     * Null until setData runs, so getData().getQiniu_token() needs a null check on the getData()
     * result.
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
         * Held as an opaque String; nothing in this class parses, trims or validates it.
         */
        private String qiniu_token;

        public String getQiniu_token() {
            return qiniu_token;
        }

        public void setQiniu_token(String qiniu_token) {
            this.qiniu_token = qiniu_token;
        }
    }
}
