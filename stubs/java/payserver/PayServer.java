package payserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.util.secure.PasswordEncryptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the IM server's wallet and bank-pay endpoints, which can't be had here: one account
 * (user id, access token, pay password, balance) and its trades and saved cards, all in memory, on
 * loopback. Sends no SMS: a pay order's code is printed on the console. Also serves avatars from
 * stubs/avatars/{userId}.png.
 * <p>
 * Usage: PayServer [port [userId accessToken payPassword balance]], defaults as the app's settings.
 */
public class PayServer {
    private static final JSONArray BANKS = JSON.parseArray("[{\"code\":\"ICBC\",\"name\":\"工商银行\"},{\"code\":\"CCB\",\"name\":\"建设银行\"},"
            + "{\"code\":\"ABC\",\"name\":\"农业银行\"},{\"code\":\"BOC\",\"name\":\"中国银行\"}]");
    private static final JSONArray ID_CARD_TYPES = JSON.parseArray("[{\"code\":\"1\",\"name\":\"身份证\"},{\"code\":\"2\",\"name\":\"护照\"},"
            + "{\"code\":\"3\",\"name\":\"港澳居民来往内地通行证\"}]");

    private final HttpServer server;
    private final String accessToken;
    private final String payPassword;
    private BigDecimal balance;
    private final Map<String, JSONObject> trades = new HashMap<>();
    private final JSONArray cards = new JSONArray();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 0;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        PayServer payServer = args.length > 4 ? new PayServer(port, args[1], args[2], args[3], args[4])
                : new PayServer(port, "100200", "local-access-token", "123456", "100.00");
        System.out.println("pay server on http://127.0.0.1:" + payServer.getPort() + "/");
    }

    public PayServer(int port, String userId, String accessToken, String payPassword, String balance) throws IOException {
        this.accessToken = accessToken;
        this.payPassword = PasswordEncryptor.encryptPassword(userId, payPassword);
        this.balance = new BigDecimal(balance);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The SMS code sent for a trade, as printed on the console.
     */
    public synchronized String smsCode(String tradeNo) {
        return trades.get(tradeNo).getString("smsCode");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        // apiUrl + "/BankPayController/..." gives a double slash, which URI would read as a host
        String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        if (path.startsWith("/avatar/")) {
            File file = new File("stubs/avatars", path.substring("/avatar/".length()) + ".png");
            if (file.isFile()) {
                send(exchange, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            if (!accessToken.equals(query.get("access_token"))) {
                throw new IllegalStateException("登录已过期，请重新登录");
            }
            reply.put("data", answer(path, query));
            reply.put("resultCode", 1);
        } catch (IllegalStateException e) {
            reply.put("resultCode", 0);
            reply.put("resultMsg", e.getMessage());
        }
        send(exchange, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String path, Map<String, String> query) {
        switch (path) {
            case "/user/balance":
                return new JSONObject().fluentPut("balance", balance);
            case "/pay/tradeNo": {
                BigDecimal price = amount(query.get("price"));
                String tradeNo = System.currentTimeMillis() + String.format("%04d", ++lastId);
                trades.put(tradeNo, new JSONObject().fluentPut("price", price).fluentPut("paid", false));
                return new JSONObject().fluentPut("tradeNo", tradeNo);
            }
            case "/BankPayController/getIdCardTypeList":
                return ID_CARD_TYPES;
            case "/BankPayController/getlist":
                return BANKS;
            case "/BankPayController/bankcardinfo/getList":
                return cards;
            case "/BankPayController/bankcardinfo/delete":
                for (Iterator<Object> it = cards.iterator(); it.hasNext(); ) {
                    if (((JSONObject) it.next()).getString("id").equals(query.get("id"))) {
                        it.remove();
                        return null;
                    }
                }
                throw new IllegalStateException("银行卡不存在");
            case "/BankPayController/payOrder": {
                JSONObject trade = unpaidTrade(query.get("tradeNo"));
                JSONObject card = saveCard(query.get("bankCardNo"), query.get("bankCardOwner"));
                card.put("idCardType", query.get("idCardType"));
                card.put("idCardNo", query.get("idCardNo"));
                card.put("phone", query.get("phone"));
                String code = String.format("%06d", random.nextInt(1000000));
                trade.put("smsCode", code);
                System.out.println("SMS to " + query.get("phone") + ": trade " + query.get("tradeNo") + " code " + code);
                return null;
            }
            case "/BankPayController/confirmPay": {
                JSONObject trade = unpaidTrade(query.get("tradeNo"));
                if (!String.valueOf(query.get("smsCode")).equals(trade.getString("smsCode"))) {
                    throw new IllegalStateException("验证码错误");
                }
                trade.put("paid", true);
                balance = balance.add(trade.getBigDecimal("price"));
                return null;
            }
            case "/BankPayController/withdrawal": {
                if (!payPassword.equals(query.get("password"))) {
                    throw new IllegalStateException("支付密码错误");
                }
                BigDecimal amount = amount(query.get("orderAmount"));
                if (amount.compareTo(balance) > 0) {
                    throw new IllegalStateException("余额不足");
                }
                String bankName = null;
                for (Object bank : BANKS) {
                    if (((JSONObject) bank).getString("code").equals(query.get("bankNo"))) {
                        bankName = ((JSONObject) bank).getString("name");
                    }
                }
                if (bankName == null) {
                    throw new IllegalStateException("不支持的银行");
                }
                saveCard(query.get("bankAcNo"), query.get("bankAcNm")).fluentPut("bankNo", query.get("bankNo")).put("bankName", bankName);
                balance = balance.subtract(amount);
                return null;
            }
            default:
                throw new IllegalStateException("未知接口 " + path);
        }
    }

    private static BigDecimal amount(String text) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(text);
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            throw new IllegalStateException("金额错误");
        }
        return amount;
    }

    private JSONObject unpaidTrade(String tradeNo) {
        JSONObject trade = trades.get(tradeNo);
        if (trade == null || trade.getBooleanValue("paid")) {
            throw new IllegalStateException("订单不存在或已支付");
        }
        return trade;
    }

    /**
     * The account's card with this number, added when it has none.
     */
    public synchronized JSONObject saveCard(String bankCardNo, String owner) {
        if (bankCardNo == null || bankCardNo.isEmpty() || owner == null || owner.isEmpty()) {
            throw new IllegalStateException("银行卡信息不完整");
        }
        for (Object card : cards) {
            if (((JSONObject) card).getString("bankCardNo").equals(bankCardNo)) {
                return ((JSONObject) card).fluentPut("bankCardOwner", owner);
            }
        }
        JSONObject card = new JSONObject().fluentPut("id", String.valueOf(++lastId))
                .fluentPut("bankCardNo", bankCardNo).fluentPut("bankCardOwner", owner);
        cards.add(card);
        return card;
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
