/*
 * Wraps a list response made of the envelope fields status, message, device name and last login
 * time, plus DataBean rows. The nested DataBean adds no members, so each row has exactly the
 * fields and accessors of RecommendArticle.DataBean.
 */
package com.obsarix.cattiger.model;

import java.util.List;

/**
 * Expert summary articles (article_list_page, type 103).
 */
public class ExpertSummary {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Declared with the local DataBean subclass, so its rows are typed as ExpertSummary.DataBean
     * rather than the parent; returned by reference and null until set.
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

    /** The fields of a recommended-article row. */
    public static class DataBean extends RecommendArticle.DataBean {
    }
}
