/*
 * Keeps accounts, coupons, orders, tokens and uploads in memory for as long as this object lives.
 * The catalogue is read from seed.json once, in the constructor, and missing match fields are
 * filled with defaults at that point, so later code can read them without null checks.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State of the backend stand-in: the seed content (read only, from seed.json) and everything the
 * users change, in memory. Fields are public so that a test can look at them; a test marks a
 * recharge order paid by setting {@code Order.paid} and adding {@code Order.fish} to the account.
 */
public class Store {
    public final Map<String, Account> accounts = new LinkedHashMap<>();   // by user_id
    public final Map<String, Order> orders = new LinkedHashMap<>();       // by order_id
    public final Map<String, String> smsCodes = new HashMap<>();          // "type:phone" -> code
    public final Map<String, byte[]> uploads = new HashMap<>();           // upload key -> bytes
    public final Map<String, Integer> pageViews = new HashMap<>();        // page_id -> visits
    public final Set<String> intelDown = new HashSet<>();                 // schedule_ids whose intelligence was taken down (by tests)
    final Set<String> qiniuTokens = new HashSet<>();
    public final JSONObject seed;
    public final Map<String, JSONObject> experts = new LinkedHashMap<>(), matches = new LinkedHashMap<>(),
            articles = new LinkedHashMap<>();
    final SecureRandom random = new SecureRandom();
    private int nextUser = 10001, nextOrder = 1;

    public static class Account {
        public String user_id, phone, password, token, device_name = "", last_login_time = "";
        public final Set<String> oldTokens = new HashSet<>();
        public int fish;
        public String username = "", head_key = "", head_state = "2", gender = "1", birthday = "",
                email = "", consignee = "", address = "";
        public boolean completed;                                            // profile filled in
        public final Map<String, Set<String>> concerns = new HashMap<>();   // type -> ids
        public final Map<String, String> boughtArticles = new LinkedHashMap<>(); // id -> time
        public final Map<String, String> boughtIntel = new LinkedHashMap<>();    // schedule_id -> time
        public final Set<String> viewedIntel = new HashSet<>();
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<Record> spending = new ArrayList<>();   // fish paid out
        public final List<Record> ticketLog = new ArrayList<>();  // coupons in and out

        public Set<String> concern(String type) {
            return concerns.computeIfAbsent(type, k -> new LinkedHashSet<>());
        }
    }

    /** A coupon; category "1" = article voucher (代金券), "2" = intelligence coupon (军情券). */
    public static class Coupon {
        public String category, money, description, time, end_time, used_time;
    }

    /** One line of a money or coupon statement; amount is signed ("-18", "+5"). */
    public static class Record {
        public String category, description, amount, money, time;

        Record(String category, String description, String amount, String money) {
            this.category = category;
            this.description = description;
            this.amount = amount;
            this.money = money;
            this.time = now();
        }
    }

    /** A recharge order. The payment stand-in never pays it; only a test may set paid. */
    public static class Order {
        public String order_id, user_id, type, time;
        public int total_fee, fish;
        public boolean paid;
    }

    public Store() {
        seed = JSON.parseObject(readSeed(), Feature.OrderedField);
        index("experts", "expert_id", experts);
        index("matches", "schedule_id", matches);
        index("articles", "article_id", articles);
        for (JSONObject m : matches.values()) {
            for (String k : new String[]{"price", "limit", "single"}) {
                m.putIfAbsent(k, "0");
            }
            m.putIfAbsent("score", "");
            m.putIfAbsent("half", "");
        }
    }

    private void index(String list, String key, Map<String, JSONObject> into) {
        for (Object o : seed.getJSONArray(list)) {
            into.put(((JSONObject) o).getString(key), (JSONObject) o);
        }
    }

    /** seed.json from the class path, else from stubs/server/ under the working directory. */
    private static String readSeed() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            return new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    JSONObject config() {
        return seed.getJSONObject("config");
    }

    JSONArray list(String name) {
        return seed.getJSONArray(name);
    }

    // ---- accounts ----

    Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    Account byName(String name) {
        for (Account a : accounts.values()) {
            if (name.equals(a.username) || name.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    Account newAccount(String phone, String password) {
        Account a = new Account();
        a.user_id = String.valueOf(nextUser++);
        a.phone = phone;
        a.password = password;
        accounts.put(a.user_id, a);
        return a;
    }

    /** A new login: the old token is superseded (status 3 from then on). */
    void login(Account a, String deviceName) {
        if (a.token != null) {
            a.oldTokens.add(a.token);
        }
        a.token = hex(16);
        a.device_name = deviceName.isEmpty() ? "未知设备" : deviceName;
        a.last_login_time = now();
    }

    void grantCoupons(Account a, String category, int num, String money, int days, String description) {
        for (int i = 0; i < num; i++) {
            Coupon c = new Coupon();
            c.category = category;
            c.money = money;
            c.description = description;
            c.time = now();
            c.end_time = format("yyyy-MM-dd HH:mm", offset(days * 24 * 60));
            a.coupons.add(c);
        }
        a.ticketLog.add(new Record(category, description, "+" + num, money));
    }

    /** 1 = unused, 2 = used, 3 = expired. */
    static int state(Coupon c) {
        if (c.used_time != null) {
            return 2;
        }
        return c.end_time.compareTo(format("yyyy-MM-dd HH:mm", new Date())) > 0 ? 1 : 3;
    }

    List<Coupon> coupons(Account a, String category, int state) {
        List<Coupon> out = new ArrayList<>();
        for (Coupon c : a.coupons) {
            if (c.category.equals(category) && state(c) == state) {
                out.add(c);
            }
        }
        return out;
    }

    /** Uses the unused coupon that expires first; false when there is none. */
    boolean useCoupon(Account a, String category, String description) {
        Coupon first = null;
        for (Coupon c : coupons(a, category, 1)) {
            if (first == null || c.end_time.compareTo(first.end_time) < 0) {
                first = c;
            }
        }
        if (first == null) {
            return false;
        }
        first.used_time = now();
        a.ticketLog.add(new Record(category, description, "-1", first.money));
        return true;
    }

    Order newOrder(Account a, String type, int fee, int bonus) {
        Order o = new Order();
        o.order_id = format("yyyyMMddHHmmss", new Date()) + String.format("%04d", nextOrder++);
        o.user_id = a.user_id;
        o.type = type;
        o.total_fee = fee;
        o.fish = fee + bonus;
        o.time = now();
        orders.put(o.order_id, o);
        return o;
    }

    // ---- helpers ----

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String now() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    static String format(String pattern, Date d) {
        return new SimpleDateFormat(pattern).format(d);
    }

    static Date offset(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c.getTime();
    }

    /** The date "yyyy-MM-dd" of today + days. */
    static String day(int days) {
        return format("yyyy-MM-dd", offset(days * 24 * 60));
    }
}
