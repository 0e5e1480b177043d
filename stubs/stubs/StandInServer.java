/*
 * Keeps users, check codes, orders and feedback in memory and turns each POST path into a map that
 * Gson writes as the JSON body. All of this runs under the instance lock. A path listed in
 * emptyAnswers gets 200 with no body, and an unknown path outside photo/ gets 404. Photo paths
 * answer code 1 unless the token belongs to a registered user and the action is color, stretch,
 * anime, or style with a style field. They answer code 2 when the image cannot be decoded, and
 * code 0 with the inverted JPEG otherwise.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the app's backend (sign-in, VIP billing, feedback and photo processing), which
 * cannot be had here. A small HTTP server on 127.0.0.1 and a free port, answering the app's
 * form-encoded POSTs with the JSON its beans read; the app reaches it through the meiyan.host
 * setting. It never takes money: an order stays unpaid until a test's own call to markPaid.
 * Photos come back with their colours inverted, a plain visible change.
 */
public class StandInServer {
    private static final String TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";
    private static StandInServer instance;

    public static class User {
        public String SysUserId;
        public String Token;
        public String Mobile;
        public String NickName = "";
        public String VIPExpired = "";
        public String CurrentTime;
        transient String password;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> checkCodes = new HashMap<>();
    /** Orders as OrderBean.ItemBean fields, newest last. */
    public final List<Map<String, String>> orders = new ArrayList<>();
    /** Feedback kept as sent: topicId, userId, content. */
    public final List<Map<String, String>> suggestions = new ArrayList<>();
    /** Paths that a test's own call makes answer 200 with an empty body, as a failing backend may. */
    public final Set<String> emptyAnswers = ConcurrentHashMap.newKeySet();
    private final JsonArray plans;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer httpServer;

    /**
     * Starts the server once per class loading and points the app at it (meiyan.host), which
     * NetUtil reads when it loads.
     */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
            System.setProperty("meiyan.host", "http://127.0.0.1:" + instance.httpServer.getAddress().getPort() + "/");
        }
        return instance;
    }

    private StandInServer() throws IOException {
        plans = JsonParser.parseReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("/plans.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        httpServer.createContext("/", this::handle);
        httpServer.start();
    }

    /** A registered account, as the register page would make it. */
    public synchronized User addUser(String mobile, String password) {
        User user = new User();
        user.SysUserId = String.valueOf(10001 + users.size());
        user.Token = UUID.randomUUID().toString();
        user.Mobile = mobile;
        user.password = password;
        users.put(mobile, user);
        return user;
    }

    /** The payment notice that only a test gives: the order is paid and the user's VIP extended. */
    public synchronized void markPaid(String tradeNo) {
        for (Map<String, String> order : orders) {
            if (order.get("TransactionNo").equals(tradeNo)) {
                order.put("PayDT", now());
                User user = userById(order.get("SysUserId"));
                long start = System.currentTimeMillis();
                if (!user.VIPExpired.isEmpty()) {
                    start = Math.max(start, parse(user.VIPExpired));
                }
                user.VIPExpired = format(start + Long.parseLong(order.get("VIPDays")) * 24 * 60 * 60 * 1000);
                return;
            }
        }
        throw new IllegalArgumentException("no order " + tradeNo);
    }

    public synchronized Map<String, String> lastOrder() {
        return orders.get(orders.size() - 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath().substring(1);
        Object answer;
        synchronized (this) {
            answer = emptyAnswers.contains(path) ? "" : answer(path, form);
        }
        byte[] body = answer == null || answer.equals("") ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> form) {
        switch (path) {
            case "user/SendVcode":
                return sendCheckCode(form);
            case "user/MobileRegistOrLoginNew":
                return registerOrLogin(form);
            case "user/GetUserById": {
                User user = userById(form.get("userId"));
                return user == null ? status(404, "用户不存在") : userAnswer(user);
            }
            case "pay/GetPricesVIP":
                return result(200, "成功", "Detail", plans);
            case "pay/WXVIPPay":
            case "pay/AliVIPPay":
                return newOrder(path.equals("pay/WXVIPPay"), form);
            case "pay/GetTransDetailById":
                return userOrders(form);
            case "chat/GetTopicByPkgName":
                return topic(form);
            case "chat/InsertSubject":
                return keepSuggestion(form);
            default:
                return path.startsWith("photo/") ? processPhoto(path.substring(6), form) : null;
        }
    }

    private Object sendCheckCode(Map<String, String> form) {
        String mobile = form.getOrDefault("mobile", "");
        if (mobile.isEmpty()) {
            return status(400, "手机号不能为空");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        checkCodes.put(mobile, code);
        System.out.println("[stand-in server] check code for " + mobile + ": " + code);
        return status(200, "验证码已发送");
    }

    private Object registerOrLogin(Map<String, String> form) {
        String mobile = form.getOrDefault("mobile", "");
        String password = form.getOrDefault("password", "");
        String checkCode = form.get("vcode");
        if (mobile.isEmpty() || password.isEmpty()) {
            return status(400, "手机号和密码不能为空");
        }
        User user = users.get(mobile);
        if (checkCode != null) {
            if (!checkCode.equals(checkCodes.get(mobile))) {
                return status(401, "验证码错误");
            }
            checkCodes.remove(mobile);
            if (user == null) {
                user = addUser(mobile, password);
            }
        } else if (user == null) {
            return status(404, "该手机号未注册");
        }
        if (!user.password.equals(password)) {
            return status(401, "密码错误");
        }
        return userAnswer(user);
    }

    private Object newOrder(boolean weixin, Map<String, String> form) {
        User user = userById(form.get("userId"));
        if (user == null || !user.Token.equals(form.get("token"))) {
            return status(401, "请先登录");
        }
        Map<String, String> plan = null;
        for (int i = 0; i < plans.size(); i++) {
            if (plans.get(i).getAsJsonObject().get("goodsId").getAsString().equals(form.get("goodsId"))) {
                plan = gson.fromJson(plans.get(i), Map.class);
            }
        }
        if (plan == null || !plan.get("priceNow").equals(form.get("money"))) {
            return status(400, "商品或金额错误");
        }
        String tradeNo = (weixin ? "WX" : "ALI") + System.currentTimeMillis() + orders.size();
        Map<String, String> order = new LinkedHashMap<>();
        order.put("SysUserId", user.SysUserId);
        order.put("PkgName", form.get("pkgName"));
        order.put("VIPDays", plan.get("vipDays"));
        order.put("PriceNow", plan.get("priceNow"));
        order.put("LevelName", plan.get("goodsName"));
        order.put("LevelPrice", plan.get("price"));
        order.put("TransactDT", now());
        order.put("PayDT", "");
        order.put("PayUse", weixin ? "weixin" : "alipay");
        order.put("TransactionNo", tradeNo);
        order.put("TransactMoney", form.get("money"));
        order.put("CurrentTime", now());
        orders.add(order);
        String detail;
        if (weixin) {
            Map<String, String> request = new LinkedHashMap<>();
            request.put("appid", "stand-in-appid");
            request.put("partnerid", "stand-in-partner");
            request.put("prepayid", "prepay_" + tradeNo);
            request.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            request.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            request.put("packageName", "Sign=WXPay");
            request.put("sign", sign(request.toString()));
            request.put("OutTradeNo", tradeNo);
            detail = gson.toJson(request);
        } else {
            String orderInfo = "app_id=stand-in-appid&biz_content={\"out_trade_no\":\"" + tradeNo
                    + "\",\"total_amount\":\"" + form.get("money") + "\",\"subject\":\"" + plan.get("goodsName") + "\"}";
            detail = orderInfo + "&sign=" + sign(orderInfo);
        }
        Map<String, Object> answer = result(200, "下单成功", "Detail", detail);
        answer.put("TradeNo", tradeNo);
        return answer;
    }

    private Object userOrders(Map<String, String> form) {
        User user = userById(form.get("userId"));
        if (user == null) {
            return status(404, "用户不存在");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> order : orders) {
            if (order.get("SysUserId").equals(user.SysUserId)) {
                list.add(0, order);
            }
        }
        return result(200, "成功", "Detail", list);
    }

    private Object topic(Map<String, String> form) {
        if (form.getOrDefault("pkgName", "").isEmpty()) {
            return status(400, "包名不能为空");
        }
        Map<String, String> topic = new LinkedHashMap<>();
        topic.put("ChannelId", "1");
        topic.put("TopicId", "1");
        topic.put("TopicName", "意见反馈");
        topic.put("TopicDescription", form.get("pkgName"));
        return result(200, "成功", "Detail", topic);
    }

    private Object keepSuggestion(Map<String, String> form) {
        if (!"1".equals(form.get("topicId"))) {
            return status(404, "反馈主题不存在");
        }
        if (form.getOrDefault("content", "").isEmpty()) {
            return status(400, "反馈内容不能为空");
        }
        suggestions.add(form);
        return status(200, "提交成功");
    }

    private Object processPhoto(String action, Map<String, String> form) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("logid", UUID.randomUUID().toString());
        boolean knownUser = false;
        for (User user : users.values()) {
            knownUser |= user.Token.equals(form.get("token"));
        }
        if (!knownUser || !(action.equals("color") || action.equals("stretch") || action.equals("anime")
                || action.equals("style") && form.containsKey("style"))) {
            answer.put("code", 1);
            return answer;
        }
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(form.get("img"))));
            BufferedImage changed = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    changed.setRGB(x, y, ~image.getRGB(x, y) & 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(changed, "jpg", out);
            answer.put("code", 0);
            answer.put("newimg", Base64.getEncoder().encodeToString(out.toByteArray()));
        } catch (IOException | RuntimeException e) {
            answer.put("code", 2);
        }
        return answer;
    }

    private User userById(String userId) {
        for (User user : users.values()) {
            if (user.SysUserId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> userAnswer(User user) {
        user.CurrentTime = now();
        return result(200, "成功", "Detail", user);
    }

    private static Map<String, Object> status(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Code", code);
        answer.put("Msg", msg);
        return answer;
    }

    private static Map<String, Object> result(int code, String msg, String key, Object value) {
        Map<String, Object> answer = status(code, msg);
        answer.put(key, value);
        return answer;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String sign(String text) {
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

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long time) {
        return new SimpleDateFormat(TIME_PATTERN).format(new Date(time));
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat(TIME_PATTERN).parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
