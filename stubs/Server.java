/*
 * Stand-in for the three servers the app calls over https, which cannot be reached here (JDK only, one file):
 *  - the merchant server (merchant.example): the device API under /api/..., the portal pages under /user/... with the
 *    one-time device login, the payment-method logos and the app update download;
 *  - the exchange-rate API (open.er-api.com): GET /v6/latest/<BASE>;
 *  - the weather and geocoding API (api.open-meteo.com /v1/forecast, geocoding-api.open-meteo.com /v1/search).
 * Run: java stubs/Server.java target/stub   (the argument is the work dir). At start it makes with keytool a self-signed
 * key whose SAN lists every name in stubs/hosts (work dir: server.p12, server.pem, trust.p12; password changeit), then
 * listens on https://127.0.0.1:443 and prints one line when ready. The state starts from stubs/seed.json and is kept in
 * memory while it runs; every answer is computed from that state and the request. Requests are logged to requests.log.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers every request through one handler that routes by the Host header and holds the class
 * lock, so the seeded lists, login tokens and sessions change one request at a time. Merchant API
 * calls other than device-connect go through authFailure before their endpoint runs. A
 * portal-token answer leads to /device-login, which trades the one-time token for the session
 * cookie that /user pages require. J parses seed.json and writes every JSON answer.
 */
public class Server {
    static final String PW = "changeit", BASE = "https://merchant.example";
    static final ZoneId TZ = ZoneId.of("Asia/Dhaka");
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final LocalDateTime START = LocalDateTime.now(TZ).withNano(0);
    /** Index = numeric status of a transaction (as TransactionsActivity lists them) and of a stored payment. */
    static final String[] TX = {"Pending", "Initiated", "Completed", "Cancelled", "Review Pending", "Rejected", "Refund Marked", "Failed", "Expired"};
    static final String[] STORED = {"Ready For Verify", "Verified", "Review", "Blocked", "Refund Marked", "Cancelled"};
    static final List<String> RULE_KEYS = List.of("within_action", "within_required", "after_limit_action", "after_required");
    static final Pattern AMOUNT = Pattern.compile("(?i)(?:Tk\\.?|BDT|\u09f3)\\s*([0-9][0-9,]*(?:\\.[0-9]+)?)");
    static final Pattern TXN = Pattern.compile("(?i)\\b(?:TrxID|TxnID|Trx ID|Txn ID|TxID|Transaction ID)\\s*[:.]?\\s*([A-Z0-9]{6,})");
    static final Pattern PHONE = Pattern.compile("(?<!\\d)(?:\\+?88)?(01[3-9]\\d{8})(?!\\d)");
    static final SecureRandom RANDOM = new SecureRandom();

    static Map<String, Object> seed, merchant, pkg, version, rules;
    static List<Map<String, Object>> devices, brands, methods, txns, stored, reviews, checkouts, notes;
    static final Map<String, String> tokens = new HashMap<>();   // one-time portal login token -> target page
    static final Set<String> sessions = new HashSet<>();         // portal session cookies
    static final Map<String, byte[]> logos = new HashMap<>();
    static byte[] apk;
    static String apkSha;
    static long nextId;
    static Path log;

    public static void main(String[] args) throws Exception {
        Path work = Path.of(args.length > 0 ? args[0] : "target/stub").toAbsolutePath();
        Path stubs = Files.isDirectory(Path.of("stubs")) ? Path.of("stubs") : work.getParent().getParent().resolve("stubs");
        load(o(J.parse(Files.readString(stubs.resolve("seed.json")))));
        List<String> hosts = new ArrayList<>();
        for (String line : Files.readAllLines(stubs.resolve("hosts"))) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            hosts.addAll(Arrays.asList(parts).subList(Math.min(1, parts.length), parts.length));
        }
        // An older server still on the port would keep its key while its trust store is replaced: stop before that.
        try (ServerSocket probe = new ServerSocket(443, 1, InetAddress.getByName("127.0.0.1"))) { probe.setReuseAddress(true); }
        Files.createDirectories(work);
        log = work.resolve("requests.log");
        String ks = work.resolve("server.p12").toString(), pem = work.resolve("server.pem").toString(), trust = work.resolve("trust.p12").toString();
        for (String f : List.of(ks, pem, trust)) Files.deleteIfExists(Path.of(f));
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        String san = hosts.stream().map(h -> "dns:" + h).collect(Collectors.joining(","));
        run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + hosts.get(0),
                "-ext", "SAN=" + san, "-keystore", ks, "-storetype", "PKCS12", "-storepass", PW, "-keypass", PW);
        run(keytool, "-exportcert", "-rfc", "-alias", "stub", "-keystore", ks, "-storepass", PW, "-file", pem);
        run(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", pem, "-keystore", trust, "-storetype", "PKCS12", "-storepass", PW);

        KeyStore key = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(ks))) { key.load(in, PW.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(key, PW.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Server::handle);
        server.start();
        System.out.println("Stand-in server ready on https://127.0.0.1:443 for " + hosts + " (trust store " + trust + ")");
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + "\n" + out);
    }

    // ---------------------------------------------------------------- state

    static void load(Map<String, Object> s) throws Exception {
        seed = s;
        merchant = o(s.get("merchant"));
        devices = l(merchant.get("devices"));
        pkg = o(s.get("package"));
        brands = l(s.get("brands"));
        methods = l(s.get("payment_methods"));
        txns = l(s.get("transactions"));
        stored = l(s.get("stored_data"));
        reviews = l(s.get("reviews"));
        checkouts = l(s.get("checkouts"));
        notes = l(s.get("notifications"));
        version = o(s.get("app_version"));
        rules = new LinkedHashMap<>(o(s.get("payment_rules")));
        for (List<Map<String, Object>> list : List.of(txns, stored, reviews, checkouts, notes)) {
            for (Map<String, Object> x : list) {
                x.put("created_at", ago(x.remove("ago")));
                nextId = Math.max(nextId, num(x, list == checkouts ? "temp_transaction_id" : "id") + 1);
            }
        }
        for (Map<String, Object> t : txns) if (t.containsKey("verified_ago")) t.put("verified_at", ago(t.remove("verified_ago")));
        for (Map<String, Object> c : checkouts) {
            c.put("last_attempt_at", ago(c.remove("attempt_ago")));
            c.put("updated_at", c.get("last_attempt_at"));
            if (c.containsKey("unlock_minutes")) c.put("unlock_at", ago(-(Long) c.remove("unlock_minutes")));
        }
        for (Map<String, Object> n : notes) {
            n.putIfAbsent("source", "device_notification");
            n.putIfAbsent("source_id", str(n, "id"));
            if (str(n, "action_url").startsWith("/")) n.put("action_url", BASE + n.get("action_url"));
        }
        apk = str(version, "content").getBytes(UTF_8);
        apkSha = hex(MessageDigest.getInstance("SHA-256").digest(apk));
    }

    static Map<String, Object> pkgView() {
        LocalDate start = START.toLocalDate().minusDays(num(pkg, "started_days_ago")), expire = start.plusDays(num(pkg, "days"));
        long left = ChronoUnit.DAYS.between(LocalDate.now(TZ), expire);
        return m("name", pkg.get("name"), "type", pkg.get("type"), "is_active", left >= 0, "expire_date", expire.toString(), "days_left", String.valueOf(Math.max(0, left)),
                "brand_limit", pkg.get("brand_limit"), "brand_used", brands.stream().filter(b -> bool(b, "active")).count(),
                "device_limit", pkg.get("device_limit"), "device_used", devices.stream().filter(d -> bool(d, "bound")).count(),
                "auto_renew", bool(pkg, "auto_renew"));
    }

    static boolean pkgActive() { return bool(pkgView(), "is_active"); }

    static List<Map<String, Object>> methodList() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : methods) out.add(m("method", x.get("method"), "logo_url", BASE + "/logos/" + x.get("method") + ".png"));
        return out;
    }

    static Map<String, Object> txView(Map<String, Object> t) {
        Map<String, Object> v = new LinkedHashMap<>(t);
        v.put("status_label", TX[(int) num(t, "status")]);
        for (Map<String, Object> b : brands) if (num(b, "id") == num(t, "brand_id")) v.put("brand_name", b.get("name"));
        return v;
    }

    static Map<String, Object> storedView(Map<String, Object> x) {
        Map<String, Object> v = new LinkedHashMap<>(x);
        int status = (int) num(x, "status");
        v.put("status_label", status == 0 && bool(x, "held") ? "Held" : STORED[status]);
        return v;
    }

    static Map<String, Object> checkoutView(Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        String status = str(c, "status");
        v.put("locked", locked(c));
        v.put("status_label", locked(c) ? "Attempt Blocked" : switch (status) {
            case "review" -> "Review Pending";
            case "pending" -> "Pending";
            default -> Character.toUpperCase(status.charAt(0)) + status.substring(1);
        });
        v.put("attempts_remaining", Math.max(0, num(c, "attempt_limit") - num(c, "attempts_used")));
        return v;
    }

    /** A checkout locked after too many wrong attempts unlocks at unlock_at. */
    static boolean locked(Map<String, Object> c) { return bool(c, "locked") && (str(c, "unlock_at").isEmpty() || str(c, "unlock_at").compareTo(now()) > 0); }

    static Map<String, Object> monitor() {
        int pending = 0, review = 0, blocked = 0, completed = 0;
        List<Map<String, Object>> rows = new ArrayList<>(), attempts = new ArrayList<>();
        for (Map<String, Object> c : newest(checkouts, "created_at")) {
            String status = str(c, "status");
            if (locked(c)) blocked++;
            else if (status.equals("pending")) pending++;
            if (status.equals("review")) review++;
            if (status.equals("completed")) completed++;
            rows.add(checkoutView(c));
        }
        for (Map<String, Object> c : newest(checkouts, "last_attempt_at")) if (num(c, "attempts_used") > 0) attempts.add(checkoutView(c));
        return m("summary", m("total", checkouts.size(), "pending", pending, "review", review, "blocked", blocked, "completed", completed), "latest_checkout_activity", rows, "attempt_status", attempts);
    }

    static Map<String, Object> update(Map<String, String> p) {
        long current = intParam(p, "version_code", 0);
        return m("update_available", num(version, "version_code") > current,
                "latest", m("version_name", version.get("version_name"), "version_code", version.get("version_code"), "notes", version.get("notes"),
                        "file_url", BASE + "/downloads/" + version.get("file_name"), "sha256", apkSha));
    }

    static long unread() { return notes.stream().filter(n -> !bool(n, "is_read")).count(); }

    // ---------------------------------------------------------------- merchant API (POST form, JSON answer)

    static Object api(String endpoint, Map<String, String> p) {
        if (endpoint.equals("device-connect")) return connect(p);
        boolean needsPackage = endpoint.equals("device/status") || endpoint.equals("add-data");
        Object refused = authFailure(p, needsPackage);
        if (refused != null) return refused;
        Map<String, Object> device = device(p.get("user_email"), p.get("device_key"));
        switch (endpoint) {
            case "device/status":
                return ok("message", "Device active", "uid", merchant.get("uid"), "merchant_name", merchant.get("name"));
            case "device/dashboard": return dashboard(p);
            case "device/transactions": return transactions(p);
            case "device/stored-data": return storedList(p);
            case "device/stored-data-action": return storedAction(p);
            case "device/reviews": return reviewList(p);
            case "device/review-action": return reviewAction(p);
            case "device/notifications": {
                List<Map<String, Object>> list = newest(notes, "created_at");
                return ok("notifications", list.subList(0, (int) Math.min(list.size(), intParam(p, "limit", 50))), "unread_count", unread(),
                        "app_update", update(p));
            }
            case "device/notification-action": return notificationAction(p);
            case "device/payment-rules": return paymentRules(p);
            case "device/portal-token": {
                String target = p.getOrDefault("target_url", "");
                if (!target.equals(BASE) && !target.startsWith(BASE + "/")) return fail("This page is not part of the merchant portal.");
                String token = hex(RANDOM.generateSeed(16));
                tokens.put(token, target);
                return ok("login_url", BASE + "/device-login?token=" + token);
            }
            case "device/app-update": { Map<String, Object> r = ok(); r.putAll(update(p)); return r; }
            case "device/logout":
                device.put("bound", false);
                device.put("device_id", "");
                return ok("message", "Device released. Connect again with the device key.");
            case "add-data": return addData(p);
            default: return null;
        }
    }

    static Object connect(Map<String, String> p) {
        String email = p.getOrDefault("user_email", ""), key = p.getOrDefault("device_key", ""), id = p.getOrDefault("device_id", "");
        Map<String, Object> d = device(email, key);
        if (d == null) return fail("Invalid merchant email or device key.");
        if (bool(d, "bound") && !str(d, "device_id").equals(id))
            return m("success", false, "status", 0, "code", "DEVICE_ALREADY_BOUND", "message", "This device key is already connected to another phone. Logout there first.");
        d.put("bound", true);
        d.put("device_id", id);
        return ok("message", "Device connected", "uid", merchant.get("uid"), "merchant_name", merchant.get("name"), "sender_rules", seed.get("sender_rules"));
    }

    static Map<String, Object> device(String email, String key) {
        if (email == null || key == null || !str(merchant, "email").equalsIgnoreCase(email.trim())) return null;
        for (Map<String, Object> d : devices) if (str(d, "key").equals(key.trim())) return d;
        return null;
    }

    /** Refusals carry the codes and statuses DeviceValidationManager.isAuthorizationFailure knows; null = authorized. */
    static Object authFailure(Map<String, String> p, boolean needsPackage) {
        if (p.getOrDefault("user_email", "").isBlank() || p.getOrDefault("device_key", "").isBlank())
            return refuse("DEVICE_CREDENTIALS_MISSING", 2, "Device credentials are missing.");
        Map<String, Object> d = device(p.get("user_email"), p.get("device_key"));
        if (d == null) return refuse("DEVICE_NOT_AUTHORIZED", 2, "This device key is not authorized for this merchant.");
        if (!bool(d, "bound")) return refuse("DEVICE_INACTIVE", 3, "This device was released. Connect again with the device key.");
        if (!str(d, "device_id").equals(p.getOrDefault("device_id", "")))
            return refuse("DEVICE_BINDING_CHANGED", 3, "This device key is now connected to another phone.");
        if (needsPackage && !pkgActive()) return refuse("DEVICE_PACKAGE_EXPIRED", 4, "Package expired. Renew to keep using this device.");
        return null;
    }

    static Object dashboard(Map<String, String> p) {
        String today = LocalDate.now(TZ).toString();
        int todayCount = 0, completedToday = 0;
        double todayAmount = 0;
        for (Map<String, Object> t : txns) {
            if (!str(t, "created_at").startsWith(today)) continue;
            todayCount++;
            if (num(t, "status") == 2) { completedToday++; todayAmount += amount(t); }
        }
        long ready = stored.stream().filter(x -> num(x, "status") == 0 && !bool(x, "held")).count();
        long held = stored.stream().filter(x -> num(x, "status") == 0 && bool(x, "held")).count();
        List<Map<String, Object>> pendingReviews = newest(reviews, "created_at").stream().filter(r -> str(r, "status").equals("pending")).collect(Collectors.toList());
        List<Map<String, Object>> last = new ArrayList<>();
        for (Map<String, Object> x : newest(stored, "created_at")) if (last.size() < 10) last.add(storedView(x));
        long activeMethods = methods.stream().filter(x -> bool(x, "active")).count();
        boolean brandActive = brands.stream().anyMatch(b -> bool(b, "active"));
        return ok("server_time", now(),
                "merchant", m("uid", merchant.get("uid"), "name", merchant.get("name"), "wallet_balance", merchant.get("wallet_balance")),
                "package", pkgView(),
                "summary", m("today_total_transactions", todayCount, "today_total_amount", money(todayAmount), "pending", ready,
                        "payment_review_pending", pendingReviews.size(), "completed", completedToday),
                "gateway", m("device_active", true, "sms_ingestion_ready", pkgActive() && activeMethods > 0, "plan_active", pkgActive(),
                        "brand_active", brandActive, "active_payment_method_count", activeMethods, "held_transaction_count", held),
                "payment_methods", methodList(), "last_payments", last, "pending_reviews", pendingReviews,
                "notification_summary", m("unread_count", unread()), "notifications", newest(notes, "created_at"),
                "payment_monitor", monitor(), "app_update", update(p), "sender_rules", seed.get("sender_rules"));
    }

    /** Transactions newest first, filtered by date_from/date_to (yyyy-MM-dd), brand_id and, for the statement, status. */
    static List<Map<String, Object>> txFilter(Map<String, String> p) {
        String from = p.getOrDefault("date_from", ""), to = p.getOrDefault("date_to", "");
        long brand = intParam(p, "brand_id", 0), status = intParam(p, "status", -1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : newest(txns, "created_at")) {
            String day = str(t, "created_at").substring(0, 10);
            if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) continue;
            if (brand > 0 && num(t, "brand_id") != brand || status >= 0 && num(t, "status") != status) continue;
            rows.add(txView(t));
        }
        return rows;
    }

    static Object transactions(Map<String, String> p) {
        List<Map<String, Object>> rows = txFilter(p);
        int limit = (int) intParam(p, "limit", 50);
        List<Map<String, Object>> brandList = new ArrayList<>();
        for (Map<String, Object> b : brands) brandList.add(m("id", b.get("id"), "name", b.get("name")));
        return ok("transactions", rows.subList(0, Math.min(limit, rows.size())), "truncated", rows.size() > limit,
                "brands", brandList, "payment_methods", methodList());
    }

    /** Inbox list, newest first: optional search text and limit. */
    static Object storedList(Map<String, String> p) {
        String search = p.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> x : newest(stored, "created_at")) {
            String hay = String.join(" ", str(x, "method"), str(x, "amount"), str(x, "payer_number"), str(x, "txn_id"), str(x, "sender_address"), str(x, "message")).toLowerCase(Locale.ROOT);
            if (search.isEmpty() || hay.contains(search)) rows.add(storedView(x));
        }
        int limit = (int) intParam(p, "limit", 200);
        return ok("stored_data", rows.subList(0, Math.min(limit, rows.size())), "payment_methods", methodList());
    }

    static Object storedAction(Map<String, String> p) {
        Map<String, Object> x = byId(stored, "id", p.get("stored_data_id"));
        if (x == null) return fail("Payment not found.");
        String action = p.getOrDefault("action", ""), note = p.getOrDefault("note", "").trim();
        int to = List.of("ready", "", "review", "block", "refund", "cancel").indexOf(action);
        if (to < 0 || action.isEmpty()) return fail("Unknown action.");
        x.put("status", to);
        x.put("held", false);
        x.put("note", note);
        return ok("message", "Payment marked " + STORED[to]);
    }

    static Object reviewList(Map<String, String> p) {
        String status = p.getOrDefault("status", "pending");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : newest(reviews, "created_at")) if (status.equals("all") || status.equals(str(r, "status"))) rows.add(r);
        return ok("reviews", rows.subList(0, (int) Math.min(rows.size(), intParam(p, "limit", 200))), "payment_methods", methodList());
    }

    static Object reviewAction(Map<String, String> p) {
        Map<String, Object> r = byId(reviews, "id", p.get("review_id"));
        if (r == null) return fail("Payment review not found.");
        String action = p.getOrDefault("action", ""), note = p.getOrDefault("note", "").trim();
        String to = Map.of("approve", "approved", "reject", "rejected", "refund", "refund_marked", "cancel", "cancelled").get(action);
        if (to == null) return fail("Unknown action.");
        r.put("status", to);
        r.put("merchant_note", note);
        return ok("message", "Payment review " + to.replace('_', ' ') + ".");
    }

    static Object notificationAction(Map<String, String> p) {
        String sourceId = p.get("source_id"), source = p.get("source");
        switch (p.getOrDefault("action", "")) {
            case "read_all": notes.forEach(n -> n.put("is_read", true)); break;
            case "clear_all": notes.clear(); break;
            case "read": case "unread": case "clear": {
                Map<String, Object> n = null;
                for (Map<String, Object> x : notes) if (str(x, "source_id").equals(sourceId) && str(x, "source").equalsIgnoreCase(source)) n = x;
                if (n == null) return fail("Notification not found.");
                if (p.get("action").equals("clear")) notes.remove(n); else n.put("is_read", p.get("action").equals("read"));
                break;
            }
            default: return fail("Unknown action.");
        }
        return ok("message", "Notifications updated.", "unread_count", unread());
    }

    static Object paymentRules(Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        if (action.equals("reset")) {
            rules = new LinkedHashMap<>(o(seed.get("payment_rules")));
            return ok("message", "Payment rules reset to default.", "rule", rules);
        }
        if (action.equals("save")) {
            String days = p.getOrDefault("days", "").trim();
            if (!days.matches("\\d{1,3}") || Integer.parseInt(days) < 1 || Integer.parseInt(days) > 365) {
                Map<String, Object> r = fail("Days must be a number from 1 to 365.");
                r.put("rule", rules);
                return r;
            }
            rules.put("days", days);
            for (String k : RULE_KEYS) rules.put(k, p.get(k));
            return ok("message", "Payment rules saved.", "rule", rules);
        }
        return ok("rule", rules, "default_rule", seed.get("payment_rules"));
    }

    /** Stores a payment SMS: amount, TxnID and payer number are read from the text; refuses a TxnID already stored. */
    static Object addData(Map<String, String> p) {
        String sender = p.getOrDefault("address", "").trim(), text = p.getOrDefault("message", "").trim();
        Matcher am = AMOUNT.matcher(text), tm = TXN.matcher(text), pm = PHONE.matcher(text);
        if (!am.find() || !tm.find()) return fail("No payment amount or TxnID found in this message.");
        String txn = tm.group(1).toUpperCase(Locale.ROOT);
        for (Map<String, Object> x : stored) if (str(x, "txn_id").equalsIgnoreCase(txn)) return fail("Duplicate TxnID " + txn + ": this payment is already stored.");
        String method = methodFor(sender);
        String amount = money(Double.parseDouble(am.group(1).replace(",", "")));
        String payer = pm.find() ? pm.group(1) : "";
        String received = p.getOrDefault("sms_timestamp", now());
        Map<String, Object> x = m("id", nextId++, "sender_address", sender, "method", method, "amount", amount, "payer_number", payer,
                "txn_id", txn, "status", 0, "held", false, "message", text, "source", p.get("source"),
                "payment_time", received, "created_at", now());
        stored.add(x);
        long noteId = nextId++;
        notes.add(m("id", noteId, "type", "payment", "source", "device_notification", "source_id", String.valueOf(noteId),
                "title", "Payment received", "body", method + " Tk " + amount + (payer.isEmpty() ? "" : " from " + payer) + " (TxnID " + txn + ")",
                "is_read", false, "created_at", now(), "action_url", BASE + "/user/stored-data?manage=" + x.get("id")));
        return ok("message", "Transaction added");
    }

    static String methodFor(String sender) {
        String ns = norm(sender);
        for (Map<String, Object> rule : l(seed.get("sender_rules")))
            for (Object a : (List<?>) rule.get("sender_addresses")) if (!norm(String.valueOf(a)).isEmpty() && ns.contains(norm(String.valueOf(a)))) return str(rule, "method");
        return ns.isEmpty() ? "others" : ns;
    }

    // ---------------------------------------------------------------- merchant portal (GET)

    static void portal(HttpExchange x, String path, Map<String, String> q) throws IOException {
        if (path.equals("/device-login")) {
            String target = tokens.remove(q.getOrDefault("token", ""));
            if (target == null) { send(x, 403, "text/html; charset=utf-8", html("Login link expired", "<p>This one-time login link was already used or is unknown.</p>")); return; }
            String sid = hex(RANDOM.generateSeed(16));
            sessions.add(sid);
            x.getResponseHeaders().add("Set-Cookie", "portal_session=" + sid + "; Path=/; Secure; HttpOnly");
            redirect(x, target);
            return;
        }
        if (path.startsWith("/logos/") && path.endsWith(".png")) {
            String key = path.substring(7, path.length() - 4);
            Map<String, Object> method = methods.stream().filter(mm -> str(mm, "method").equals(key)).findFirst().orElse(null);
            if (method == null) { send(x, 404, "text/plain", "no such logo".getBytes(UTF_8)); return; }
            send(x, 200, "image/png", logos.computeIfAbsent(key, k -> png(Color.decode(str(method, "color")))));
            return;
        }
        if (path.equals("/downloads/" + version.get("file_name"))) { send(x, 200, "application/vnd.android.package-archive", apk); return; }
        boolean user = path.equals("/user") || path.startsWith("/user/");
        if (!user && !List.of("/", "/login", "/sign-up", "/developers").contains(path)) { send(x, 404, "text/plain", "not found".getBytes(UTF_8)); return; }
        String cookie = String.valueOf(x.getRequestHeaders().getFirst("Cookie"));
        Matcher sm = Pattern.compile("portal_session=([0-9a-f]+)").matcher(cookie);
        if (user && !(sm.find() && sessions.contains(sm.group(1)))) { redirect(x, BASE + "/login?next=" + path); return; }
        StringBuilder b = new StringBuilder("<p>" + esc(str(merchant, "name")) + " &middot; " + esc(str(merchant, "uid")) + "</p>");
        if (path.equals("/user/transactions/statement")) {
            b.append("<button onclick=\"window.print()\">Print / Save PDF</button><table border=1><tr><th>Date</th><th>Method</th><th>TxnID</th><th>Payer</th><th>Amount</th><th>Status</th></tr>");
            for (Map<String, Object> t : txFilter(q))
                b.append("<tr><td>").append(esc(str(t, "created_at"))).append("</td><td>").append(esc(str(t, "method"))).append("</td><td>").append(esc(str(t, "txn_id")))
                        .append("</td><td>").append(esc(str(t, "payer_number"))).append("</td><td>").append(esc(str(t, "amount"))).append("</td><td>").append(esc(str(t, "status_label"))).append("</td></tr>");
            b.append("</table>");
        } else if (path.equals("/user/stored-data") && q.containsKey("manage")) {
            Map<String, Object> item = byId(stored, "id", q.get("manage"));
            b.append(item == null ? "<p>Payment not found.</p>" : "<pre>" + esc(J.write(storedView(item))) + "</pre>");
        }
        String title = path.equals("/") ? "Merchant Portal" : path.substring(path.lastIndexOf('/') + 1).replace('-', ' ').replace('_', ' ');
        send(x, 200, "text/html; charset=utf-8", html(title, b.toString()));
    }

    static byte[] html(String title, String body) {
        return ("<!doctype html><html><head><meta charset=utf-8><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(UTF_8);
    }

    static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        g.fillOval(2, 2, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- exchange-rate API

    static void rates(HttpExchange x, String path) throws IOException {
        Map<String, Object> table = o(o(seed.get("rates")).get("rates"));
        Matcher pm = Pattern.compile("/v6/latest/([A-Za-z]{3})").matcher(path);
        String base = pm.matches() ? pm.group(1).toUpperCase(Locale.ROOT) : "";
        // An unsupported base gets only result "error" here; the exchange-rate API also names the
        // error type.
        if (!table.containsKey(base)) { json(x, 200, m("result", "error")); return; }
        BigDecimal unit = new BigDecimal(String.valueOf(table.get(base)));
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : table.entrySet())
            out.put(e.getKey(), new BigDecimal(String.valueOf(e.getValue())).divide(unit, new MathContext(7)).stripTrailingZeros());
        long updated = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        // The answer lacks base_code and the next-update fields the exchange-rate API sends, and
        // its update time is always the start of the current UTC day.
        json(x, 200, m("result", "success", "time_last_update_unix", updated, "rates", out));
    }

    // ---------------------------------------------------------------- weather and geocoding API

    static void forecast(HttpExchange x, Map<String, String> q) throws IOException {
        double lat = Double.parseDouble(q.get("latitude")), lon = Double.parseDouble(q.get("longitude"));
        int days = (int) intParam(q, "forecast_days", 7);
        boolean f = "fahrenheit".equals(q.get("temperature_unit"));
        // The seeded station nearest the given coordinates answers for any point, unlike
        // Open-Meteo, which computes a forecast for the requested point itself.
        Map<String, Object> st = l(seed.get("weather")).stream()
                .min(Comparator.comparingDouble(s -> Math.pow(dbl(s, "lat") - lat, 2) + Math.pow(dbl(s, "lon") - lon, 2))).orElseThrow();
        LocalDateTime now = LocalDateTime.now(TZ);
        Map<String, Object> r = new LinkedHashMap<>();
        if (q.containsKey("current")) {
            Map<String, Object> cur = new LinkedHashMap<>();
            double lo = arr(st, "min", 0), hi = arr(st, "max", 0), hour = now.getHour() + now.getMinute() / 60.0;
            // The current temperature is drawn from the station's first minimum and maximum by the
            // hour of day, not taken from a weather model as Open-Meteo does.
            double t = lo + (hi - lo) * (1 - Math.cos(2 * Math.PI * (hour - 4) / 24)) / 2;   // coolest at 04:00, warmest at 16:00
            for (String v : q.get("current").split(",")) cur.put(v, switch (v) {
                case "temperature_2m" -> temp(t, f);
                case "apparent_temperature" -> temp(t + (num(st, "humidity") - 40) * 0.08, f);
                case "relative_humidity_2m" -> num(st, "humidity");
                case "wind_speed_10m" -> round1(arr(st, "wind", 0) * 0.6);
                case "weather_code" -> (long) arr(st, "code", 0);
                default -> null;
            });
            // Only the temperature unit is listed, and current carries no time field; Open-Meteo
            // gives a unit for each requested variable and a time.
            r.put("current_units", m("temperature_2m", f ? "°F" : "°C"));
            r.put("current", cur);
        }
        if (q.containsKey("daily")) {
            List<Object> dates = new ArrayList<>();
            // Any timezone parameter is ignored: days count from today in Dhaka, and sunrise and
            // sunset are fixed seeded clock times, while Open-Meteo follows the requested
            // timezone.
            for (int i = 0; i < days; i++) dates.add(now.toLocalDate().plusDays(i).toString());
            Map<String, Object> daily = m("time", dates);
            for (String v : q.get("daily").split(",")) {
                List<Object> values = new ArrayList<>();
                for (int i = 0; i < days; i++) values.add(switch (v) {
                    case "weather_code" -> (long) arr(st, "code", i);
                    case "temperature_2m_max" -> temp(arr(st, "max", i), f);
                    case "temperature_2m_min" -> temp(arr(st, "min", i), f);
                    case "precipitation_probability_max" -> (long) arr(st, "rain", i);
                    case "precipitation_sum" -> arr(st, "rain_mm", i);
                    case "wind_speed_10m_max" -> arr(st, "wind", i);
                    case "uv_index_max" -> arr(st, "uv", i);
                    case "sunrise", "sunset" -> dates.get(i) + "T" + st.get(v);
                    default -> null;
                });
                daily.put(v, values);
            }
            r.put("daily", daily);
        }
        json(x, 200, r);
    }

    /** Places whose name holds the asked name, up to count. */
    static void search(HttpExchange x, Map<String, String> q) throws IOException {
        // An empty or one-letter name matches every place that holds it here; Open-Meteo's
        // geocoder returns nothing for names shorter than two characters.
        String name = q.getOrDefault("name", "").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> pl : l(seed.get("places"))) if (str(pl, "name").toLowerCase(Locale.ROOT).contains(name)) found.add(pl);
        json(x, 200, m("results", found.subList(0, Math.min(found.size(), (int) intParam(q, "count", 10)))));
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange x) {
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = x.getRequestURI().getPath();
            Map<String, String> q = form(x.getRequestURI().getRawQuery());
            if ("POST".equals(x.getRequestMethod())) q.putAll(form(new String(x.getRequestBody().readAllBytes(), UTF_8)));
            Files.writeString(log, x.getRequestMethod() + " " + host + path + " " + q.keySet() + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            synchronized (Server.class) {
                switch (host) {
                    case "merchant.example" -> {
                        if (!path.startsWith("/api/")) { portal(x, path, q); return; }
                        Object answer = api(path.substring(5), q);
                        if (answer == null) json(x, 404, fail("Unknown endpoint.")); else json(x, 200, answer);
                    }
                    case "open.er-api.com" -> rates(x, path);
                    case "api.open-meteo.com" -> { if (path.equals("/v1/forecast")) forecast(x, q); else json(x, 404, m("error", true, "reason", "Not Found")); }
                    case "geocoding-api.open-meteo.com" -> { if (path.equals("/v1/search")) search(x, q); else json(x, 404, m("error", true, "reason", "Not Found")); }
                    default -> send(x, 404, "text/plain", ("unknown host " + host).getBytes(UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8)); } catch (IOException ignored) { }
        } finally {
            x.close();
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String kv : raw.split("&")) {   // Volley ends its bodies with '&'
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            out.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return out;
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) x.getResponseBody().write(body);
    }

    static void json(HttpExchange x, int code, Object body) throws IOException { send(x, code, "application/json; charset=utf-8", J.write(body).getBytes(UTF_8)); }

    static void redirect(HttpExchange x, String to) throws IOException {
        x.getResponseHeaders().set("Location", to);
        send(x, 302, "text/plain", new byte[0]);
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    static Map<String, Object> ok(Object... kv) { Map<String, Object> r = m("success", true, "status", 1); r.putAll(m(kv)); return r; }

    static Map<String, Object> fail(String message) { return m("success", false, "status", 0, "message", message); }

    static Map<String, Object> refuse(String code, int status, String message) { return m("success", false, "status", status, "code", code, "message", message); }

    @SuppressWarnings("unchecked") static Map<String, Object> o(Object v) { return (Map<String, Object>) v; }

    @SuppressWarnings("unchecked") static List<Map<String, Object>> l(Object v) { return (List<Map<String, Object>>) v; }

    static String str(Map<String, Object> x, String k) { Object v = x.get(k); return v == null ? "" : String.valueOf(v); }

    static long num(Map<String, Object> x, String k) { Object v = x.get(k); return v instanceof Number n ? n.longValue() : v == null || str(x, k).isEmpty() ? 0 : Long.parseLong(str(x, k)); }

    static double dbl(Map<String, Object> x, String k) { return ((Number) x.get(k)).doubleValue(); }

    static boolean bool(Map<String, Object> x, String k) { return Boolean.TRUE.equals(x.get(k)); }

    static double amount(Map<String, Object> x) { return Double.parseDouble(str(x, "amount").replace(",", "")); }

    static long intParam(Map<String, String> p, String k, long fallback) { try { return Long.parseLong(p.get(k).trim()); } catch (Exception e) { return fallback; } }

    static double arr(Map<String, Object> st, String k, int i) { List<?> a = (List<?>) st.get(k); return ((Number) a.get(i % a.size())).doubleValue(); }

    static double round1(double v) { return Math.round(v * 10) / 10.0; }

    static double temp(double celsius, boolean fahrenheit) { return round1(fahrenheit ? celsius * 9 / 5 + 32 : celsius); }

    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    static String now() { return LocalDateTime.now(TZ).format(TS); }

    static String ago(Object minutes) { return START.minusMinutes(((Number) minutes).longValue()).format(TS); }

    static String norm(String v) { return v.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""); }

    static String hex(byte[] b) { StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static Map<String, Object> byId(List<Map<String, Object>> list, String key, String id) {
        for (Map<String, Object> x : list) if (str(x, key).equals(String.valueOf(id).trim())) return x;
        return null;
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> list, String key) {
        List<Map<String, Object>> out = new ArrayList<>(list);
        out.sort(Comparator.comparing((Map<String, Object> x) -> str(x, key)).reversed());
        return out;
    }

    /** A tiny JSON reader (objects as LinkedHashMap, arrays as ArrayList, integers as Long) and writer. */
    static final class J {
        final String s;
        int i;

        J(String s) { this.s = s; }

        static Object parse(String s) {
            J j = new J(s);
            Object v = j.value();
            j.ws();
            if (j.i != s.length()) throw j.err();
            return v;
        }

        IllegalArgumentException err() { return new IllegalArgumentException("bad JSON at " + i); }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        void expect(char c) { ws(); if (s.charAt(i++) != c) throw err(); }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> map = new LinkedHashMap<>();
                ws();
                if (s.charAt(i) == '}') { i++; return map; }
                do { ws(); String k = string(); expect(':'); map.put(k, value()); ws(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw err();
                return map;
            }
            if (c == '[') {
                i++;
                List<Object> list = new ArrayList<>();
                ws();
                if (s.charAt(i) == ']') { i++; return list; }
                do { list.add(value()); ws(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw err();
                return list;
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"}) if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw err();
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                c = s.charAt(i++);
                switch (c) {
                    case 'n' -> b.append('\n');
                    case 't' -> b.append('\t');
                    case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b');
                    case 'f' -> b.append('\f');
                    case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                    default -> b.append(c);
                }
            }
            return b.toString();
        }

        static String write(Object o) { StringBuilder b = new StringBuilder(); write(b, o); return b.toString(); }

        static void write(StringBuilder b, Object o) {
            if (o == null) b.append("null");
            else if (o instanceof Map<?, ?> map) {
                b.append('{');
                int n = 0;
                for (Map.Entry<?, ?> e : map.entrySet()) { if (n++ > 0) b.append(','); quote(b, String.valueOf(e.getKey())); b.append(':'); write(b, e.getValue()); }
                b.append('}');
            } else if (o instanceof Collection<?> list) {
                b.append('[');
                int n = 0;
                for (Object v : list) { if (n++ > 0) b.append(','); write(b, v); }
                b.append(']');
            } else if (o instanceof BigDecimal d) b.append(d.toPlainString());
            else if (o instanceof Number || o instanceof Boolean) b.append(o);
            else quote(b, o.toString());
        }

        static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
