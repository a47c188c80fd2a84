/*
 * Stand-in for the carrier-billing API that com.elvetix.npay calls (a billing service, which is not
 * rebuilt here). It listens on 127.0.0.1 on a free port, keeps its state in memory and answers the
 * endpoints the library uses: the header-identification page, countries, PIN send and validate,
 * catalog, checkout, subscription create and cancel, and the service detail.
 * By default no line is identified by its headers, checkout is refused (unpaid, failure code 1)
 * and a new subscription stays pending; only a test's own call changes that (identifyByHeader,
 * setPaid, setNoBalance, setSubscribed, answerNext). A PIN is random; lastPin() reads it as the
 * SMS would.
 */
package com.elvetix.npay.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NPayServer implements AutoCloseable {
    public static final String SERVICE_ID = "svc_1";
    public static final String CONSUMABLE_SKU = "coins_100";
    public static final String NON_CONSUMABLE_SKU = "premium_unlock";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> pins = new HashMap<>();
    private final Map<String, Map<String, Object>> customers = new HashMap<>();
    private final Map<String, Map<String, Object>> subscriptions = new HashMap<>();
    private final List<Map<String, String>> checkouts = new ArrayList<>();
    private final Map<String, Object[]> nextAnswers = new HashMap<>();
    private volatile String headerMsisdn;
    private volatile boolean paid, noBalance, subscribed;
    private String lastPin;
    private int next = 1000;

    public NPayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the library (system property npay.base_url). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Makes the header page identify the caller as this line, as a carrier network would. */
    public void identifyByHeader(String msisdn) {
        headerMsisdn = msisdn;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Refuses the next checkouts for lack of balance (failure code 2). */
    public void setNoBalance(boolean noBalance) {
        this.noBalance = noBalance;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /** An active subscription of this line to the service, as if it had subscribed earlier; its id. */
    public synchronized String subscribe(String msisdn) {
        String id = "sub_" + (++next);
        subscriptions.put(id, map("object", "subscription", "id_subscription", id, "id_service", SERVICE_ID,
                "id_customer", "cus_" + msisdn, "created", 1700000000, "status", "active"));
        return id;
    }

    /** Answers the next request to this path with this status and body, e.g. an error page. */
    public synchronized void answerNext(String path, int status, String body) {
        nextAnswers.put(path, new Object[]{status, body});
    }

    public synchronized String lastPin() {
        return lastPin;
    }

    /** The checkouts received, each as its form fields. */
    public synchronized List<Map<String, String>> checkouts() {
        return new ArrayList<>(checkouts);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex);
        String key = p.containsKey("sdk_key") ? p.get("sdk_key") : p.get("client_secret");
        Object[] answer = nextAnswers.remove(path);
        if (answer != null) {
            send(ex, (Integer) answer[0], "text/html", (String) answer[1]);
        } else if (path.startsWith("/inapp/v1/terms/")) {
            send(ex, 200, "text/html", "<html><body><h1>Terms and conditions</h1></body></html>");
        } else if (key == null || key.isEmpty()) {
            json(ex, 401, 401, "Missing sdk_key", Map.of());
        } else if (path.equals("/inapp/v1/customer/headers/")) {
            Map<String, Object> body = headerMsisdn == null ? envelope(401, "Line not identified", Map.of()) : envelope(200, "OK", customer(headerMsisdn, "1"));
            send(ex, 200, "text/html", "<html><head><script>var npay = 1;</script><script>var response = '"
                    + gson.toJson(body) + "';</script></head><body></body></html>");
        } else if (path.equals("/v1/countries")) {
            json(ex, 200, 200, "OK", Map.of("countries", List.of(map("id_country", "1", "country_name", "México", "vc_country_code", "MX",
                    "i_country_prefix", 52, "i_min_length", 10, "i_max_length", 10, "vc_msisdn_regex", "^\\d{10}$",
                    "carriers", List.of(map("id_carrier", "1", "vc_carrier_identifier", "carrier-mx", "vc_name", "Carrier MX"))))));
        } else if (path.equals("/inapp/v1/pin/send/")) {
            String msisdn = p.get("msisdn");
            if (!"carrier-mx".equals(p.get("identifier_carrier")) || msisdn == null || !msisdn.matches("\\d{10}")) {
                json(ex, 401, 401, "The number can't receive a PIN", Map.of());
                return;
            }
            String pinId = String.valueOf(++next);
            lastPin = String.format("%04d", random.nextInt(10000));
            pins.put(pinId, new String[]{lastPin, msisdn});
            json(ex, 200, 200, "PIN sent", Map.of("pin_id", Integer.parseInt(pinId)));
        } else if (path.equals("/inapp/v1/pin/validate/")) {
            String[] pin = pins.get(p.get("pin_id"));
            if (pin == null || !pin[0].equals(p.get("pin")) || !pin[1].equals(p.get("msisdn"))) {
                json(ex, 401, 401, "Invalid PIN", Map.of());
                return;
            }
            pins.remove(p.get("pin_id"));
            json(ex, 200, 200, "OK", customer("52" + pin[1], "1"));
        } else if (path.equals("/inapp/v1/catalog/")) {
            json(ex, 200, 200, "OK", map("consumable", List.of(item("item_1", CONSUMABLE_SKU, 1999, "100 coins")),
                    "non_consumable", List.of(item("item_2", NON_CONSUMABLE_SKU, 4990, "Premium"))));
        } else if (path.equals("/inapp/v1/checkout/")) {
            if (!customers.containsKey(p.get("mobile_account_token"))) {
                json(ex, 401, 401, "Unknown customer", Map.of());
                return;
            }
            checkouts.add(p);
            boolean known = "item_1".equals(p.get("id_item")) || "item_2".equals(p.get("id_item"));
            String failure = !known ? "3" : noBalance ? "2" : paid ? null : "1";
            json(ex, 200, 200, "OK", failure == null ? map("status", "success", "id_item", p.get("id_item"))
                    : map("status", "failed", "failure_code", failure));
        } else if (path.equals("/v2/subscription/cb/msisdn")) {
            if (!SERVICE_ID.equals(p.get("id_service")) || p.get("msisdn") == null) {
                json(ex, 400, 400, "Unknown service or line", Map.of());
                return;
            }
            String id = "sub_" + (++next);
            Map<String, Object> sub = map("object", "subscription", "id_subscription", id, "id_service", SERVICE_ID,
                    "id_customer", "cus_" + p.get("msisdn"), "created", 1700000000, "status", subscribed ? "active" : "pending");
            subscriptions.put(id, sub);
            json(ex, 200, 200, "OK", sub);
        } else if (path.matches("/v2/subscription/[^/]+/cancel")) {
            Map<String, Object> sub = subscriptions.get(path.split("/")[3]);
            if (sub == null) {
                json(ex, 404, 404, "Subscription not found", Map.of());
                return;
            }
            sub.put("status", "canceled");
            sub.put("canceled", 1700086400);
            json(ex, 200, 200, "OK", sub);
        } else if (path.equals("/v2/service/" + SERVICE_ID)) {
            json(ex, 200, 200, "OK", map("info", List.of(map("es", map("name", "Protección familiar")),
                    map("en", map("name", "Family protection")), map("pt", map("name", "Proteção familiar"))),
                    "hub_details", map("amount", 4990, "currency", "MXN", "interval", "month")));
        } else {
            json(ex, 404, 404, "The resource you are trying to reach is unavailable or does not exist.", Map.of());
        }
    }

    /** A newly identified customer; its token is what checkout accepts. */
    private Map<String, Object> customer(String msisdn, String idCarrier) {
        String token = "tok_" + Long.toHexString(random.nextLong());
        Map<String, Object> c = map("msisdn", msisdn, "mobile_account_token", token, "id_customer", "cus_" + msisdn,
                "uuid", "uuid_" + msisdn, "country_code", "MX", "id_carrier", idCarrier, "register", 1);
        customers.put(token, c);
        return c;
    }

    private Map<String, Object> item(String idItem, String sku, int amount, String name) {
        return map("id_item", idItem, "sku", sku, "billing", map("amount", amount, "currency_code", "MXN", "id_rate", "rate_" + idItem),
                "details", List.of(map("name", name + " (es)", "description", "Artículo " + name),
                        map("name", name, "description", "Item " + name), map("name", name + " (pt)", "description", "Item " + name)));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> envelope(int code, String description, Object data) {
        return map("meta", map("code", code, "status", code == 200 ? "OK" : "Error", "description", description), "data", data);
    }

    private void json(HttpExchange ex, int status, int code, String description, Object data) throws IOException {
        send(ex, status, "application/json", gson.toJson(envelope(code, description, data)));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query and form fields; a repeated field keeps its first value. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                p.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return p;
    }
}
