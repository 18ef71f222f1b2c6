// Stands in for the app's backend (app API, account service, update service and file storage): an
// HTTP server on the loopback interface that keeps its state in memory, seeded from
// stubs/server/seed.json. Start it in-process with ApiServer.start(port), or standalone with main.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    /** Port of the standalone server; the app reads the matching kids.api.url. */
    public static final String PORT_PROPERTY = "kids.server.port";
    /** Seed file; defaults to stubs/server/seed.json under the working directory. */
    public static final String SEED_PROPERTY = "kids.server.seed";
    public static final int DEFAULT_PORT = 8787;

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    private ApiServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        Routes.register(this, store);
        AccountRoutes.register(this, store);
    }

    /** Starts a server with fresh state from the seed file; port 0 picks a free port. */
    public static ApiServer start(int port) throws IOException {
        String seedPath = System.getProperty(SEED_PROPERTY, "stubs/server/seed.json");
        String seed = new String(Files.readAllBytes(new File(seedPath).toPath()), StandardCharsets.UTF_8);
        return start(port, seed);
    }

    public static ApiServer start(int port, String seedJson) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer server = new ApiServer(http, new Store(JsonParser.parseString(seedJson).getAsJsonObject()));
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        ApiServer server = start(port);
        System.out.println("API server on " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The URL the app is pointed at, for the kids.api.url setting. */
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- routing

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean needsUser;
        final Handler handler;

        Route(String method, String path, boolean needsUser, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-zA-Z]+}", "([^/]+)"));
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** A route that answers 401 unless the authorization header carries a live session. */
    void userRoute(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (ApiError e) {
            reply = Reply.error(e.status, e.code, e.getMessage());
        } catch (Exception e) {
            reply = Reply.error(500, "Server-Error", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        byte[] body = reply.body;
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getRawPath();
        String method = exchange.getRequestMethod();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(method)) continue;
            Call call = new Call(exchange, m, store);
            if (route.needsUser && call.userId == null) {
                throw new ApiError(401, "Unauthorized", "not signed in");
            }
            return route.handler.handle(call);
        }
        if (pathKnown) throw new ApiError(405, "Method-Not-Allowed", method + " " + path);
        throw new ApiError(404, "Not-Found", path);
    }

    // ---- one request

    static final class Call {
        final HttpExchange exchange;
        final Matcher pathMatch;
        final Map<String, String> query = new LinkedHashMap<>();
        final Long userId;
        final String token;
        private byte[] body;

        Call(HttpExchange exchange, Matcher pathMatch, Store store) {
            this.exchange = exchange;
            this.pathMatch = pathMatch;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(decode(k), decode(v));
                }
            }
            this.token = exchange.getRequestHeaders().getFirst("authorization");
            this.userId = store.userForToken(token);
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        String path(int group) {
            return decode(pathMatch.group(group));
        }

        long pathLong(int group) {
            return parseLong(path(group), "path");
        }

        String query(String name) {
            return query.get(name);
        }

        long queryLong(String name) {
            return parseLong(query.get(name), name);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The Host the client used, so that URLs in answers point back at this server. */
        String origin() {
            String host = header("Host");
            return "http://" + (host == null ? "localhost" : host);
        }

        byte[] bodyBytes() throws IOException {
            if (body == null) {
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    body = out.toByteArray();
                }
            }
            return body;
        }

        /**
         * The fields of a multipart/form-data body (the form upload that storage clients make),
         * by name; empty when the body is not multipart.
         */
        Map<String, byte[]> form() throws IOException {
            Map<String, byte[]> fields = new LinkedHashMap<>();
            String type = header("Content-Type");
            if (type == null || !type.startsWith("multipart/form-data")) return fields;
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!m.find()) throw new ApiError(400, "Bad-Request", "multipart without boundary");
            byte[] body = bodyBytes();
            byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, start);
                if (headersEnd < 0 || next < 0) break;
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    int contentStart = headersEnd + 4;
                    int contentEnd = Math.max(contentStart, next - 2);
                    byte[] content = new byte[contentEnd - contentStart];
                    System.arraycopy(body, contentStart, content, 0, content.length);
                    fields.put(name.group(1), content);
                }
                at = next;
            }
            return fields;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        JsonElement json() throws IOException {
            String text = new String(bodyBytes(), StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) throw new ApiError(400, "Bad-Request", "empty body");
            try {
                return JsonParser.parseString(text);
            } catch (RuntimeException e) {
                throw new ApiError(400, "Bad-Request", "body is not JSON");
            }
        }

        JsonObject jsonObject() throws IOException {
            JsonElement e = json();
            if (!e.isJsonObject()) throw new ApiError(400, "Bad-Request", "body is not a JSON object");
            return e.getAsJsonObject();
        }

        long user() {
            if (userId == null) throw new ApiError(401, "Unauthorized", "not signed in");
            return userId;
        }

        static long parseLong(String value, String name) {
            try {
                return Long.parseLong(value);
            } catch (RuntimeException e) {
                throw new ApiError(400, "Bad-Request", "bad number for " + name + ": " + value);
            }
        }
    }

    // ---- answers

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(Object value) {
            return json(200, value);
        }

        static Reply json(int status, Object value) {
            String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        static Reply noContent() {
            return new Reply(204, "text/plain", new byte[0]);
        }

        static Reply error(int status, String code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("error_code", code);
            o.addProperty("message", message);
            o.addProperty("code", String.valueOf(status));
            o.addProperty("msg", message);
            return json(status, o);
        }
    }

    /** Ends a request with an HTTP error status and {"error_code", "message"}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
