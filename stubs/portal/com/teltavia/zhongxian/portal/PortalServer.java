// Stand-in for the county portal's API (test use only): a local HTTPS server that the app's
// https:// requests reach through a CONNECT tunnel named as the JVM's HTTPS proxy, and a local HTTP
// server that its http:// picture requests reach as the JVM's HTTP proxy; the paths are answered by
// PortalApi, and a GET of /pictures/N.png by the picture file of that name beside this one. The
// HTTPS certificate (portal.p12, beside this file) names the API hosts and is trusted for the run.
package com.teltavia.zhongxian.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PortalServer {

    /** One request as received: its path (host dropped, "//" folded), its parameters, whether over TLS. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final boolean secure;

        Request(String path, Map<String, String> params, boolean secure) {
            this.path = path;
            this.params = params;
            this.secure = secure;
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
    private HttpsServer secureServer;
    private ServerSocket tunnel;

    private PortalServer(PortalStore store) {
        this.store = store;
        this.api = new PortalApi(store);
    }

    /**
     * Starts on 127.0.0.1 at free ports, with a fresh store from the seed file, points
     * http.proxyHost / http.proxyPort at the HTTP server and https.proxyHost / https.proxyPort at
     * the tunnel, and trusts the certificate, so the app's URLs reach it.
     */
    public static PortalServer startWithProxy() throws Exception {
        PortalServer portal = new PortalServer(PortalStore.load());
        portal.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.server.createContext("/", portal::handle);
        portal.server.start();
        SSLContext tls = tls();
        portal.secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        portal.secureServer.createContext("/", portal::handle);
        portal.secureServer.start();
        portal.tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accepting = new Thread(portal::acceptTunnels, "portal-tunnel");
        accepting.setDaemon(true);
        accepting.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(portal.tunnel.getLocalPort()));
        return portal;
    }

    /** A TLS context that serves with portal.p12's key and trusts its certificate. */
    private static SSLContext tls() throws Exception {
        char[] password = "portal-stand-in".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(PortalStore.FOLDER + "/portal.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return tls;
    }

    /** Answers each proxy CONNECT with 200, then carries its bytes both ways to the HTTPS server. */
    private void acceptTunnels() {
        while (true) {
            Socket client;
            try {
                client = tunnel.accept();
            } catch (IOException closed) {
                return;
            }
            Thread carrying = new Thread(() -> carry(client), "portal-tunnel-connection");
            carrying.setDaemon(true);
            carrying.start();
        }
    }

    private void carry(Socket client) {
        try (Socket c = client; Socket target = new Socket("127.0.0.1", secureServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            String end = "\r\n\r\n"; // the CONNECT request's head ends with an empty line
            int matched = 0;
            while (matched < end.length()) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                matched = b == end.charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = new Thread(() -> pump(target, c), "portal-tunnel-back");
            back.setDaemon(true);
            back.start();
            pump(c, target);
            back.join();
        } catch (IOException | InterruptedException ended) {
            // the app or the server closed the connection
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ended) {
            // the other side closed the connection
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() throws IOException {
        server.stop(0);
        secureServer.stop(0);
        tunnel.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // through the HTTP proxy the request line holds the whole URL, through the tunnel only
            // the path (where a leading "//" would read as a host); only the path counts
            URI uri = exchange.getRequestURI();
            String path = (uri.getScheme() == null ? uri.toString().split("\\?")[0] : uri.getPath()).replaceAll("/{2,}", "/");
            Map<String, String> params = parse(readBody(exchange.getRequestBody()));
            requests.add(new Request(path, params, exchange instanceof HttpsExchange));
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
