package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/** Accounts: SMS codes, register, login, passwords, phone, profile, avatar, follows, collections. */
class AccountApi extends Api {
    AccountApi(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, StubServer.Endpoint> m) {
        m.put("get_validate_code", this::getValidateCode);
        m.put("register", this::register);
        m.put("login", this::login);
        m.put("find_password_type", this::findPasswordType);
        m.put("find_password", this::findPassword);
        m.put("edit_password", this::editPassword);
        m.put("user_phone_update", this::userPhoneUpdate);
        m.put("third_bind_phone", this::thirdBindPhone);
        m.put("user_info", r -> ok(userData(r, r.user())));
        m.put("supplement_user_info", r -> ok(userData(r, r.user())));
        m.put("supplement_edit_datum", this::supplementEditDatum);
        m.put("qiniu_token", this::qiniuToken);
        m.put("upload_img", this::uploadImg);
        m.put("concern_something", this::concernSomething);
        m.put("article_is_concern", this::articleIsConcern);
        m.put("my_concern_expert", this::myConcernExpert);
        m.put("my_concern_article", this::myConcernArticle);
    }

    static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    static void checkPassword(String pw) {
        if (pw.length() < 6 || pw.length() > 20 || !pw.matches("\\S+")) {
            throw no("密码为6-20位，不能含空格");
        }
    }

    /** A code is good once, for the phone and type it was sent for. */
    void checkCode(String type, String phone, String code) {
        String key = type + ":" + phone;
        if (code.isEmpty() || !code.equals(st.smsCodes.get(key))) {
            throw no("验证码错误或已失效");
        }
        st.smsCodes.remove(key);
    }

    /** A phone that is free for this account (or for a new one when a is null). */
    void checkFreePhone(String phone, Store.Account a) {
        if (!isPhone(phone)) {
            throw no("请输入正确的手机号");
        }
        Store.Account owner = st.byPhone(phone);
        if (owner != null && owner != a) {
            throw no(a == null ? "该手机号已注册" : "该手机号已被其他账号绑定");
        }
    }

    Object getValidateCode(Req r) {
        String phone = r.s("phone"), type = r.s("type");
        switch (type) {
            case "1":
                checkFreePhone(phone, null);
                break;
            case "2":
                if (!isPhone(phone) || st.byPhone(phone) == null) {
                    throw no("该手机号未注册");
                }
                break;
            case "3":
            case "4":
                Store.Account a = r.user();
                checkFreePhone(phone, a);
                if (type.equals("4") && phone.equals(a.phone)) {
                    throw no("新手机号与当前手机号相同");
                }
                break;
            default:
                throw no("验证码类型错误");
        }
        String code = String.format("%06d", st.random.nextInt(1000000));
        st.smsCodes.put(type + ":" + phone, code);
        // No SMS is sent: the code is only printed to standard output, so it has to be read from
        // the server console. A real SMS gateway would deliver it to the phone.
        System.out.println("[SMS stand-in] to " + phone + " (type " + type + "): 验证码 " + code);
        return done("验证码发送成功");
    }

    static JSONObject loggedIn(Store.Account a, String message) {
        JSONObject o = ok(obj("user_id", a.user_id, "token", a.token));
        o.put("message", message);
        return o;
    }

    Object register(Req r) {
        String phone = r.s("phone"), pw = r.s("password");
        checkFreePhone(phone, null);
        checkPassword(pw);
        checkCode("1", phone, r.s("code"));
        Store.Account a = st.newAccount(phone, pw);
        st.login(a, r.s("device_name"));
        return loggedIn(a, "注册成功");
    }

    Object login(Req r) {
        String name = r.s("phone").isEmpty() ? r.s("user_name") : r.s("phone");
        Store.Account a = st.byName(name);
        if (name.isEmpty() || a == null || !a.password.equals(r.s("password"))) {
            throw no("账号或密码错误");
        }
        st.login(a, r.s("device_name"));
        return loggedIn(a, "登录成功");
    }

    Object findPasswordType(Req r) {
        String name = r.s("phone").isEmpty() ? r.s("user_name") : r.s("phone");
        Store.Account a = name.isEmpty() ? null : st.byName(name);
        if (a == null) {
            throw no("该账号不存在");
        }
        return ok(obj("is_phone_bind", a.phone.isEmpty() ? 0 : 1, "is_question_bind", 0));
    }

    Object findPassword(Req r) {
        String phone = r.s("phone"), pw = r.s("password");
        Store.Account a = st.byPhone(phone);
        if (a == null) {
            throw no("该手机号未注册");
        }
        checkPassword(pw);
        checkCode("2", phone, r.s("code"));
        a.password = pw;
        return done("密码修改成功");
    }

    Object editPassword(Req r) {
        Store.Account a = r.user();
        if (!a.password.equals(r.s("old_password"))) {
            throw no("原密码错误");
        }
        checkPassword(r.s("new_password"));
        a.password = r.s("new_password");
        return done("密码修改成功");
    }

    Object userPhoneUpdate(Req r) {
        Store.Account a = r.user();
        String phone = r.s("phone");
        checkFreePhone(phone, a);
        if (phone.equals(a.phone)) {
            throw no("新手机号与当前手机号相同");
        }
        checkCode("4", phone, r.s("code"));
        a.phone = phone;
        return done("修改成功");
    }

    Object thirdBindPhone(Req r) {
        Store.Account a = r.user();
        String phone = r.s("phone");
        checkFreePhone(phone, a);
        checkPassword(r.s("password"));
        checkCode("4", phone, r.s("code"));
        a.phone = phone;
        a.password = r.s("password");
        return done("绑定成功");
    }

    /** template_type: 1 no phone yet, 2 phone only, 3 profile filled in. */
    JSONObject userData(Req r, Store.Account a) {
        String[] b = (a.birthday + "--").split("-", -1);
        return obj("user_id", a.user_id, "phone", a.phone, "username", a.username.isEmpty() ? a.phone : a.username,
                "url_head", a.head_key.isEmpty() ? "" : r.base + "upload/" + a.head_key, "head_state", a.head_state,
                "template_type", a.phone.isEmpty() ? "1" : a.completed ? "3" : "2", "gender", a.gender,
                "year", b[0], "month", b[1], "day", b[2], "email", a.email, "consignee", a.consignee,
                "address", a.address);
    }

    Object supplementEditDatum(Req r) {
        Store.Account a = r.user();
        String phone = r.s("phone"), birthday = r.s("birthday"), email = r.s("email");
        checkFreePhone(phone, a);
        if (!r.s("gender").matches("[12]")) {
            throw no("请选择性别");
        }
        if (!birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            throw no("请选择出生日期");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw no("请输入正确的邮箱");
        }
        if (r.s("consignee").length() < 2 || r.s("address").isEmpty()) {
            throw no("请填写收货人和收货地址");
        }
        if (!phone.equals(a.phone)) {
            checkCode("3", phone, r.s("code"));
        }
        boolean first = !a.completed;
        a.phone = phone;
        a.gender = r.s("gender");
        a.birthday = birthday;
        a.email = email;
        a.consignee = r.s("consignee");
        a.address = r.s("address");
        a.completed = true;
        return done(first ? "信息提交成功" : "修改成功");
    }

    Object qiniuToken(Req r) {
        r.user();
        // The SDK checks the shape "access key:sign:url-safe base64 of a policy with scope and deadline".
        JSONObject policy = obj("scope", "cattiger-avatar", "deadline", System.currentTimeMillis() / 1000 + 3600);
        // The middle part is random hex, not a signature. A real Qiniu upload token carries a
        // URL-safe base64 HMAC-SHA1 of the encoded policy, made with the account's secret key, so
        // Qiniu's own upload servers would not accept this token.
        String token = "stub-ak:" + st.hex(10) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        st.qiniuTokens.add(token);
        return ok(obj("qiniu_token", token));
    }

    /** Takes a key the upload host stored as the new avatar. */
    Object uploadImg(Req r) {
        Store.Account a = r.user();
        String key = r.s("img_url");
        if (!st.uploads.containsKey(key)) {
            throw no("图片未上传成功，请重试");
        }
        a.head_key = key;
        a.head_state = "1";   // in review
        return done("上传成功");
    }

    /** type 1 match, 2 expert (follow), 3 article (collect); is_concern 1 adds, 2 removes. */
    Object concernSomething(Req r) {
        Store.Account a = r.user();
        String type = r.s("type"), id = r.s("concern_id"), is = r.s("is_concern");
        Map<String, JSONObject> targets = type.equals("1") ? st.matches : type.equals("2") ? st.experts
                : type.equals("3") ? st.articles : null;
        if (targets == null || !is.matches("[12]")) {
            throw no("参数错误");
        }
        if (!targets.containsKey(id) || (type.equals("2") && id.equals("0"))) {
            throw no("关注对象不存在");
        }
        boolean add = is.equals("1");
        if (add) {
            a.concern(type).add(id);
        } else {
            a.concern(type).remove(id);
        }
        return done(type.equals("3") ? (add ? "收藏成功" : "取消收藏") : (add ? "关注成功" : "取消关注"));
    }

    Object articleIsConcern(Req r) {
        Store.Account a = r.guest();
        String id = r.s("article_id");
        if (!st.articles.containsKey(id)) {
            throw no("此文章已下架或不存在");
        }
        return ok(obj("is_concern", a != null && a.concern("3").contains(id) ? 1 : 2));
    }

    Object myConcernExpert(Req r) {
        Store.Account a = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (String id : a.concern("2")) {
            JSONObject e = st.experts.get(id);
            int onSale = 0, today = 0;
            for (JSONObject art : articles("tip")) {
                if (art.getString("expert_id").equals(id) && isFree(art) == 2) {
                    onSale++;
                    today += art.getIntValue("day") == 0 ? 1 : 0;
                }
            }
            out.add(0, obj("expert_id", id, "name", e.getString("name"), "url_official", r.img(e.getString("pic")),
                    "latest_scheme_num", today, "market_count", String.valueOf(onSale), "is_hot", onSale > 0));
        }
        return ok(page(out, r.i("page", 1)));
    }

    Object myConcernArticle(Req r) {
        Store.Account a = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (String id : a.concern("3")) {
            out.add(0, articleRow(r, a, st.articles.get(id)));
        }
        return ok(page(out, r.i("page", 1)));
    }
}
