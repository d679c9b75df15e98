/*
 * Holds an expert profile response: the envelope of status, message, device name and last login
 * time, and a DataBean with the expert's name, picture url, description, follower count and a
 * follow flag. If data is never set, getData returns null while the envelope getters still work,
 * so the class also fits responses read only for status and message.
 */
package com.obsarix.cattiger.model;

/**
 * Expert profile (expert_info); concern_something reads only the envelope.
 */
public class ExpertInfo {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Null until setData runs; check it before reading any profile field.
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
        private String name;
        private String url_official;
        private String description;
        /**
         * A count stored as an int; it is 0 by default and nothing here adjusts it when is_concern
         * changes.
         */
        private int concern_num;
        /**
         * Int flag, 0 when unset; no method keeps it in step with concern_num.
         */
        private int is_concern;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl_official() {
            return url_official;
        }

        public void setUrl_official(String url_official) {
            this.url_official = url_official;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getConcern_num() {
            return concern_num;
        }

        public void setConcern_num(int concern_num) {
            this.concern_num = concern_num;
        }

        public int getIs_concern() {
            return is_concern;
        }

        public void setIs_concern(int is_concern) {
            this.is_concern = is_concern;
        }
    }
}
