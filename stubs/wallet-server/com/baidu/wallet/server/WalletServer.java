// Stand-in for the wallet server, for tests and the README start: a small HTTP server on a free
// loopback port that answers the SDK's bean requests from the data files in stubs/wallet-server/data.
package com.baidu.wallet.server;

import com.baidu.wallet.core.beans.BeanConstants;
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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class WalletServer {
    /** Answers one request path: returns the reply's content, or throws a Failure. */
    public interface Route {
        Object handle(Request request) throws Failure;
    }

    /** A reply with a ret other than 0. */
    public static final class Failure extends Exception {
        final int ret;

        public Failure(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    public static final class Request {
        public final Map<String, String> params;
        private final WalletServer server;

        Request(Map<String, String> params, WalletServer server) {
            this.params = params;
            this.server = server;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The signed-in user of the request's token; 5003 when there is none. */
        public String user() throws Failure {
            JsonElement user = server.users.get(String.valueOf(params.get("token")));
            if (user == null) {
                throw new Failure(5003, "登录已过期，请重新登录");
            }
            return user.getAsString();
        }
    }

    static final File DATA = new File("stubs/wallet-server/data");
    private static final Gson gson = new Gson();
    final HttpServer server;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    final JsonObject users = readData("users.json");

    private WalletServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        PointsRoutes.register(this);
        TrafficRoutes.register(this);
        PayRoutes.register(this);
        HomeRoutes.register(this);
    }

    /** Starts a server and points the SDK at it. */
    public static WalletServer start() throws IOException {
        WalletServer s = new WalletServer();
        s.server.start();
        System.setProperty(BeanConstants.WALLET_SERVER_PROPERTY, "http://127.0.0.1:" + s.server.getAddress().getPort());
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public static JsonObject readData(String name) {
        try (Reader in = new InputStreamReader(new java.io.FileInputStream(new File(DATA, name)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("no data file " + name, e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, Object> reply = new HashMap<String, Object>();
        Route route = routes.get(exchange.getRequestURI().getPath());
        if (route == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try {
            Object content = route.handle(new Request(parseForm(exchange.getRequestBody()), this));
            reply.put("ret", 0);
            reply.put("content", content);
        } catch (Failure f) {
            reply.put("ret", f.ret);
            reply.put("msg", f.getMessage());
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : buf.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
