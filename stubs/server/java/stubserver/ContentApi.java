package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Content: launch config, texts, banners, experts, articles (and their page), matches, intelligence. */
class ContentApi extends Api {
    ContentApi(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, StubServer.Endpoint> m) {
        m.put("launch_param", this::launchParam);
        m.put("explain_txt", r -> ok(st.seed.getJSONObject("explain")));
        m.put("article_list_limit", this::articleListLimit);
        m.put("expert_change_head", this::expertChangeHead);
        m.put("expert_list", this::expertList);
        m.put("expert_info", this::expertInfo);
        m.put("article_recommend_first_page", this::recommend);
        m.put("my_concern_expert_article", this::myConcernExpertArticle);
        m.put("expert_article", this::expertArticle);
        m.put("expert_free_article", this::expertFreeArticle);
        m.put("two_fish_article", this::twoFishArticle);
        m.put("article_list_page", r -> ok(rows(r, r.guest(), page(articles(r.s("type")), r.i("page", 1)))));
        m.put("schedule_article", this::scheduleArticle);
        m.put("article_detail", this::articleDetail);
        m.put("schedule_calendar", this::scheduleCalendar);
        m.put("intelligence_list", this::intelligenceList);
        m.put("intelligence_filtrate", this::intelligenceFiltrate);
        m.put("jc_schedule_info", this::jcScheduleInfo);
        m.put("intelligence_detail", this::intelligenceDetail);
    }

    Object launchParam(Req r) {
        JSONObject c = st.config(), d = obj();
        for (String k : c.keySet()) {
            if (!k.equals("ads") && !k.equals("single_page")) {
                d.put(k, c.get(k));
            }
        }
        d.put("game_entrance", r.base + c.getString("game_entrance"));
        d.put("game_money", r.base + c.getString("game_money"));
        List<JSONObject> ads = new ArrayList<>();
        for (JSONObject ad : objects(c.getJSONArray("ads"))) {
            String pic = ad.getString("pic");   // "-" = slot off (no launch ad for indexs 1)
            ads.add(obj("indexs", ad.getString("indexs"), "url_pic", pic.equals("-") ? pic : r.img(pic),
                    "article_id", ad.getString("article_id")));
        }
        d.put("adverticement", ads);
        d.put("single_page", c.getJSONArray("single_page"));
        return ok(d);
    }

    /** Banner lists by type (602 home, 504 chat). */
    Object articleListLimit(Req r) {
        JSONArray list = st.seed.getJSONObject("banners").getJSONArray(r.s("type"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : objects(list != null ? list : new JSONArray())) {
            out.add(obj("url_img", r.img(b.getString("pic")), "article_id", b.getString("article_id")));
        }
        return ok(out);
    }

    /** Experts with a paid article on sale. */
    int onSale(String expertId) {
        int n = 0;
        for (JSONObject a : articles("tip")) {
            n += a.getString("expert_id").equals(expertId) && isFree(a) == 2 ? 1 : 0;
        }
        return n;
    }

    Object expertChangeHead(Req r) {
        r.guest();   // a superseded login answers status 3, as the other lists do
        List<String> ids = new ArrayList<>();
        for (String id : st.experts.keySet()) {
            if (onSale(id) > 0) {
                ids.add(id);
            }
        }
        return ok(ids);
    }

    /** type 1 all, 11 football, 12 basketball, 23 selling now, 31 recommended (not followed, 10 at most). */
    Object expertList(Req r) {
        int type = r.i("type", 1);
        Store.Account u = r.guest();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : st.experts.values()) {
            String id = e.getString("expert_id");
            List<Object> sports = e.getJSONArray("sports");
            boolean hot = onSale(id) > 0;
            boolean take = type == 11 ? sports.contains(1) : type == 12 ? sports.contains(2) : type == 23 ? hot
                    : type != 31 || u == null || !u.concern("2").contains(id);
            if (take && !id.equals("0")) {
                out.add(obj("expert_id", id, "name", e.getString("name"), "url_official", r.img(e.getString("pic")),
                        "is_hot", hot));
            }
        }
        return ok(type == 31 && out.size() > 10 ? out.subList(0, 10) : out);
    }

    Object expertInfo(Req r) {
        Store.Account u = r.guest();
        String id = r.s("expert_id");
        JSONObject e = st.experts.get(id);
        if (e == null) {
            throw no("专家不存在");
        }
        int fans = e.getIntValue("concern_num");
        for (Store.Account a : st.accounts.values()) {
            fans += a.concern("2").contains(id) ? 1 : 0;
        }
        return ok(obj("expert_id", id, "name", e.getString("name"), "url_official", r.img(e.getString("pic")),
                "description", e.getString("description"), "concern_num", fans,
                "is_concern", u != null && u.concern("2").contains(id) ? 1 : 2));
    }

    int sport(JSONObject a) {
        List<JSONObject> ms = matchesOf(a);
        return a.containsKey("sport") ? a.getIntValue("sport") : ms.isEmpty() ? 1 : ms.get(0).getIntValue("type");
    }

    /** category 1 home (on sale first), 2 news tab by sport (type 1/2), 3 recommended to followers. */
    Object recommend(Req r) {
        Store.Account u = r.guest();
        int category = r.i("category", 1);
        List<JSONObject> list = new ArrayList<>();
        if (category == 2) {
            for (JSONObject a : st.articles.values()) {
                String kind = a.getString("kind");
                if ((kind.equals("tip") || kind.equals("news")) && sport(a) == r.i("type", 1)) {
                    list.add(a);
                }
            }
            list.sort((x, y) -> publishTime(y).compareTo(publishTime(x)));
        } else {
            for (JSONObject a : articles("tip")) {
                if (category != 3 || (isFree(a) == 2 && (u == null || !u.concern("2").contains(a.getString("expert_id"))))) {
                    list.add(a);
                }
            }
            List<Integer> rank = Arrays.asList(2, 1, 3, 4);
            list.sort((x, y) -> rank.indexOf(isFree(x)) - rank.indexOf(isFree(y)));
        }
        return ok(rows(r, u, page(list, r.i("page", 1))));
    }

    Object myConcernExpertArticle(Req r) {
        Store.Account u = r.user();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : articles("tip")) {
            if (u.concern("2").contains(a.getString("expert_id"))) {
                list.add(a);
            }
        }
        return ok(rows(r, u, page(list, r.i("page", 1))));
    }

    /** type 1 on sale or running, 2 past, 3 the expert's summaries. */
    Object expertArticle(Req r) {
        Store.Account u = r.guest();
        String id = r.s("expert_id");
        int type = r.i("type", 1);
        if (!st.experts.containsKey(id)) {
            throw no("专家不存在");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : articles(type == 3 ? "103" : "tip")) {
            if (a.getString("expert_id").equals(id) && (type == 3 || (state(a) == 3) == (type == 2))) {
                list.add(a);
            }
        }
        return ok(rows(r, u, page(list, r.i("page", 1))));
    }

    /** type 2 free-for-now tips, 101/102 betting experience (basketball/football). */
    Object expertFreeArticle(Req r) {
        List<JSONObject> list = new ArrayList<>();
        if (r.s("type").equals("2")) {
            for (JSONObject a : articles("tip")) {
                if (price(a) == 0 && original(a) > 0) {
                    list.add(a);
                }
            }
        } else {
            list = articles(r.s("type"));
        }
        return ok(rows(r, r.guest(), page(list, r.i("page", 1))));
    }

    /** Two-fish articles: is_free 1 opens at once (free or matches over), 2 must be bought. */
    Object twoFishArticle(Req r) {
        List<JSONObject> out = rows(r, r.guest(), page(articles("two"), r.i("page", 1)));
        for (JSONObject row : out) {
            int f = row.getIntValue("is_free");
            row.put("is_free", f == 1 || f == 4 ? 1 : 2);
        }
        return ok(out);
    }

    Object scheduleArticle(Req r) {
        String id = match(r).getString("schedule_id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : st.articles.values()) {
            JSONArray ms = a.getJSONArray("matches");
            if (ms != null && ms.contains(id)) {
                list.add(a);
            }
        }
        list.sort((x, y) -> publishTime(y).compareTo(publishTime(x)));
        return ok(rows(r, r.guest(), list));
    }

    /** The article as a page; the paid part shows only to buyers (or once free). */
    Object articleDetail(Req r) {
        JSONObject a = st.articles.get(r.s("article_id"));
        Store.Account u;
        try {
            u = r.guest();
        } catch (Answer superseded) {
            u = null;
        }
        if (a == null) {
            return html("文章不存在", "<p>此文章已下架或不存在。</p>");
        }
        StringBuilder b = new StringBuilder();
        JSONObject e = expert(a.getString("expert_id"));
        if (!a.getString("kind").equals("page")) {
            String name = e.getString("expert_id").equals("0") ? e.getString("name")
                    : "<a href=\"com.obsarix.cattiger://app?module=expert&amp;id=" + e.getString("expert_id") + "\">"
                    + e.getString("name") + "</a>";
            b.append("<p class=\"meta\">").append(name).append(" · ").append(publishTime(a)).append("</p>");
        }
        for (JSONObject m : matchesOf(a)) {
            String text = serial(m) + " " + league(st, m) + " " + m.getString("home") + " VS " + m.getString("guest")
                    + " " + matchTime(m).substring(5) + (m.getIntValue("state") == 3 ? " 比分 " + m.getString("score") : "");
            b.append("<p class=\"match\">").append(m.getIntValue("type") == 1
                    ? "<a href=\"com.obsarix.cattiger://app?module=football&amp;id=" + m.getString("schedule_id") + "\">"
                    + text + "</a>" : text).append("</p>");
        }
        b.append(a.getString("summary") != null ? a.getString("summary") : "");
        if (open(u, a)) {
            b.append(a.getString("content") != null ? a.getString("content") : "");
        } else if (state(a) == 2) {
            b.append("<div class=\"lock\">比赛进行中，已停止售卖。</div>");
        } else {
            b.append("<div class=\"lock\">完整内容需 ").append(price(a)).append(" 鱼解锁，购买后即可查看。")
                    .append(u == null ? "<a href=\"com.obsarix.cattiger://app?module=login\">登录</a>"
                            : "<a href=\"com.obsarix.cattiger://app?module=recharge\">充值</a>").append("</div>");
        }
        return html(a.getString("title"), b.toString());
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + title + "</title><style>"
                + "body{font-family:sans-serif;padding:12px;color:#2d2d2d}.meta{color:#999}"
                + ".match{background:#f5f5f5;padding:6px}.lock{border:1px dashed #e53935;padding:10px;color:#e53935}"
                + "</style></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** The matches of a sport (type) on a date. */
    List<JSONObject> matchesOn(String date, int type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : st.matches.values()) {
            if (m.getIntValue("type") == type && Store.day(m.getIntValue("day")).equals(date)) {
                out.add(m);
            }
        }
        out.sort((x, y) -> x.getString("at").compareTo(y.getString("at")));
        return out;
    }

    /** 5 past days, today (index 5), 3 coming days. */
    Object scheduleCalendar(Req r) {
        List<JSONObject> days = new ArrayList<>();
        for (int d = -5; d <= 3; d++) {
            int with = 0;
            List<JSONObject> ms = matchesOn(Store.day(d), r.i("type", 1));
            for (JSONObject m : ms) {
                with += intel(m).isEmpty() ? 0 : 1;
            }
            days.add(obj("date", Store.day(d), "week", week(d), "is_today", d == 0 ? 1 : 0, "num", ms.size(),
                    "num1", ms.size() - with, "num2", with));
        }
        return ok(days);
    }

    Object intelligenceList(Req r) {
        Store.Account u = r.guest();
        Set<String> leagues = new HashSet<>(Arrays.asList(r.s("sclass_id").split(",")));
        leagues.remove("");
        boolean single = r.s("single").equals("1");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : matchesOn(r.s("date"), r.i("type", 1))) {
            if ((leagues.isEmpty() || leagues.contains(m.getString("sclass_id"))) && (!single || m.getString("single").equals("1"))) {
                rows.add(intelRow(r, u, m));
            }
        }
        return ok(page(rows, r.i("page", 1)));
    }

    /** The leagues playing on a date, and whether any match is single-match (单关). */
    Object intelligenceFiltrate(Req r) {
        Map<String, JSONObject> leagues = new LinkedHashMap<>();
        String single = "0";
        for (JSONObject m : matchesOn(r.s("date"), r.i("type", 1))) {
            leagues.put(m.getString("sclass_id"), obj("sclass_id", m.getString("sclass_id"), "sclass_name", league(st, m)));
            single = m.getString("single").equals("1") ? "1" : single;
        }
        return ok(obj("schedule", new ArrayList<>(leagues.values()), "schedule_single", obj("is_single", single)));
    }

    Object jcScheduleInfo(Req r) {
        Store.Account u = r.guest();
        JSONObject m = match(r);
        String id = m.getString("schedule_id");
        int state = m.getIntValue("state"), tips = 0, all = 0;
        for (JSONObject a : st.articles.values()) {
            JSONArray ms = a.getJSONArray("matches");
            if (ms != null && ms.contains(id)) {
                all++;
                tips += a.getString("kind").equals("tip") ? 1 : 0;
            }
        }
        JSONArray odds = m.getJSONArray("odds");
        return ok(obj("schedule_id", id, "serial_num", serial(m), "match_date", Store.day(m.getIntValue("day")),
                "match_time", matchTime(m), "open_time", matchTime(m), "sclass", league(st, m),
                "sclass_id", m.getString("sclass_id"), "home_team", m.getString("home"), "guest_team", m.getString("guest"),
                "url_home", teamPic(r, m.getString("home")), "url_guest", teamPic(r, m.getString("guest")),
                "match_type", m.getIntValue("type"), "scheme_num", tips, "recommend_num", all,
                "is_concern", u != null && u.concern("1").contains(id) ? 1 : 2, "is_single", m.getString("single"),
                "is_intelligence_limit", m.getString("limit"), "intelligence_price", m.getString("price"),
                "match_state", String.valueOf(state), "half_score", state == 1 ? "" : m.getString("half"),
                "score", state == 1 ? "VS" : m.getString("score"), "new_score", state == 1 ? "VS" : m.getString("score"),
                "concede", m.getString("concede") != null ? m.getString("concede") : "0", "colour", "#1E88E5",
                "indexs", "", "odds_spf", odds != null ? odds : new JSONArray(), "odds_spf_r", new JSONArray()));
    }

    /** Free items always; the rest only when open (bought, match over, or 2 items or fewer). */
    Object intelligenceDetail(Req r) {
        Store.Account u = r.guest();
        JSONObject m = match(r);
        boolean open = intelOpen(u, m);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject it : objects(intel(m))) {
            boolean free = "1".equals(it.getString("free")), shown = open || free;
            items.add(obj("title", it.getString("title"),
                    "content", shown ? it.getString("content") : "<p>解锁后可查看完整军情</p>",
                    "img_url", shown && it.containsKey("pic") ? r.img(it.getString("pic")) : "",
                    "name", it.getString("name"), "home_guest", it.getString("side"),
                    "time", Store.day(m.getIntValue("day")).substring(5) + " " + it.getString("at"),
                    "tag_name", it.getString("tag"),
                    "tag_color", st.seed.getJSONObject("tag_colors").getString(it.getString("tag")),
                    "is_free", free ? "1" : "0"));
        }
        if (u != null) {
            u.viewedIntel.add(m.getString("schedule_id"));
        }
        boolean bought = u != null && u.boughtIntel.containsKey(m.getString("schedule_id"));
        return ok(obj("intelligence", items, "tag", tags(m), "price", m.getString("price"),
                "is_buy", bought ? "1" : "0", "match_state", m.getString("state"), "num", items.size()));
    }
}
