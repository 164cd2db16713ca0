/*
 * Stand-in for the app's backend (its REST API at https://<region>.server.example/v18 and
 * https://us.api.example/v18, the photo search at https://pixabay.com and the static map images of
 * https://maps.googleapis.com), which can't be had
 * here. An HTTPS server on this machine that answers the calls the app makes from the data it keeps
 * (starting from the files in data/ beside this file) and changes that data where a call does. The app's
 * host names reach it through the JVM's jdk.net.hosts.file (stubs/backend/hosts); the certificate
 * it makes at start is written to a trust store that the app's JVM trusts. Not the real service.
 *
 * Run: java -cp <classes and gson> backend.BackendServer <data folder> <port> <truststore.p12>
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    static final String PASSWORD = "changeit";
    static final String[] HOSTS = {"us.api.example", "us.server.example", "ca.server.example", "au.server.example",
            "server.example", "campus.example", "campusapp.example", "pixabay.com", "api.stripe.com", "maps.googleapis.com"};
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One call the server answers: a method, a path pattern with {name} parts, and its handler. */
    public interface Handler {
        Object handle(Request request) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile(regex.toString());
        }
    }

    private final List<Route> routes = new ArrayList<>();
    final Store store;

    BackendServer(Store store) {
        this.store = store;
    }

    /** Adds a call; path is relative to the API root (e.g. "schools/{school_id}/login_roles"). */
    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/backend/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        File trustStore = new File(args.length > 2 ? args[2] : "target/backend/truststore.p12");
        BackendServer server = new BackendServer(new Store(data));
        Routes.registerAll(server);
        server.start(port, trustStore);
        System.out.println("backend stand-in listening on https://127.0.0.1:" + port + " (trust store " + trustStore + ")");
        if (args.length > 3 && "--end-with-input".equals(args[3])) {
            // started by a test JVM, which holds this process's input: when that JVM ends, even by a crash that
            // runs no shutdown hook, the input closes and the stand-in ends with it, so the port is free again
            new Thread(() -> {
                try {
                    while (System.in.read() >= 0) {
                        // nothing is sent
                    }
                } catch (IOException ignored) {
                    // closed
                }
                System.exit(0);
            }, "end-with-input").start();
        }
    }

    void start(int port, File trustStore) throws Exception {
        File dir = trustStore.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        File keyStore = new File(dir, "server.p12");
        makeCertificate(keyStore, trustStore);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::dispatch);
        // one call at a time: the handlers read and change the same data objects without locks
        https.setExecutor(Executors.newSingleThreadExecutor());
        https.start();
    }

    /** A self-signed certificate for the app's host names, made with the JDK's keytool. */
    private static void makeCertificate(File keyStore, File trustStore) throws Exception {
        keyStore.delete();
        trustStore.delete();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String host : HOSTS) {
            san.append(",dns:").append(host);
        }
        run(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=backend stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        File cert = new File(keyStore.getParentFile(), "server.cer");
        run(keytool, "-exportcert", "-alias", "backend", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "backend", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", PASSWORD);
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            Request request = Request.read(exchange, this);
            Route route = null;
            Matcher matcher = null;
            // a path of its own (events/unattended) comes before one with a {name} part (events/{id})
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(request.path);
                if (r.method.equals(request.method) && m.matches() && (route == null || r.names.size() < route.names.size())) {
                    route = r;
                    matcher = m;
                }
            }
            if (route == null) {
                throw new HttpError(404, "No such call: " + request.method + " " + request.path);
            }
            for (int i = 0; i < route.names.size(); i++) {
                request.pathParams.put(route.names.get(i), matcher.group(i + 1));
            }
            body = route.handler.handle(request);
        } catch (HttpError e) {
            status = e.status;
            body = e.body();
        } catch (RuntimeException e) {
            status = 500;
            body = Json.obj("errors", String.valueOf(e));
            e.printStackTrace();
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (body instanceof byte[]) {
            bytes = (byte[]) body;
            type = "application/octet-stream";
        } else if (body instanceof String) {
            bytes = ((String) body).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = GSON.toJson(body == null ? Json.obj() : (JsonElement) body).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An answer other than 200, with the server's error text. */
    public static class HttpError extends RuntimeException {
        final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }

        /** The answer's body: the server's error text under "errors". */
        JsonElement body() {
            return Json.obj("errors", getMessage());
        }
    }

    static String readFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
