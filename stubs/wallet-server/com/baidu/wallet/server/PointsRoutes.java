// Part of the wallet server stand-in: the user's points and their records, a page at a time.
package com.baidu.wallet.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class PointsRoutes {
    static final int PAGE_SIZE = 10;

    private PointsRoutes() {
    }

    static void register(WalletServer server) {
        final JsonObject points = WalletServer.readData("points.json");
        server.route("/balance/baizhuanfen/coreinfo", request -> {
            JsonObject user = points.getAsJsonObject(request.user());
            if (user == null) {
                throw new WalletServer.Failure(100001, "积分账户不存在");
            }
            JsonArray records = user.getAsJsonArray("records");
            int start = Integer.parseInt(request.params.getOrDefault("start", "0"));
            JsonArray page = new JsonArray();
            for (int i = start; i < Math.min(records.size(), start + PAGE_SIZE); i++) {
                page.add(records.get(i));
            }
            JsonObject rollInfo = new JsonObject();
            rollInfo.addProperty("allnum", String.valueOf(records.size()));
            rollInfo.add("item", page);
            JsonObject content = new JsonObject();
            content.addProperty("notice", user.get("notice").getAsString());
            content.add("score_info", user.get("score_info"));
            content.add("roll_info", rollInfo);
            return content;
        });
    }
}
