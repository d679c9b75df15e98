/*
 * Answers the purchase, coupon, recharge and statement endpoints from the in-memory Store. Each
 * handler gets the caller from Req.user and checks the article or match. Buying goes through pay,
 * which takes either fish or one coupon, and then records the purchase on the account, so the list
 * and statement endpoints return what earlier calls wrote.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Money: balance, coupons, buying articles and intelligence, purchases, recharge orders, statements. */
class ShopApi extends Api {
    ShopApi(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, StubServer.Endpoint> m) {
        m.put("user_fish_num", r -> ok(wallet(r.user())));
        m.put("user_ticket_count", r -> ok(wallet(r.user())));
        m.put("confirm_the_purchase", this::confirmThePurchase);
        m.put("user_by_article", this::userByArticle);
        m.put("confirm_purchase_intelligence", this::confirmPurchaseIntelligence);
        m.put("user_buy_intell", this::userBuyIntell);
        m.put("confirm_purchase_flash_sale", r -> ok(pack()));
        m.put("user_buy_intell_ticket", this::userBuyIntellTicket);
        m.put("user_ticket_state_count", this::userTicketStateCount);
        m.put("user_ticket_state", this::userTicketState);
        m.put("user_ticket_detail", this::userTicketDetail);
        m.put("my_buy_list", this::myBuyList);
        m.put("intelligence_order", this::intelligenceOrder);
        m.put("user_recharge_configure", r -> ok(st.list("recharge")));
        m.put("user_recharge", this::userRecharge);
        m.put("user_pv_visit_record", r -> {
            st.pageViews.merge(r.s("page_id"), 1, Integer::sum);
            return ok(obj("page_id", r.s("page_id"), "visits", st.pageViews.get(r.s("page_id"))));
        });
        m.put("fish_detail", this::fishDetail);
    }

    JSONObject pack() {
        return st.seed.getJSONObject("coupon_pack");
    }

    JSONObject wallet(Store.Account a) {
        return obj("fish_num", a.fish + ".00", "ticket_num", String.valueOf(st.coupons(a, "1", 1).size()),
                "intelligence_num", String.valueOf(st.coupons(a, "2", 1).size()));
    }

    /** Takes the price from the balance, or one coupon of the category; refuses when short. */
    void pay(Store.Account a, boolean ticket, String category, int price, String what) {
        if (ticket) {
            if (!st.useCoupon(a, category, what)) {
                throw no(category.equals("1") ? "您没有可用的代金券" : "军情券不足，请先购买军情券");
            }
        } else {
            if (a.fish < price) {
                throw no("鱼数不足，请先充值");
            }
            a.fish -= price;
            a.spending.add(new Store.Record(category, what, "-" + price, null));
        }
    }

    Object confirmThePurchase(Req r) {
        Store.Account u = r.user();
        JSONObject a = article(r);
        List<JSONObject> ms = matchesOf(a), schedules = new ArrayList<>();
        String stop = "-";
        for (JSONObject m : ms) {
            schedules.add(obj("home_team", m.getString("home"), "guest_team", m.getString("guest"),
                    "serial_num", serial(m), "sclass_name", league(st, m)));
            stop = stop.equals("-") || matchTime(m).compareTo(stop) < 0 ? matchTime(m) : stop;
        }
        return ok(obj("is_up", state(a) == 1 && isFree(a) == 2 ? "1" : "0", "scheme_num", ms.isEmpty() ? "1" : "-",
                "title", a.getString("title"), "stop_time", stop, "price", String.valueOf(price(a)),
                "ticket_num", String.valueOf(st.coupons(u, "1", 1).size()),
                "type", !ms.isEmpty() && ms.get(0).getIntValue("type") == 2 ? 3 : 1,
                "match_number", String.valueOf(ms.size()), "schedules", schedules));
    }

    Object userByArticle(Req r) {
        Store.Account u = r.user();
        JSONObject a = article(r);
        if (bought(u, a)) {
            throw no("您已购买过该文章");
        }
        if (isFree(a) == 3) {
            throw no("比赛进行中,不可购买");
        }
        if (isFree(a) != 2) {
            throw no("该文章可免费查看，无需购买");
        }
        pay(u, r.s("is_ticket").equals("1"), "1", price(a), "购买文章《" + a.getString("title") + "》");
        u.boughtArticles.put(a.getString("article_id"), Store.now());
        return done("购买成功");
    }

    /** A match whose intelligence can be bought now. */
    JSONObject intelForSale(Req r, Store.Account u) {
        JSONObject m = match(r);
        if (u.boughtIntel.containsKey(m.getString("schedule_id"))) {
            throw no("您已解锁该场军情");
        }
        if (m.getIntValue("state") == 3) {
            throw no("比赛已结束，军情已免费开放");
        }
        if (m.getIntValue("state") == 2) {
            throw no("比赛进行中，不可购买");
        }
        if (intelOpen(u, m)) {
            throw no("该场军情可免费查看");
        }
        return m;
    }

    Object confirmPurchaseIntelligence(Req r) {
        Store.Account u = r.user();
        JSONObject m = intelForSale(r, u);
        int coupons = st.coupons(u, "2", 1).size();
        return ok(obj("is_limit", m.getString("limit"), "intelligence_num", String.valueOf(coupons),
                "buy_title", "解锁全场军情", "limit_title", m.getString("limit").equals("1") ? "（限时特惠）" : "",
                "schedule", obj("serial_num", serial(m), "sclass_name", league(st, m),
                        "home_team", m.getString("home"), "guest_team", m.getString("guest")),
                "price", m.getString("price"),
                "buy_explain", coupons == 0 ? "您暂无军情券，可购买军情券包后使用" : "使用1张军情券即可解锁",
                "intelligence_price", pack().getString("price"), "buy_intelligence_num", pack().getString("num")));
    }

    Object userBuyIntell(Req r) {
        Store.Account u = r.user();
        JSONObject m = intelForSale(r, u);
        pay(u, r.s("is_ticket").equals("1"), "2", m.getIntValue("price"),
                "解锁军情 " + m.getString("home") + " VS " + m.getString("guest"));
        u.boughtIntel.put(m.getString("schedule_id"), Store.now());
        return done("购买成功");
    }

    Object userBuyIntellTicket(Req r) {
        Store.Account u = r.user();
        JSONObject p = pack();
        pay(u, false, "2", p.getIntValue("price"), p.getString("title"));
        st.grantCoupons(u, "2", p.getIntValue("num"), p.getString("money"), p.getIntValue("day_number"), "购买军情券包");
        return done("购买成功");
    }

    /** type = coupon category (2 = intelligence coupons). */
    Object userTicketStateCount(Req r) {
        Store.Account u = r.user();
        String c = r.s("type").isEmpty() ? "2" : r.s("type");
        return ok(obj("noUse", st.coupons(u, c, 1).size(), "used", st.coupons(u, c, 2).size(),
                "loseEfficacy", st.coupons(u, c, 3).size()));
    }

    /** type = 1 unused, 2 used, 3 expired; category = coupon category. */
    Object userTicketState(Req r) {
        Store.Account u = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (Store.Coupon c : st.coupons(u, r.s("category").isEmpty() ? "2" : r.s("category"), r.i("type", 1))) {
            out.add(0, obj("money", c.money, "end_time", c.end_time, "description", c.description, "time", c.time));
        }
        return ok(page(out, r.i("page", 1)));
    }

    Object userTicketDetail(Req r) {
        Store.Account u = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (Store.Record x : u.ticketLog) {
            if (x.category.equals(r.s("type").isEmpty() ? "2" : r.s("type"))) {
                out.add(0, obj("description", x.description, "money", x.money, "time", x.time, "ticket_state", x.amount));
            }
        }
        return ok(page(out, r.i("page", 1)));
    }

    Object myBuyList(Req r) {
        Store.Account u = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, String> e : u.boughtArticles.entrySet()) {
            JSONObject row = articleRow(r, u, st.articles.get(e.getKey()));
            row.put("time", e.getValue());
            out.add(0, row);
        }
        return ok(page(out, r.i("page", 1)));
    }

    Object intelligenceOrder(Req r) {
        Store.Account u = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, String> e : u.boughtIntel.entrySet()) {
            JSONObject row = intelRow(r, u, st.matches.get(e.getKey()));
            row.put("is_up", st.intelDown.contains(e.getKey()) ? "0" : "1");
            row.put("buy_time", e.getValue());
            out.add(0, row);
        }
        return ok(page(out, r.i("page", 1)));
    }

    /** Opens an unpaid order; the bonus is that of the highest tier the amount reaches. */
    Object userRecharge(Req r) {
        Store.Account u = r.user();
        int fee = r.i("total_fee", 0), bonus = 0;
        if (!r.s("type").equals("1") && !r.s("type").equals("5")) {
            throw no("不支持的支付方式");
        }
        if (fee < 1 || fee > 50000) {
            throw no("请输入正确的充值金额");
        }
        for (JSONObject t : objects(st.list("recharge"))) {
            if (t.getIntValue("recharge_fee") <= fee) {
                bonus = Math.max(bonus, t.getIntValue("back_fee"));
            }
        }
        Store.Order o = st.newOrder(u, r.s("type"), fee, bonus);
        JSONObject out = done("订单已创建");
        out.put("request_params", obj("jump_url", r.base + "pay?order_id=" + o.order_id, "order_id", o.order_id));
        return out;
    }

    /** type 2 spending, 3 recharges (paid orders). */
    Object fishDetail(Req r) {
        Store.Account u = r.user();
        List<JSONObject> out = new ArrayList<>();
        if (r.s("type").equals("3")) {
            for (Store.Order o : st.orders.values()) {
                if (o.paid && o.user_id.equals(u.user_id)) {
                    out.add(0, obj("description", "充值" + o.total_fee + "元" + (o.fish > o.total_fee
                            ? "，赠送" + (o.fish - o.total_fee) + "鱼" : ""), "fish_num", "+" + o.fish, "time", o.time));
                }
            }
        } else {
            for (Store.Record x : u.spending) {
                out.add(0, obj("description", x.description, "fish_num", x.amount, "time", x.time));
            }
        }
        return ok(page(out, r.i("page", 1)));
    }
}
