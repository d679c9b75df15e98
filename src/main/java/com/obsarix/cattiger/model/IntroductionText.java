/*
 * Carries a response envelope of login time, device name, an int status and a message, wrapped
 * around a nested DataBean that holds two text fields. The getters and setters at both levels only
 * store and return references.
 */
package com.obsarix.cattiger.model;

/**
 * Explanation texts (explain_txt).
 */
public class IntroductionText {

    private String last_login_time;

    private String device_name;

    /**
     * A primitive int, so a status that was never set reads as 0 rather than null.
     */
    private int status;

    private String message;

    /**
     * Null until setData runs, so reading explain_2 or explain_3 needs a null check on getData()
     * first.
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
        private String explain_2;
        private String explain_3;

        public String getExplain_2() {
            return explain_2;
        }

        public void setExplain_2(String explain_2) {
            this.explain_2 = explain_2;
        }

        public String getExplain_3() {
            return explain_3;
        }

        public void setExplain_3(String explain_3) {
            this.explain_3 = explain_3;
        }
    }
}
