/*
 * Wraps a response envelope around a DataBean holding a list of Schedule_Calendar rows and a
 * ScheduleSingleBean whose only field is the is_single string. All members are plain getters and
 * setters with no checking or copying.
 */
package com.obsarix.cattiger.model;

import java.util.List;

/**
 * League filter (intelligence_filtrate).
 */
public class MilitaryData {

    private String last_login_time;

    private String device_name;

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

    public static class DataBean {
        /**
         * Stored by reference; the list passed to setSchedule is the same one getSchedule returns,
         * so changes to it show through both.
         */
        private List<Schedule_Calendar> schedule;
        /**
         * A separate object rather than a bare string, so reading the flag means
         * getData().getSchedule_single().getIs_single(), with a null check at each step.
         */
        private ScheduleSingleBean schedule_single;

        public List<Schedule_Calendar> getSchedule() {
            return schedule;
        }

        public void setSchedule(List<Schedule_Calendar> schedule) {
            this.schedule = schedule;
        }

        public ScheduleSingleBean getSchedule_single() {
            return schedule_single;
        }

        public void setSchedule_single(ScheduleSingleBean schedule_single) {
            this.schedule_single = schedule_single;
        }

        public static class ScheduleSingleBean {
            /**
             * Text, not a boolean; it is the only field of ScheduleSingleBean.
             */
            private String is_single;

            public String getIs_single() {
                return is_single;
            }

            public void setIs_single(String is_single) {
                this.is_single = is_single;
            }
        }
    }
}
