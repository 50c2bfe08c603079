// Stand-in for the school platform's server, which cannot be had: a small in-process replacement.
package k12server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in on 127.0.0.1 (a free port). Its data lives in memory, seeded from
 * school.json; each endpoint answers from that data and the request's parameters.
 *
 * Adding endpoints: in an area file (LoginApi, FileApi, ...) write one static method
 * {@code static Reply name(Req req)} per path and register it in that file's register() with
 * {@code K12Server.route("area/path", AreaApi::name)}; a new area file adds its register() call
 * to {@link #routes()}. An area's seed tables may stand in their own seed-<area>.json beside
 * school.json (top-level tables, merged in at reset).
 */
public final class K12Server {
    public static final String SEED = "stubs/server/k12server/school.json";

    /** One endpoint. */
    public interface Endpoint {
        Reply handle(Req req) throws Exception;
    }

    private static final Map<String, Endpoint> ROUTES = new HashMap<>();
    private static final Map<String, Endpoint> PREFIX_ROUTES = new LinkedHashMap<>();
    private static final Map<String, JsonObject> TOKENS = new HashMap<>();

    private static HttpServer server;
    private static String url;
    private static JsonObject data;

    private K12Server() {
    }

    private static void routes() {
        LoginApi.register();
        NoticeApi.register();
        ClassCardApi.register();
        FileApi.register();
        ExerciseApi.register();
        LessonApi.register();
        ParentHomeApi.register();
        RepairApi.register();
        StudentApi.register();
        ImApi.register();
        TeacherHomeApi.register();
        GuidingApi.register();
        StudentGuidingApi.register();
        GrowthApi.register();
        ParentGrowthApi.register();
        WeikeApi.register();
        WrongBookApi.register();
        BookingApi.register();
    }

    /** An endpoint for one path, without the leading slash: "3in1/login/login". */
    public static void route(String path, Endpoint endpoint) {
        ROUTES.put(path, endpoint);
    }

    /** An endpoint for every path that starts with prefix: "files/". */
    public static void routePrefix(String prefix, Endpoint endpoint) {
        PREFIX_ROUTES.put(prefix, endpoint);
    }

    /** Starts the server once (later calls return the same URL) and sets k12.server to it. */
    public static synchronized String start() {
        if (server == null) {
            routes();
            reset();
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("K12Server could not start", e);
            }
            server.createContext("/", K12Server::dispatch);
            // started from a daemon thread, so that its dispatcher thread (which inherits that)
            // never keeps the JVM alive
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            url = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty("k12.server", url);
        return url;
    }

    /** Reloads the seed data: logins, uploads and every change are forgotten. */
    public static synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
            data = JsonParser.parseString(text).getAsJsonObject();
            // each area may keep its own seed tables beside school.json, in seed-<area>.json
            try (java.nio.file.DirectoryStream<java.nio.file.Path> seeds =
                         Files.newDirectoryStream(Paths.get(SEED).getParent(), "seed-*.json")) {
                for (java.nio.file.Path seed : seeds) {
                    JsonObject tables = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
                        data.add(table.getKey(), table.getValue());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("K12Server could not read " + SEED, e);
        }
        TOKENS.clear();
        FileApi.clear();
    }

    /** The base URL, e.g. http://127.0.0.1:8765 (null before start). */
    public static String url() {
        return url;
    }

    /** The in-memory data; handlers read and change it (calls are serialised). */
    public static JsonObject data() {
        return data;
    }

    /** An array of the data by name, created empty when the seed has none. */
    public static JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first element of a data array whose field has the value (compared as text). */
    public static JsonObject find(String table, String field, Object value) {
        for (JsonElement element : table(table)) {
            JsonObject row = element.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull()
                    && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** A new random token for the account. */
    static String newToken(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, account);
        return token;
    }

    /** The logged-in account of a token (the chat stand-in's logins), or null. */
    static JsonObject accountOf(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    /** The logged-in parent's child (a student account), the logged-in student itself, or null (no login, or a teacher). */
    static JsonObject childOf(Req req) {
        JsonObject user = userOf(req);
        if (user != null && user.has("child")) {
            return find("accounts", "user_id", user.get("child").getAsInt());
        }
        // only a student is its own child
        return user != null && user.get("role").getAsInt() == 0 ? user : null;
    }

    /** The logged-in account of the request (header k12token, param token or cookie k12token), or null. */
    public static JsonObject userOf(Req req) {
        String token = req.header("k12token");
        if (token == null || token.isEmpty()) {
            token = req.param("token");
        }
        // the app's web pages carry the session in the k12token cookie
        String cookie = req.header("Cookie");
        if ((token == null || token.isEmpty()) && cookie != null) {
            for (String pair : cookie.split(";")) {
                if (pair.trim().startsWith("k12token=")) {
                    token = pair.trim().substring("k12token=".length());
                }
            }
        }
        return token == null ? null : TOKENS.get(token);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange);
            Endpoint endpoint = endpointOf(req.path());
            if (endpoint == null) {
                reply = Reply.notFound();
            } else {
                synchronized (K12Server.class) {
                    reply = endpoint.handle(req);
                    // "登录已失效" for a session that the server does not know: the session has expired
                    if (userOf(req) == null && Arrays.equals(reply.body, Reply.fail(Reply.EXPIRED).body)) {
                        reply = Reply.expired();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail("服务器内部错误");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static Endpoint endpointOf(String path) {
        Endpoint endpoint = ROUTES.get(path);
        if (endpoint != null) {
            return endpoint;
        }
        for (Map.Entry<String, Endpoint> entry : PREFIX_ROUTES.entrySet()) {
            if (path.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
