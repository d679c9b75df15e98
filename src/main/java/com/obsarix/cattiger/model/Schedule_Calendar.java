/*
 * Holds one match entry as a flat, mutable, serializable record that mixes teams, dates, times,
 * scores and state with lists of odds and percentages, plan counts, selection flags and item
 * fields such as price and title. Beyond storing values there is no logic: each getter returns
 * what its setter, or the 21-argument constructor, last assigned. That constructor fills only the
 * schedule and selection fields, so every other field keeps its default (null, 0 or false) until
 * its setter runs, and the no-argument constructor leaves every field at its default.
 */
package com.obsarix.cattiger.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, including the lists. Writing succeeds only
 * if the list implementations and their elements, such as the IntelligenceTag objects in tag, are
 * themselves serializable; otherwise writeObject throws NotSerializableException.
 */
public class Schedule_Calendar implements Serializable {

    private String date;
    private String match_state;
    private String home_team;
    private String guest_team;
    private String url_home;
    private String url_guest;
    private String match_date;
    private String match_time;
    private String sclass;
    private String serial_num;
    private String schedule_id;
    private String half_score;
    private String score;
    private String week;
    /**
     * plans_percent, like plans_num, odds_spf, odds_spf_r, diff_percent, emotion and tag, is
     * stored and returned as the same reference the setter received, with no copy. Each of these
     * lists is null until set, and editing a list obtained from a getter edits this record.
     */
    private List<String> plans_percent;
    private List<String> plans_num;
    /**
     * This is one of two unrelated boolean flags. isSelected is read by isSelected() and written
     * by setSelected and the full constructor, while isSelect, declared further down, has its own
     * isSelect()/setSelect pair. Changing one never changes the other, and under JavaBeans naming
     * they appear as separate properties, selected and select.
     */
    private boolean isSelected;
    private String sclass_name;
    private String sclass_id;
    /**
     * Of the int fields, num, is_concern, is_today and is_schedule are set by the full
     * constructor. plans, is_right, num1, num2, match_type and is_qualify stay 0 until their
     * setters run, so a 0 there may mean unset.
     */
    private int num;
    private int is_concern;
    private int is_today;
    private int is_schedule;
    private int plans;
    private String result;
    private String odds;
    private List<String> odds_spf;
    private List<String> odds_spf_r;
    /**
     * Percentages and concede values are held as text rather than numbers, so any comparison or
     * arithmetic requires the caller to parse them, and each is null until set.
     */
    private String home_percent;
    private String guest_percent;
    private String concede_win;
    private String concede_lose;
    private String concede_win_percent;
    private String concede_lose_percent;
    private String bet_time;
    private String colour;
    private int is_right;
    private String concede;
    private String new_score;

    /**
     * The field for this pair is declared just below it; Java allows fields anywhere in the class
     * body, so some fields are not in the block at the top.
     */
    public String getTime_new() {
        return time_new;
    }

    public void setTime_new(String time_new) {
        this.time_new = time_new;
    }

    private String time_new;

    public String getIs_up() {
        return is_up;
    }

    public void setIs_up(String is_up) {
        this.is_up = is_up;
    }

    private String is_up;
    private String name;
    private String price;
    private String title;
    private List<IntelligenceTag> tag;
    /**
     * is_new, is_limit and is_intelligence_limit are String flags, while is_concern, is_today,
     * is_schedule, is_right and is_qualify are int. Checks must use the matching type, for example
     * comparing text for the first group and numbers for the second.
     */
    private String is_new;
    private String img_url;
    private String intelligence_num;
    private String is_limit;
    private String intelligence_state;
    private String is_intelligence_limit;
    /**
     * intelligence_price and price are separate strings, and neither is derived from or updated
     * with the other.
     */
    private String intelligence_price;
    /**
     * big_score, small_score and big_small_score are independent; setting big_small_score does not
     * fill or change the other two.
     */
    private String big_score;
    private String small_score;
    private String big_small_score;
    private String home_plans;
    private String guest_plans;
    /**
     * num1 and num2 are separate from num, and none of the three is computed from another.
     */
    private int num1;
    private int num2;

    /**
     * The elements are Integer objects and may be null, so unboxing a null element into an int
     * throws NullPointerException.
     */
    private List<Integer> emotion;

    public String getNew_score() {
        return new_score;
    }

    public void setNew_score(String new_score) {
        this.new_score = new_score;
    }

    public String getIs_single() {
        return is_single;
    }

    public void setIs_single(String is_single) {
        this.is_single = is_single;
    }

    private String is_single;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * No constructor sets this flag, so it starts false on every new instance until setSelect is
     * called.
     */
    private boolean isSelect;
    private String small_score_percent;
    private String big_score_percent;
    /**
     * scheme_num and recommend_num are String here, unlike the int fields with the same names in
     * MatchDetailInfo.DataBean, so values copied between the two classes need conversion.
     */
    private String scheme_num;
    private String recommend_num;
    private int match_type;
    private String open_time;

    public List<String> getDiff_percent() {
        return diff_percent;
    }

    public void setDiff_percent(List<String> diff_percent) {
        this.diff_percent = diff_percent;
    }

    private List<String> diff_percent;//百分比

    public int getNum2() {
        return num2;
    }

    public void setNum2(int num2) {
        this.num2 = num2;
    }

    public int getNum1() {
        return num1;
    }

    public void setNum1(int num1) {
        this.num1 = num1;
    }

    public String getConcede_win() {
        return concede_win;
    }

    public void setConcede_win(String concede_win) {
        this.concede_win = concede_win;
    }

    public String getConcede_lose() {
        return concede_lose;
    }

    public void setConcede_lose(String concede_lose) {
        this.concede_lose = concede_lose;
    }

    public String getConcede_win_percent() {
        return concede_win_percent;
    }

    public void setConcede_win_percent(String concede_win_percent) {
        this.concede_win_percent = concede_win_percent;
    }

    public String getConcede_lose_percent() {
        return concede_lose_percent;
    }

    public void setConcede_lose_percent(String concede_lose_percent) {
        this.concede_lose_percent = concede_lose_percent;
    }

    public String getScheme_num() {
        return scheme_num;
    }

    public void setScheme_num(String scheme_num) {
        this.scheme_num = scheme_num;
    }

    public String getRecommend_num() {
        return recommend_num;
    }

    public void setRecommend_num(String recommend_num) {
        this.recommend_num = recommend_num;
    }

    public int getMatch_type() {
        return match_type;
    }

    public void setMatch_type(int match_type) {
        this.match_type = match_type;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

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

    public List<String> getPlans_percent() {
        return plans_percent;
    }

    public void setPlans_percent(List<String> plans_percent) {
        this.plans_percent = plans_percent;
    }

    public List<String> getPlans_num() {
        return plans_num;
    }

    public void setPlans_num(List<String> plans_num) {
        this.plans_num = plans_num;
    }

    public int getIs_qualify() {
        return is_qualify;
    }

    public void setIs_qualify(int is_qualify) {
        this.is_qualify = is_qualify;
    }

    private int is_qualify;

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    private String date_time;

    /**
     * plans is an int, plans_num is a list, and home_plans and guest_plans are strings; none of
     * them is computed from the others.
     */
    public int getPlans() {
        return plans;
    }

    public void setPlans(int plans) {
        this.plans = plans;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public String getBet_time() {
        return bet_time;
    }

    public void setBet_time(String bet_time) {
        this.bet_time = bet_time;
    }

    /**
     * is_right defaults to 0 on both constructors and changes only through setIs_right.
     */
    public int getIs_right() {
        return is_right;
    }

    public void setIs_right(int is_right) {
        this.is_right = is_right;
    }


    public String getConcede() {
        return concede;
    }

    public void setConcede(String concede) {
        this.concede = concede;
    }

    /**
     * Parameter order differs from field order, and adjacent String parameters list the guest
     * before the home team: guest_team comes before home_team and url_guest before url_home. A
     * call that passes home first still compiles but stores the teams reversed. For example, new
     * Schedule_Calendar(0, false, id, name, 0, date, "A", state, "B", ...) stores guest_team "A"
     * and home_team "B".
     */
    public Schedule_Calendar(int num, boolean isSelected, String sclass_id, String sclass_name, int is_concern, String date, String guest_team, String match_state, String home_team, String url_guest, String url_home, String match_date, String match_time, String sclass, String serial_num, String schedule_id, String half_score, String score, String week, int is_today,int is_schedule) {
        this.isSelected = isSelected;
        this.num = num;
        this.date = date;
        this.guest_team = guest_team;
        this.match_state = match_state;
        this.home_team = home_team;
        this.url_guest = url_guest;
        this.url_home = url_home;
        this.match_date = match_date;
        this.match_time = match_time;
        this.sclass = sclass;
        this.serial_num = serial_num;
        this.schedule_id = schedule_id;
        this.half_score = half_score;
        this.score = score;
        this.week = week;
        this.is_today = is_today;
        this.is_schedule=is_schedule;
        this.is_concern = is_concern;
        this.sclass_id = sclass_id;
        this.sclass_name = sclass_name;
    }

    /**
     * Every field starts at its default here (strings and lists null, ints 0, booleans false), so
     * callers fill the record entirely through setters.
     */
    public Schedule_Calendar() {
    }

    public List<Integer> getEmotion() {
        return emotion;
    }

    public void setEmotion(List<Integer> emotion) {
        this.emotion = emotion;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * This reads the flag set by the full constructor's second argument or by setSelected, not the
     * separate isSelect flag.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSclass_id() {
        return sclass_id;
    }

    public void setSclass_id(String sclass_id) {
        this.sclass_id = sclass_id;
    }

    public String getSclass_name() {
        return sclass_name;
    }

    public void setSclass_name(String sclass_name) {
        this.sclass_name = sclass_name;
    }

    public int getIs_concern() {
        return is_concern;
    }

    public void setIs_concern(int is_concern) {
        this.is_concern = is_concern;
    }

    public String getUrl_home() {
        return url_home;
    }

    public void setUrl_home(String url_home) {
        this.url_home = url_home;
    }


    public String getMatch_state() {
        return match_state;
    }

    public void setMatch_state(String match_state) {
        this.match_state = match_state;
    }


    public String getGuest_team() {
        return guest_team;
    }

    public void setGuest_team(String guest_team) {
        this.guest_team = guest_team;
    }

    public String getHome_team() {
        return home_team;
    }

    public void setHome_team(String home_team) {
        this.home_team = home_team;
    }

    public String getUrl_guest() {
        return url_guest;
    }

    public void setUrl_guest(String url_guest) {
        this.url_guest = url_guest;
    }


    public String getMatch_date() {
        return match_date;
    }

    public void setMatch_date(String match_date) {
        this.match_date = match_date;
    }

    public String getMatch_time() {
        return match_time;
    }

    public void setMatch_time(String match_time) {
        this.match_time = match_time;
    }

    public String getSclass() {
        return sclass;
    }

    public void setSclass(String sclass) {
        this.sclass = sclass;
    }

    public String getSerial_num() {
        return serial_num;
    }

    public void setSerial_num(String serial_num) {
        this.serial_num = serial_num;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getHalf_score() {
        return half_score;
    }

    public void setHalf_score(String half_score) {
        this.half_score = half_score;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }


    public int getIs_today() {
        return is_today;
    }

    public void setIs_today(int is_today) {
        this.is_today = is_today;
    }


    public int getIs_schedule() {
        return is_schedule;
    }

    public void setIs_schedule(int is_schedule) {
        this.is_schedule = is_schedule;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * This returns the List<IntelligenceTag> reference exactly as stored, which is null until
     * setTag is called.
     */
    public List<IntelligenceTag> getTag() {
        return tag;
    }

    public void setTag(List<IntelligenceTag> tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getIntelligence_num() {
        return intelligence_num;
    }

    public void setIntelligence_num(String intelligence_num) {
        this.intelligence_num = intelligence_num;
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

    public String getIntelligence_state() {
        return intelligence_state;
    }

    public void setIntelligence_state(String intelligence_state) {
        this.intelligence_state = intelligence_state;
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

    public String getBig_score() {
        return big_score;
    }

    public void setBig_score(String big_score) {
        this.big_score = big_score;
    }

    public String getSmall_score() {
        return small_score;
    }

    public void setSmall_score(String small_score) {
        this.small_score = small_score;
    }

    public String getBig_small_score() {
        return big_small_score;
    }

    public void setBig_small_score(String big_small_score) {
        this.big_small_score = big_small_score;
    }

    public String getHome_percent() {
        return home_percent;
    }

    public void setHome_percent(String home_percent) {
        this.home_percent = home_percent;
    }

    public String getGuest_percent() {
        return guest_percent;
    }

    public void setGuest_percent(String guest_percent) {
        this.guest_percent = guest_percent;
    }

    public String getBig_score_percent() {
        return big_score_percent;
    }

    public void setBig_score_percent(String big_score_percent) {
        this.big_score_percent = big_score_percent;
    }

    public String getHome_plans() {
        return home_plans;
    }

    public void setHome_plans(String home_plans) {
        this.home_plans = home_plans;
    }

    public String getSmall_score_percent() {
        return small_score_percent;
    }

    public void setSmall_score_percent(String small_score_percent) {
        this.small_score_percent = small_score_percent;
    }

    /**
     * This returns text that is null until setGuest_plans runs; it does not fall back to plans or
     * plans_num.
     */
    public String getGuest_plans() {
        return guest_plans;
    }

    public void setGuest_plans(String guest_plans) {
        this.guest_plans = guest_plans;
    }

}
