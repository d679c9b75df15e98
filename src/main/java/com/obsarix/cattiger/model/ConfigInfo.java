/*
 * Holds the launch configuration response: the shared envelope of status, message, device name and
 * last login time, and a DataBean of app settings. That bean groups contact details, update
 * instructions (force and need flags, a download url and text), game entry values with three
 * switches, a payment flag, and two lists of indexed entries pointing at articles: ad slots with
 * pictures, and single pages. Everything is a plain stored value; no method computes or checks
 * anything.
 */
package com.obsarix.cattiger.model;

import java.util.List;

/**
 * Launch configuration (launch_param). JSON keys keep their spelling
 * (adverticement, game_swtich_middle).
 */
public class ConfigInfo {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Null until setData runs, so every launch setting has to be reached through a null check on
     * getData.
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
        private String service_phone;
        private String service_qq;
        /**
         * Both update flags are ints that are 0 when never set, so an absent value and an explicit
         * 0 look the same.
         */
        private int force_up;
        private int need_up;
        /**
         * Stored as given; nothing here checks that it is a well-formed url.
         */
        private String up_url;
        private String up_txt;
        /**
         * Entrance and money values are strings, so any numeric use means parsing them at the
         * caller.
         */
        private String game_entrance;
        private String game_money;
        /**
         * The three switches are ints, not booleans; their accessor names keep each key's
         * spelling, so getGame_swtich_middle is the middle switch's getter.
         */
        private int game_switch_top;
        private int game_swtich_middle;
        private int game_switch_float;
        /**
         * A string, unlike the int flags above, so it is compared as text rather than as a number.
         */
        private String is_yee_pay;
        /**
         * Each entry carries its own indexs value, so list order alone does not name a slot; the
         * list is held by reference and may be null.
         */
        private List<AdverticementBean> adverticement;
        /**
         * Same shape as the ad list minus the picture, indexs plus article_id, held by reference
         * and null until set.
         */
        private List<SinglePageBean> single_page;

        public String getService_phone() {
            return service_phone;
        }

        public void setService_phone(String service_phone) {
            this.service_phone = service_phone;
        }

        public String getService_qq() {
            return service_qq;
        }

        public void setService_qq(String service_qq) {
            this.service_qq = service_qq;
        }

        public int getForce_up() {
            return force_up;
        }

        public void setForce_up(int force_up) {
            this.force_up = force_up;
        }

        public int getNeed_up() {
            return need_up;
        }

        public void setNeed_up(int need_up) {
            this.need_up = need_up;
        }

        public String getUp_url() {
            return up_url;
        }

        public void setUp_url(String up_url) {
            this.up_url = up_url;
        }

        public String getUp_txt() {
            return up_txt;
        }

        public void setUp_txt(String up_txt) {
            this.up_txt = up_txt;
        }

        public String getGame_entrance() {
            return game_entrance;
        }

        public void setGame_entrance(String game_entrance) {
            this.game_entrance = game_entrance;
        }

        public String getGame_money() {
            return game_money;
        }

        public void setGame_money(String game_money) {
            this.game_money = game_money;
        }

        public int getGame_switch_top() {
            return game_switch_top;
        }

        public void setGame_switch_top(int game_switch_top) {
            this.game_switch_top = game_switch_top;
        }

        public int getGame_swtich_middle() {
            return game_swtich_middle;
        }

        public void setGame_swtich_middle(int game_swtich_middle) {
            this.game_swtich_middle = game_swtich_middle;
        }

        public int getGame_switch_float() {
            return game_switch_float;
        }

        public void setGame_switch_float(int game_switch_float) {
            this.game_switch_float = game_switch_float;
        }

        public String getIs_yee_pay() {
            return is_yee_pay;
        }

        public void setIs_yee_pay(String is_yee_pay) {
            this.is_yee_pay = is_yee_pay;
        }

        public List<AdverticementBean> getAdverticement() {
            return adverticement;
        }

        public void setAdverticement(List<AdverticementBean> adverticement) {
            this.adverticement = adverticement;
        }

        public List<SinglePageBean> getSingle_page() {
            return single_page;
        }

        public void setSingle_page(List<SinglePageBean> single_page) {
            this.single_page = single_page;
        }

        /**
         * One ad slot; indexs names the slot.
         */
        public static class AdverticementBean {
            private String indexs;
            /**
             * Picture address of the slot, kept as raw text.
             */
            private String url_pic;
            /**
             * Id of the article linked to this slot, kept as a string.
             */
            private String article_id;

            public String getIndexs() {
                return indexs;
            }

            public void setIndexs(String indexs) {
                this.indexs = indexs;
            }

            public String getUrl_pic() {
                return url_pic;
            }

            public void setUrl_pic(String url_pic) {
                this.url_pic = url_pic;
            }

            public String getArticle_id() {
                return article_id;
            }

            public void setArticle_id(String article_id) {
                this.article_id = article_id;
            }
        }

        /**
         * One single page (agreement, contact, rules) by indexs.
         */
        public static class SinglePageBean {
            /**
             * Says which single page this entry is; the article_id beside it holds the article
             * behind that page.
             */
            private String indexs;
            private String article_id;

            public String getIndexs() {
                return indexs;
            }

            public void setIndexs(String indexs) {
                this.indexs = indexs;
            }

            public String getArticle_id() {
                return article_id;
            }

            public void setArticle_id(String article_id) {
                this.article_id = article_id;
            }
        }
    }
}
