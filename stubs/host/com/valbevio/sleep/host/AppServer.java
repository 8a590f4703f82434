/*
 * Stand-in for the app's backend (can't be had here): a small HTTP server on loopback, at the
 * address of the system property sleep.server (e.g. -Dsleep.server=http://127.0.0.1:18480, the
 * property Constants.BASE_URL reads). It answers the endpoints the app calls, keeping the
 * accounts in memory:
 *   POST /appsystem/main/checkConfigV2 (form)      -> {showad, showProduct}
 *   POST /smdk/main/register (JSON, by code)       -> {state:0, user}
 *   POST /smdk/main/getUserInfo (form userId)      -> {state:0, data:user} | {state:1, msg}
 *   POST /smdk/main/modifyUser (multipart, "file") -> {state:0, user} | {state:1, msg}
 *   POST /smdk/main/checkReward (form userId)      -> {status:0|1, msg}
 *   POST /smdk/main/getCash (form userId, mount, account, name) -> {status:0, msg, user} | {status:1, msg}
 *   GET  /img/...                                  -> the head images (generated or uploaded)
 */
package com.valbevio.sleep.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AppServer {

    /** checkConfigV2's answers: 1 turns the ad / the product (sign-in) feature on. */
    public static int showAd = 0;
    public static int showProduct = 0;
    /** The amount one daily sign-in (checkReward) adds to the balance. */
    public static BigDecimal reward = new BigDecimal("0.30");

    /**
     * The running server is kept in the system properties (JDK types only) so that start() from
     * another Robolectric sandbox's copy of this class finds it and hands the requests to its own
     * handler (its knobs and a fresh state) instead of failing to bind the port.
     */
    private static final List<String> SHARED_KEY = Arrays.asList(AppServer.class.getName(), "server");
    private static final HttpHandler HANDLER = AppServer::handle;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] STRING_FIELDS = {"nickname", "headImg", "birthday", "mobile", "address",
            "tips", "wakeupTime", "restTime"};
    private static final String[] INT_FIELDS = {"sex", "weight", "height", "target", "loginType"};

    private static final Map<String, JsonObject> users = new HashMap<>();
    private static final Map<String, String> userIdByCode = new HashMap<>();
    private static final Map<String, String> signDayByUser = new HashMap<>();
    private static final Map<String, byte[]> images = new HashMap<>();
    private static final Map<String, String> imageTypes = new HashMap<>();
    private static int lastUserId = 10000;
    private static int uploads;

    /**
     * Serves on the port of sleep.server (127.0.0.1). Already serving with this class: nothing.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void start() throws IOException {
        Map<String, Object> shared = (Map<String, Object>) System.getProperties()
                .computeIfAbsent(SHARED_KEY, k -> new ConcurrentHashMap<String, Object>());
        HttpServer server = (HttpServer) shared.get("server");
        if (server != null && shared.get("handler") == HANDLER) {
            return;
        }
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base()).getPort()), 0);
            server.start();
            shared.put("server", server);
        } else {
            server.removeContext("/");
        }
        server.createContext("/", HANDLER);
        shared.put("handler", HANDLER);
    }

    /** Closes the port and forgets every account. */
    @SuppressWarnings("unchecked")
    public static synchronized void stop() {
        Map<String, Object> shared = (Map<String, Object>) System.getProperties().remove(SHARED_KEY);
        if (shared != null && shared.get("server") != null) {
            ((HttpServer) shared.get("server")).stop(0);
        }
        users.clear();
        userIdByCode.clear();
        signDayByUser.clear();
        images.clear();
        imageTypes.clear();
    }

    /** The server's address as the app sees it, e.g. http://127.0.0.1:18480. */
    public static String base() {
        String base = System.getProperty("sleep.server");
        if (base == null) {
            throw new IllegalStateException("set -Dsleep.server=http://127.0.0.1:PORT");
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] image;
                String type;
                synchronized (AppServer.class) {
                    image = images.get(path);
                    type = imageTypes.get(path);
                }
                if (image == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, type, image);
                }
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            readParams(exchange, params, files);
            JsonObject answer;
            synchronized (AppServer.class) {
                answer = answer(path, params, files);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject answer(String path, Map<String, String> params, Map<String, byte[]> files) {
        JsonObject answer = new JsonObject();
        String userId = params.get("userId");
        JsonObject user = userId == null ? null : users.get(userId);
        switch (path) {
            case "/appsystem/main/checkConfigV2":
                answer.addProperty("showad", showAd);
                answer.addProperty("showProduct", showProduct);
                return answer;
            case "/smdk/main/register":
                return register(params);
            case "/smdk/main/getUserInfo":
                if (user == null) {
                    return fail("state", "用户不存在");
                }
                answer.addProperty("state", 0);
                answer.add("data", userJson(userId));
                return answer;
            case "/smdk/main/modifyUser":
                if (user == null) {
                    return fail("state", "用户不存在");
                }
                for (String key : Arrays.asList("mobile", "nickname", "address", "tips", "birthday")) {
                    if (params.containsKey(key)) {
                        user.addProperty(key, params.get(key));
                    }
                }
                if (params.containsKey("sex")) {
                    user.addProperty("sex", toInt(params.get("sex")));
                }
                if (files.containsKey("file")) {
                    String name = params.getOrDefault("file.filename", "head.png").toLowerCase();
                    String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png";
                    String imagePath = "/img/" + userId + "-" + (++uploads) + ext;
                    images.put(imagePath, files.get("file"));
                    imageTypes.put(imagePath, ext.equals(".png") ? "image/png"
                            : ext.equals(".jpg") || ext.equals(".jpeg") ? "image/jpeg" : "application/octet-stream");
                    user.addProperty("headImg", base() + imagePath);
                }
                answer.addProperty("state", 0);
                answer.add("user", userJson(userId));
                return answer;
            case "/smdk/main/checkReward":
                if (user == null) {
                    return fail("status", "用户不存在");
                }
                String today = LocalDate.now().toString();
                if (today.equals(signDayByUser.get(userId))) {
                    return fail("status", "今天已经签到过了，明天再来吧");
                }
                signDayByUser.put(userId, today);
                user.addProperty("balance", user.get("balance").getAsBigDecimal().add(reward));
                user.addProperty("total_mount", user.get("total_mount").getAsBigDecimal().add(reward));
                addRecord(user.getAsJsonArray("adRecords"), reward.toPlainString());
                answer.addProperty("status", 0);
                answer.addProperty("msg", "签到成功，获得" + reward.toPlainString() + "元");
                return answer;
            case "/smdk/main/getCash":
                if (user == null) {
                    return fail("status", "用户不存在");
                }
                BigDecimal mount = new BigDecimal(params.getOrDefault("mount", "0"));
                BigDecimal balance = user.get("balance").getAsBigDecimal();
                if (mount.compareTo(balance) > 0) {
                    return fail("status", "提现失败：余额不足，当前余额" + balance.toPlainString() + "元");
                }
                user.addProperty("balance", balance.subtract(mount));
                addRecord(user.getAsJsonArray("cashRecords"), mount.toPlainString());
                answer.addProperty("status", 0);
                answer.addProperty("msg", "提现申请已提交");
                answer.add("user", userJson(userId));
                return answer;
            default:
                return null;
        }
    }

    /** The account of the code (a new one for a new code), with the profile sent at its creation. */
    private static JsonObject register(Map<String, String> params) {
        String code = params.get("code");
        if (code == null || code.isEmpty()) {
            return fail("state", "code不能为空");
        }
        String userId = userIdByCode.get(code);
        if (userId == null) {
            userId = String.valueOf(++lastUserId);
            JsonObject user = new JsonObject();
            user.addProperty("userId", userId);
            for (String key : STRING_FIELDS) {
                user.addProperty(key, params.getOrDefault(key, ""));
            }
            for (String key : INT_FIELDS) {
                user.addProperty(key, toInt(params.getOrDefault(key, "0")));
            }
            // the app sends the birthday under this spelling
            user.addProperty("birthday", params.getOrDefault("brithday", params.getOrDefault("birthday", "")));
            user.addProperty("nickname", "用户" + userId);
            String imagePath = "/img/" + userId + ".png";
            images.put(imagePath, png(userId.hashCode() * 0x9E3779B1));
            imageTypes.put(imagePath, "image/png");
            user.addProperty("headImg", base() + imagePath);
            user.addProperty("balance", BigDecimal.ZERO);
            user.addProperty("total_mount", BigDecimal.ZERO);
            user.add("adRecords", new JsonArray());
            user.add("cashRecords", new JsonArray());
            users.put(userId, user);
            userIdByCode.put(code, userId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("state", 0);
        answer.add("user", userJson(userId));
        return answer;
    }

    /** A copy of the stored user with today's hasSign. */
    private static JsonObject userJson(String userId) {
        JsonObject user = users.get(userId).deepCopy();
        user.addProperty("hasSign", LocalDate.now().toString().equals(signDayByUser.get(userId)) ? 1 : 0);
        return user;
    }

    private static JsonObject fail(String stateKey, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty(stateKey, 1);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** Adds {time, text} as the newest (first) record. */
    private static void addRecord(JsonArray records, String text) {
        JsonObject record = new JsonObject();
        record.addProperty("time", LocalDateTime.now().format(TIME));
        record.addProperty("text", text);
        JsonArray sorted = new JsonArray();
        sorted.add(record);
        sorted.addAll(records);
        while (records.size() > 0) {
            records.remove(0);
        }
        records.addAll(sorted);
    }

    private static int toInt(String value) {
        try {
            return new BigDecimal(value.trim()).intValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Reads the query, then the body by its type: JSON object, multipart form (file parts go to
     * files, their file name to params as "NAME.filename") or urlencoded form.
     */
    private static void readParams(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files)
            throws IOException {
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    if (!entry.getValue().isJsonNull()) {
                        JsonElement value = entry.getValue();
                        params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
            }
        } else if (type.startsWith("multipart/form-data")) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
            Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");
            for (String part : text.split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (part.startsWith("--") || split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                Matcher nameMatch = name.matcher(headers);
                if (!nameMatch.find()) {
                    continue;
                }
                Matcher fileMatch = fileName.matcher(headers);
                if (fileMatch.find()) {
                    files.put(nameMatch.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                    params.put(nameMatch.group(1) + ".filename", fileMatch.group(1));
                } else {
                    params.put(nameMatch.group(1),
                            new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void decodeForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64x64 PNG of one colour (rgb in the low 24 bits). */
    private static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }
}
