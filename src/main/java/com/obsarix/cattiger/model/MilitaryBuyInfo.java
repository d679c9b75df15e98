/*
 * Holds a response as plain mutable state, with the same envelope shape as MatchDetailInfo
 * (status, message, last_login_time, device_name) wrapped around a DataBean, which in turn wraps a
 * ScheduleBean that holds the teams and serial number. Data flows only by reference, from the
 * outer object to DataBean to ScheduleBean. Each level is null until its setter is called, so
 * reading a team name requires null checks on both data and schedule.
 */
package com.obsarix.cattiger.model;

public class MilitaryBuyInfo {

    private String last_login_time;

    private String device_name;

    /**
     * This is an int, so a status that was never set reads 0, the same as an explicit 0.
     */
    private int status;

    private String message;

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
     * Every DataBean field except schedule is a String, including the counts and prices. Any
     * arithmetic on intelligence_num, buy_intelligence_num or price therefore requires the caller
     * to parse them, and each is null when never set.
     */
    public static class DataBean {
        private ScheduleBean schedule;
        private String intelligence_price;
        private String buy_intelligence_num;
        private String buy_title;
        private String limit_title;
        private String price;
        private String intelligence_num;
        private String buy_explain;
        /**
         * is_limit is text, not a boolean, so compare its contents rather than treating it as true
         * or false, and expect null when it is unset.
         */
        private String is_limit;

        public String getIs_limit() {
            return is_limit;
        }

        public void setIs_limit(String is_limit) {
            this.is_limit = is_limit;
        }

        /**
         * This returns the stored ScheduleBean reference, so changes made through it alter this
         * DataBean's schedule.
         */
        public ScheduleBean getSchedule() {
            return schedule;
        }

        public void setSchedule(ScheduleBean schedule) {
            this.schedule = schedule;
        }

        public String getIntelligence_price() {
            return intelligence_price;
        }

        public void setIntelligence_price(String intelligence_price) {
            this.intelligence_price = intelligence_price;
        }

        public String getBuy_intelligence_num() {
            return buy_intelligence_num;
        }

        public void setBuy_intelligence_num(String buy_intelligence_num) {
            this.buy_intelligence_num = buy_intelligence_num;
        }

        public String getBuy_title() {
            return buy_title;
        }

        public void setBuy_title(String buy_title) {
            this.buy_title = buy_title;
        }

        public String getLimit_title() {
            return limit_title;
        }

        public void setLimit_title(String limit_title) {
            this.limit_title = limit_title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getIntelligence_num() {
            return intelligence_num;
        }

        public void setIntelligence_num(String intelligence_num) {
            this.intelligence_num = intelligence_num;
        }

        public String getBuy_explain() {
            return buy_explain;
        }

        public void setBuy_explain(String buy_explain) {
            this.buy_explain = buy_explain;
        }

        /**
         * Nested two levels deep, it is created as new MilitaryBuyInfo.DataBean.ScheduleBean() and
         * attached with setSchedule. It carries sclass_name, whereas MatchDetailInfo.DataBean
         * carries sclass and sclass_id instead.
         */
        public static class ScheduleBean {
            private String serial_num;
            private String sclass_name;
            private String home_team;
            private String guest_team;

            public String getSerial_num() {
                return serial_num;
            }

            public void setSerial_num(String serial_num) {
                this.serial_num = serial_num;
            }

            public String getSclass_name() {
                return sclass_name;
            }

            public void setSclass_name(String sclass_name) {
                this.sclass_name = sclass_name;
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
        }
    }
}
