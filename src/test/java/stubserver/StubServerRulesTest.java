package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The backend stand-in's rules, over HTTP: logins, refusals, balances, paging. */
public class StubServerRulesTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static String fetch(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/" + pathAndQuery).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static JSONObject get(String pathAndQuery) throws Exception {
        return JSON.parseObject(fetch(pathAndQuery));
    }

    /** Registers the phone and answers "user_id=..&token=..". */
    private static String register(String phone) throws Exception {
        assertEquals(0, get("get_validate_code?phone=" + phone + "&type=1").getIntValue("status"));
        String code = server.store().smsCodes.get("1:" + phone);
        JSONObject r = get("register?user_id=&token=&phone=" + phone + "&user_name=&password=abc123&code=" + code
                + "&device_name=Pixel&device_token=&channel=test");
        assertEquals(0, r.getIntValue("status"));
        return "user_id=" + r.getJSONObject("data").getString("user_id") + "&token=" + r.getJSONObject("data").getString("token");
    }

    /** What a real payment would do; the server itself never does it. */
    private static void markPaid(String orderId) {
        Store st = server.store();
        synchronized (st) {
            Store.Order o = st.orders.get(orderId);
            o.paid = true;
            st.accounts.get(o.user_id).fish += o.fish;
        }
    }

    @Test
    public void accountsCodesAndTokens() throws Exception {
        // Codes: none for an unknown phone's reset; a wrong code, or one of another type, is refused.
        assertEquals(1, get("get_validate_code?phone=13600000001&type=2").getIntValue("status"));
        assertEquals(0, get("get_validate_code?phone=13600000001&type=1").getIntValue("status"));
        String code = server.store().smsCodes.get("1:13600000001");
        String wrong = code.equals("000000") ? "111111" : "000000";
        JSONObject r = get("register?phone=13600000001&password=abc123&code=" + wrong + "&device_name=A");
        assertEquals(1, r.getIntValue("status"));
        assertFalse(r.getString("message").isEmpty());
        assertEquals(1, get("find_password?phone=13600000001&password=abc123&code=" + code).getIntValue("status"));
        String id = register("13600000001").split("&")[0].substring("user_id=".length());
        assertEquals(1, get("get_validate_code?phone=13600000001&type=1").getIntValue("status"));

        // Without a valid login: status 1 (not 3) with a message.
        r = get("user_fish_num?user_id=&token=");
        assertEquals(1, r.getIntValue("status"));
        assertFalse(r.getString("message").isEmpty());
        assertEquals(1, get("user_info?user_id=" + id + "&token=nope").getIntValue("status"));

        // Login: a wrong password is refused; a second login supersedes the first token (status 3).
        assertEquals(1, get("login?phone=13600000001&password=bad123&device_name=B").getIntValue("status"));
        String token1 = get("login?phone=13600000001&password=abc123&device_name=Phone%20A").getJSONObject("data").getString("token");
        JSONObject second = get("login?phone=13600000001&password=abc123&device_name=Phone%20B").getJSONObject("data");
        assertEquals(id, second.getString("user_id"));
        r = get("user_info?user_id=" + id + "&token=" + token1);
        assertEquals(3, r.getIntValue("status"));
        assertEquals("Phone B", r.getString("device_name"));
        assertFalse(r.getString("last_login_time").isEmpty());
        String now = "user_id=" + id + "&token=" + second.getString("token");
        assertEquals("13600000001", get("user_info?" + now).getJSONObject("data").getString("phone"));

        // Password reset with a type-2 code; the old password stops working.
        get("get_validate_code?phone=13600000001&type=2");
        code = server.store().smsCodes.get("2:13600000001");
        assertEquals(0, get("find_password?phone=13600000001&password=new456&code=" + code).getIntValue("status"));
        assertEquals(1, get("login?phone=13600000001&password=abc123").getIntValue("status"));
        assertEquals(0, get("login?phone=13600000001&password=new456").getIntValue("status"));
    }

    @Test
    public void purchasesBalancesAndCoupons() throws Exception {
        String u = register("13600000002");
        JSONObject wallet = get("user_fish_num?" + u).getJSONObject("data");
        assertEquals(0f, Float.parseFloat(wallet.getString("fish_num")), 0f);
        assertEquals("0", wallet.getString("intelligence_num"));

        // Short of fish: refused with a message; the stand-in payment page credits nothing.
        JSONObject r = get("user_by_article?" + u + "&article_id=1001&is_ticket=0");
        assertEquals(1, r.getIntValue("status"));
        assertFalse(r.getString("message").isEmpty());
        JSONObject order = get("user_recharge?" + u + "&type=5&total_fee=50").getJSONObject("request_params");
        String page = order.getString("jump_url").substring(order.getString("jump_url").indexOf("pay?"));
        assertTrue(fetch(page).contains("不会到账"));
        assertFalse(server.store().orders.get(order.getString("order_id")).paid);
        assertEquals(0, get("fish_detail?" + u + "&type=3&page=1").getJSONArray("data").size());
        assertEquals(1, get("user_by_article?" + u + "&article_id=1001&is_ticket=0").getIntValue("status"));

        // Paid by the test: 50 + 5 bonus; the purchase goes through and reads as bought.
        markPaid(order.getString("order_id"));
        assertEquals("55.00", get("user_fish_num?" + u).getJSONObject("data").getString("fish_num"));
        assertTrue(fetch("article_detail?article_id=1001&" + u).contains("完整内容需"));
        assertEquals(0, get("user_by_article?" + u + "&article_id=1001&is_ticket=0").getIntValue("status"));
        assertEquals("37.00", get("user_fish_num?" + u).getJSONObject("data").getString("fish_num"));
        assertEquals(1, get("user_by_article?" + u + "&article_id=1001&is_ticket=0").getIntValue("status"));
        assertTrue(fetch("article_detail?article_id=1001&" + u).contains("推荐：曼城 胜"));
        assertEquals(1, get("my_buy_list?" + u + "&page=1").getJSONArray("data").getJSONObject(0).getIntValue("is_buy"));
        assertEquals("-18", get("fish_detail?" + u + "&type=2&page=1").getJSONArray("data").getJSONObject(0).getString("fish_num"));
        assertEquals("+55", get("fish_detail?" + u + "&type=3&page=1").getJSONArray("data").getJSONObject(0).getString("fish_num"));
        assertEquals(1, get("user_by_article?" + u + "&article_id=1006&is_ticket=0").getIntValue("status")); // running

        // Intelligence: locked until bought; without a coupon the coupon unlock is refused.
        JSONObject detail = get("intelligence_detail?" + u + "&schedule_id=5013&type=1").getJSONObject("data");
        assertEquals("0", detail.getString("is_buy"));
        assertTrue(detail.getJSONArray("intelligence").getJSONObject(1).getString("content").contains("解锁"));
        assertEquals(1, get("user_buy_intell?" + u + "&schedule_id=5013&is_ticket=1&type_id=1").getIntValue("status"));

        // A coupon pack costs 30 fish and adds 5 coupons; with 7 fish left the next is refused.
        assertEquals(0, get("user_buy_intell_ticket?" + u).getIntValue("status"));
        assertEquals("5", get("user_ticket_count?" + u).getJSONObject("data").getString("intelligence_num"));
        assertEquals("7.00", get("user_fish_num?" + u).getJSONObject("data").getString("fish_num"));
        assertEquals(1, get("user_buy_intell_ticket?" + u).getIntValue("status"));

        // One coupon unlocks the match.
        assertEquals(0, get("user_buy_intell?" + u + "&schedule_id=5013&is_ticket=1&type_id=1").getIntValue("status"));
        detail = get("intelligence_detail?" + u + "&schedule_id=5013&type=1").getJSONObject("data");
        assertEquals("1", detail.getString("is_buy"));
        assertFalse(detail.getJSONArray("intelligence").getJSONObject(1).getString("content").contains("解锁"));
        JSONObject counts = get("user_ticket_state_count?" + u + "&type=2").getJSONObject("data");
        assertEquals(4, counts.getIntValue("noUse"));
        assertEquals(1, counts.getIntValue("used"));
        assertEquals(1, get("intelligence_order?" + u + "&page=1&type=1").getJSONArray("data").size());
    }

    @Test
    public void listsComeInPagesOfTen() throws Exception {
        Set<String> seen = new HashSet<>();
        int total = 0;
        for (int page = 1; ; page++) {
            JSONArray data = get("article_recommend_first_page?user_id=&token=&page=" + page + "&category=1").getJSONArray("data");
            if (data.isEmpty()) {
                assertTrue(page > 2);
                break;
            }
            assertTrue(data.size() <= 10);
            assertTrue(page > 1 || data.size() == 10);
            for (int i = 0; i < data.size(); i++) {
                assertTrue(seen.add(data.getJSONObject(i).getString("article_id")));
            }
            total += data.size();
        }
        assertTrue(total > 10);

        // Intelligence list for today: two pages, then empty; the filter narrows it.
        JSONArray days = get("schedule_calendar?type=1").getJSONArray("data");
        String today = days.getJSONObject(5).getString("date");
        assertEquals(1, days.getJSONObject(5).getIntValue("is_today"));
        assertEquals(10, get("intelligence_list?date=" + today + "&page=1&sclass_id=&type=1&single=0").getJSONArray("data").size());
        assertFalse(get("intelligence_list?date=" + today + "&page=2&sclass_id=&type=1&single=0").getJSONArray("data").isEmpty());
        assertTrue(get("intelligence_list?date=" + today + "&page=3&sclass_id=&type=1&single=0").getJSONArray("data").isEmpty());
        JSONArray english = get("intelligence_list?date=" + today + "&page=1&sclass_id=,36&type=1&single=0").getJSONArray("data");
        assertFalse(english.isEmpty());
        for (int i = 0; i < english.size(); i++) {
            assertEquals("36", english.getJSONObject(i).getString("sclass_id"));
        }
    }
}
