// Stand-in for the everMash user server (the app's UserService / NotificationService backend),
// for local runs and tests. Plain Java 17, no libraries; users are kept in memory only.
// Usernames are compared and stored in lower case; the name as typed is kept as the displayName.
// Run: java stubs/evermash/EverMashServer.java [port]   (port: argument, else -DeverMash.port, else 8080)
package evermash;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EverMashServer {

    // These mirror com.mivino.memorymash.utility.ResponseCodes; keep them in step.
    public static final int NO_USER_FOUND = 100;
    public static final int EXISTING_USER_FOUND = 101;
    public static final int USER_SAVED = 102;
    public static final int FCM_TOKEN_UPDATED = 103;

    public static final String PREFIX = "/everMash";

    private static final Pattern PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private static final class User {
        final String username, displayName, uid;
        volatile String fcmToken;
        User(String username, String displayName, String uid) { this.username = username; this.displayName = displayName; this.uid = uid; }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final HttpServer server;

    private EverMashServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX + "/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port; see port()). */
    public static EverMashServer start(int port) throws IOException {
        EverMashServer s = new EverMashServer(port);
        s.server.start();
        return s;
    }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** The FCM token stored for username, or null (unknown user or no token yet). */
    public String fcmTokenOf(String username) {
        User u = username == null ? null : users.get(username);
        return u == null ? null : u.fcmToken;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        try {
            Map<String, String> in = parse(body);
            String typed = in.get("username");
            String username = typed == null ? null : typed.toLowerCase();
            if (!"POST".equals(ex.getRequestMethod())) {
                status = 405; reply = reply(0, "POST only", null);
            } else if (!path.equals(PREFIX + "/user/isUsernameAvailable") && !path.equals(PREFIX + "/user/save")
                    && !path.equals(PREFIX + "/notification/updateFcmToken")) {
                status = 404; reply = reply(0, "Unknown path", null);
            } else if (username == null || username.isEmpty()) {
                status = 400; reply = reply(0, "username missing", null);
            } else if (path.endsWith("/user/isUsernameAvailable")) {
                reply = users.containsKey(username) ? reply(EXISTING_USER_FOUND, "Username already taken", null)
                        : reply(NO_USER_FOUND, "Username available", null);
            } else if (path.endsWith("/user/save")) {
                User u = new User(username, typed, in.get("uid"));
                reply = users.putIfAbsent(username, u) != null ? reply(EXISTING_USER_FOUND, "Username already taken", null)
                        : reply(USER_SAVED, "User saved", u);
            } else {
                User u = users.get(username);
                if (u == null) {
                    reply = reply(NO_USER_FOUND, "No user found", null);
                } else {
                    u.fcmToken = in.get("fcmToken");
                    reply = reply(FCM_TOKEN_UPDATED, "FCM token updated", null);
                }
            }
        } catch (RuntimeException e) {
            status = 500; reply = reply(0, String.valueOf(e), null);
        }
        System.out.println("everMash " + ex.getRequestMethod() + " " + path + " " + body.replaceAll("\\s+", " ") + " -> " + status + " " + reply);
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** Reads the "key":"value" pairs of a small flat JSON object; non-string values are ignored. */
    static Map<String, String> parse(String json) {
        Map<String, String> m = new HashMap<>();
        Matcher mt = PAIR.matcher(json);
        while (mt.find()) m.put(mt.group(1), mt.group(2).replaceAll("\\\\(.)", "$1"));
        return m;
    }

    private static String reply(int code, String msg, User u) {
        String body = u == null ? "null" : "{\"username\":" + str(u.username) + ",\"displayName\":" + str(u.displayName)
                + ",\"uid\":" + str(u.uid) + ",\"fcmToken\":" + str(u.fcmToken) + "}";
        return "{\"responseText\":{\"code\":" + code + ",\"msg\":" + str(msg) + "},\"responseBody\":" + body + "}";
    }

    private static String str(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("everMash.port", 8080);
        EverMashServer s = start(port);
        System.out.println("everMash stand-in listening on http://127.0.0.1:" + s.port() + PREFIX);
    }
}
