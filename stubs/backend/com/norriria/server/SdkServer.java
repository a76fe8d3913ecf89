package com.norriria.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weltania.android.utils.BRUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the SDK's account and billing backend (a sign-in and billing service that can't be
 * had here): a small HTTP server on loopback, all in memory. Requests are form posts, answers JSON
 * with "code" 0 on success, else "code" and "msg".
 * <ul>
 * <li>/login: account and password: a new account registers and gets a uid ("isNew" true), a known
 * one must give its password; or openid and token from the Douyin plugin's sign-in.</li>
 * <li>/role: uid and the role's JSON, kept for the uid.</li>
 * <li>/pay: uid, cporder, amount (fen), timestamp, sign and goods. The sign must be the MD5 the
 * channel builds, with this server's app id and pay key; then the order is unpaid unless
 * {@link #markPaid} was called for it.</li>
 * </ul>
 */
public class SdkServer {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final String appId;
    private final String payKey;
    /** account -> {password, uid} */
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, String> roles = new ConcurrentHashMap<>();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    /** Starts the server at address (http://127.0.0.1:port), checking pay signs with appId and payKey. */
    public SdkServer(String address, String appId, String payKey) throws IOException {
        this.appId = appId;
        this.payKey = payKey;
        URI uri = URI.create(address);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/login", exchange -> answer(exchange, this::login));
        server.createContext("/role", exchange -> answer(exchange, this::role));
        server.createContext("/pay", exchange -> answer(exchange, this::pay));
        server.start();
    }

    /** The player has paid this order: its pay request is answered paid from now on. */
    public void markPaid(String cpOrder) {
        paidOrders.add(cpOrder);
    }

    private synchronized Map<String, Object> login(Map<String, String> form) {
        String password = form.get("password");
        String account = form.containsKey("openid") ? "douyin:" + form.get("openid") : form.get("account");
        String[] known = accounts.get(account);
        if (known != null && password != null && !password.equals(known[0])) {
            return reply(2, "wrong password");
        }
        boolean isNew = known == null;
        if (isNew) {
            known = new String[]{password, String.valueOf(10001 + accounts.size())};
            accounts.put(account, known);
        }
        Map<String, Object> result = reply(0, "ok");
        result.put("uid", known[1]);
        result.put("isNew", isNew);
        return result;
    }

    private Map<String, Object> role(Map<String, String> form) {
        roles.put(form.get("uid"), form.get("role"));
        return reply(0, "ok");
    }

    private Map<String, Object> pay(Map<String, String> form) {
        String signed = "amount=" + form.get("amount") + "&app_id=" + appId + "&cporder=" + form.get("cporder")
                + "&timestamp=" + form.get("timestamp") + "&uid=" + form.get("uid") + payKey;
        if (!BRUtils.getLongMd5(signed).equals(form.get("sign"))) {
            return reply(3, "bad sign");
        }
        return paidOrders.contains(form.get("cporder")) ? reply(0, "paid") : reply(4, "unpaid");
    }

    private static Map<String, Object> reply(int code, String msg) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        return result;
    }

    private static void answer(HttpExchange exchange, Function<Map<String, String>, Map<String, Object>> handler)
            throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] json = GSON.toJson(handler.apply(form)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
