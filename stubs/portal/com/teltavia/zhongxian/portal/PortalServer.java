// Stand-in for the county portal's HTTP API (test use only): a local HTTP server that the app's
// requests reach through the JVM proxy setting; the paths are answered by PortalApi, and a GET of
// /pictures/N.png by the picture file of that name beside this one.
package com.teltavia.zhongxian.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortalServer {

    /** One request as received: its path (host dropped, "//" folded) and its parameters. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    public final PortalStore store;
    /** Every request received, in order. */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final PortalApi api;
    private HttpServer server;

    private PortalServer(PortalStore store) {
        this.store = store;
        this.api = new PortalApi(store);
    }

    /**
     * Starts on 127.0.0.1 at a free port, with a fresh store from the seed file, and points
     * http.proxyHost / http.proxyPort at it, so the app's URLs reach it.
     */
    public static PortalServer startWithProxy() throws IOException {
        PortalServer portal = new PortalServer(PortalStore.load());
        portal.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.server.createContext("/", portal::handle);
        portal.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
        return portal;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // through a proxy the request line holds the whole URL; only its path counts
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Map<String, String> params = parse(readBody(exchange.getRequestBody()));
            requests.add(new Request(path, params));
            Path picture = Paths.get(PortalStore.FOLDER + path);
            if ("GET".equals(exchange.getRequestMethod()) && path.matches("/pictures/[0-9]+\\.png")
                    && Files.isRegularFile(picture)) {
                send(exchange, 200, "image/png", Files.readAllBytes(picture));
                return;
            }
            String answer;
            int status = 200;
            synchronized (store) {
                answer = api.answer(path, params);
            }
            if (answer == null) {
                status = 404;
                answer = "{\"code\":404,\"msg\":\"no such path\",\"message\":\"no such path\"}";
            }
            send(exchange, status, "application/json;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The form body (UTF-8): k=v pairs joined by &. */
    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
