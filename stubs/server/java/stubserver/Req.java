package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One request: its parameters (query, then form body), the address it came to, and the caller's login. */
final class Req {
    final Store st;
    final Map<String, String> p;
    /** "http://host:port/" from the Host header: URLs in answers point back here. */
    final String base;

    Req(Store st, String rawQuery, String host) {
        this.st = st;
        this.p = query(rawQuery);
        this.base = "http://" + host + "/";
    }

    /** A parameter, trimmed; "" when absent. */
    String s(String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    int i(String key, int def) {
        try {
            return Integer.parseInt(s(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    String img(String name) {
        return base + "img/" + name + ".png";
    }

    /** The logged-in caller; refuses with status 1 without a valid user_id+token, 3 when superseded. */
    Store.Account user() {
        Store.Account a = guest();
        if (a == null) {
            throw Api.no("请先登录");
        }
        return a;
    }

    /** The caller when logged in, else null; a superseded token still answers status 3. */
    Store.Account guest() {
        Store.Account a = st.accounts.get(s("user_id"));
        String token = s("token");
        if (a == null || token.isEmpty()) {
            return null;
        }
        if (token.equals(a.token)) {
            return a;
        }
        if (a.oldTokens.contains(token)) {
            JSONObject body = Api.obj("status", 3, "message", "您的账号已在其他设备登录",
                    "last_login_time", a.last_login_time, "device_name", a.device_name);
            throw new Api.Answer(body);
        }
        return null;
    }

    /**
     * Parses a query leniently: the app concatenates values without encoding, so raw UTF-8 bytes
     * (read by the HTTP server as ISO-8859-1 chars) and stray '%' are kept; '+' stays '+'.
     * A repeated key keeps its last value (explicit parameters follow the public ones).
     */
    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int e = pair.indexOf('=');
            if (e > 0) {
                m.put(decode(pair.substring(0, e)), decode(pair.substring(e + 1)));
            } else if (!pair.isEmpty()) {
                m.put(decode(pair), "");
            }
        }
        return m;
    }

    static String decode(String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        return Character.digit((char) c, 16);
    }
}
