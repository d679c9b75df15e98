/*
 * Wraps a response envelope around a DataBean of twelve profile Strings: phone, username, a head
 * url and its state, a template type, gender, separate year, month and day parts, email, consignee
 * and address. Every field is plain text stored by reference, and nothing in this class checks
 * formats.
 */
package com.obsarix.cattiger.model;

/**
 * User profile (user_info, supplement_user_info, supplement_edit_datum).
 */
public class UserInfo {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Null until setData runs; a response carrying only the envelope leaves every profile field
     * unreachable through getData().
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
        /**
         * Phone is text, so leading zeros and a '+' survive unchanged.
         */
        private String phone;
        private String username;
        /**
         * url_head and head_state are independent Strings; nothing here keeps the state in step
         * with the url.
         */
        private String url_head;
        private String head_state;
        /**
         * Text, not an enum or int, so it is matched with equals against whatever values the
         * caller expects.
         */
        private String template_type;
        /**
         * Gender is free text, with no fixed set of values enforced here.
         */
        private String gender;
        /**
         * year, month and day are separate Strings, so combining them needs each one parsed.
         * Integer.parseInt throws NumberFormatException on an empty part, and a month of "1" or
         * "01" both parse to 1.
         */
        private String year;
        private String month;
        private String day;
        /**
         * Email, consignee and address are stored as given, with no format or length checks.
         */
        private String email;
        private String consignee;
        private String address;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUrl_head() {
            return url_head;
        }

        public void setUrl_head(String url_head) {
            this.url_head = url_head;
        }

        public String getHead_state() {
            return head_state;
        }

        public void setHead_state(String head_state) {
            this.head_state = head_state;
        }

        public String getTemplate_type() {
            return template_type;
        }

        public void setTemplate_type(String template_type) {
            this.template_type = template_type;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
