// Part of the wallet server stand-in: traffic card faces by the mobile number's prefix, and
// top-up orders made for the token's user.
package com.baidu.wallet.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

final class TrafficRoutes {
    private static final AtomicInteger lastOrderNo = new AtomicInteger(100000);

    private TrafficRoutes() {
    }

    static void register(WalletServer server) {
        final JsonObject traffic = WalletServer.readData("traffic.json");
        server.route("/traffic/mobile/faces", request -> {
            JsonObject carrier = carrierOf(traffic, request.param("mobile"));
            JsonObject content = new JsonObject();
            content.add("carrier", carrier.get("name"));
            content.add("faces", carrier.get("faces"));
            return content;
        });
        server.route("/traffic/order", request -> {
            String user = request.user();
            String mobile = request.param("accountNo");
            for (JsonElement face : carrierOf(traffic, mobile).getAsJsonArray("faces")) {
                JsonObject f = face.getAsJsonObject();
                if (f.get("id").getAsString().equals(request.param("faceId"))) {
                    JsonObject content = new JsonObject();
                    content.addProperty("order", "order_no=T" + lastOrderNo.incrementAndGet() + "&user=" + user
                            + "&mobile=" + mobile + "&face=" + f.get("id").getAsString() + "&total_amount=" + f.get("price").getAsString());
                    return content;
                }
            }
            throw new WalletServer.Failure(110002, "该面额暂不可充值");
        });
    }

    private static JsonObject carrierOf(JsonObject traffic, String mobile) throws WalletServer.Failure {
        String prefix = mobile == null || mobile.length() < 3 ? "" : mobile.substring(0, 3);
        for (JsonElement carrier : traffic.getAsJsonArray("carriers")) {
            for (JsonElement p : carrier.getAsJsonObject().getAsJsonArray("prefixes")) {
                if (p.getAsString().equals(prefix)) {
                    return carrier.getAsJsonObject();
                }
            }
        }
        throw new WalletServer.Failure(110001, "暂不支持该号码充值");
    }
}
