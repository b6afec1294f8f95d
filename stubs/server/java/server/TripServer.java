package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the travel app's back end: the JSON API under /api/, the HTML pages the web views open
 * (a line's tese/xingcheng/xuzhi sections, its share page, the banners' pages) and placeholder images
 * under /img/. Its port acts as a proxy, so the app keeps its fixed URLs and the standard proxy settings
 * point it here: plain requests in proxy form ("GET http://203.0.113.10/img/line2.png", http.proxyHost /
 * http.proxyPort) go to its plain side, CONNECT requests (https.proxyHost / https.proxyPort) are tunnelled
 * to its TLS side. The API answers over TLS alone, with a self-signed certificate for the fixed addresses
 * made at start in the trust store that trustStore() names (a PKCS12 file, password PASSWORD).
 * The catalogue comes from the seed file; users, tokens, SMS codes, travellers, favourites and orders
 * live in memory. Requests are handled one at a time on one thread.
 */
public class TripServer {

    private static final int PAGE = 5;
    private static final String[] PROFILE = {"head_img", "real_name", "gender", "phone_num", "birthday", "card_type", "card_no"};
    private static final String[] PEER = {"real_name", "phone_num", "gender", "birthday", "card_type", "card_no"};
    private static final String[][] SECTIONS = {{"tese.html", "产品特色"}, {"xingcheng.html", "行程安排"}, {"xuzhi.html", "须知"}};
    private static final String[][] XUZHI = {{"spe_tips", "报名指南"}, {"visa_desc", "签证指南"}, {"add_desc", "可添加服务项目"},
            {"reception_std", "接待标准"}, {"attention_desc", "注意事项"}};

    public static final String PASSWORD = "tripserver";

    /** While set, answers every request in the stand-in's place (tests use it for answers the stand-in never gives). */
    public volatile HttpHandler instead;

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket front;
    private final Path keyStore;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject config;
    private final JsonArray types, destinations, banners, departments;
    private final Map<Integer, JsonObject> lines = new LinkedHashMap<>(), teams = new HashMap<>(), teamLine = new HashMap<>(), sales = new HashMap<>();
    private final Map<Integer, String> destNames = new HashMap<>();
    /** accounts: by phone number (phone accounts) or by "login_type:open_id" (QQ, WeChat); tokens: by User-Token. */
    private final Map<String, User> accounts = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(), lastSms = new ConcurrentHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private int nextId = 1;

    static class User {
        int id, model; // model_number: 1 phone, 2 QQ, 3 WeChat
        String password;
        JsonObject profile, mavin; // mavin: the chosen advisor, null until one is chosen
        final Map<Integer, JsonObject> peers = new LinkedHashMap<>();
        final List<Integer> favorites = new ArrayList<>(); // newest first
    }

    static class Order {
        String no, names, phone;
        User user;
        JsonObject line, team;
        JsonArray tourists;
        int touristNum, status; // status 0 unpaid, 1 paid, 2 cancelled
        double price;
    }

    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private TripServer(int port, String seedPath) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        config = seed.getAsJsonObject("config");
        types = seed.getAsJsonArray("types");
        destinations = seed.getAsJsonArray("destinations");
        banners = seed.getAsJsonArray("banners");
        departments = seed.getAsJsonArray("departments");
        for (JsonElement d : destinations) destNames.put(num(o(d), "dest_id"), str(o(d), "dest_name"));
        JsonObject defaults = seed.getAsJsonObject("line_defaults");
        for (JsonElement e : seed.getAsJsonArray("lines")) {
            JsonObject line = o(e);
            for (String key : defaults.keySet()) if (!line.has(key)) line.add(key, defaults.get(key));
            lines.put(num(line, "line_id"), line);
            for (JsonElement t : line.getAsJsonArray("teams")) {
                teams.put(num(o(t), "team_id"), o(t));
                teamLine.put(num(o(t), "team_id"), line);
            }
        }
        for (JsonElement d : departments)
            for (JsonElement s : o(d).getAsJsonArray("sales")) {
                o(s).addProperty("dep_name", str(o(d), "dep_name"));
                sales.put(num(o(s), "sales_id"), o(s));
            }
        Executor one = Executors.newSingleThreadExecutor();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        keyStore = keyStore();
        try (InputStream in = Files.newInputStream(keyStore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.setExecutor(one);
            server.createContext("/", this::handle);
            server.start();
        }
        front = new ServerSocket(port);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = front.accept();
                    Thread t = new Thread(() -> tunnel(client));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return; // stopped
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** A self-signed certificate for the fixed addresses, made by the JDK's keytool in a new folder. */
    private static Path keyStore() throws IOException {
        Path store = Files.createTempDirectory("tripserver").resolve("server.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                "-alias", "trip", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=203.0.113.10",
                "-ext", "SAN=ip:203.0.113.10,ip:203.0.113.1").inheritIO().start();
        try {
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return store;
    }

    /** One connection to the port: a CONNECT is answered and tunnelled to the TLS side, anything else goes to the plain side. */
    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b; !head.toString("ISO-8859-1").endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) head.write(b);
            boolean connect = head.toString("ISO-8859-1").startsWith("CONNECT ");
            try (Socket side = new Socket(InetAddress.getLoopbackAddress(), (connect ? https : http).getAddress().getPort())) {
                if (connect) c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                else side.getOutputStream().write(head.toByteArray());
                Thread back = new Thread(() -> copy(side, c));
                back.setDaemon(true);
                back.start();
                copy(c, side);
                back.join();
            }
        } catch (IOException | InterruptedException e) {
            // the client or the server side closed
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    /** Starts the server on the port (0 = a free one) with the seed from system property server.seed. */
    public static TripServer start(int port) throws IOException {
        return new TripServer(port, System.getProperty("server.seed", "stubs/server/seed.json"));
    }

    public int port() {
        return front.getLocalPort();
    }

    /** The PKCS12 file (password PASSWORD) that holds the certificate the TLS side shows. */
    public String trustStore() {
        return keyStore.toString();
    }

    public void stop() throws IOException {
        front.close();
        http.stop(0);
        https.stop(0);
    }

    /** The last SMS code sent to the phone (what the console shows), or null. */
    public String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public static void main(String[] args) throws IOException {
        TripServer server = start(Integer.getInteger("server.port", 8080));
        System.out.println("TripServer listening on port " + server.port() + ", trust store " + server.trustStore());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        if (instead != null) {
            instead.handle(ex);
            return;
        }
        try {
            String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = params(ex);
            if (path.startsWith("/api/") && !(ex instanceof HttpsExchange)) {
                send(ex, 403, "text/plain; charset=utf-8", "HTTPS only".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                send(ex, 200, "application/json; charset=utf-8", api(name, p, ex.getRequestHeaders().getFirst("User-Token")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && name.endsWith(".png")) {
                send(ex, 200, "image/png", png(name));
            } else {
                String html;
                try {
                    html = page(name, p);
                } catch (RuntimeException e) {
                    html = null;
                }
                if (html == null) send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** Query and form parameters, decoded. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        for (String query : new String[]{ex.getRequestURI().getRawQuery(), body.toString("UTF-8")}) {
            if (query == null || query.isEmpty()) continue;
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                p.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
            }
        }
        return p;
    }

    private String api(String name, Map<String, String> p, String token) {
        JsonObject out = new JsonObject();
        try {
            JsonElement data = call(name, p, token);
            out.addProperty("result", 1);
            out.addProperty("message", "成功");
            if (data != null) out.add("data", data);
        } catch (Refusal r) {
            out.addProperty("result", r.code);
            out.addProperty("message", r.getMessage());
        } catch (RuntimeException e) {
            out.addProperty("result", 0);
            out.addProperty("message", "请求参数有误：" + e);
        }
        return out.toString();
    }

    // ---- API ----

    private JsonElement call(String name, Map<String, String> p, String token) {
        // req is URL-encoded JSON, sent inside a form field
        JsonObject req = p.containsKey("req") ? JsonParser.parseString(dec(p.get("req"))).getAsJsonObject() : new JsonObject();
        switch (name) {
            case "query_svr_config":
                return obj("fixed_mavin", config.get("fixed_mavin"));
            case "get_travel_main_type":
                return types;
            case "banner": {
                JsonArray list = new JsonArray();
                for (JsonElement b : banners)
                    list.add(obj("image", o(b).get("image"), "jump_url", str(config, "base") + "/banner.html?id=" + num(o(b), "id")));
                return list;
            }
            case "get_home_recom_lines": {
                JsonArray recom = new JsonArray();
                for (JsonElement t : types) {
                    JsonArray list = new JsonArray();
                    for (JsonObject line : lines.values())
                        if (num(line, "main_type") == num(o(t), "id") && list.size() < 4) list.add(summary(line));
                    if (list.size() > 0) recom.add(obj("line_type_name", o(t).get("type_name"), "line_list", list));
                }
                return obj("recom_list", recom);
            }
            case "get_destination_list": {
                JsonArray list = new JsonArray();
                for (JsonElement d : destinations)
                    if (num(o(d), "main_type") == Integer.parseInt(p.get("main_type_id")))
                        list.add(obj("dest_id", o(d).get("dest_id"), "dest_name", o(d).get("dest_name"), "dest_level", o(d).get("dest_level")));
                return list.size() == 0 ? null : list;
            }
            case "get_lines_by_condition":
                return findLines(req, "");
            case "search_line_by_key":
                return findLines(req, p.getOrDefault("keyword", ""));
            case "get_line_detail": {
                JsonObject line = line(p.get("line_id"));
                User user = token == null ? null : tokens.get(token);
                int id = num(line, "line_id");
                return obj("line_id", id, "title", line.get("title"), "depart", line.get("depart"), "days", line.get("days"),
                        "price_a", price(line), "price_b", line.get("price_b"), "main_type", typeName(line),
                        "service_tel", line.get("service_tel"), "share_url", str(config, "base") + "/share.html?line_id=" + id,
                        "time_select", timeSelect(line), "image_list", line.get("images"), "book_detail", line.get("book_detail"),
                        "favorite", user != null && user.favorites.contains(id) ? 1 : 0);
            }
            case "favor_line": {
                User user = user(token);
                Integer id = num(line(p.get("line_id")), "line_id");
                user.favorites.remove(id);
                if ("1".equals(p.get("favorite"))) user.favorites.add(0, id);
                return null;
            }
            case "get_enable_team": {
                JsonArray list = new JsonArray();
                for (JsonObject team : enableTeams(line(p.get("line_id")))) list.add(team);
                return obj("enable_team_list", list);
            }
            case "my_favor_list": {
                List<JsonObject> list = new ArrayList<>();
                for (int id : user(token).favorites) list.add(summary(lines.get(id)));
                return page(list, p.get("next_page_token"), "favor_list", "next_page_token");
            }

            case "get_sms_verify_code": {
                String phone = p.get("phone_num"), type = p.get("types");
                if (!"register".equals(type) && !"reset".equals(type)) throw refusal("验证码类型有误");
                if (accounts.containsKey(phone) == "register".equals(type)) // registering a known phone, or resetting an unknown one
                    throw refusal("register".equals(type) ? "该手机号已注册" : "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone + ":" + type, code);
                lastSms.put(phone, code);
                System.out.println("SMS code for " + phone + " (" + type + "): " + code);
                return null;
            }
            case "register": {
                String phone = p.get("phone_num");
                if (accounts.containsKey(phone)) throw refusal("该手机号已注册");
                useCode(phone + ":register", p.get("verification_code"));
                User user = newUser(1, "用户" + phone.substring(phone.length() - 4), null);
                user.password = p.get("password");
                user.profile.addProperty("phone_num", phone);
                accounts.put(phone, user);
                return session(user);
            }
            case "reset_pwd_by_mobile": {
                User user = accounts.get(p.get("phone_num"));
                if (user == null) throw refusal("该手机号未注册");
                useCode(p.get("phone_num") + ":reset", p.get("verification_code"));
                user.password = p.get("password");
                return null;
            }
            case "login": {
                User user;
                if ("1".equals(p.get("login_type"))) {
                    user = accounts.get(p.get("phone_num"));
                    if (user == null || !user.password.equals(p.get("password"))) throw refusal("手机号或密码错误");
                } else {
                    int model = Integer.parseInt(p.get("login_type"));
                    String openId = p.get("open_id");
                    if (model != 2 && model != 3 || openId == null || openId.isEmpty()) throw refusal("登录方式有误");
                    user = accounts.get(model + ":" + openId);
                    if (user == null) {
                        user = newUser(model, p.get("nick_name"), p.get("head_img"));
                        user.profile.addProperty("gender", "1".equals(p.get("sex")) ? "M" : "F");
                        accounts.put(model + ":" + openId, user);
                    }
                }
                return session(user);
            }
            case "modify_password": {
                User user = user(token);
                if (!p.get("old_password").equals(user.password)) throw refusal("原密码错误");
                user.password = p.get("new_password");
                return null;
            }
            case "get_user_profile": {
                User user = user(token);
                JsonObject data = user.profile.deepCopy();
                data.addProperty("user_id", user.id);
                data.add("my_mavin", mavin(user));
                return data;
            }
            case "modify_user_profile":
                copy(req, user(token).profile, PROFILE);
                return null;

            case "get_my_travel_mavin":
                return mavin(user(token));
            case "get_sales_department": {
                JsonArray list = new JsonArray();
                for (JsonElement d : departments)
                    if (norm(str(o(d), "city")).equals(norm(p.get("city"))))
                        list.add(obj("dep_id", o(d).get("dep_id"), "dep_name", o(d).get("dep_name")));
                return list;
            }
            case "get_sales_detail":
                for (JsonElement d : departments)
                    if (num(o(d), "dep_id") == Integer.parseInt(p.get("dep_id"))) return o(d).get("sales");
                throw refusal("营业部不存在");
            case "change_my_mavin": {
                User user = user(token);
                JsonObject advisor = sales.get(Integer.parseInt(p.get("sales_id")));
                if (advisor == null) throw refusal("旅游专家不存在");
                if (num(config, "fixed_mavin") == 1 && user.mavin != null) throw refusal("专家已固定，暂时无法切换");
                user.mavin = advisor;
                return null;
            }

            case "get_my_peer_list": {
                JsonArray list = new JsonArray();
                for (JsonObject peer : user(token).peers.values()) list.add(peer);
                return obj("peer_num", list.size(), "peer_list", list);
            }
            case "get_peer_detail":
                return peer(user(token), p.get("peer_id"));
            case "add_peer": {
                User user = user(token);
                int id = nextId++;
                JsonObject peer = obj("peer_id", id);
                copy(req, peer, PEER);
                user.peers.put(id, peer);
                return obj("peer_id", id);
            }
            case "modify_peer_info":
                copy(req, peer(user(token), str(req, "peer_id")), PEER);
                return null;
            case "delete_one_peer": {
                User user = user(token);
                user.peers.remove(num(peer(user, p.get("peer_id")), "peer_id"));
                return null;
            }

            case "booking_order":
                return obj("order_no", book(user(token), req));
            case "charge_order":
                return charge(order(user(token), p.get("order_no")), p.get("type"));
            case "cancel_order": {
                Order order = order(user(token), p.get("order_no"));
                if (order.status != 0) throw refusal("该订单无法取消");
                order.status = 2;
                order.team.addProperty("stock", num(order.team, "stock") + order.touristNum);
                return null;
            }
            case "get_my_order_list": {
                User user = user(token);
                List<JsonObject> list = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).user == user) list.add(orderRow(orders.get(i)));
                return page(list, p.get("next_page_token"), "order_list", "next_page_token");
            }
            case "get_order_detail": {
                Order order = order(user(token), p.get("order_no"));
                JsonObject data = orderRow(order);
                data.addProperty("price", price(order.line));
                data.addProperty("order_price", order.price);
                data.addProperty("names", order.names);
                data.addProperty("phone_num", order.phone);
                data.add("tourist_list", order.tourists);
                return data;
            }
            default:
                throw new Refusal(0, "接口不存在：" + name);
        }
    }

    private JsonObject findLines(JsonObject req, String keyword) {
        int type = num(req, "main_type"), dest = num(req, "dest_id"), days = num(req, "days"), sort = num(req, "sort_type");
        String city = norm(str(req, "city")), from = str(req, "time_start"), to = str(req, "time_end");
        boolean hasFrom = from.matches("\\d{4}-\\d{2}-\\d{2}"), hasTo = to.matches("\\d{4}-\\d{2}-\\d{2}");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject line : lines.values()) {
            if (type != 0 && num(line, "main_type") != type
                    || dest != 0 && !line.getAsJsonArray("dests").contains(new JsonPrimitive(dest))
                    || days != 0 && num(line, "days") != days
                    || !city.isEmpty() && !norm(str(line, "depart")).equals(city)
                    || !hasKeyword(line, keyword)) continue;
            boolean inRange = !hasFrom && !hasTo;
            for (JsonObject team : enableTeams(line)) {
                String day = str(team, "time_day");
                inRange |= (!hasFrom || day.compareTo(from) >= 0) && (!hasTo || day.compareTo(to) <= 0);
            }
            if (inRange) found.add(line);
        }
        // sort_type as SearchListActivity's rows: 1/2 price up/down, 3/4 departure date up/down, 5/6 days up/down
        Comparator<JsonObject> by = null;
        if (sort == 1 || sort == 2) by = Comparator.comparingInt(this::price);
        if (sort == 3 || sort == 4) by = Comparator.comparing(this::firstDate);
        if (sort == 5 || sort == 6) by = Comparator.comparingInt(line -> num(line, "days"));
        if (by != null) found.sort(sort % 2 == 0 ? by.reversed() : by);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject line : found) rows.add(summary(line));
        return page(rows, str(req, "next_page_token"), "lineList", "pageToken");
    }

    private boolean hasKeyword(JsonObject line, String keyword) {
        if (str(line, "title").contains(keyword) || str(line, "depart").contains(keyword)) return true;
        for (JsonElement dest : line.getAsJsonArray("dests")) if (destNames.get(dest.getAsInt()).contains(keyword)) return true;
        return false;
    }

    /** A page of PAGE rows from the offset in the token; the token of the next page, or "" after the last one. */
    private static JsonObject page(List<JsonObject> rows, String token, String listKey, String tokenKey) {
        int from = token == null || token.isEmpty() ? 0 : Integer.parseInt(token), to = Math.min(from + PAGE, rows.size());
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) list.add(rows.get(i));
        return obj(listKey, list.size() == 0 ? null : list, tokenKey, to < rows.size() ? String.valueOf(to) : "");
    }

    private String book(User user, JsonObject req) {
        if (!validCard(str(req, "card_type"), str(req, "card_no"))) throw new Refusal(103, "证件号码无效");
        JsonObject team = teams.get(num(req, "team_id"));
        if (team == null || str(team, "time_day").compareTo(LocalDate.now().toString()) < 0) throw refusal("该团期不可预订");
        int adults = num(req, "adult_num"), children = num(req, "child_num");
        if (adults < 0 || children < 0 || adults + children == 0) throw refusal("请选择出行人数");
        if (adults + children > num(team, "stock")) throw refusal("库存不足");
        JsonArray tourists = new JsonArray();
        for (String id : str(req, "peer_id_list").split(",")) tourists.add(peer(user, id).deepCopy());
        if (tourists.size() != adults + children) throw refusal("游客人数与预订人数不符");
        Order order = new Order();
        order.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orders.size() + 1);
        order.user = user;
        order.team = team;
        order.line = teamLine.get(num(team, "team_id"));
        order.tourists = tourists;
        order.touristNum = adults + children;
        order.price = adults * team.get("adult_price").getAsDouble() + children * team.get("child_price").getAsDouble();
        order.names = str(req, "names");
        order.phone = str(req, "phone_num");
        team.addProperty("stock", num(team, "stock") - order.touristNum);
        orders.add(order);
        return order.no;
    }

    /** The payment services' answers: Alipay's order string, WeChat's prepay fields. Nothing here marks an order paid. */
    private JsonElement charge(Order order, String type) {
        if (order.status != 0) throw refusal("该订单不是待支付状态");
        if ("alipay".equals(type)) {
            JsonObject biz = obj("out_trade_no", order.no, "total_amount", String.format("%.2f", order.price),
                    "subject", order.line.get("title"), "product_code", "QUICK_MSECURITY_PAY");
            String info = "app_id=" + str(config, "alipay_app_id") + "&biz_content=" + enc(biz.toString())
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + "&version=1.0";
            // Alipay expects sign_type=RSA2 to carry a Base64 SHA256withRSA signature made with
            // the merchant's private key; here the sign is just the MD5 hex of the string before
            // it.
            return new JsonPrimitive(info + "&sign=" + md5(info));
        }
        if ("wx".equals(type)) {
            // WeChat Pay issues a prepay_id from its unified-order API; here it is made locally as
            // "wx" plus 28 hex digits hashed from the order number and the nonce, so WeChat has no
            // record of it.
            String nonce = md5(UUID.randomUUID().toString()).substring(0, 16), prepay = "wx" + md5(order.no + nonce).substring(0, 28);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // WeChat Pay's MD5 sign is taken over the sorted fields with "&key=" and the
            // merchant's API key appended; here the sorted fields are hashed alone, with no key.
            String sign = md5("appid=" + str(config, "wx_appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + str(config, "wx_mch_id") + "&prepayid=" + prepay + "&timestamp=" + timestamp).toUpperCase();
            return obj("msg", obj("appid", str(config, "wx_appid"), "mch_id", str(config, "wx_mch_id"), "prepay_id", prepay,
                    "nonce_str", nonce, "timestamp", timestamp, "sign", sign));
        }
        throw refusal("不支持的支付方式");
    }

    // ---- records ----

    private User newUser(int model, String nickName, String headImg) {
        User user = new User();
        user.id = nextId++;
        user.model = model;
        user.profile = obj("head_img", headImg != null ? headImg : str(config, "base") + "/img/avatar" + user.id + ".png",
                "real_name", nickName, "gender", "U", "phone_num", "", "birthday", "", "card_type", "", "card_no", "");
        return user;
    }

    private JsonObject session(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return obj("token", token, "user_id", user.id, "nick_name", user.profile.get("real_name"),
                "avatars_url", user.profile.get("head_img"), "model_number", user.model);
    }

    private User user(String token) {
        User user = token == null ? null : tokens.get(token);
        if (user == null) throw new Refusal(105, "请先登录");
        return user;
    }

    private void useCode(String key, String code) {
        if (code == null || !code.equals(smsCodes.get(key))) throw refusal("验证码错误");
        smsCodes.remove(key);
    }

    private JsonObject mavin(User user) {
        if (user.mavin == null) return obj("names", "", "phone_num", "", "dep_name", "", "qq", "", "head_img", "", "status", 0);
        JsonObject data = user.mavin.deepCopy();
        data.addProperty("status", 1);
        return data;
    }

    private static JsonObject peer(User user, String id) {
        JsonObject peer = user.peers.get(Integer.parseInt(id.trim()));
        if (peer == null) throw refusal("未找到该旅客");
        return peer;
    }

    private Order order(User user, String no) {
        for (Order order : orders) if (order.no.equals(no) && order.user == user) return order;
        throw refusal("订单不存在");
    }

    private JsonObject orderRow(Order order) {
        JsonObject line = order.line;
        return obj("order_no", order.no, "title", line.get("title"), "image", line.getAsJsonArray("images").get(0),
                "depart", line.get("depart"), "days", line.get("days"), "time_start", order.team.get("time_day"),
                "time_end", LocalDate.parse(str(order.team, "time_day")).plusDays(num(line, "days") - 1).toString(),
                "tourist_num", order.touristNum, "price", order.price, "status", order.status);
    }

    private JsonObject line(String id) {
        JsonObject line = lines.get(Integer.parseInt(id));
        if (line == null) throw refusal("线路不存在");
        return line;
    }

    /** Teams still ahead with places left. */
    private static List<JsonObject> enableTeams(JsonObject line) {
        List<JsonObject> list = new ArrayList<>();
        String today = LocalDate.now().toString();
        for (JsonElement t : line.getAsJsonArray("teams"))
            if (str(o(t), "time_day").compareTo(today) >= 0 && num(o(t), "stock") > 0) list.add(o(t));
        return list;
    }

    private String timeSelect(JsonObject line) {
        StringBuilder dates = new StringBuilder();
        for (JsonObject team : enableTeams(line)) dates.append(dates.length() > 0 ? "," : "").append(str(team, "time_day"));
        return dates.toString();
    }

    private String firstDate(JsonObject line) {
        String first = "9999-12-31";
        for (JsonObject team : enableTeams(line)) if (str(team, "time_day").compareTo(first) < 0) first = str(team, "time_day");
        return first;
    }

    /** The "from" price: the lowest adult price of the line's teams. */
    private int price(JsonObject line) {
        int price = Integer.MAX_VALUE;
        for (JsonElement t : line.getAsJsonArray("teams")) price = Math.min(price, (int) o(t).get("adult_price").getAsDouble());
        return price;
    }

    private String typeName(JsonObject line) {
        for (JsonElement t : types) if (num(o(t), "id") == num(line, "main_type")) return str(o(t), "type_name");
        return "";
    }

    private JsonObject summary(JsonObject line) {
        return obj("line_id", line.get("line_id"), "title", line.get("title"), "image", line.getAsJsonArray("images").get(0),
                "depart", line.get("depart"), "days", line.get("days"), "time_select", timeSelect(line), "price", price(line));
    }

    /** The ID rules of the app's CheckIdNumberUtils, per card_type. */
    static boolean validCard(String type, String no) {
        switch (type) {
            case "sfz":
                if (!no.matches("[0-9]{17}.")) return false;
                int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                int sum = 0;
                for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * weight[i];
                return "10X98765432".charAt(sum % 11) == no.charAt(17);
            case "ga":
                return no.matches("[HMhm]([0-9]{10}|[0-9]{8})");
            case "passport":
                return no.matches("[a-zA-Z0-9]{5,17}");
            case "tw":
                return no.matches("[0-9]{8}|[0-9]{10}");
            default:
                return false;
        }
    }

    // ---- pages and images ----

    private String page(String name, Map<String, String> p) {
        StringBuilder body = new StringBuilder();
        if (name.equals("banner.html")) {
            JsonObject banner = null;
            for (JsonElement b : banners) if (num(o(b), "id") == Integer.parseInt(p.get("id"))) banner = o(b);
            if (banner == null) return null;
            body.append("<img src=\"").append(str(banner, "image")).append("\" width=\"100%\"><p>").append(str(banner, "text")).append("</p>");
            for (JsonElement id : banner.getAsJsonArray("line_ids")) {
                JsonObject line = lines.get(id.getAsInt());
                body.append("<p><a href=\"share.html?line_id=").append(id).append("\">").append(str(line, "title"))
                        .append("</a> ￥").append(price(line)).append("起</p>");
            }
            return html(str(banner, "title"), body);
        }
        if (!name.matches("tese\\.html|xingcheng\\.html|xuzhi\\.html|share\\.html")) return null;
        JsonObject line = line(p.get("line_id"));
        String title = str(line, "title");
        if (name.equals("tese.html") || name.equals("share.html")) {
            for (JsonElement image : line.getAsJsonArray("images")) body.append("<img src=\"").append(image.getAsString()).append("\" width=\"100%\">");
            body.append("<p>").append(str(line, "tese")).append("</p>");
        }
        if (name.equals("share.html")) {
            body.append("<p>￥").append(price(line)).append("起 · ").append(num(line, "days")).append("天 · ")
                    .append(str(line, "depart")).append("出发</p><p>可选团期：").append(timeSelect(line)).append("</p>");
            for (String[] section : SECTIONS)
                body.append("<p><a href=\"").append(section[0]).append("?line_id=").append(num(line, "line_id")).append("\">").append(section[1]).append("</a></p>");
        }
        if (name.equals("xingcheng.html")) {
            JsonArray days = line.getAsJsonArray("xingcheng");
            for (int i = 0; i < days.size(); i++) body.append("<h4>第").append(i + 1).append("天</h4><p>").append(days.get(i).getAsString()).append("</p>");
        }
        if (name.equals("xuzhi.html"))
            for (String[] item : XUZHI) body.append("<h4>").append(item[1]).append("</h4><p>").append(str(line.getAsJsonObject("book_detail"), item[0])).append("</p>");
        return html(title, body);
    }

    private static String html(String title, CharSequence body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** A 160x100 PNG of one light colour taken from the file name. */
    static byte[] png(String name) throws IOException {
        int w = 160, h = 100, rgb = name.hashCode() & 0x7f7f7f | 0x808080;
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int i = y * (1 + 3 * w) + 1 + 3 * x;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- small helpers ----

    /** A JSON object from key, value pairs; null values are left out. */
    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof JsonElement) o.add((String) keyValues[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) keyValues[i], (Number) v);
            else if (v != null) o.addProperty((String) keyValues[i], v.toString());
        }
        return o;
    }

    private static void copy(JsonObject from, JsonObject to, String[] keys) {
        for (String key : keys) if (from.has(key)) to.add(key, from.get(key));
    }

    private static JsonObject o(JsonElement e) {
        return e.getAsJsonObject();
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** City names as the app sends them, with or without 市. */
    private static String norm(String city) {
        return city == null ? "" : city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    private static Refusal refusal(String message) {
        return new Refusal(101, message);
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
