/*
 * Wraps a response whose payload is a plain list of string ids, next to the envelope fields
 * status, message, device name and last login time; it only holds values.
 */
package com.obsarix.cattiger.model;

import java.util.List;

/**
 * Ids of the experts marked hot (expert_change_head).
 */
public class ChangeExpert {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Ids arrive as strings; the list is stored and returned without copying and is null until
     * setData is called.
     */
    private List<String> data;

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

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
