/*
 * Stand-in for the app's backend (see BackendServer): one call as the server received it. Not the
 * real service.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
    public final String method;
    /** The path below the API root, e.g. "schools/5/login_roles" (no leading slash). */
    public final String path;
    public final String host;
    public final Map<String, String> pathParams = new HashMap<>();
    /** Query and form fields (url-encoded or multipart), each with all its values in order. */
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    /** Files of a multipart body, by field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The name each of those files was sent with (its part's filename), by field name. */
    public final Map<String, String> fileNames = new HashMap<>();
    public JsonElement json;
    /** The Authorization header, or null. */
    public String authorization;
    final Store store;

    private Request(String method, String path, String host, Store store) {
        this.method = method;
        this.path = path;
        this.host = host;
        this.store = store;
    }

    static Request read(HttpExchange exchange, BackendServer server) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        String path = rawPath.replaceFirst("^/+", "").replaceFirst("^v\\d+/", "");
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        Request request = new Request(exchange.getRequestMethod(), URLDecoder.decode(path, "UTF-8"), host, server.store);
        request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        request.addEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        // a body sent without a type is a form, as the device's HTTP client labels it
        if (type.startsWith("application/x-www-form-urlencoded") || ("null".equals(type) && body.length > 0)) {
            request.addEncoded(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            request.addMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type.contains("json") && body.length > 0) {
            request.json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (request.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : request.json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        request.add(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        }
        return request;
    }

    private void addEncoded(String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            add(key, value);
        }
    }

    private void addMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headers.replaceFirst("(?s).*[;\\s]name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                fileNames.put(name, headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                add(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private void add(String key, String value) {
        params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    /** The first value of a query or form field, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String param(String name, String fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public String path(String name) {
        return pathParams.get(name);
    }

    /** The signed-in user that the call's session token names, or a 401. */
    public JsonObject user() {
        JsonObject user = optionalUser();
        if (user == null) {
            throw new BackendServer.HttpError(401, "Your session has expired. Please log in again.");
        }
        return user;
    }

    /** The signed-in user, or null when the call carries no valid session token. */
    public JsonObject optionalUser() {
        String token = param("involv_token");
        return token == null || token.isEmpty() ? null : store.find("users", "session_token", token);
    }

    /** A required field, or a 422 naming it. */
    public String required(String name) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new BackendServer.HttpError(422, name.replaceAll("^.*\\[|\\]$", "").replace('_', ' ') + " can't be blank");
        }
        return value.trim();
    }
}
