package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the three endpoint groups share: answers, paging, and the rules that read the seed. */
abstract class Api {
    /** Items per page of every paged list (AttentionMessageFragment treats 10 as a full page). */
    static final int PAGE = 10;
    final Store st;

    Api(Store st) {
        this.st = st;
    }

    abstract void routes(Map<String, StubServer.Endpoint> m);

    /** A finished answer thrown from anywhere in a handler (refusals, status 3). */
    static final class Answer extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final JSONObject body;

        Answer(JSONObject body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    static Answer no(String message) {
        return new Answer(obj("status", 1, "message", message));
    }

    static JSONObject ok(Object data) {
        JSONObject o = obj("status", 0, "message", "ok");
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    static JSONObject done(String message) {
        return obj("status", 0, "message", message);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Page n (from 1) of PAGE items; a negative page means all. */
    static <T> List<T> page(List<T> all, int page) {
        if (page < 0) {
            return all;
        }
        int from = (Math.max(page, 1) - 1) * PAGE;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    static List<JSONObject> objects(Collection<Object> items) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : items) {
            out.add((JSONObject) o);
        }
        return out;
    }

    // ---- experts, matches, articles ----

    JSONObject expert(String id) {
        JSONObject e = st.experts.get(id);
        return e != null ? e : st.experts.get("0");
    }

    JSONObject match(Req r) {
        JSONObject m = st.matches.get(r.s("schedule_id"));
        if (m == null) {
            throw no("比赛不存在");
        }
        return m;
    }

    JSONObject article(Req r) {
        JSONObject a = st.articles.get(r.s("article_id"));
        if (a == null || "page".equals(a.getString("kind"))) {
            throw no("此文章已下架或不存在");
        }
        return a;
    }

    static String league(Store st, JSONObject m) {
        for (Object o : st.list("leagues")) {
            if (((JSONObject) o).getString("sclass_id").equals(m.getString("sclass_id"))) {
                return ((JSONObject) o).getString("sclass_name");
            }
        }
        return "";
    }

    static String matchTime(JSONObject m) {
        return Store.day(m.getIntValue("day")) + " " + m.getString("at");
    }

    /** "周六003": the weekday of the match day and the seed's number. */
    static String serial(JSONObject m) {
        return "周" + week(m.getIntValue("day")) + m.getString("serial");
    }

    static String week(int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(Store.offset(day * 24 * 60));
        return "日一二三四五六".substring(c.get(java.util.Calendar.DAY_OF_WEEK) - 1, c.get(java.util.Calendar.DAY_OF_WEEK));
    }

    static String teamPic(Req r, String team) {
        return r.img("team_" + Integer.toHexString(team.hashCode()));
    }

    List<JSONObject> matchesOf(JSONObject a) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = a.getJSONArray("matches");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            out.add(st.matches.get(ids.getString(i)));
        }
        return out;
    }

    /** 1 on sale, 2 a match is running, 3 every match ended (articles without matches stay 1). */
    int state(JSONObject a) {
        List<JSONObject> ms = matchesOf(a);
        int ended = 0;
        for (JSONObject m : ms) {
            if (m.getIntValue("state") == 2) {
                return 2;
            }
            ended += m.getIntValue("state") == 3 ? 1 : 0;
        }
        return !ms.isEmpty() && ended == ms.size() ? 3 : 1;
    }

    static int price(JSONObject a) {
        return a.getIntValue("price");
    }

    static int original(JSONObject a) {
        return a.containsKey("original") ? a.getIntValue("original") : price(a);
    }

    /** 1 free for now (限免), 2 paid, 3 match running, 4 free (no price, or the matches ended). */
    int isFree(JSONObject a) {
        int state = state(a);
        if (state == 3 || original(a) == 0) {
            return 4;
        }
        if (price(a) == 0) {
            return 1;
        }
        return state == 2 ? 3 : 2;
    }

    static boolean bought(Store.Account u, JSONObject a) {
        return u != null && u.boughtArticles.containsKey(a.getString("article_id"));
    }

    /** Whether the caller may read the whole article. */
    boolean open(Store.Account u, JSONObject a) {
        int f = isFree(a);
        return f == 1 || f == 4 || bought(u, a);
    }

    static String publishTime(JSONObject a) {
        return Store.day(a.getIntValue("day")) + " " + a.getString("at");
    }

    /** One article row, with every field the article adapters read. */
    JSONObject articleRow(Req r, Store.Account u, JSONObject a) {
        JSONObject e = expert(a.getString("expert_id"));
        List<JSONObject> ms = matchesOf(a);
        String time = publishTime(a);
        return obj("article_id", a.getString("article_id"), "expert_id", e.getString("expert_id"),
                "name", e.getString("name"), "author", e.getString("name"), "title", a.getString("title"),
                "times", time.substring(5), "time", time, "url_official", r.img(e.getString("pic")),
                "price", String.valueOf(price(a)), "original_price", String.valueOf(original(a)),
                "is_free", isFree(a), "is_buy", bought(u, a) ? 1 : 2, "stop_state", String.valueOf(state(a)),
                "match_time", ms.isEmpty() ? time : matchTime(ms.get(0)));
    }

    List<JSONObject> rows(Req r, Store.Account u, List<JSONObject> articles) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : articles) {
            out.add(articleRow(r, u, a));
        }
        return out;
    }

    /** Articles of a kind ("tip", "news", "two", "101", "102", "103", "page"), newest first. */
    List<JSONObject> articles(String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : st.articles.values()) {
            if (kind.equals(a.getString("kind"))) {
                out.add(a);
            }
        }
        out.sort((x, y) -> publishTime(y).compareTo(publishTime(x)));
        return out;
    }

    // ---- intelligence ----

    static JSONArray intel(JSONObject m) {
        JSONArray a = m.getJSONArray("intel");
        return a != null ? a : new JSONArray();
    }

    /** All intelligence of a match is open once bought, after the match, or with 2 items or fewer. */
    static boolean intelOpen(Store.Account u, JSONObject m) {
        return (u != null && u.boughtIntel.containsKey(m.getString("schedule_id")))
                || m.getIntValue("state") == 3 || intel(m).size() <= 2;
    }

    /** The distinct tags of a match's intelligence, with their colours. */
    List<JSONObject> tags(JSONObject m) {
        Map<String, JSONObject> out = new LinkedHashMap<>();
        for (Object o : intel(m)) {
            String name = ((JSONObject) o).getString("tag");
            out.put(name, obj("tag_name", name, "tag_color", st.seed.getJSONObject("tag_colors").getString(name)));
        }
        return new ArrayList<>(out.values());
    }

    /** One match row of the intelligence lists. */
    JSONObject intelRow(Req r, Store.Account u, JSONObject m) {
        String id = m.getString("schedule_id");
        JSONArray items = intel(m);
        boolean bought = u != null && u.boughtIntel.containsKey(id);
        int state = m.getIntValue("state");
        String pic = "league_" + m.getString("sclass_id");
        for (Object o : items) {
            if (((JSONObject) o).containsKey("pic")) {
                pic = ((JSONObject) o).getString("pic");
                break;
            }
        }
        return obj("schedule_id", id, "name", league(st, m), "sclass_id", m.getString("sclass_id"),
                "sclass_name", league(st, m), "home_team", m.getString("home"), "guest_team", m.getString("guest"),
                "serial_num", serial(m), "time_new", m.getString("at"), "match_time", matchTime(m),
                "title", items.isEmpty() ? "暂无军情" : items.getJSONObject(0).getString("title"),
                "intelligence_num", String.valueOf(items.size()), "img_url", r.img(pic),
                "is_new", !items.isEmpty() && (u == null || !u.viewedIntel.contains(id)) ? "1" : "0",
                "intelligence_state", bought ? "1" : intelOpen(u, m) ? "3" : state == 2 ? "4" : "2",
                "price", m.getString("price"), "is_limit", m.getString("limit"), "tag", tags(m));
    }
}
