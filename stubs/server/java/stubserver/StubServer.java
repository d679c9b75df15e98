/*
 * Serves every request on the loopback address through handle. handle merges a form body into the
 * query, then hands the request to a generated image, a stored upload, the pay page, or an
 * endpoint registered by the three Api classes. Endpoint calls run while holding the Store's
 * monitor, and a thrown Api.Answer becomes the JSON reply.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's HTTP backend, its SMS gateway (prints the codes), its payment provider
 * (a page that pays nothing) and the Qiniu upload host (form upload at "/"), on this machine only.
 * One path per URL constant of the app, parameters in the query or a form body, answers computed from {@link Store}.
 */
public class StubServer {
    interface Endpoint {
        Object call(Req r);
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        new AccountApi(store).routes(routes);
        new ContentApi(store).routes(routes);
        new ShopApi(store).routes(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 200, "application/json", JSON.toJSONString(Api.obj("status", 1, "message", "服务器错误")));
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    /** Starts on 127.0.0.1 at the port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        return start(port, new Store());
    }

    /** Starts with the given state, e.g. the state of a stopped server. */
    public static StubServer start(int port, Store store) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new StubServer(port, store);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The state; lock it while changing it from outside (requests are handled under this lock). */
    public Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        int port = URI.create(System.getProperty("cattiger.api", "http://127.0.0.1:8790/")).getPort();
        StubServer s = start(port < 0 ? 80 : port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + s.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1);
        String host = ex.getRequestHeaders().getFirst("Host");
        String query = ex.getRequestURI().getRawQuery();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (ex.getRequestMethod().equals("POST") && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            // A form body's fields follow the query's; '+' stands for a space there.
            String form = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1).replace('+', ' ');
            query = query == null ? form : query + "&" + form;
        }
        Req r = new Req(store, query, host != null ? host : "127.0.0.1:" + port());
        if (ex.getRequestMethod().equals("POST") && type != null && type.startsWith("multipart/form-data")) {
            formUpload(ex, type);
        } else if (path.startsWith("img/")) {
            send(ex, 200, "image/png", image(path.substring(4).replace(".png", "")));
        } else if (path.startsWith("upload/") && store.uploads.containsKey(path.substring(7))) {
            send(ex, 200, "image/png", store.uploads.get(path.substring(7)));
        } else if (path.equals("pay")) {
            send(ex, 200, "text/html", payPage(r));
        } else if (routes.containsKey(path)) {
            Object out;
            synchronized (store) {
                try {
                    out = routes.get(path).call(r);
                } catch (Api.Answer a) {
                    out = a.body;
                }
            }
            boolean html = out instanceof String;
            send(ex, 200, html ? "text/html" : "application/json", html ? out : JSON.toJSONString(out));
        } else {
            send(ex, 404, "application/json", JSON.toJSONString(Api.obj("status", 1, "message", "接口不存在")));
        }
    }

    private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type.startsWith("image") ? type : type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** The payment provider's stand-in: it takes no money, so the order stays unpaid. */
    private String payPage(Req r) {
        Store.Order o;
        synchronized (store) {
            o = store.orders.get(r.s("order_id"));
        }
        String text = o == null ? "订单不存在。"
                : "订单 " + o.order_id + "，金额 " + o.total_fee + " 元（" + o.fish + " 鱼）。<br>"
                + (o.paid ? "该订单已支付。" : "这里是支付服务的替身页面：不会扣款，也不会到账，订单仍为未支付。");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<h3>支付</h3><p>" + text + "</p><p><a href=\"zfbBack://recharge\">返回</a></p></body></html>";
    }

    /** Qiniu form upload (fields key, token, file); answers {"key","hash"} like the real host. */
    private void formUpload(HttpExchange ex, String type) throws IOException {
        // Any multipart POST lands here, whatever its path.
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        Map<String, byte[]> parts = bm.find() ? multipart(readAll(ex.getRequestBody()), bm.group(1)) : new HashMap<>();
        ex.getResponseHeaders().set("X-Reqid", store.hex(8));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        synchronized (store) {
            // The token only has to be in qiniuTokens. Qiniu itself checks the signature of a
            // signed upload token and its deadline, so this check accepts tokens that Qiniu would
            // refuse.
            if (!store.qiniuTokens.contains(token) || !parts.containsKey("file")) {
                send(ex, 401, "application/json", "{\"error\":\"bad token or no file\"}");
                return;
            }
            String hash = etag(parts.get("file"));
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
            store.uploads.put(key, parts.get("file"));
            send(ex, 200, "application/json", JSON.toJSONString(Api.obj("key", key, "hash", hash)));
        }
    }

    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int next = indexOf(body, delim, pos + delim.length);
            int head = indexOf(body, blank, pos);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            Matcher m = name.matcher(new String(body, pos, head - pos, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, head + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Qiniu's etag of a small file: url-safe base64 of 0x16 + SHA-1. */
    private static String etag(byte[] data) {
        // Always uses the single-block form. Qiniu's etag for a file over 4 MB is different: it
        // starts with 0x96 and hashes the SHA-1 of each 4 MB block, so a large file gets a
        // different hash here than on the real host.
        try {
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] b = new byte[21];
            b[0] = 0x16;
            System.arraycopy(sha, 0, b, 1, 20);
            return Base64.getUrlEncoder().encodeToString(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small generated PNG, its colour taken from the name: wide for banners and ads. */
    private byte[] image(String name) throws IOException {
        synchronized (images) {
            byte[] b = images.get(name);
            if (b == null) {
                boolean wide = name.startsWith("banner") || name.startsWith("ad");
                BufferedImage img = new BufferedImage(wide ? 360 : 64, wide ? 150 : 64, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f));
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.setColor(new Color(255, 255, 255, 110));
                g.fillOval(img.getWidth() / 4, img.getHeight() / 4, img.getHeight() / 2, img.getHeight() / 2);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                b = out.toByteArray();
                images.put(name, b);
            }
            return b;
        }
    }
}
