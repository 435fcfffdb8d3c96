package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes a request by method and path to a handler. Patterns are paths with {name} segments;
 * leading and trailing slashes do not matter ("/api/x" and "api/x/" are the same route). When
 * several patterns match, the one with the most fixed segments wins.
 */
public class Router {

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;
        final int fixed;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
            int n = 0;
            for (String s : segments) {
                if (!s.startsWith("{")) {
                    n++;
                }
            }
            this.fixed = n;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    params.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public void get(String pattern, Handler h) { routes.add(new Route("GET", pattern, h)); }
    public void post(String pattern, Handler h) { routes.add(new Route("POST", pattern, h)); }
    public void put(String pattern, Handler h) { routes.add(new Route("PUT", pattern, h)); }
    public void delete(String pattern, Handler h) { routes.add(new Route("DELETE", pattern, h)); }

    static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/+");
    }

    void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        String[] path = split(rawPath);
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
        }
        Reply reply;
        try {
            Route best = null;
            Map<String, String> params = null;
            for (Route r : routes) {
                Map<String, String> m = r.match(method, path);
                if (m != null && (best == null || r.fixed > best.fixed)) {
                    best = r;
                    params = m;
                }
            }
            if (best == null) {
                System.err.println("[stubserver] no route: " + method + " " + exchange.getRequestURI());
                reply = Reply.error(404, "no route for " + method + " /" + String.join("/", path));
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Request request = new Request(method, String.join("/", path), params,
                        parseQuery(exchange.getRequestURI().getRawQuery()), body);
                request.rawQuery = exchange.getRequestURI().getRawQuery();
                request.headers = exchange.getRequestHeaders();
                reply = best.handler.handle(request);
            }
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            reply = Reply.error(400, "bad request: " + e.getMessage());
        } catch (Exception e) {
            System.err.println("[stubserver] " + method + " " + exchange.getRequestURI() + " failed:");
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        byte[] bytes = reply.body instanceof byte[] ? (byte[]) reply.body
                : (reply.contentType != null ? (String) reply.body : GSON.toJson(reply.body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType != null ? reply.contentType : "application/json; charset=utf-8");
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.putIfAbsent(key, value);
        }
        return query;
    }

    /** A request as a handler sees it: path parameters, query parameters and the JSON body. */
    public static class Request {
        public final String method;
        public final String path;
        private final Map<String, String> params;
        private final Map<String, String> query;
        private final String body;
        /** The query as sent, for parameters that are repeated (customer_id=1&customer_id=2). */
        String rawQuery;

        Request(String method, String path, Map<String, String> params, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.query = query;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The request's headers (the app's interceptor sends x-userid, the signed-in user's id). */
        public com.sun.net.httpserver.Headers headers;

        /** The header's first value, or null when it was not sent. */
        public String header(String name) {
            return headers == null ? null : headers.getFirst(name);
        }

        /** The query parameter, or null when it was not sent. */
        public String query(String name) {
            return query.get(name);
        }

        /** Every value of a query parameter that is sent more than once, in order; empty when absent. */
        public List<String> queryAll(String name) {
            List<String> values = new ArrayList<>();
            if (rawQuery != null && !rawQuery.isEmpty()) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                        values.add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            return values;
        }

        public Map<String, String> queryMap() {
            return query;
        }

        public double queryDouble(String name, double orElse) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? orElse : Double.parseDouble(v);
        }

        public int queryInt(String name, int orElse) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? orElse : Integer.parseInt(v);
        }

        /** The body as it was sent (XML, a form), or "" when there is none. */
        public String text() {
            return body == null ? "" : body;
        }

        /** The JSON body, or null when there is none. */
        public JsonElement body() {
            return body == null || body.isBlank() ? null : JsonParser.parseString(body);
        }
    }

    /** A status and a JSON body. */
    public static class Reply {
        public final int status;
        public final Object body;
        /** Set for a text body (XML, HTML) or a file's bytes, sent as it is; null for JSON. */
        public String contentType;
        /** Where a redirect (302) sends the client; null for other replies. */
        public String location;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(Object body) {
            return new Reply(200, body);
        }

        /** 200 with the body {"data": value}, the wrapper the app's models read. */
        public static Reply data(Object value) {
            JsonObject o = new JsonObject();
            o.add("data", value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
            return new Reply(200, o);
        }

        /** 200 with a text body of that content type, sent as it is. */
        public static Reply text(String contentType, String text) {
            Reply reply = new Reply(200, text);
            reply.contentType = contentType;
            return reply;
        }

        /** 200 with these bytes as the body (a file), of that content type. */
        public static Reply bytes(String contentType, byte[] bytes) {
            Reply reply = new Reply(200, bytes);
            reply.contentType = contentType;
            return reply;
        }

        /** 302 to the location (a sign-in page sends the browser back to the app's link). */
        public static Reply redirect(String location) {
            Reply reply = new Reply(302, "<a href=\"" + location + "\">" + location + "</a>");
            reply.contentType = "text/html";
            reply.location = location;
            return reply;
        }

        public static Reply error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("error", message);
            return new Reply(status, o);
        }
    }
}
