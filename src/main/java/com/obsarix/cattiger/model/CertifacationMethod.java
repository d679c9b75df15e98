/*
 * Carries the response that lists which password recovery routes an account has: the usual
 * envelope of status, message, device name and last login time, and a DataBean with two int flags,
 * one for a bound phone and one for a bound question.
 */
package com.obsarix.cattiger.model;

/**
 * Ways to recover a password (find_password_type); 1 = bound.
 */
public class CertifacationMethod {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Null until setData runs, so check getData before reading either flag.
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
         * Both flags are 0 when unset, so under the 1-means-bound rule a missing value reads the
         * same as not bound.
         */
        private int is_phone_bind;
        private int is_question_bind;

        public int getIs_phone_bind() {
            return is_phone_bind;
        }

        public void setIs_phone_bind(int is_phone_bind) {
            this.is_phone_bind = is_phone_bind;
        }

        public int getIs_question_bind() {
            return is_question_bind;
        }

        public void setIs_question_bind(int is_question_bind) {
            this.is_question_bind = is_question_bind;
        }
    }
}
