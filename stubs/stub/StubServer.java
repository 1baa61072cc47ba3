/*
 * Answers the app's HTTP calls from in-memory maps. An SMS code is kept per phone until a matching
 * login exchanges it for a random token, and later calls find their phone through that token.
 * Orders return payment fields that look signed.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server, on this machine only (plain JDK): SMS codes, phone login, the
 * user by token, the VIP plans and orders, and the agreement pages, on the host and port of the
 * reaction.server setting. No SMS is sent: the code is printed. Sign-in and billing are plain
 * stand-ins: an order never makes anybody VIP, only a test's own setVip call does.
 * Run alone: java stubs/stub/StubServer.java
 */
public class StubServer {
    public static final String DEFAULT_URL = "http://127.0.0.1:18931/api/v1/";
    private static StubServer running;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /**
     * Phone to VIP expiry in seconds, and to plan id.
     */
    private final Map<String, Long> vipDue = new ConcurrentHashMap<>();
    private final Map<String, String> vipLevel = new ConcurrentHashMap<>();
    private final String[][] plans = {{"1", "月度会员", "18.00"}, {"2", "季度会员", "45.00"}, {"3", "年度会员", "128.00"}};

    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            URI uri = URI.create(System.getProperty("reaction.server", DEFAULT_URL));
            HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            StubServer stub = new StubServer();
            server.createContext(uri.getPath(), stub::handle);
            server.start();
            running = stub;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on " + System.getProperty("reaction.server", DEFAULT_URL));
    }

    /**
     * The last code sent to mobile, as the SMS would have shown it.
     */
    public String code(String mobile) {
        return codes.get(mobile);
    }

    /**
     * For tests only: makes mobile a VIP of plan levelId until dueMillis.
     */
    public void setVip(String mobile, String levelId, long dueMillis) {
        vipDue.put(mobile, dueMillis / 1000);
        vipLevel.put(mobile, levelId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String mobile = tokens.get(form.getOrDefault("token", ""));
        String reply;
        switch (action) {
            case "agreement":
            case "privacy":
                send(exchange, "text/html", "<html><body><h1>" + ("agreement".equals(action) ? "用户协议" : "隐私政策") + "</h1></body></html>");
                return;
            case "sms":
                mobile = form.getOrDefault("mobile", "");
                if (!mobile.matches("\\d{11}")) {
                    reply = refuse(400, "手机号格式错误");
                    break;
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(mobile, code);
                System.out.println("[stub] SMS code for " + mobile + ": " + code);
                reply = ok("{}");
                break;
            case "mobile-login":
                mobile = form.getOrDefault("mobile", "");
                if (!form.getOrDefault("code", "").equals(codes.get(mobile))) {
                    reply = refuse(400, "验证码错误");
                    break;
                }
                codes.remove(mobile);
                String token = UUID.randomUUID().toString();
                tokens.put(token, mobile);
                reply = ok("{\"access_token\":\"" + token + "\",\"client\":" + client(mobile) + "}");
                break;
            case "user":
                reply = mobile == null ? refuse(401, "请先登录") : ok(client(mobile));
                break;
            case "vip-list":
                StringBuilder list = new StringBuilder();
                for (String[] plan : plans) {
                    list.append(list.length() == 0 ? "" : ",").append(String.format(
                            "{\"id\":\"%s\",\"name\":\"%s\",\"zfb_money\":\"%s\",\"wx_money\":\"%s\"}", plan[0], plan[1], plan[2], plan[2]));
                }
                reply = ok("{\"wx_pay\":1,\"zfb_pay\":1,\"list\":[" + list + "]}");
                break;
            case "order":
                reply = mobile == null ? refuse(401, "请先登录") : order(form.getOrDefault("vip_id", ""), form.getOrDefault("pay_type", ""));
                break;
            default:
                reply = refuse(404, "没有这个接口");
        }
        send(exchange, "application/json", reply);
    }

    /**
     * An unpaid order for the plan: WeChat's signed prepay fields, or Alipay's order string.
     */
    private String order(String vipId, String payType) {
        String[] plan = null;
        for (String[] p : plans) {
            if (p[0].equals(vipId)) {
                plan = p;
            }
        }
        if (plan == null) {
            return refuse(400, "没有这个会员套餐");
        }
        String orderNo = Long.toString(System.currentTimeMillis()) + random.nextInt(1000);
        if ("wx".equals(payType)) {
            Map<String, String> fields = new TreeMap<>();
            fields.put("appid", System.getProperty("reaction.wxAppId", "wx_app_id"));
            fields.put("partnerid", "stub-merchant");
            fields.put("prepayid", "wx" + orderNo);
            fields.put("package", "Sign=WXPay");
            fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            fields.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));
            StringBuilder json = new StringBuilder("{");
            fields.forEach((k, v) -> json.append('"').append(k).append("\":\"").append(v).append("\","));
            // The sign is the uppercase MD5 hex of the TreeMap's toString text, such as {appid=…,
            // noncestr=…}, with no merchant key. WeChat Pay instead signs key=value pairs joined
            // by & plus the API key, so this sign only has the right form.
            return ok(json.append("\"sign\":\"").append(md5(fields.toString())).append("\"}").toString());
        }
        if ("zfb".equals(payType)) {
            String bizContent = String.format("{\"out_trade_no\":\"%s\",\"total_amount\":\"%s\",\"subject\":\"%s\"}", orderNo, plan[2], plan[1]);
            String orderInfo = "method=alipay.trade.app.pay&biz_content=" + bizContent;
            // The order string carries only the method, biz_content and an MD5 sign. Alipay's own
            // order strings also carry app_id and charset and are signed with RSA.
            return ok("{\"order_info\":\"" + (orderInfo + "&sign=" + md5(orderInfo)).replace("\"", "\\\"") + "\"}");
        }
        return refuse(400, "不支持的支付方式");
    }

    private String client(String mobile) {
        long due = vipDue.getOrDefault(mobile, 0L);
        boolean vip = due * 1000 > System.currentTimeMillis();
        return String.format("{\"id\":\"%s\",\"username\":\"用户%s\",\"avatar\":\"\",\"is_vip\":%d,\"level_id\":\"%s\",\"vip_due_time\":%d,\"vip_due_time_text\":\"%s\"}",
                mobile, mobile.substring(7), vip ? 1 : 0, vipLevel.getOrDefault(mobile, ""), due,
                vip ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(due * 1000)) : "");
    }

    private static String ok(String data) {
        return "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String refuse(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
