// Part of the wallet server stand-in: the user's pay info, the pay password (checked, stored,
// locked after wrong tries), withdrawals from the balance and the pay code (opened with a card of
// the user, a fresh code on each request) with its protocol page. Changes live in memory.
package com.baidu.wallet.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.concurrent.ThreadLocalRandom;

final class PayRoutes {
    static final int MAX_TRIES = 3;

    private PayRoutes() {
    }

    static void register(WalletServer server) {
        final JsonObject accounts = WalletServer.readData("pay.json");
        server.route("/pay/userinfo", request -> {
            JsonObject account = account(accounts, request);
            JsonObject user = new JsonObject();
            user.addProperty("has_mobile_pwd", encode(account.get("pay_pass").getAsString().isEmpty() ? "0" : "1"));
            JsonObject easypay = new JsonObject();
            JsonArray cards = account.getAsJsonArray("cards");
            easypay.addProperty("card_no", cards.isEmpty() ? "" : encode(cards.get(0).getAsJsonObject().get("card_no").getAsString()));
            JsonObject pay = new JsonObject();
            pay.add("easypay", easypay);
            JsonObject content = new JsonObject();
            content.add("user", user);
            content.add("pay", pay);
            return content;
        });
        server.route("/pay/pwd/set", request -> {
            JsonObject account = account(accounts, request);
            String pass = String.valueOf(request.param("pay_pass"));
            if (!pass.matches("\\d{6}")) {
                throw new WalletServer.Failure(100017, "支付密码须为6位数字");
            }
            account.addProperty("pay_pass", pass);
            account.addProperty("wrong_tries", 0);
            return new JsonObject();
        });
        server.route("/pay/pwd/check", request -> {
            checkPassword(account(accounts, request), request.param("pay_pass"));
            return new JsonObject();
        });
        server.route("/scancode/open", request -> {
            JsonObject account = account(accounts, request);
            String cardNo = request.param("card_no");
            JsonObject card = null;
            for (JsonElement c : account.getAsJsonArray("cards")) {
                if (cardNo == null || cardNo.isEmpty() || cardNo.equals(c.getAsJsonObject().get("card_no").getAsString())) {
                    card = c.getAsJsonObject();
                    break;
                }
            }
            if (card == null && cardNo != null && !cardNo.isEmpty()) {
                throw new WalletServer.Failure(100030, "该银行卡不能用于付款码");
            }
            // no card: the code pays from the balance
            account.add("scan_code_card", card != null ? card : new JsonObject());
            return new JsonObject();
        });
        server.route("/scancode/create", request -> {
            JsonObject card = account(accounts, request).getAsJsonObject("scan_code_card");
            if (card == null) {
                throw new WalletServer.Failure(100031, "请先开通付款码");
            }
            JsonObject pay = new JsonObject();
            String cardNo = card.has("card_no") ? card.get("card_no").getAsString() : null;
            pay.addProperty("name", cardNo == null ? "余额" : card.get("name").getAsString() + "(" + cardNo.substring(cardNo.length() - 4) + ")");
            JsonObject content = new JsonObject();
            content.addProperty("pay_code", "28" + ThreadLocalRandom.current().nextLong(1000000000000000L, 10000000000000000L));
            content.addProperty("pay_type", cardNo == null ? "balance" : "card");
            content.add("pay", pay);
            return content;
        });
        server.server.createContext("/scancode/protocol",
                exchange -> HomeRoutes.sendFile(exchange, new File(WalletServer.DATA, "scancode_protocol.html")));
        server.route("/balance/withdraw", request -> {
            JsonObject account = checkPassword(account(accounts, request), request.param("pay_pass"));
            BigDecimal amount;
            try {
                amount = new BigDecimal(request.param("amount").trim());
            } catch (RuntimeException e) {
                throw new WalletServer.Failure(100020, "提现金额有误");
            }
            BigDecimal balance = account.get("balance").getAsBigDecimal();
            if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
                throw new WalletServer.Failure(100021, "余额不足，可提现" + balance.toPlainString() + "元");
            }
            account.addProperty("balance", balance.subtract(amount).toPlainString());
            JsonObject content = new JsonObject();
            content.addProperty("estimated_msg", "预计" + LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("M月d日")) + "24点前到账");
            return content;
        });
    }

    static JsonObject account(JsonObject accounts, WalletServer.Request request) throws WalletServer.Failure {
        JsonObject account = accounts.getAsJsonObject(request.user());
        if (account == null) {
            throw new WalletServer.Failure(100001, "支付账户不存在");
        }
        return account;
    }

    /** 100015 for a wrong password, counting the tries; 100018 once they are used up. */
    static JsonObject checkPassword(JsonObject account, String pass) throws WalletServer.Failure {
        String stored = account.get("pay_pass").getAsString();
        if (stored.isEmpty()) {
            throw new WalletServer.Failure(100016, "尚未设置支付密码");
        }
        int tries = account.has("wrong_tries") ? account.get("wrong_tries").getAsInt() : 0;
        if (tries < MAX_TRIES && !stored.equals(pass)) {
            account.addProperty("wrong_tries", ++tries);
            if (tries < MAX_TRIES) {
                throw new WalletServer.Failure(100015, "支付密码错误，还可输入" + (MAX_TRIES - tries) + "次");
            }
        }
        if (tries >= MAX_TRIES) {
            throw new WalletServer.Failure(100018, "支付密码已锁定，请找回密码后重试");
        }
        account.addProperty("wrong_tries", 0);
        return account;
    }

    static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
