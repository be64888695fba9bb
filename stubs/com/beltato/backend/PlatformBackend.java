package com.beltato.backend;

import com.zalrezo.cjsdkencrypt.SDKEncryptJni;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's (com.zalrezo.pay) part of the maker's backend, served by
 * BackendServer at /platform/...: accounts from register, sessions by token, orders that stay
 * unpaid unless a test marks them paid, roles, captchas and gift codes, and the lists the user
 * centre shows, filled through add().
 */
public class PlatformBackend {
    private static final String CHARS = "abcdefghjkmnpqrstuvwxyz23456789";

    private final BackendServer server;
    private final Random random = new Random();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();

    // state kept from the requests
    public final Map<String, Map<String, String>> apps = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    public final List<String> mails = new CopyOnWriteArrayList<>();
    public final List<String> texts = new CopyOnWriteArrayList<>();
    // the captcha last issued to each user (by userid), and each user's gift codes by gift id
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    public final Map<String, String> giftCodes = new ConcurrentHashMap<>();
    // "gifts", "msgs", "payrecords", "help", "privileges", "ptypes", "sign", "gamemsgs"
    private final Map<String, List<Map<String, Object>>> lists = new ConcurrentHashMap<>();
    // the float logo's tip (keys = LogoParamInfo's fields) answered to a logged-in user; none when null
    public volatile Map<String, Object> logoTip;

    PlatformBackend(BackendServer server) {
        this.server = server;
        api("auth", p -> {
            if (!p.get("tag").equals(p.get("appkey"))) {
                throw new IllegalArgumentException("appkey error");
            }
            apps.put(p.get("appkey"), p);
            return null;
        });
        api("register", this::register);
        api("login", this::login);
        api("findpwd", this::findPassword);
        // a mail to the address naming the accounts that hold it
        api("findaccount", p -> {
            if (!p.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new IllegalArgumentException("邮箱格式不正确");
            }
            List<String> names = new ArrayList<>();
            for (Map<String, String> a : accounts.values()) {
                if (p.get("email").equalsIgnoreCase(a.get("email"))) {
                    names.add(a.get("username"));
                }
            }
            if (names.isEmpty()) {
                throw new IllegalArgumentException("该邮箱未绑定账号");
            }
            mails.add(p.get("email") + " 您的账号：" + String.join("、", names));
            return null;
        });
        api("pay", p -> {
            Map<String, String> user = user(p);
            BackendServer.require(p, "orderid", "amount");
            if (Double.parseDouble(p.get("amount")) <= 0) {
                throw new IllegalArgumentException("金额错误");
            }
            p.put("userid", user.get("userid"));
            p.put("status", paid.contains(p.get("orderid")) ? "paid" : "unpaid");
            orders.put(p.get("orderid"), p);
            return p.get("status");
        });
        api("role", p -> {
            BackendServer.require(p, "roleid");
            roles.put(user(p).get("userid") + ":" + p.get("roleid"), p);
            return null;
        });
        api("gifts", p -> {
            String userid = user(p).get("userid");
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (Map<String, Object> gift : list("gifts")) {
                Map<String, Object> g = new HashMap<>(gift);
                String code = giftCodes.get(userid + ":" + g.get("giftId"));
                g.put("giftNo", code);
                g.put("isGet", code != null);
                gifts.add(g);
            }
            return gifts;
        });
        api("captcha", p -> {
            String code = randomText(4);
            captchas.put(user(p).get("userid"), code);
            return code;
        });
        api("gift/code", this::giftCode);
        api("msgs", p -> {
            user(p);
            return list("msgs");
        });
        api("msg/read", p -> {
            user(p);
            for (Map<String, Object> msg : list("msgs")) {
                if (String.valueOf(msg.get("mid")).equals(p.get("mid"))) {
                    msg.put("mstatus", 1);
                }
            }
            return null;
        });
        api("payrecords", p -> {
            user(p);
            return list("payrecords");
        });
        api("help", p -> list("help"));
        api("vip", p -> {
            Map<String, Object> vip = new HashMap<>();
            vip.put("privilegeList", list("privileges"));
            vip.put("ptypeList", list("ptypes"));
            return vip;
        });
        api("logo", p -> {
            user(p);
            return logoTip;
        });
        api("sign", p -> {
            user(p);
            return Collections.singletonMap("userSignInfo", list("sign"));
        });
        // the game messages, and the user's unread platform messages
        api("gamemsgs", p -> {
            user(p);
            int unread = 0;
            for (Map<String, Object> msg : list("msgs")) {
                unread += "0".equals(String.valueOf(msg.get("mstatus"))) ? 1 : 0;
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("msgCount", unread);
            answer.put("msgs", list("gamemsgs"));
            return answer;
        });
    }

    /**
     * Adds an item (keys = the model's field names) to one of the lists the platform serves.
     */
    public void add(String list, Map<String, Object> item) {
        list(list).add(new ConcurrentHashMap<>(item));
    }

    /**
     * Bills the order orderId as paid, now or when it comes.
     */
    public void markPaid(String orderId) {
        paid.add(orderId);
        Map<String, String> order = orders.get(orderId);
        if (order != null) {
            order.put("status", "paid");
        }
    }

    /**
     * Binds the e-mail address to the account username.
     */
    public void setEmail(String username, String email) {
        find("name", username).put("email", email);
    }

    /**
     * The real-name id card of the account username (its anti-addiction data).
     */
    public void setIdcard(String username, String idcard) {
        find("name", username).put("idcard", idcard);
    }

    private List<Map<String, Object>> list(String name) {
        return lists.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    private String randomText(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return text.toString();
    }

    private void api(String path, BackendServer.Api api) {
        server.api(null, "/platform/" + path, api);
    }

    private Map<String, String> user(Map<String, String> p) {
        Map<String, String> user = p.get("token") == null ? null : sessions.get(p.get("token"));
        if (user == null) {
            throw new IllegalStateException("请先登录");
        }
        return user;
    }

    // the account by name ("name"), by phone ("tel") or either (""); null when none
    private Map<String, String> find(String way, String account) {
        for (Map<String, String> a : accounts.values()) {
            if (!way.equals("tel") && account.equals(a.get("username")) || !way.equals("name") && account.equals(a.get("tele"))) {
                return a;
            }
        }
        return null;
    }

    private Object register(Map<String, String> p) {
        BackendServer.require(p, "account", "password");
        String name = p.get("account");
        if (!name.matches("[A-Za-z0-9_]{4,20}")) {
            throw new IllegalArgumentException("账号须为4-20位字母、数字或下划线");
        }
        if (p.get("password").length() < 6) {
            throw new IllegalArgumentException("密码至少6位");
        }
        if (find("", name) != null) {
            throw new IllegalArgumentException("账号已存在");
        }
        Map<String, String> a = new ConcurrentHashMap<>();
        a.put("userid", "" + (100000 + accounts.size() + 1));
        a.put("username", name);
        if (name.matches("1[3-9]\\d{9}")) {
            a.put("tele", name);
        }
        a.put("password", SDKEncryptJni.md5(name + p.get("password")));
        a.put("openid", SDKEncryptJni.md5("platform:" + name).substring(0, 16));
        a.put("regtime", BackendServer.now());
        a.put("idcard", "");
        accounts.put(a.get("userid"), a);
        return session(a, p, "注册成功");
    }

    private Object login(Map<String, String> p) {
        BackendServer.require(p, "account");
        Map<String, String> a = find(p.get("way"), p.get("account"));
        if (a == null) {
            throw new IllegalArgumentException("账号不存在");
        }
        if (p.get("password") != null) {
            if (!SDKEncryptJni.md5(a.get("username") + p.get("password")).equals(a.get("password"))) {
                throw new IllegalArgumentException("密码错误");
            }
        } else if (p.get("logintoken") == null || !p.get("logintoken").equals(a.get("logintoken"))) {
            throw new IllegalArgumentException("登录已失效，请重新登录");
        }
        return session(a, p, "登录成功");
    }

    // a new session and login token; the answer holds the login result and the game's user info
    private Object session(Map<String, String> a, Map<String, String> p, String description) {
        String token = SDKEncryptJni.md5(a.get("openid") + System.nanoTime() + random.nextInt());
        a.put("logintoken", SDKEncryptJni.md5(token + random.nextInt()));
        a.put("timestamp", BackendServer.now());
        sessions.put(token, a);
        Map<String, Object> login = new HashMap<>();
        for (String key : new String[]{"openid", "userid", "username", "tele", "idcard", "regtime", "timestamp"}) {
            login.put(key, a.get(key));
        }
        login.put("accesstoken", token);
        login.put("refreshtoken", a.get("logintoken"));
        login.put("antiaddiction", a.get("idcard").isEmpty() ? 0 : 1);
        Map<String, Object> user = new HashMap<>();
        for (String key : new String[]{"openid", "userid", "username", "regtime", "timestamp"}) {
            user.put(key, a.get(key));
        }
        user.put("token", token);
        user.put("appid", p.get("appid"));
        user.put("channelKey", p.get("channelkey"));
        user.put("imei", p.get("imei"));
        user.put("tag", p.get("tag"));
        user.put("version", p.get("version"));
        user.put("devicetype", "android");
        user.put("description", description);
        int r = random.nextInt(10);
        user.put("r", r);
        user.put("sign", SDKEncryptJni.md5(a.get("openid") + token + r));
        Map<String, Object> answer = new HashMap<>();
        answer.put("login", login);
        answer.put("user", user);
        return answer;
    }

    // a new password for the account, found by name (way 0) or by phone (way 1), texted to its phone
    private Object findPassword(Map<String, String> p) {
        BackendServer.require(p, "account");
        Map<String, String> a = find("1".equals(p.get("way")) ? "tel" : "name", p.get("account"));
        if (a == null) {
            throw new IllegalArgumentException("1".equals(p.get("way")) ? "该手机号未绑定账号" : "账号不存在");
        }
        if (a.get("tele") == null) {
            throw new IllegalArgumentException("该账号未绑定手机，请联系客服");
        }
        String password = randomText(8);
        a.put("password", SDKEncryptJni.md5(a.get("username") + password));
        texts.add(a.get("tele") + " 您的新密码：" + password);
        return "重置密码短信已发送至" + a.get("tele").substring(0, 3) + "****" + a.get("tele").substring(7);
    }

    private Object giftCode(Map<String, String> p) {
        String userid = user(p).get("userid");
        BackendServer.require(p, "giftid", "code");
        String captcha = captchas.remove(userid);
        if (captcha == null || !captcha.equalsIgnoreCase(p.get("code"))) {
            throw new IllegalArgumentException("验证码错误");
        }
        for (Map<String, Object> gift : list("gifts")) {
            if (String.valueOf(gift.get("giftId")).equals(p.get("giftid"))) {
                return giftCodes.computeIfAbsent(userid + ":" + p.get("giftid"), k -> p.get("giftid") + "-" + SDKEncryptJni.md5(k).substring(0, 8).toUpperCase());
            }
        }
        throw new IllegalArgumentException("礼包不存在");
    }
}
