/*
 * Static helpers shared across the app: one lazily built HTTP client, the query string of login
 * and device values that calls append, SharedPreferences reads and writes keyed by store name,
 * input checks for phones, e-mails and special characters, URL query parsing, and a single loading
 * dialog kept in a static field, opened by showLoadingView and closed by hide or dimissPD.
 */
package com.obsarix.cattiger.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;
import com.obsarix.cattiger.BuildConfig;
import com.obsarix.cattiger.view.ProgressDialogUseFrame;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Built on the first getClient call and reused afterwards, so every caller shares its thread
     * pool and settings.
     */
    private static AsyncHttpClient client;
    /**
     * At most one loading dialog is tracked; opening a new one closes the previous one first.
     */
    private static Dialog loading;

    public static AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient() {
                // Each request gets its own context: a shared one lets parallel requests read
                // each other's connection.
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient c, HttpContext httpContext, HttpUriRequest request,
                                                               String contentType, ResponseHandlerInterface handler, Context context) {
                    return super.newAsyncHttpRequest(c, new BasicHttpContext(httpContext), request, contentType, handler, context);
                }
            };
            // Timeout is in milliseconds: 15 * 1000 = 15 seconds.
            client.setTimeout(15 * 1000);
        }
        return client;
    }

    /** Opens the query string of a call: the login and the device values. */
    public static String getPublicParameter(Context ctx) {
        return "?" + getUserPublicParameter(ctx);
    }

    public static String getUserPublicParameter(Context ctx) {
        // Values go in exactly as stored and are not URL-encoded; a missing key yields an empty
        // value, e.g. "user_id=&token=&...".
        return "user_id=" + getSPString(ctx, "user_info", "user_id")
                + "&token=" + getSPString(ctx, "user_info", "token")
                + "&imei=" + getSPString(ctx, "phone_info", "imei")
                + "&channel=" + getSPString(ctx, "phone_info", "channel_name")
                + "&version=" + getVersionName(ctx);
    }

    /** The store named null and the one named "" are one store. */
    private static SharedPreferences sp(Context ctx, String spName) {
        return ctx.getSharedPreferences(spName == null ? "" : spName, Context.MODE_PRIVATE);
    }

    public static String getSPString(Context ctx, String spName, String key) {
        // Absent keys read as "", never null.
        return sp(ctx, spName).getString(key, "");
    }

    public static void setSP(Context ctx, String key, String value, String spName) {
        // commit writes synchronously, so a read straight after sees the new value.
        sp(ctx, spName).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context ctx, String spName, String key) {
        return sp(ctx, spName).getBoolean(key, false);
    }

    public static void setBoolean(Context ctx, String key, boolean value, String spName) {
        sp(ctx, spName).edit().putBoolean(key, value).commit();
    }

    public static void clearSP(Context ctx, String spName) {
        sp(ctx, spName).edit().clear().commit();
    }

    public static boolean isLogin(Context ctx) {
        // Read from the store named "", the same store setBoolean writes when given "" or null.
        return getBoolean(ctx, "", "isLogin");
    }

    public static boolean isNewWork(Context ctx) {
        return NetUtils.isConnected(ctx);
    }

    public static boolean isNull(String s) {
        // The text "null" counts as empty, along with null and "".
        return s == null || s.equals("") || s.equals("null");
    }

    public static boolean isPhone(String s) {
        // Eleven digits: a 1, then 3 to 9, then nine more; "13906000001" passes, "1390600" fails.
        return s != null && s.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isSpecialChar(String s) {
        // find() is true if any single character of the set occurs anywhere in the text.
        return Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]").matcher(s).find();
    }

    public static boolean isEmail(String s) {
        return s != null && s.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean isChinese(char c) {
        // Covers 0x4E00 to 0x9FA5, the basic CJK ideograph block; other blocks answer false.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the whole inserted chunk and null keeps it, so pasting "ab#c"
                // inserts nothing.
                return isSpecialChar(source.toString()) ? "" : null;
            }
        }});
    }

    public static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure yields "", which then appears as an empty version= value.
            return "";
        }
    }

    public static String getChannelName(Context ctx) {
        // Answers the build flavor; ctx is not used.
        return BuildConfig.FLAVOR;
    }

    public static Map<String, String> getURLParameters(String url) {
        Map<String, String> map = new HashMap<>();
        int q = url.indexOf('?');
        if (q < 0) {
            return map;
        }
        // Example: "a?x=1&y=&=3&z" gives {x=1, y=}; "=3" has '=' at index 0 and "z" has none, so
        // both are skipped. A repeated key keeps its last value, and values stay encoded.
        for (String pair : url.substring(q + 1).split("&")) {
            int e = pair.indexOf('=');
            if (e > 0) {
                map.put(pair.substring(0, e), pair.substring(e + 1));
            }
        }
        return map;
    }

    public static String toURLDecoded(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Returns the input unchanged only if UTF-8 is refused; the decoder also turns '+'
            // into a space.
            return s;
        }
    }

    public static void showLoadingView(Context ctx) {
        // Closes and forgets any earlier dialog so two never stack.
        hide();
        loading = new ProgressDialogUseFrame(ctx);
        loading.show();
    }

    public static void hide() {
        // A dialog already dismissed is not dismissed again, but the reference is cleared either
        // way.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }

    public static void dimissPD() {
        hide();
    }
}
