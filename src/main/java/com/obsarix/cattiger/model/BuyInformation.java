/*
 * Models the purchase confirmation response: the shared envelope of status, message, device name
 * and last login time, wrapping a DataBean with the offer's title, stop time, ticket count, type
 * and match number, plus a list of SchedulesBean entries, one per match. Callers fill fields
 * through setters and read them back unchanged; nothing is validated or derived, so every
 * numeric-looking value except type stays as text.
 */
package com.obsarix.cattiger.model;

import java.util.List;

/**
 * Purchase dialog data of an article (confirm_the_purchase).
 */
public class BuyInformation {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Stays null until setData is called, so getData can return null.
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
     * Body of the purchase dialog; every field except type is a string, so a number such as
     * ticket_num must be parsed by whoever reads it.
     */
    public static class DataBean {
        private String is_up;
        private String scheme_num;
        private String title;
        /**
         * A plain string with no date type, so any time comparison needs the reader to parse it
         * first.
         */
        private String stop_time;
        private String ticket_num;
        /**
         * The only numeric field here; it is 0 when never set, which cannot be told apart from a
         * real 0.
         */
        private int type;
        private String match_number;
        /**
         * Stored and returned by reference with no copy, so the list a caller gets is the one held
         * here; null until set.
         */
        private List<SchedulesBean> schedules;

        public String getIs_up() {
            return is_up;
        }

        public void setIs_up(String is_up) {
            this.is_up = is_up;
        }

        public String getScheme_num() {
            return scheme_num;
        }

        public void setScheme_num(String scheme_num) {
            this.scheme_num = scheme_num;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStop_time() {
            return stop_time;
        }

        public void setStop_time(String stop_time) {
            this.stop_time = stop_time;
        }

        public String getTicket_num() {
            return ticket_num;
        }

        public void setTicket_num(String ticket_num) {
            this.ticket_num = ticket_num;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMatch_number() {
            return match_number;
        }

        public void setMatch_number(String match_number) {
            this.match_number = match_number;
        }

        public List<SchedulesBean> getSchedules() {
            return schedules;
        }

        public void setSchedules(List<SchedulesBean> schedules) {
            this.schedules = schedules;
        }

        /**
         * One match of the offer: serial_num, sclass_name and the two team names, all held as
         * plain strings with no checks.
         */
        public static class SchedulesBean {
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
