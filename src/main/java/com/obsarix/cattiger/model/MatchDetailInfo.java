/*
 * Holds a single match response as plain mutable state: an outer envelope with status, message,
 * last_login_time and device_name, and a nested DataBean that carries the match record. Nothing is
 * computed or checked. Each getter returns exactly what its setter last stored, and the outer
 * object and its DataBean share state only through the data reference. Accessor names keep the
 * fields' underscores, so under JavaBeans naming the property last_login_time comes from
 * getLast_login_time, and renaming either the field or its accessor changes that property name.
 */
package com.obsarix.cattiger.model;

import java.util.List;

public class MatchDetailInfo {

    /**
     * last_login_time and device_name are plain strings stored exactly as given; nothing here
     * parses or formats them, so any date format is whatever the setter received.
     */
    private String last_login_time;

    private String device_name;

    /**
     * This is a primitive int, so a status that was never set reads 0 rather than null, and an
     * absent value cannot be told apart from an explicit 0.
     */
    private int status;

    private String message;

    /**
     * This stays null until setData is called, so callers must check getData() before reading any
     * match field through it.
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

    /**
     * Because it is static nested, it can be created as new MatchDetailInfo.DataBean() without an
     * outer instance and attached later through setData. Similar-looking data uses different
     * types: the counters and is_concern are int and default to 0, while is_single and
     * is_intelligence_limit are String, so those flags are compared as text and are null when
     * never set.
     */
    public static class DataBean {
        private String schedule_id;
        private String serial_num;
        private String match_date;
        private String match_time;
        private String open_time;
        private String sclass;
        private String sclass_id;
        private String home_team;
        private String guest_team;
        private String url_home;
        private String url_guest;
        /**
         * These four int fields start at 0, so a stored 0 and a value that was never set look the
         * same through their getters.
         */
        private int match_type;
        private int scheme_num;
        private int recommend_num;
        private int is_concern;
        private String is_single;
        /**
         * is_intelligence_limit and intelligence_price are separate strings; nothing in this class
         * ties the price to the flag.
         */
        private String is_intelligence_limit;
        private String intelligence_price;
        private String match_state;
        private String half_score;
        /**
         * half_score, score and new_score are independent strings and no setter touches more than
         * one of them, so code that updates a result must set each one it needs.
         */
        private String score;
        private String new_score;
        private String concede;
        private String colour;
        private String indexs;
        /**
         * Both odds lists are null until set. The setters keep the caller's list itself rather
         * than a copy, so later changes to that list show through getOdds_spf and getOdds_spf_r.
         */
        private List<String> odds_spf;
        private List<String> odds_spf_r;

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getHalf_score() {
            return half_score;
        }

        public void setHalf_score(String half_score) {
            this.half_score = half_score;
        }

        public String getIs_single() {
            return is_single;
        }

        public void setIs_single(String is_single) {
            this.is_single = is_single;
        }

        public String getNew_score() {
            return new_score;
        }

        public void setNew_score(String new_score) {
            this.new_score = new_score;
        }

        public String getSchedule_id() {
            return schedule_id;
        }

        public void setSchedule_id(String schedule_id) {
            this.schedule_id = schedule_id;
        }

        public String getSerial_num() {
            return serial_num;
        }

        public void setSerial_num(String serial_num) {
            this.serial_num = serial_num;
        }

        public String getIndexs() {
            return indexs;
        }

        public void setIndexs(String indexs) {
            this.indexs = indexs;
        }

        public String getSclass() {
            return sclass;
        }

        public void setSclass(String sclass) {
            this.sclass = sclass;
        }

        public String getSclass_id() {
            return sclass_id;
        }

        public void setSclass_id(String sclass_id) {
            this.sclass_id = sclass_id;
        }

        public String getMatch_time() {
            return match_time;
        }

        public void setMatch_time(String match_time) {
            this.match_time = match_time;
        }

        public String getMatch_date() {
            return match_date;
        }

        public void setMatch_date(String match_date) {
            this.match_date = match_date;
        }

        public String getOpen_time() {
            return open_time;
        }

        public void setOpen_time(String open_time) {
            this.open_time = open_time;
        }

        public int getRecommend_num() {
            return recommend_num;
        }

        public void setRecommend_num(int recommend_num) {
            this.recommend_num = recommend_num;
        }

        public int getMatch_type() {
            return match_type;
        }

        public void setMatch_type(int match_type) {
            this.match_type = match_type;
        }

        public int getScheme_num() {
            return scheme_num;
        }

        public void setScheme_num(int scheme_num) {
            this.scheme_num = scheme_num;
        }

        public String getUrl_home() {
            return url_home;
        }

        public void setUrl_home(String url_home) {
            this.url_home = url_home;
        }

        public String getUrl_guest() {
            return url_guest;
        }

        public void setUrl_guest(String url_guest) {
            this.url_guest = url_guest;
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

        public String getMatch_state() {
            return match_state;
        }

        public void setMatch_state(String match_state) {
            this.match_state = match_state;
        }

        public String getConcede() {
            return concede;
        }

        public void setConcede(String concede) {
            this.concede = concede;
        }

        public String getColour() {
            return colour;
        }

        public void setColour(String colour) {
            this.colour = colour;
        }

        public int getIs_concern() {
            return is_concern;
        }

        public void setIs_concern(int is_concern) {
            this.is_concern = is_concern;
        }

        public String getIs_intelligence_limit() {
            return is_intelligence_limit;
        }

        public void setIs_intelligence_limit(String is_intelligence_limit) {
            this.is_intelligence_limit = is_intelligence_limit;
        }

        public String getIntelligence_price() {
            return intelligence_price;
        }

        public void setIntelligence_price(String intelligence_price) {
            this.intelligence_price = intelligence_price;
        }

        /**
         * This returns the stored reference, or null if setOdds_spf was never called; modifying
         * the returned list modifies this bean's state.
         */
        public List<String> getOdds_spf() {
            return odds_spf;
        }

        public void setOdds_spf(List<String> odds_spf) {
            this.odds_spf = odds_spf;
        }

        public List<String> getOdds_spf_r() {
            return odds_spf_r;
        }

        public void setOdds_spf_r(List<String> odds_spf_r) {
            this.odds_spf_r = odds_spf_r;
        }
    }
}
