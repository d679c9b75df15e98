/*
 * Models a response whose data is a list of DataBean rows. Each row describes one match entry with
 * team names, time, title, price, a count, several flag strings and a list of IntelligenceTag
 * labels. Unlike MilitaryContent, which nests its own TagBean, the labels here reuse the shared
 * IntelligenceTag class. All fields are mutable and unchecked, and the lists stay null until they
 * are set.
 */
package com.obsarix.cattiger.model;

import java.util.List;

/**
 * Bought intelligence (intelligence_order).
 */
public class MyBuyMilitary {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * A list at the top level, unlike the single DataBean object in classes such as
     * MilitaryContent; it is null until setData runs and can also be empty.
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

    public static class DataBean {
        private String schedule_id;
        private String name;
        private String home_team;
        private String guest_team;
        private String serial_num;
        private String match_time;
        private String title;
        /**
         * A count held as text, e.g. "3"; Integer.parseInt turns it into 3, while an empty string
         * makes it throw NumberFormatException.
         */
        private String intelligence_num;
        private String img_url;
        /**
         * Price as text, the same type as the price in MilitaryContent.DataBean, so both need
         * parsing before arithmetic.
         */
        private String price;
        /**
         * is_up, is_limit and is_new are flag strings, not booleans, so each is tested by
         * comparing text with equals.
         */
        private String is_up;
        private String is_limit;
        private String is_new;
        /**
         * Each element is an IntelligenceTag, which is Serializable, though this DataBean itself
         * is not.
         */
        private List<IntelligenceTag> tag;

        public String getSchedule_id() {
            return schedule_id;
        }

        public void setSchedule_id(String schedule_id) {
            this.schedule_id = schedule_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHome_team() {
            return home_team;
        }

        public void setHome_team(String home_team) {
            this.home_team = home_team;
        }

        public String getGuest_team() {
            return guest_team;
        }

        public void setGuest_team(String guest_team) {
            this.guest_team = guest_team;
        }

        public String getSerial_num() {
            return serial_num;
        }

        public void setSerial_num(String serial_num) {
            this.serial_num = serial_num;
        }

        public String getMatch_time() {
            return match_time;
        }

        public void setMatch_time(String match_time) {
            this.match_time = match_time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntelligence_num() {
            return intelligence_num;
        }

        public void setIntelligence_num(String intelligence_num) {
            this.intelligence_num = intelligence_num;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getIs_up() {
            return is_up;
        }

        public void setIs_up(String is_up) {
            this.is_up = is_up;
        }

        public String getIs_limit() {
            return is_limit;
        }

        public void setIs_limit(String is_limit) {
            this.is_limit = is_limit;
        }

        public String getIs_new() {
            return is_new;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public List<IntelligenceTag> getTag() {
            return tag;
        }

        public void setTag(List<IntelligenceTag> tag) {
            this.tag = tag;
        }
    }
}
