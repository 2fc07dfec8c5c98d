// Stands in for the SMS-code platform's server for local runs and tests: a small in-memory HTTP
// server (JDK HttpServer + Gson) that answers the app's endpoints from the state it keeps, seeded
// from seed.txt (stubs/server/stubs/server/seed.txt relative to the working directory, or the file
// named by the system property stubs.seed). Paths starting with "/_" are the side door that plays
// the phone network's and the operator's part (deliver SMS, forget tokens, set version, answer
// feedback, ...).
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;

public final class PlatformServer {
    public static final String SEED_PATH = "stubs/server/stubs/server/seed.txt";
    private static final String[] CARRIER_BY_CODE = {"", "移动", "联通", "电信", "", "虚拟"};

    static final class User {
        String name, psw, qq, mail, zfb, zfbName, inviter = "";
        BigDecimal balance = BigDecimal.ZERO;
        boolean tookNumber;
        final List<Integer> favs = new ArrayList<>();
        final List<Feedback> feedback = new ArrayList<>();
    }
    static final class Project { int pid, type; String name, price; List<String> ports; }
    static final class Num { String hm, carrier, province, city; int card; }
    static final class Holding { String hm, user; int pid; final List<String> sms = new ArrayList<>(); int read; }

    public record Sent(String user, int pid, String hm, String text, String port) {}
    public record Feedback(String lx, String nr, String hf, String sj) {}
    public record Record(String user, String hm, String xmmc, String dx, String jg, String sj) {}

    private final Gson gson = new Gson();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();          // token -> username
    private final Map<Integer, Project> projects = new LinkedHashMap<>();
    private final Map<String, Num> pool = new LinkedHashMap<>();
    private final Map<String, Holding> held = new HashMap<>();           // hm -> current holding
    private final Map<Integer, Set<String>> blacklist = new HashMap<>();
    private final List<Sent> sent = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private final Map<String, List<String>> areas = new LinkedHashMap<>();
    private final Map<Integer, String> cards = new LinkedHashMap<>();
    private BigDecimal startBalance = new BigDecimal("10.00"), inviteReward = new BigDecimal("1.00");
    private int versionCode = 1, lastForceVersion = 0;
    private boolean force;
    private String versionName = "1.0.0", versionMessage = "";
    private HttpServer http;

    // ---------------------------------------------------------------- lifecycle

    public static PlatformServer start() throws IOException {
        String prop = System.getProperty("stubs.seed");
        return start(prop != null && !prop.isEmpty() ? Path.of(prop) : Path.of(SEED_PATH));
    }

    public static PlatformServer start(Path seed) throws IOException {
        PlatformServer s = new PlatformServer();
        s.loadSeed(Files.readAllLines(seed, StandardCharsets.UTF_8));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        PlatformServer s = args.length > 0 ? start(Path.of(args[0])) : start();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private void loadSeed(List<String> lines) {
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || !line.contains("=")) continue;
            String key = line.substring(0, line.indexOf('='));
            String[] f = line.substring(line.indexOf('=') + 1).split("\\|", -1);
            switch (key) {
                case "balance" -> startBalance = new BigDecimal(f[0]);
                case "invitereward" -> inviteReward = new BigDecimal(f[0]);
                case "version" -> setVersion(Integer.parseInt(f[0]), f[1], Boolean.parseBoolean(f[2]), Integer.parseInt(f[3]), f[4]);
                case "user" -> {
                    User u = new User();
                    u.name = f[0]; u.psw = f[1]; u.qq = f[2]; u.mail = f[3]; u.inviter = f[4]; u.zfb = ""; u.zfbName = "";
                    u.balance = new BigDecimal(f[5]);
                    users.put(u.name, u);
                }
                case "fav" -> { for (String p : split(f[1])) users.get(f[0]).favs.add(Integer.parseInt(p)); }
                case "project" -> addProject(Integer.parseInt(f[0]), f[1], f[2], Integer.parseInt(f[3]), split(f[4]));
                case "area" -> areas.put(f[0], split(f[1]));
                case "card" -> cards.put(Integer.parseInt(f[0]), f[1]);
                case "pool" -> {
                    for (String hm : split(f[4])) {
                        Num n = new Num();
                        n.carrier = f[0]; n.card = Integer.parseInt(f[1]); n.province = f[2]; n.city = f[3]; n.hm = hm;
                        pool.put(hm, n);
                    }
                }
                default -> { }
            }
        }
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(",")) if (!p.trim().isEmpty() && !out.contains(p.trim())) out.add(p.trim());
        return out;
    }

    private Project addProject(int pid, String name, String price, int type, List<String> ports) {
        Project p = new Project();
        p.pid = pid; p.name = name; p.price = price; p.type = type; p.ports = ports;
        projects.put(pid, p);
        return p;
    }

    // ---------------------------------------------------------------- Java side door for tests

    /** Delivers an SMS to a handed-out number; false when nobody holds it. */
    public synchronized boolean deliverSms(String hm, String text) {
        Holding h = held.get(hm);
        if (h == null) return false;
        h.sms.add(text);
        return true;
    }

    public synchronized void forgetToken(String token) { tokens.remove(token); }

    public synchronized void forgetTokens(String name) { tokens.values().removeIf(name::equals); }

    /** Issues a fresh token for an existing user (as a login would); null for an unknown user. */
    public synchronized String issueToken(String name) {
        if (!users.containsKey(name)) return null;
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, name);
        return t;
    }

    public synchronized boolean isTokenValid(String token) { return tokens.containsKey(token); }

    public synchronized void setVersion(int versionCode, String versionName, boolean force, int lastForceVersion, String message) {
        this.versionCode = versionCode; this.versionName = versionName; this.force = force;
        this.lastForceVersion = lastForceVersion; this.versionMessage = message;
    }

    public synchronized boolean isHeld(String hm) { return held.containsKey(hm); }

    /** The username holding the number, or null. */
    public synchronized String holder(String hm) { Holding h = held.get(hm); return h == null ? null : h.user; }

    public synchronized boolean isBlacklisted(int pid, String hm) { return blacklist.getOrDefault(pid, Set.of()).contains(hm); }

    public synchronized List<Integer> favourites(String name) { return new ArrayList<>(users.get(name).favs); }

    public synchronized List<Sent> sentMessages() { return new ArrayList<>(sent); }

    public synchronized List<Feedback> feedback(String name) { return new ArrayList<>(users.get(name).feedback); }

    public synchronized void addRecord(String name, String hm, String xmmc, String dx, String jg, String sj) {
        records.add(new Record(name, hm, xmmc, dx, jg, sj));
    }

    /** The operator answers the user's index-th feedback entry (0 = the first submitted); false when there is none. */
    public synchronized boolean replyFeedback(String name, int index, String reply) {
        User u = users.get(name);
        if (u == null || index < 0 || index >= u.feedback.size()) return false;
        Feedback f = u.feedback.get(index);
        u.feedback.set(index, new Feedback(f.lx(), f.nr(), reply, f.sj()));
        return true;
    }

    public synchronized void setBalance(String name, String amount) { users.get(name).balance = new BigDecimal(amount); }

    public synchronized String password(String name) { User u = users.get(name); return u == null ? null : u.psw; }

    /** The project's pid with this name, or -1. */
    public synchronized int projectId(String name) {
        for (Project p : projects.values()) if (p.name.equals(name)) return p.pid;
        return -1;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            q.keySet().removeAll(List.of("psw", "oldpsw", "newpsw")); // passwords count only in a form body
            if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.equals("download/app.apk")) {
                byte[] apk = ("PK\3\4 stand-in apk " + versionName).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            Object reply;
            synchronized (this) { reply = route(path, q); }
            if (reply == null) send(ex, 404, "text/plain; charset=UTF-8", "404".getBytes(StandardCharsets.UTF_8));
            else if (reply instanceof String s) send(ex, 200, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static String money(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    private static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    private static String projectRecords(Collection<Project> ps) {
        StringJoiner j = new StringJoiner(";");
        for (Project p : ps) j.add(p.pid + "," + p.name + "," + p.price + "," + p.type);
        return j.toString();
    }

    private static <T> Map<String, Object> page(List<T> all, int pg) {
        int size = 10, pages = Math.max(1, (all.size() + size - 1) / size), from = Math.max(0, (pg - 1) * size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pageCount", pages);
        m.put("data", from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size)));
        return m;
    }

    /** Takes the number for the user: charges the price, marks it held and adds a business record. */
    private String hand(User u, Project p, Num n) {
        u.balance = u.balance.subtract(new BigDecimal(p.price));
        u.tookNumber = true;
        Holding h = new Holding();
        h.hm = n.hm; h.user = u.name; h.pid = p.pid;
        held.put(n.hm, h);
        records.add(new Record(u.name, n.hm, p.name, "", p.price, today()));
        return n.hm + "," + n.carrier;
    }

    private boolean usable(Num n, int pid) { return !held.containsKey(n.hm) && !isBlacklisted(pid, n.hm); }

    private Object route(String path, Map<String, String> q) {
        String token = q.getOrDefault("token", "");
        User me = users.get(tokens.get(token));
        Project proj = projects.get(num(q.getOrDefault("xmid", ""), -1));
        String hm = q.getOrDefault("hm", "").trim();
        switch (path) {
            case "GetAreaStr": return String.join(",", areas.keySet());
            case "GetAreaSubStr": return String.join(",", areas.getOrDefault(q.getOrDefault("area", ""), List.of()));
            case "YhZc": {
                String name = q.getOrDefault("name", "").trim(), psw = q.getOrDefault("psw", ""), yqm = q.getOrDefault("yqm", "").trim();
                if (name.isEmpty() || psw.isEmpty()) return "注册失败:用户名或密码为空";
                if (users.containsKey(name)) return "注册失败:用户名已存在";
                if (!yqm.isEmpty() && !users.containsKey(yqm)) return "注册失败:邀请码无效";
                User u = new User();
                u.name = name; u.psw = psw; u.qq = q.getOrDefault("qq", ""); u.mail = q.getOrDefault("mail", "");
                u.zfb = q.getOrDefault("zfb", ""); u.zfbName = q.getOrDefault("zfbname", ""); u.inviter = yqm;
                u.balance = startBalance;
                users.put(name, u);
                return "注册成功";
            }
            case "UserLoginStr": {
                User u = users.get(q.getOrDefault("name", ""));
                if (u == null || !u.psw.equals(q.get("psw"))) return "登录失败";
                return issueToken(u.name);
            }
            case "GetBalanceStr": {
                User u = users.get(q.getOrDefault("name", ""));
                return u == null || !u.psw.equals(q.get("psw")) ? "-1" : money(u.balance);
            }
            case "UpdatePswStr": {
                User u = users.get(q.getOrDefault("name", ""));
                String np = q.getOrDefault("newpsw", "");
                if (u == null || !u.psw.equals(q.get("oldpsw")) || np.isEmpty()) return "0";
                u.psw = np;
                forgetTokens(u.name);
                return "1";
            }
            case "GetXMStr": {
                if (me == null) return "";
                List<Project> ps = new ArrayList<>();
                for (int pid : me.favs) if (projects.containsKey(pid)) ps.add(projects.get(pid));
                return projectRecords(ps);
            }
            case "SetXMscStr": {
                if (me == null) return "收藏失败:token无效";
                if (proj == null) return "收藏失败:项目不存在";
                if (!me.favs.contains(proj.pid)) me.favs.add(proj.pid);
                return "收藏成功";
            }
            case "GetHM2Str": {
                if (me == null) return "token无效";
                if (proj == null) return "项目不存在";
                if (me.balance.compareTo(new BigDecimal(proj.price)) < 0) return "余额不足";
                String sf = q.getOrDefault("sf", "").trim(), cs = q.getOrDefault("cs", "").trim();
                int yys = num(q.getOrDefault("yys", "0"), 0), kx = num(q.getOrDefault("kx", "0"), 0);
                for (Num n : pool.values()) {
                    if (!usable(n, proj.pid)) continue;
                    if (!sf.isEmpty() && !sf.equals(n.province)) continue;
                    if (!cs.isEmpty() && !cs.equals(n.city)) continue;
                    if (kx != 0 && kx != n.card) continue;
                    if (yys >= 100 && yys <= 999 && !n.hm.startsWith(String.valueOf(yys))) continue;
                    if (yys > 0 && yys < CARRIER_BY_CODE.length && !CARRIER_BY_CODE[yys].equals(n.carrier)) continue;
                    if (yys == 6 && CARRIER_BY_CODE[5].equals(n.carrier)) continue;
                    return hand(me, proj, n);
                }
                return "暂无号码";
            }
            case "mkHM2Str": {
                if (me == null) return "密码错误";
                if (proj == null) return "项目不存在";
                Num n = pool.get(hm);
                if (n == null || !usable(n, proj.pid)) return "号码不可用";
                if (me.balance.compareTo(new BigDecimal(proj.price)) < 0) return "余额不足";
                hand(me, proj, n);
                return "指定成功";
            }
            case "sfHmStr": {
                Holding h = held.get(hm);
                if (me == null || h == null || !h.user.equals(me.name)) return "404";
                held.remove(hm);
                return "200";
            }
            case "Hmd2Str": {
                if (me == null) return "token无效";
                if (proj == null) return "项目不存在";
                if (!pool.containsKey(hm)) return "号码不存在";
                blacklist.computeIfAbsent(proj.pid, k -> new HashSet<>()).add(hm);
                Holding h = held.get(hm);
                if (h != null && h.user.equals(me.name)) held.remove(hm);
                return "拉黑成功";
            }
            case "SendSms3Str": {
                if (me == null) return "发送失败:token无效";
                if (proj == null) return "发送失败:项目不存在";
                Holding h = held.get(hm);
                if (h == null || !h.user.equals(me.name)) return "发送失败:号码未持有";
                String nr = q.getOrDefault("nr", ""), rhm = q.getOrDefault("rhm", "").trim();
                if (nr.isEmpty()) return "发送失败:内容为空";
                if (!rhm.isEmpty() && !proj.ports.contains(rhm)) return "发送失败:端口无效";
                sent.add(new Sent(me.name, proj.pid, hm, nr, rhm));
                return "发送成功";
            }
            case "GetYzm2Str": {
                if (me == null) return "token无效";
                Holding h = held.get(hm);
                if (h == null || !h.user.equals(me.name)) return "号码不可用";
                if (h.sms.isEmpty()) return "0";
                String text = h.sms.get(h.sms.size() - 1);
                for (; h.read < h.sms.size(); h.read++) {
                    Project p = projects.get(h.pid);
                    records.add(new Record(me.name, hm, p == null ? "" : p.name, h.sms.get(h.read), "0.00", today()));
                }
                return "1|" + text;
            }
            case "AddXm": {
                if (me == null) return "token无效";
                String mc = q.getOrDefault("mc", "").trim();
                if (mc.isEmpty()) return "项目名称不能为空";
                List<String> ports = new ArrayList<>();
                for (String k : new String[]{"ydport", "ltport", "dxport", "jsport"})
                    for (String p : split(q.getOrDefault(k, ""))) if (!ports.contains(p)) ports.add(p);
                int pid = projects.keySet().stream().mapToInt(i -> i).max().orElse(0) + 1;
                addProject(pid, mc, "1.00", num(q.getOrDefault("lx", "1"), 1), ports);
                return "添加项目成功";
            }
            case "ActStr": return me == null ? "0" : "1";
            case "GetWsStr": {
                String sj = q.getOrDefault("sj", "").trim();
                List<Map<String, String>> list = new ArrayList<>();
                if (me != null) for (Record r : records)
                    if (r.user().equals(me.name) && (sj.isEmpty() || r.sj().equals(sj)))
                        list.add(Map.of("hm", r.hm(), "xmmc", r.xmmc(), "dx", r.dx(), "jg", r.jg(), "sj", r.sj()));
                return page(list, num(q.getOrDefault("pg", "1"), 1));
            }
            case "GetVersion3Str": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("force", force); m.put("lastForceVersion", lastForceVersion); m.put("message", versionMessage);
                m.put("url", baseUrl() + "download/app.apk"); m.put("versionCode", versionCode); m.put("versionName", versionName);
                return m;
            }
            case "TsjyList": {
                List<Feedback> list = new ArrayList<>();
                if (me != null) { list.addAll(me.feedback); Collections.reverse(list); }
                return page(list, num(q.getOrDefault("pg", "1"), 1));
            }
            case "TsjyAdd": {
                if (me == null) return "token无效";
                String nr = q.getOrDefault("nr", "").trim();
                if (nr.isEmpty()) return "内容不能为空";
                String sj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                me.feedback.add(new Feedback(q.getOrDefault("lx", ""), nr, "", sj));
                return "提交成功";
            }
            case "YqList": {
                List<String> invited = new ArrayList<>();
                int valid = 0;
                if (me != null) for (User u : users.values())
                    if (me.name.equals(u.inviter)) { invited.add(u.name); if (u.tookNumber) valid++; }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("yqyhs", invited.size()); m.put("yqyxyhs", valid);
                m.put("yqjl", money(inviteReward.multiply(BigDecimal.valueOf(valid)))); m.put("data", invited);
                return m;
            }
            case "KsList": {
                List<Map<String, Object>> list = new ArrayList<>();
                cards.forEach((id, v) -> list.add(Map.of("id", id, "value", v)));
                return Map.of("data", list);
            }
            case "GetXMrhmStr": return proj == null ? "" : String.join(",", proj.ports);
            case "GetXMmcStr": {
                String mc = q.getOrDefault("mc", "").trim();
                return projectRecords(projects.values().stream().filter(p -> p.name.contains(mc)).toList());
            }
            // ---- side door
            case "_sms": return deliverSms(hm, q.getOrDefault("text", "")) ? "200" : "404";
            case "_logout": {
                if (q.containsKey("token")) forgetToken(token);
                if (q.containsKey("name")) forgetTokens(q.get("name"));
                return "200";
            }
            case "_token": { String t = issueToken(q.getOrDefault("name", "")); return t == null ? "404" : t; }
            case "_version": {
                setVersion(num(q.getOrDefault("versionCode", ""), versionCode), q.getOrDefault("versionName", versionName),
                        q.containsKey("force") ? Boolean.parseBoolean(q.get("force")) || "1".equals(q.get("force")) : force,
                        num(q.getOrDefault("lastForceVersion", ""), lastForceVersion), q.getOrDefault("message", versionMessage));
                return "200";
            }
            case "_balance": {
                if (!users.containsKey(q.getOrDefault("name", ""))) return "404";
                setBalance(q.get("name"), q.getOrDefault("amount", "0"));
                return "200";
            }
            case "_record": {
                if (!users.containsKey(q.getOrDefault("name", ""))) return "404";
                addRecord(q.get("name"), hm, q.getOrDefault("xmmc", ""), q.getOrDefault("dx", ""),
                        q.getOrDefault("jg", "0.00"), q.getOrDefault("sj", today()));
                return "200";
            }
            case "_reply": return replyFeedback(q.getOrDefault("name", ""), num(q.getOrDefault("i", ""), -1), q.getOrDefault("hf", "")) ? "200" : "404";
            default: return null;
        }
    }
}
