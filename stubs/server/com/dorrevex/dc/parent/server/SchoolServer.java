/*
 * Stand-in for the school's server: a local replacement answering the app's paths on 127.0.0.1
 * (JDK com.sun.net.httpserver, JSON with Gson). Its data comes from stubs/server/seed.json and is
 * kept in memory; every answer is computed from that store and the request. Static files
 * (images, web pages) come from stubs/server/www.
 * Start: java -cp target/test-classes:<gson jar> com.dorrevex.dc.parent.server.SchoolServer [port]
 */
package com.dorrevex.dc.parent.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {
    public static final int PORT = 18080;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Set<String> URL_KEYS = Set.of("photo", "headimg", "moduleIcon", "path");
    private static SchoolServer running;

    /** The answer of one path: a JSON object, computed from the store and the request. */
    private interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    /** One request: its JSON body (or multipart fields), the session's user, uploaded files. */
    private static final class Req {
        JsonObject body = new JsonObject();
        JsonObject user;
        String base;
        String query;
        final List<String[]> fileNames = new ArrayList<>();
        final List<byte[]> files = new ArrayList<>();

        String s(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int i(String key, int fallback) {
            String v = s(key);
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
        }
    }

    private final HttpServer http;
    private final File dir;
    private final JsonObject store;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new LinkedHashSet<>();
    private int nextId = 1;

    public static synchronized void start(int port) throws IOException {
        stop();
        running = new SchoolServer(port, new File(System.getProperty("school.seed", "stubs/server/seed.json")));
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Puts a newer app version on offer in the running store (the seed's versionCode 0 offers none). */
    public static synchronized void offerVersion(int versionCode) {
        running.store.getAsJsonObject("version").addProperty("versionCode", versionCode);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("School server on http://127.0.0.1:" + running.http.getAddress().getPort() + "/");
    }

    private SchoolServer(int port, File seed) throws IOException {
        dir = seed.getAbsoluteFile().getParentFile();
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        // {M0} is this month, {M1} the month before, {M-1} the month after.
        Matcher m = Pattern.compile("\\{M(-?\\d+)\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, YearMonth.now().minusMonths(Integer.parseInt(m.group(1))).toString());
        }
        m.appendTail(sb);
        store = JsonParser.parseString(sb.toString()).getAsJsonObject();
        routes();
        http = bind(port);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Test runs side by side on one machine take turns on the port: waits up to 5 minutes for it. */
    private static HttpServer bind(int port) throws IOException {
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException e) {
                if (i == 1500) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            Handler handler = routes.get(path);
            if (handler == null) {
                serveFile(ex, path);
                return;
            }
            Req r = new Req();
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            r.query = ex.getRequestURI().getQuery();
            byte[] raw = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(r, raw, type.substring(type.indexOf("boundary=") + 9));
            } else if (raw.length > 0) {
                r.body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            JsonObject answer;
            if (!open.contains(path) && (r.user = sessionUser(r.s("code"))) == null) {
                answer = fail(0, "登录已失效，请重新登录");
            } else {
                answer = handler.handle(r);
            }
            absolute(answer, r.base);
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data = uploads.get(path);
        File file = new File(dir, "www/" + (path.isEmpty() ? "index.html" : path));
        if (data == null && !path.contains("..") && file.isFile()) {
            data = Files.readAllBytes(file.toPath());
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(new File(path).toPath());
        send(ex, 200, path.endsWith(".html") || path.isEmpty() ? "text/html; charset=utf-8"
                : type == null ? "application/octet-stream" : type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Multipart fields go into the body as strings, files into the request's file list. */
    private static void parseMultipart(Req r, byte[] raw, String boundary) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (fileName.find()) {
                r.fileNames.add(new String[]{name.group(1), utf8(fileName.group(1))});
                r.files.add(value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                r.body.addProperty(name.group(1), utf8(value));
            }
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** Relative image and file addresses become absolute on this server. */
    private static void absolute(JsonElement e, String base) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> absolute(x, base));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (URL_KEYS.contains(entry.getKey()) && v.isJsonPrimitive() && !v.getAsString().isEmpty()
                        && !v.getAsString().startsWith("http")) {
                    entry.setValue(new JsonPrimitive(base + v.getAsString()));
                } else {
                    absolute(v, base);
                }
            }
        }
    }

    // ---------------------------------------------------------------- shared helpers

    private static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(String message) {
        return fail(1, message);
    }

    private static JsonObject ok(String message, String key, JsonElement value) {
        JsonObject o = ok(message);
        o.add(key, value);
        return o;
    }

    /** The whole-object replies (card services): {code, message, data:{code, message, ...}}. */
    private static JsonObject wrapped(JsonObject data, int code, String message) {
        data.addProperty("code", code);
        data.addProperty("message", message);
        return ok(message, "data", data);
    }

    private JsonArray arr(String name) {
        return store.getAsJsonArray(name);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private JsonObject find(String array, String key, String value) {
        for (JsonElement e : arr(array)) {
            if (value != null && value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> all(String array) {
        List<JsonObject> list = new ArrayList<>();
        arr(array).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String key : drop) {
            c.remove(key);
        }
        return c;
    }

    private static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            array.getAsJsonArray().forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }

    private static JsonArray json(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** Page (from 1) of the given size; a size of 0 or less means all. */
    private static <T> List<T> page(List<T> list, int page, int size) {
        if (size <= 0) {
            return list;
        }
        int from = Math.min(list.size(), Math.max(0, (page - 1) * size));
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private String newId(String prefix) {
        return prefix + System.currentTimeMillis() + (nextId++);
    }

    private JsonObject sessionUser(String code) {
        String id = code == null ? null : sessions.get(code);
        return id == null ? null : find("parents", "id", id);
    }

    private String newSession(JsonObject parent) {
        sessions.values().remove(s(parent, "id"));
        String code = UUID.randomUUID().toString().replace("-", "");
        sessions.put(code, s(parent, "id"));
        return code;
    }

    private JsonObject parentByName(String name) {
        JsonObject p = find("parents", "account", name);
        return p != null ? p : find("parents", "tel", name);
    }

    /** The UserEntity shape: the parent without its secrets, its session code and its students. */
    private JsonObject userJson(JsonObject parent, String code) {
        JsonObject u = copy(parent, "password", "students", "activated");
        if (code != null) {
            u.addProperty("validateCode", code);
        }
        JsonArray list = new JsonArray();
        for (String id : strings(parent.get("students"))) {
            list.add(find("students", "id", id).deepCopy());
        }
        u.add("studentList", list);
        return u;
    }

    /** Students whose guardian phone is the given number. */
    private List<String> studentsByPhone(String tel) {
        List<String> ids = new ArrayList<>();
        for (JsonObject st : all("students")) {
            if (tel != null && (tel.equals(s(st, "fqdh")) || tel.equals(s(st, "mqdh")) || tel.equals(s(st, "qtrdh")))) {
                ids.add(s(st, "id"));
            }
        }
        return ids;
    }

    /** The requested student ids (key "studentids", comma separated) that are the user's own. */
    private static List<String> myStudents(Req r, String requested) {
        List<String> mine = strings(r.user.get("students"));
        if (requested == null) {
            return mine;
        }
        List<String> ids = new ArrayList<>(Arrays.asList(requested.split(",")));
        ids.retainAll(mine);
        return ids;
    }

    private static boolean sharesStudent(JsonObject item, List<String> ids) {
        for (String id : strings(item.get("students"))) {
            if (ids.contains(id)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject newParent(String tel) {
        JsonObject p = new JsonObject();
        p.addProperty("id", newId("p"));
        p.addProperty("account", tel);
        p.addProperty("schoolId", s(arr("servers").get(0).getAsJsonObject(), "wyh"));
        p.addProperty("addTime", now());
        p.addProperty("photo", "images/photo/parent.png");
        p.add("students", new JsonArray());
        arr("parents").add(p);
        return p;
    }

    /** Fills an account from the activation form; a new session logs it in. */
    private JsonObject activate(JsonObject p, Req r) {
        p.addProperty("xm", r.s("xm"));
        p.addProperty("email", r.s("email"));
        p.addProperty("tel", r.s("tel"));
        p.addProperty("jhrType", r.s("jhrType"));
        p.addProperty("password", r.s("password").toLowerCase());
        p.addProperty("activated", true);
        return ok("激活成功", "data", userJson(p, newSession(p)));
    }

    private static long millis(String value) {
        if (value.matches("\\d+")) {
            return Long.parseLong(value);
        }
        LocalDateTime t = value.length() > 10 ? LocalDateTime.parse(value.length() == 16 ? value + ":00" : value, TIME)
                : LocalDate.parse(value).atStartOfDay();
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** "2024-3" (the app's month key) as "2024-03". */
    private static String month(String time) {
        String[] p = time.split("-");
        return p[0] + "-" + (p[1].length() == 1 ? "0" + p[1] : p[1]);
    }

    private JsonObject teacherJson(JsonObject t, List<String> classes, String groupId) {
        JsonObject c = copy(t, "subject", "classes", "bzr");
        c.addProperty("groupid", groupId);
        c.addProperty("isbzr", t.has("bzr") && classes.contains(s(t, "bzr")) ? "1" : "0");
        return c;
    }

    private List<String> classesOf(JsonObject user) {
        List<String> classes = new ArrayList<>();
        for (String id : strings(user.get("students"))) {
            String bj = s(find("students", "id", id), "bjmc");
            if (!classes.contains(bj)) {
                classes.add(bj);
            }
        }
        return classes;
    }

    /** The card records of one student, newest first, of one month and type when given. */
    private List<JsonObject> cardRecords(String xsid, String month, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rec : all("cardRecords")) {
            if (s(rec, "xsid").equals(xsid) && (month == null || s(rec, "opdate").startsWith(month))
                    && (type == null || type.equals(s(rec, "xftype")))) {
                list.add(copy(rec, "xsid"));
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "opdate")).reversed());
        return list;
    }

    private static double sum(List<JsonObject> records) {
        return records.stream().mapToDouble(o -> o.get("opfire").getAsDouble()).sum();
    }

    /** Average spending in a month over the students that share the given field's value. */
    private double average(String field, String value, String month) {
        double total = 0;
        int count = 0;
        for (JsonObject st : all("students")) {
            if (value != null && value.equals(s(st, field))) {
                total += sum(cardRecords(s(st, "id"), month, "1"));
                count++;
            }
        }
        return count == 0 ? 0 : Math.round(total / count * 100) / 100.0;
    }

    /** Only the user's own students may be looked at. */
    private JsonObject ownStudent(Req r) {
        return strings(r.user.get("students")).contains(r.s("xsid")) ? find("students", "id", r.s("xsid")) : null;
    }

    private JsonObject homeworkJson(JsonObject h, List<String> students) {
        JsonObject c = copy(h, "students", "replies");
        JsonArray list = new JsonArray();
        for (String id : strings(h.get("students"))) {
            if (students.contains(id)) {
                list.add(find("students", "id", id).deepCopy());
            }
        }
        c.add("student", list);
        if (list.size() > 0) {
            JsonElement reply = h.getAsJsonObject("replies").get(s(list.get(0).getAsJsonObject(), "jxhdUserId"));
            if (reply != null) {
                c.add("replyMap", reply.deepCopy());
            }
            c.addProperty("readStatus", reply != null ? "1" : "0");
        }
        return c;
    }

    private JsonObject attachment(Req r, int index) {
        String name = r.fileNames.get(index)[1];
        String type = name.substring(name.lastIndexOf('.') + 1);
        String path = "upload/" + newId("u") + "." + type;
        uploads.put(path, r.files.get(index));
        JsonObject f = new JsonObject();
        f.addProperty("id", newId("f"));
        f.addProperty("name", name);
        f.addProperty("path", path);
        f.addProperty("size", r.files.get(index).length);
        f.addProperty("fileType", type);
        return f;
    }

    private void route(String path, boolean needsSession, Handler handler) {
        routes.put(path, handler);
        if (!needsSession) {
            open.add(path);
        }
    }

    // ---------------------------------------------------------------- the app's paths

    private void routes() {
        // Not enveloped: the server list and the version check (GET, retcode 100).
        route("mobile/server/list.json", false, r -> {
            Matcher m = Pattern.compile("lastchange=([^&]*)").matcher(r.query == null ? "" : r.query);
            String since = m.find() ? m.group(1) : "0";
            // The whole list when any server changed after the given time ("0": always), else none:
            // the app replaces its stored list with a non-empty answer.
            boolean changed = "0".equals(since) || all("servers").stream().anyMatch(x -> s(x, "lastchange").compareTo(since) > 0);
            JsonObject o = new JsonObject();
            o.addProperty("retcode", 100);
            o.add("servers", changed ? arr("servers").deepCopy() : new JsonArray());
            return o;
        });
        route("mobile/version/check.json", false, r -> {
            JsonObject v = store.getAsJsonObject("version");
            Matcher m = Pattern.compile("appversion=(\\d+)").matcher(r.query == null ? "" : r.query);
            JsonObject o = new JsonObject();
            o.addProperty("retcode", 100);
            o.addProperty("canupdate", m.find() && Integer.parseInt(m.group(1)) < v.get("versionCode").getAsInt() ? 1 : 0);
            JsonArray files = new JsonArray();
            files.add(r.base + s(v, "apk"));
            o.add("files", files);
            JsonObject info = new JsonObject();
            info.addProperty("bbmc", s(v, "bbmc"));
            info.addProperty("sjms", s(v, "sjms"));
            o.add("copyrightinfo", info);
            return o;
        });

        // Accounts, before login.
        route("mobile/parent/login.json", false, r -> {
            JsonObject p = parentByName(r.s("username"));
            if (p == null || r.s("password") == null || !r.s("password").equalsIgnoreCase(s(p, "password"))) {
                return fail(-1, "用户名或密码错误");
            }
            if (!p.get("activated").getAsBoolean()) {
                return fail(2, "账号尚未激活，请先激活");
            }
            return ok("登录成功", "data", userJson(p, newSession(p)));
        });
        route("mobile/parent/parentEvaluationType.json", false, r -> {
            JsonObject o = ok("");
            o.add("parentEvaluationType", store.get("parentEvaluationType"));
            return o;
        });
        route("mobile/login/configAppcopyright.json", false, r -> {
            JsonObject o = ok("");
            o.add("appcopyright", store.get("appcopyright"));
            return o;
        });
        route("mobile/parent/validatorMobile.json", false, r -> {
            JsonObject p = find("parents", "tel", r.s("tel"));
            if (p != null && p.get("activated").getAsBoolean()) {
                return fail(-1, "该手机号已激活，请直接登录");
            }
            if (p == null && studentsByPhone(r.s("tel")).isEmpty()) {
                return fail(-1, "未找到该手机号关联的学生");
            }
            JsonObject data = new JsonObject();
            data.addProperty("tel", r.s("tel"));
            return ok("验证成功", "data", data);
        });
        route("mobile/parent/setAccount.json", false, r -> {
            JsonObject p = find("parents", "tel", r.s("tel"));
            if (p != null && p.get("activated").getAsBoolean()) {
                return fail(-1, "该手机号已激活，请直接登录");
            }
            if (p == null && studentsByPhone(r.s("tel")).isEmpty()) {
                return fail(-1, "未找到该手机号关联的学生");
            }
            p = p != null ? p : newParent(r.s("tel"));
            Set<String> students = new LinkedHashSet<>(strings(p.get("students")));
            students.addAll(studentsByPhone(r.s("tel")));
            p.add("students", json(students.stream().map(JsonPrimitive::new).toList()));
            return activate(p, r);
        });
        route("mobile/parent/queryStudent.json", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : all("students")) {
                if (r.s("xm") != null && !r.s("xm").isEmpty() && s(st, "xm").contains(r.s("xm"))) {
                    list.add(st.deepCopy());
                }
            }
            return ok("", "data", json(list));
        });
        route("mobile/parent/setAccountByStudent.json", false, r -> {
            if (find("students", "id", r.s("studentid")) == null) {
                return fail(-1, "学生不存在");
            }
            if (parentByName(r.s("tel")) != null) {
                return fail(-1, "该手机号已注册");
            }
            JsonObject p = newParent(r.s("tel"));
            p.getAsJsonArray("students").add(r.s("studentid"));
            return activate(p, r);
        });
        route("mobile/parent/setpassword.json", false, r -> {
            JsonObject p = parentByName(r.s("userAccount"));
            if (p == null) {
                return fail(-1, "账号不存在");
            }
            p.addProperty("password", r.s("userPassWord").toLowerCase());
            return ok("密码设置成功");
        });
        route("mobile/parent/findpassword.json", false, r -> {
            if (find("parents", "tel", r.s("mobile")) == null) {
                return fail(-1, "该手机号未注册");
            }
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            return ok("{\"validTime\":300,\"authCode\":" + code + "}");
        });
        route("mobile/user/sendMobileAuthCode.json", false, r -> {
            if (find("parents", "tel", r.s("mobile")) == null) {
                return fail(-1, "该手机号未注册");
            }
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            JsonObject o = ok("验证码已发送");
            o.addProperty("mobileAuthCode", code);
            o.addProperty("maxInactiveInterval", 300);
            return o;
        });
        route("mobile/user/updatePassword.json", false, r -> {
            JsonObject p = find("parents", "tel", r.s("mobile"));
            if (p == null) {
                return fail(-1, "该手机号未注册");
            }
            p.addProperty("password", md5(r.s("password")));
            sessions.values().remove(s(p, "id"));
            return ok("密码重置成功");
        });
        route("common/baidu/binding.json", false, r -> {
            bindings(r).add(copy(r.body));
            return ok("绑定成功");
        });
        route("common/baidu/deletebinding.json", false, r -> {
            bindings(r);
            return ok("解除绑定成功");
        });

        // Accounts, with a session.
        route("mobile/parent/activation.json", true, r -> {
            Set<String> ids = new LinkedHashSet<>(strings(r.user.get("students")));
            ids.addAll(studentsByPhone(s(r.user, "tel")));
            JsonObject u = userJson(r.user, r.s("code"));
            JsonArray list = new JsonArray();
            for (String id : ids) {
                JsonObject st = find("students", "id", id).deepCopy();
                st.addProperty("zt", strings(r.user.get("students")).contains(id) ? "1" : "0");
                list.add(st);
            }
            u.add("studentList", list);
            return ok("", "data", u);
        });
        route("mobile/parent/saveActivation.json", true, r -> {
            List<String> ids = new ArrayList<>(Arrays.asList(String.valueOf(r.s("studentids")).split(",")));
            List<String> allowed = new ArrayList<>(strings(r.user.get("students")));
            allowed.addAll(studentsByPhone(s(r.user, "tel")));
            ids.retainAll(allowed);
            r.user.add("students", json(ids.stream().map(JsonPrimitive::new).toList()));
            return ok("保存成功", "data", userJson(r.user, r.s("code")));
        });
        route("mobile/parent/getStudents.json", true, r -> ok("", "data", userJson(r.user, r.s("code"))));
        route("mobile/parent/queryParentAccount.json", false, r -> {
            JsonObject st = find("students", "id", r.s("studentid"));
            if (st == null) {
                return fail(-1, "学生不存在");
            }
            JsonObject data = st.deepCopy();
            JsonArray parents = new JsonArray();
            for (JsonObject p : all("parents")) {
                if (strings(p.get("students")).contains(r.s("studentid"))) {
                    parents.add(userJson(p, null));
                }
            }
            data.add("parentAccountList", parents);
            return ok("", "data", data);
        });
        route("mobile/user/getuserinfo.json", true, r -> {
            JsonObject m = new JsonObject();
            m.addProperty("id", s(r.user, "id"));
            m.addProperty("userid", s(r.user, "id"));
            m.addProperty("name", s(r.user, "xm"));
            m.addProperty("email", s(r.user, "email"));
            m.addProperty("mobile", s(r.user, "tel"));
            m.addProperty("headimg", s(r.user, "photo"));
            return ok("", "member", m);
        });
        route("mobile/parent/getuserinfo.json", true, r -> {
            JsonObject t = find("teachers", "id", r.s("userid"));
            if (t == null) {
                return fail(-1, "该用户不存在");
            }
            JsonObject m = teacherJson(t, classesOf(r.user), strings(t.get("classes")).get(0));
            m.addProperty("userid", s(t, "id"));
            m.addProperty("identity", "1".equals(s(m, "isbzr")) ? "班主任" : s(t, "subject") + "老师");
            return ok("", "member", m);
        });
        route("mobile/parent/updatepassword.json", true, r -> {
            if (!String.valueOf(r.s("oldpassword")).equalsIgnoreCase(s(r.user, "password"))) {
                return fail(-1, "原密码错误");
            }
            r.user.addProperty("password", r.s("newpassword").toLowerCase());
            return ok("密码修改成功");
        });
        route("mobile/parent/updateParent.json", true, r -> {
            for (String key : new String[]{"xm", "tel", "email"}) {
                if (r.s(key) != null) {
                    r.user.addProperty(key, r.s(key));
                }
            }
            return ok("修改成功");
        });
        route("mobile/parent/uploadPhoto.json", true, r -> {
            if (r.files.isEmpty()) {
                return fail(-400, "没有上传文件");
            }
            r.user.addProperty("photo", s(attachment(r, 0), "path"));
            return ok("上传成功");
        });
        route("mobile/suggestion/feedback.json", true, r -> {
            JsonObject f = new JsonObject();
            f.addProperty("userid", s(r.user, "id"));
            f.addProperty("content", r.s("content"));
            f.addProperty("addTime", now());
            arr("feedback").add(f);
            return ok("感谢您的反馈");
        });
        route("mobile/parent/linkmanlist.json", true, r -> {
            List<String> classes = classesOf(r.user);
            JsonArray books = new JsonArray();
            for (String bj : classes) {
                JsonArray members = new JsonArray();
                for (JsonObject t : all("teachers")) {
                    if (strings(t.get("classes")).contains(bj)) {
                        JsonObject c = teacherJson(t, List.of(bj), bj);
                        c.addProperty("name", s(t, "name") + "（" + s(t, "subject") + "）");
                        members.add(c);
                    }
                }
                JsonObject g = new JsonObject();
                g.addProperty("id", bj);
                g.addProperty("name", bj);
                g.addProperty("membercount", members.size());
                g.add("members", members);
                books.add(g);
            }
            return ok("", "books", books);
        });
        route("mobile/mobileBusiness/list.json", true, r -> ok("", "mbList", arr("modules").deepCopy()));
        route("mobile/parent/getFilePath.json", true, r -> {
            for (String list : new String[]{"notices", "homework"}) {
                for (JsonObject item : all(list)) {
                    for (JsonElement f : item.getAsJsonArray("files")) {
                        if (r.s("id") != null && r.s("id").equals(s(f.getAsJsonObject(), "id"))) {
                            return ok("", "data", f.deepCopy());
                        }
                    }
                }
            }
            return fail(-1, "文件不存在");
        });

        // Notices.
        route("mobile/parent/tzggList.json", true, r -> {
            List<String> ids = myStudents(r, r.s("studentids"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : all("notices")) {
                if (sharesStudent(n, ids)) {
                    list.add(copy(n, "students", "replies"));
                }
            }
            list.sort(Comparator.comparing((JsonObject o) -> s(o, "sendTime")).reversed());
            return ok("", "data", json(page(list, r.i("page", 1), r.i("pagesize", 20))));
        });
        route("mobile/parent/getTzggById.json", true, r -> {
            JsonObject n = find("notices", "id", r.s("id"));
            boolean visible = n != null && sharesStudent(n, myStudents(r, null));
            return ok("", "data", visible ? copy(n, "students", "replies") : new JsonObject());
        });
        route("mobile/parent/tzggreply.json", true, r -> {
            JsonObject n = find("notices", "id", r.s("id"));
            if (n == null || !sharesStudent(n, myStudents(r, null))) {
                return fail(-1, "通知不存在");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("userid", s(r.user, "id"));
            reply.addProperty("content", r.s("content"));
            reply.addProperty("time", now());
            n.getAsJsonArray("replies").add(reply);
            return ok("回复成功");
        });

        // Homework.
        route("mobile/parent/homeworkList.json", true, r -> {
            List<String> ids = myStudents(r, r.s("studentids"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject h : all("homework")) {
                if (sharesStudent(h, ids)) {
                    list.add(homeworkJson(h, ids));
                }
            }
            list.sort(Comparator.comparing((JsonObject o) -> s(o, "addTime")).reversed());
            return ok("", "data", json(page(list, r.i("page", 1), r.i("pagesize", 20))));
        });
        route("mobile/parent/getHomeworkById.json", true, r -> {
            JsonObject h = find("homework", "id", r.s("id"));
            JsonObject st = find("students", "jxhdUserId", r.s("jxhdUserId"));
            List<String> ids = st == null ? List.of() : myStudents(r, s(st, "id"));
            return ok("", "data", h != null && sharesStudent(h, ids) ? homeworkJson(h, ids) : new JsonObject());
        });
        route("mobile/parent/homeworkreply.json", true, r -> homeworkReply(r, false));
        route("mobile/parent/uploadhomework.json", true, r -> homeworkReply(r, true));

        // Leave.
        route("mobile/parent/qjlb.json", true, r -> {
            JsonArray types = new JsonArray();
            for (String name : strings(store.get("leaveTypes"))) {
                JsonObject t = new JsonObject();
                t.addProperty("name", name);
                types.add(t);
            }
            return ok("", "data", types);
        });
        route("mobile/parent/kqList.json", true, r -> {
            List<String> ids = myStudents(r, r.s("studentids"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject l : all("leaves")) {
                if (ids.contains(s(l, "xsid"))) {
                    list.add(l.deepCopy());
                }
            }
            list.sort(Comparator.comparing((JsonObject o) -> o.get("addtime").getAsLong()).reversed());
            return ok("", "data", json(page(list, r.i("page", 1), r.i("pagesize", 20))));
        });
        route("mobile/parent/addOrUpdateQj.json", true, r -> {
            JsonObject st = ownStudent(r);
            if (st == null) {
                return fail(-400, "请选择学生");
            }
            long start = millis(r.s("starttime"));
            long end = millis(r.s("endtime"));
            if (end < start) {
                return fail(-400, "结束时间不能早于开始时间");
            }
            JsonObject l = new JsonObject();
            l.addProperty("id", newId("l"));
            l.addProperty("starttime", start);
            l.addProperty("endtime", end);
            l.addProperty("startsd", r.s("startsd"));
            l.addProperty("endsd", r.s("endsd"));
            l.addProperty("content", r.s("content"));
            l.addProperty("status", 0);
            l.addProperty("xsName", s(st, "xm"));
            l.addProperty("xsid", s(st, "id"));
            l.addProperty("adduserid", s(r.user, "id"));
            l.addProperty("sc", String.valueOf((end - start) / 86400000L + 1));
            l.addProperty("qjlb", r.s("qjlb"));
            l.addProperty("parentJhrlb", s(r.user, "jhrType"));
            l.addProperty("parentTel", s(r.user, "tel"));
            l.addProperty("parentXm", s(r.user, "xm"));
            l.addProperty("addtime", System.currentTimeMillis());
            arr("leaves").add(l);
            return ok("请假提交成功");
        });

        // Message board between parent and student (the class brand's device).
        route("classbrand/mobile/deviceinfo/messageBoard", true, r -> {
            String student = r.s("studentId");
            if (!strings(r.user.get("students")).contains(student)) {
                return fail(-400, "学生不存在");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : all("messageBoard")) {
                if (student.equals(s(m, "studentId"))) {
                    list.add(copy(m, "studentId"));
                }
            }
            // Page 1 is the newest messages; each page is in time order.
            list.sort(Comparator.comparing((JsonObject o) -> s(o, "addTime")));
            int size = r.i("pageSize", 50);
            int end = Math.max(0, list.size() - (r.i("pageIndex", 1) - 1) * size);
            JsonObject map = new JsonObject();
            map.add("list", json(list.subList(Math.max(0, end - size), end)));
            return ok("", "responseMap", map);
        });
        route("classbrand/mobile/deviceinfo/leavingMessage", true, r -> {
            if (!strings(r.user.get("students")).contains(r.s("receiverId"))) {
                return fail(-400, "学生不存在");
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", newId("m"));
            m.addProperty("studentId", r.s("receiverId"));
            m.addProperty("content", r.s("content"));
            m.addProperty("senderId", s(r.user, "id"));
            m.addProperty("senderName", s(r.user, "xm"));
            m.addProperty("senderType", r.s("senderType"));
            m.addProperty("addTime", now());
            arr("messageBoard").add(m);
            return ok("留言成功");
        });

        // Student cards.
        route("mobile/cardLoss/JzCheck.json", true, r -> {
            JsonArray list = new JsonArray();
            for (String id : strings(r.user.get("students"))) {
                JsonObject card = find("cards", "xsid", id);
                if (card != null) {
                    JsonObject st = find("students", "id", id);
                    JsonObject c = copy(card, "ye");
                    for (String key : new String[]{"xm", "xb", "bjmc", "njmc"}) {
                        c.addProperty(key, s(st, key));
                    }
                    list.add(c);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return wrapped(data, 1, "");
        });
        route("mobile/cardLoss/save.json", true, r -> {
            JsonObject card = find("cards", "zktid", r.s("cardid"));
            if (card == null || ownStudent(r) == null || !s(card, "xsid").equals(r.s("xsid"))) {
                return wrapped(new JsonObject(), -1, "未找到该卡");
            }
            if (!"正常".equals(s(card, "zktCardStatus"))) {
                return wrapped(new JsonObject(), -1, "该卡已挂失");
            }
            card.addProperty("zktCardStatus", "挂失");
            card.addProperty("content", r.s("content"));
            return wrapped(new JsonObject(), 1, "挂失成功");
        });
        route("mobile/cardRec/getCardDetail.json", true, r -> {
            JsonObject card = ownStudent(r) == null ? null : find("cards", "xsid", r.s("xsid"));
            if (card == null) {
                return wrapped(new JsonObject(), -1, "该学生没有一卡通");
            }
            JsonObject data = new JsonObject();
            data.addProperty("xfcs", cardRecords(r.s("xsid"), YearMonth.now().toString(), "1").size());
            data.add("ye", card.get("ye"));
            data.addProperty("jzrq", LocalDate.now().toString());
            data.add("jl", json(page(cardRecords(r.s("xsid"), null, null), 1, 10)));
            return wrapped(data, 1, "");
        });
        route("mobile/cardRec/getTradeDetail.json", true, r -> {
            JsonObject card = ownStudent(r) == null ? null : find("cards", "xsid", r.s("xsid"));
            if (card == null) {
                return wrapped(new JsonObject(), -1, "该学生没有一卡通");
            }
            List<JsonObject> list = cardRecords(r.s("xsid"), month(r.s("time")), r.s("type"));
            JsonObject data = new JsonObject();
            data.addProperty("xfcs", Math.round(sum(list) * 100) / 100.0);
            data.add("ye", card.get("ye"));
            data.addProperty("jzrq", LocalDate.now().toString());
            data.add("jl", json(page(list, r.i("page", 1), r.i("pagesize", 20))));
            return wrapped(data, 1, "");
        });
        route("mobile/card/getPasRinoutDetail.json", true, r -> {
            if (ownStudent(r) == null) {
                return wrapped(new JsonObject(), -1, "学生不存在");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : all("inout")) {
                if (s(e, "xsid").equals(r.s("xsid")) && s(e, "firetime").startsWith(month(r.s("time")))) {
                    list.add(copy(e, "xsid"));
                }
            }
            list.sort(Comparator.comparing((JsonObject o) -> s(o, "firetime")).reversed());
            JsonObject data = new JsonObject();
            data.addProperty("total", list.size());
            data.add("jl", json(page(list, r.i("page", 1), r.i("pagesize", 20))));
            return wrapped(data, 1, "");
        });
        route("mobile/cardRec/getTradeTj.json", true, r -> {
            JsonObject st = ownStudent(r);
            if (st == null) {
                return wrapped(new JsonObject(), -1, "学生不存在");
            }
            // The last four months, oldest first: top-ups, spending, class and grade averages.
            JsonArray jl = new JsonArray();
            for (int i = 3; i >= 0; i--) {
                String month = YearMonth.now().minusMonths(i).toString();
                JsonObject row = new JsonObject();
                row.addProperty("title", month);
                row.addProperty("czzj", sum(cardRecords(s(st, "id"), month, "2")));
                row.addProperty("xfzj", sum(cardRecords(s(st, "id"), month, "1")));
                row.addProperty("bjavg", average("bjmc", s(st, "bjmc"), month));
                row.addProperty("njavg", average("njmc", s(st, "njmc"), month));
                jl.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("jl", jl);
            return wrapped(data, 1, "");
        });
    }

    private JsonObject homeworkReply(Req r, boolean withFiles) {
        JsonObject h = find("homework", "id", r.s("id"));
        JsonObject st = find("students", "jxhdUserId", r.s("jxhdUserId"));
        if (h == null || st == null || !sharesStudent(h, myStudents(r, s(st, "id")))) {
            return fail(-1, "作业不存在");
        }
        JsonObject replies = h.getAsJsonObject("replies");
        JsonObject reply = replies.has(r.s("jxhdUserId")) ? replies.getAsJsonObject(r.s("jxhdUserId")) : new JsonObject();
        if (!reply.has("replyFiles")) {
            reply.add("replyFiles", new JsonArray());
        }
        if (withFiles) {
            for (int i = 0; i < r.files.size(); i++) {
                reply.getAsJsonArray("replyFiles").add(attachment(r, i));
            }
        } else {
            reply.addProperty("replyContent", r.s("content"));
        }
        replies.add(r.s("jxhdUserId"), reply);
        return ok("提交成功");
    }

    /** The push bindings without the given account's; binding adds it back. */
    private JsonArray bindings(Req r) {
        JsonArray kept = new JsonArray();
        for (JsonObject b : all("pushBindings")) {
            if (!String.valueOf(s(b, "appAccount")).equals(r.s("appAccount"))) {
                kept.add(b);
            }
        }
        store.add("pushBindings", kept);
        return kept;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
