// Part of the wallet server stand-in: the home layouts' configs with the signed-in user's figures,
// and the pictures and plain pages they name (files in data/home).
package com.baidu.wallet.server;

import com.baidu.wallet.core.beans.BeanConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(WalletServer server) {
        final JsonObject home = WalletServer.readData("home.json");
        server.route("/home/config", request -> config(request, home, "home",
                "topbanner", "bottombanner", "mywallet", "recommend", "configorder"));
        server.route("/home/config/new", request -> config(request, home, "grouped",
                "paycode", "banner", "assets", "sdk_life"));
        server.server.createContext("/home/static/", HomeRoutes::serveFile);
    }

    /**
     * Each section the request names with its current fingerprint comes with null data (keep it);
     * a changed one comes whole; one the layout no longer has comes with an empty array.
     */
    private static JsonObject config(WalletServer.Request request, JsonObject home, String layout, String... sections) {
        JsonObject config = home.getAsJsonObject(layout);
        JsonObject content = new JsonObject();
        content.addProperty("android_prefix", System.getProperty(BeanConstants.WALLET_SERVER_PROPERTY) + "/home/static/");
        for (String name : sections) {
            JsonObject section;
            if (config.has(name)) {
                section = config.getAsJsonObject(name).deepCopy();
                if (section.get("fingerprint").getAsString().equals(request.param(name))) {
                    section.add("data", JsonNull.INSTANCE);
                }
            } else {
                section = new JsonObject();
                section.add("data", new JsonArray());
            }
            content.add(name, section);
        }
        content.add("user", user(request, home.getAsJsonObject("users")));
        return content;
    }

    /** The signed-in user's figures; without a login only is_login "0". */
    private static JsonObject user(WalletServer.Request request, JsonObject users) {
        JsonObject user = new JsonObject();
        try {
            String name = request.user();
            if (users.has(name)) {
                user = users.getAsJsonObject(name).deepCopy();
            }
            user.addProperty("is_login", "1");
            user.addProperty("login_name", name);
        } catch (WalletServer.Failure notSignedIn) {
            user.addProperty("is_login", "0");
        }
        return user;
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        sendFile(exchange, new File(new File(WalletServer.DATA, "home"), new File(exchange.getRequestURI().getPath()).getName()));
    }

    /** A data file as it is (a page or a picture), or 404 when there is none. */
    static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".html") ? "text/html; charset=UTF-8" : "image/png");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
