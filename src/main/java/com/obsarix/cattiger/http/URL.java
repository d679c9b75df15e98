/*
 * Holds every backend endpoint as a constant, each made by joining a fixed path name onto one base
 * address. BASE is read once, when the class is first loaded, so the "cattiger.api" property must
 * be set before any endpoint is touched, and later changes have no effect. The screens append
 * query strings to these constants.
 */
package com.obsarix.cattiger.http;

/**
 * The backend's addresses: one path per call under one base address, read at start from the
 * system property "cattiger.api" (default: the stand-in backend on this machine).
 */
public class URL {
    public static final String BASE = System.getProperty("cattiger.api", "http://127.0.0.1:8790/");

    /** The article id of the solo launch ad (opened as WapActivity type 9). */
    public static final String solo_ad_id = "888";

    /**
     * Each constant below is built in declaration order after BASE, so every one uses the same
     * base value.
     */
    public static final String article_detail = BASE + "article_detail";
    public static final String article_is_concern = BASE + "article_is_concern";
    public static final String article_list_limit = BASE + "article_list_limit";
    public static final String article_list_page = BASE + "article_list_page";
    public static final String article_recommend_first_page = BASE + "article_recommend_first_page";
    public static final String concern_something = BASE + "concern_something";
    public static final String confirm_purchase_flash_sale = BASE + "confirm_purchase_flash_sale";
    public static final String confirm_purchase_intelligence = BASE + "confirm_purchase_intelligence";
    public static final String confirm_the_purchase = BASE + "confirm_the_purchase";
    public static final String edit_password = BASE + "edit_password";
    public static final String expert_article = BASE + "expert_article";
    public static final String expert_change_head = BASE + "expert_change_head";
    public static final String expert_free_article = BASE + "expert_free_article";
    public static final String expert_info = BASE + "expert_info";
    public static final String expert_list = BASE + "expert_list";
    public static final String explain_txt = BASE + "explain_txt";
    public static final String find_password = BASE + "find_password";
    public static final String find_password_type = BASE + "find_password_type";
    public static final String fish_detail = BASE + "fish_detail";
    public static final String get_validate_code = BASE + "get_validate_code";
    public static final String intelligence_detail = BASE + "intelligence_detail";
    public static final String intelligence_filtrate = BASE + "intelligence_filtrate";
    public static final String intelligence_list = BASE + "intelligence_list";
    public static final String intelligence_order = BASE + "intelligence_order";
    public static final String jc_schedule_info = BASE + "jc_schedule_info";
    public static final String launch_param = BASE + "launch_param";
    /**
     * LoginActivity appends the common parameters and its query fields to this, and sends the
     * password in the POST body.
     */
    public static final String login = BASE + "login";
    public static final String my_buy_list = BASE + "my_buy_list";
    public static final String my_concern_article = BASE + "my_concern_article";
    public static final String my_concern_expert = BASE + "my_concern_expert";
    public static final String my_concern_expert_article = BASE + "my_concern_expert_article";
    public static final String qiniu_token = BASE + "qiniu_token";
    public static final String register = BASE + "register";
    public static final String schedule_article = BASE + "schedule_article";
    public static final String schedule_calendar = BASE + "schedule_calendar";
    public static final String supplement_edit_datum = BASE + "supplement_edit_datum";
    public static final String supplement_user_info = BASE + "supplement_user_info";
    public static final String third_bind_phone = BASE + "third_bind_phone";
    public static final String two_fish_article = BASE + "two_fish_article";
    public static final String upload_img = BASE + "upload_img";
    public static final String user_buy_intell = BASE + "user_buy_intell";
    public static final String user_buy_intell_ticket = BASE + "user_buy_intell_ticket";
    public static final String user_by_article = BASE + "user_by_article";
    public static final String user_fish_num = BASE + "user_fish_num";
    /**
     * As with every endpoint here, changing BASE at run time does not change this string, since it
     * was built when the class loaded.
     */
    public static final String user_info = BASE + "user_info";
    public static final String user_phone_update = BASE + "user_phone_update";
    public static final String user_pv_visit_record = BASE + "user_pv_visit_record";
    public static final String user_recharge = BASE + "user_recharge";
    public static final String user_recharge_configure = BASE + "user_recharge_configure";
    public static final String user_ticket_count = BASE + "user_ticket_count";
    public static final String user_ticket_detail = BASE + "user_ticket_detail";
    public static final String user_ticket_state = BASE + "user_ticket_state";
    public static final String user_ticket_state_count = BASE + "user_ticket_state_count";
}
