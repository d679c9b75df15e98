/*
 * Models an intelligence response: the usual envelope plus a DataBean with price, purchase and
 * match-state strings, a count, a list of IntelligenceBean items and a list of TagBean labels.
 * Each IntelligenceBean carries its own tag_name and tag_color inline, separate from the TagBean
 * list. All classes are plain mutable holders. The setters store references without copying or
 * checking, and every list stays null until it is set.
 */
package com.obsarix.cattiger.model;

import java.util.List;

/**
 * Intelligence of one match (intelligence_detail).
 */
public class MilitaryContent {

    private String last_login_time;

    private String device_name;

    private int status;

    private String message;

    /**
     * Null until setData runs; every access to the nested lists goes through it, so it needs a
     * null check first.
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
         * Held as a String, so arithmetic needs parsing first; an empty or non-numeric value makes
         * Integer.parseInt throw NumberFormatException.
         */
        private String price;
        /**
         * A String flag, unlike the int is_buy in TwoPrice.DataBean, so it is compared with equals
         * on text; == would compare references.
         */
        private String is_buy;
        private String match_state;
        /**
         * Primitive int defaulting to 0; nothing ties it to the size of the intelligence list, so
         * the two can disagree.
         */
        private int num;
        /**
         * May be null as well as empty; no default list is created, so check before iterating.
         */
        private List<IntelligenceBean> intelligence;
        /**
         * Uses the nested TagBean, not the package's IntelligenceTag, even though both have the
         * same two fields; moving labels between them means copying each field.
         */
        private List<TagBean> tag;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(String is_buy) {
            this.is_buy = is_buy;
        }

        public String getMatch_state() {
            return match_state;
        }

        public void setMatch_state(String match_state) {
            this.match_state = match_state;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public List<IntelligenceBean> getIntelligence() {
            return intelligence;
        }

        public void setIntelligence(List<IntelligenceBean> intelligence) {
            this.intelligence = intelligence;
        }

        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        /**
         * One entry of the intelligence list; every field is a String, including is_free and time,
         * so none is typed or checked.
         */
        public static class IntelligenceBean {
            private String title;
            private String content;
            private String img_url;
            private String name;
            private String home_guest;
            private String time;
            /**
             * Each item carries its own label name and colour directly, in addition to the
             * DataBean-level tag list.
             */
            private String tag_name;
            private String tag_color;
            private String is_free;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHome_guest() {
                return home_guest;
            }

            public void setHome_guest(String home_guest) {
                this.home_guest = home_guest;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getTag_name() {
                return tag_name;
            }

            public void setTag_name(String tag_name) {
                this.tag_name = tag_name;
            }

            public String getTag_color() {
                return tag_color;
            }

            public void setTag_color(String tag_color) {
                this.tag_color = tag_color;
            }

            public String getIs_free() {
                return is_free;
            }

            public void setIs_free(String is_free) {
                this.is_free = is_free;
            }
        }

        /**
         * A footer label; tag_color is "#RRGGBB".
         */
        public static class TagBean {
            /**
             * Same two String fields as IntelligenceTag, but a distinct class that does not
             * implement Serializable.
             */
            private String tag_name;
            private String tag_color;

            public String getTag_name() {
                return tag_name;
            }

            public void setTag_name(String tag_name) {
                this.tag_name = tag_name;
            }

            public String getTag_color() {
                return tag_color;
            }

            public void setTag_color(String tag_color) {
                this.tag_color = tag_color;
            }
        }
    }
}
