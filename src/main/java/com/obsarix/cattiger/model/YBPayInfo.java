/*
 * Holds the answer to a recharge order request: status, message, the login time and device name,
 * and a nested request_params object with a jump URL. The getters and setters keep the underscored
 * JSON key names, so a bean-based JSON mapper matches a property such as last_login_time to the
 * key of the same name.
 */
package com.obsarix.cattiger.model;

/**
 * Recharge order (user_recharge); request_params sits beside the envelope, not in data.
 */
public class YBPayInfo {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    private RequestParamsBean request_params;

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

    public RequestParamsBean getRequest_params() {
        return request_params;
    }

    public void setRequest_params(RequestParamsBean request_params) {
        this.request_params = request_params;
    }

    /**
     * Static nested, so a mapper can build it without an outer YBPayInfo instance; it carries only
     * jump_url.
     */
    public static class RequestParamsBean {
        private String jump_url;

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }
}
