package com.beltato.backend;

import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.utils.DesUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrezo.cjsdkencrypt.SDKCJEncrypt;
import com.zalrezo.cjsdkencrypt.SDKEncryptJni;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's backend, for the tests and the example: an in-process HTTP server on
 * 127.0.0.1 (a free port) that keeps real state from what clients send. Requests are form POSTs
 * signed with the app's SecretKey (known here by AppKey, the "tag" param); answers are the
 * ResultWrapper envelope {code, r, sign, msg, data} with DES-encoded JSON data, made with the
 * project's own DesUtil and SDKEncryptJni. The log library's config and upload, and file
 * downloads, are plain HTTP. Further request kinds are added with api().
 */
public class BackendServer {

    /**
     * One request kind: gets the params of a signed request and returns the answer's data (null
     * for none). An exception refuses the request with code 0 and its message.
     */
    public interface Api {
        Object answer(Map<String, String> params) throws Exception;
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final Map<String, String> secrets;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final AtomicInteger sequence = new AtomicInteger();
    // the address table that the auth answer carries
    private final Map<String, String> addresses = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> goods = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile Map<String, String> notice;
    private volatile String addictionNotice;
    private volatile String[] payWays = {};
    private volatile boolean tamperSign;
    // the real-name age of the accounts that log in; null: not real-named
    private volatile Integer realNameAge;

    // state kept from the requests
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    public final Map<String, Integer> online = new ConcurrentHashMap<>();
    public final List<String> actions = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
    // the log library's config: switches "1" to "8", upload address, device ids, send delay
    public final Map<String, Object> logConfig = new ConcurrentHashMap<>();
    // the platform's (com.zalrezo.pay) requests and state
    public final PlatformBackend platform;

    /**
     * @param secrets each app's SecretKey by its AppKey
     */
    public BackendServer(Map<String, String> secrets) throws IOException {
        this.secrets = secrets;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // the game server's pay callback, which the table must hold (not served here), and the web pay page
        addresses.put("51", url("/pay/notify"));
        addresses.put("306", url("/pay/web"));
        addresses.put("99999", "false");
        for (int i = 1; i <= 8; i++) {
            logConfig.put("" + i, i < 5 || i == 8);
        }
        logConfig.put("upload_url", url("/api/LogUpload"));
        logConfig.put("imeis", "");
        logConfig.put("offset_time", 0);

        api(null, "/super/auth", p -> {
            Map<String, Object> data = new HashMap<>();
            data.put("urls", addresses);
            data.put("notice", notice);
            return data;
        });
        api(PayRequestBuilder.URL_DEVICE, "/super/device", p -> {
            devices.put(p.get("imei"), p);
            return null;
        });
        api(PayRequestBuilder.URL_ACTION, "/super/action", p -> {
            actions.add(p.get("openid") + ":" + p.get("action"));
            return null;
        });
        api(PayRequestBuilder.URL_VERIFY, "/super/verify", this::verify);
        api(PayRequestBuilder.URL_ADDICTION, "/super/addiction",
                p -> addictionNotice == null ? null : Collections.singletonMap("addict", addictionNotice));
        // the goods in the asked currency, all of them when none is asked
        api(PayRequestBuilder.URL_GOODS, "/super/goods", p -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> g : goods.values()) {
                if (p.get("goodscurrency").isEmpty() || g.get("currency").equals(p.get("goodscurrency"))) {
                    list.add(g);
                }
            }
            return list;
        });
        api(PayRequestBuilder.URL_PAY_WAYS, "/super/payways", p -> payWays);
        api(PayRequestBuilder.URL_ORDER, "/super/order", this::order);
        api(PayRequestBuilder.URL_ROLE, "/super/role", p -> {
            require(p, "roleid");
            roles.put(p.get("roleid"), p);
            return null;
        });
        api(PayRequestBuilder.URL_ONLINE, "/super/online", p -> {
            online.merge(p.get("openid"), 1, Integer::sum);
            return null;
        });
        server.createContext("/api/LogConfig", ex -> send(ex, 200, gson.toJson(logConfig).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/api/LogUpload", ex -> {
            logs.add(multipart(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes()));
            send(ex, 200, "ok".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/download/", this::download);
        server.createContext("/pay/web", this::webPay);
        platform = new PlatformBackend(this);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A null content clears the notice.
     */
    public void setNotice(String title, String content) {
        Map<String, String> n = new HashMap<>();
        n.put("title", title);
        n.put("content", content);
        notice = content == null ? null : n;
    }

    public void setAddictionNotice(String text) {
        addictionNotice = text;
    }

    public void setPayWays(String... codes) {
        payWays = codes;
    }

    public void addGoods(String goodsId, String channelGoodsId, String goodsCount, String goodsName, String price, String currency) {
        Map<String, String> g = new HashMap<>();
        g.put("goodsId", goodsId);
        g.put("channelGoodsId", channelGoodsId);
        g.put("goodsCount", goodsCount);
        g.put("goodsName", goodsName);
        g.put("price", price);
        g.put("currency", currency);
        goods.put(goodsId, g);
    }

    /**
     * Signs the following answers wrongly (or rightly again).
     */
    public void setTamperSign(boolean tamper) {
        tamperSign = tamper;
    }

    public void setRealNameAge(Integer age) {
        realNameAge = age;
    }

    public void markPaid(String orderId) {
        orders.get(orderId).put("status", "paid");
    }

    /**
     * Serves the bytes at GET /download/name.
     */
    public void addFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /**
     * Serves signed requests at path, answered in the envelope; a key puts the address into the
     * auth answer's address table.
     */
    public void api(String key, String path, Api api) {
        if (key != null) {
            addresses.put(key, url(path));
        }
        server.createContext(path, ex -> {
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> params = form((query == null ? "" : query) + "&"
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            int code = 1;
            String msg = "success";
            Object data = null;
            if (!signed(params)) {
                code = -2;
                msg = "sign error";
            } else {
                try {
                    data = api.answer(params);
                } catch (Exception e) {
                    code = 0;
                    msg = e.getMessage();
                }
            }
            try {
                send(ex, 200, envelope(params, code, msg, data).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                send(ex, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /**
     * The answer envelope; its sign covers code + tag + imei of the request, with key index r.
     */
    public String envelope(Map<String, String> request, int code, String msg, Object data) throws Exception {
        int r = random.nextInt(10);
        SDKCJEncrypt source = new SDKCJEncrypt();
        source.setSource(code + request.get("tag") + request.get("imei"));
        source.setCryptType(6);
        source.setIndex(r);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("r", r);
        answer.put("sign", tamperSign ? "tampered" : SDKEncryptJni.getInstance().Encrypt(source, null));
        answer.put("msg", msg);
        if (data != null) {
            answer.put("data", DesUtil.encode(gson.toJson(data)));
        }
        return gson.toJson(answer);
    }

    private boolean signed(Map<String, String> params) {
        String secret = secrets.get(params.get("tag"));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> p : new TreeMap<>(params).entrySet()) {
            if (!p.getKey().equals("sign")) {
                text.append(p.getKey()).append('=').append(p.getValue()).append('&');
            }
        }
        return secret != null && SDKEncryptJni.md5(text + "key=" + secret).equals(params.get("sign"));
    }

    private Object verify(Map<String, String> p) {
        require(p, "userid", "token");
        Map<String, String> account = accounts.computeIfAbsent(p.get("appid") + ":" + p.get("channelkey") + ":" + p.get("userid"), key -> {
            Map<String, String> a = new ConcurrentHashMap<>();
            a.put("userid", p.get("userid"));
            a.put("username", p.get("userid"));
            a.put("openid", SDKEncryptJni.md5(key).substring(0, 16));
            a.put("regtime", now());
            return a;
        });
        account.put("token", SDKEncryptJni.md5(account.get("openid") + System.nanoTime() + random.nextInt()));
        account.put("timestamp", now());
        // the channel's anti-addiction data: 407 adult, 408 minor, 409 not real-named
        Integer age = realNameAge;
        account.put("deepattatch", "{\"adult\":" + (age == null ? 409 : age >= 18 ? 407 : 408) + ",\"age\":" + (age == null ? 0 : age) + "}");
        return account;
    }

    // the stored order, unpaid until markPaid
    private Object order(Map<String, String> p) {
        require(p, "amount");
        if (Double.parseDouble(p.get("amount")) <= 0) {
            throw new IllegalArgumentException("amount error");
        }
        String id = "KP" + System.currentTimeMillis() + sequence.incrementAndGet();
        p.put("orderid", id);
        p.put("ordertime", now());
        p.put("status", "unpaid");
        orders.put(id, p);
        return p;
    }

    // a signed GET: records the order from the query, unpaid until markPaid, and shows the goods and amount
    private void webPay(HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
        boolean signed = signed(p);
        if (!signed || p.get("orderid") == null || p.get("amount") == null) {
            send(ex, signed ? 400 : 403, new byte[0]);
            return;
        }
        Map<String, String> order = orders.computeIfAbsent(p.get("orderid"), k -> new ConcurrentHashMap<>());
        for (String key : new String[]{"orderid", "amount", "goodsid", "goodscount", "roleid", "rolename", "gameserver", "serverid", "paytype", "deepattach"}) {
            if (p.get(key) != null) {
                order.put(key, p.get(key));
            }
        }
        order.putIfAbsent("status", "unpaid");
        Map<String, String> g = goods.get(p.get("goodsid"));
        String name = (g == null ? p.get("goodsid") : g.get("goodsName")) + " x" + p.get("goodscount");
        String page = "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>" + escape(name)
                + "</p><p>¥" + escape(p.get("amount")) + "</p></body></html>";
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        send(ex, 200, page.getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange ex) throws IOException {
        byte[] bytes = files.get(ex.getRequestURI().getPath().substring("/download/".length()));
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        if (bytes == null || from > 0 && from >= bytes.length) {
            send(ex, bytes == null ? 404 : 416, new byte[0]);
            return;
        }
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        send(ex, from > 0 ? 206 : 200, Arrays.copyOfRange(bytes, from, bytes.length));
    }

    static void require(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.get(key) == null || p.get(key).isEmpty()) {
                throw new IllegalArgumentException(key + " missing");
            }
        }
    }

    static String now() {
        return "" + System.currentTimeMillis() / 1000;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /**
     * The fields of a multipart/form-data body; a file field holds the file's text, and its file
     * name is under "filename".
     */
    private static Map<String, String> multipart(String type, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            Matcher file = FILENAME.matcher(part.substring(0, head));
            if (file.find()) {
                fields.put("filename", file.group(1));
            }
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
