/*
 * Wraps a response listing image entries, each pairing an image url with an article id, next to
 * the envelope fields status, message, device name and last login time; it only holds values.
 */
package com.obsarix.cattiger.model;

import java.util.List;

/**
 * Banner images (article_list_limit).
 */
public class HomeScrollImageData {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Returned by reference with no copy; null until setData runs, so both null and empty need
     * handling.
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

    /**
     * Both fields are strings and null until set; no check ties url_img to a reachable image or
     * article_id to an existing article.
     */
    public static class DataBean {
        private String url_img;
        private String article_id;

        public String getUrl_img() {
            return url_img;
        }

        public void setUrl_img(String url_img) {
            this.url_img = url_img;
        }

        public String getArticle_id() {
            return article_id;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }
    }
}
