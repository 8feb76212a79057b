// Stand-in for the shop's server, which can't be had here: a small HTTP server on 127.0.0.1 that
// answers the checkout's requests from a shop data file (stubs/shop.json) and the order the app posts.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ShopServer {
    /** The shop's data; tests may change it while the server runs. */
    public final JSONObject shop;
    /** The clock that tells which delivery periods are past. */
    public Clock clock = Clock.systemDefaultZone();
    public final Map<String, JSONObject> orders = new HashMap<>();
    private final HttpServer server;

    public ShopServer(String dataFile, int port) throws IOException, JSONException {
        shop = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/shipping_methods", ex -> shipping(order(ex)).toString());
        route("/payment_methods", ex -> shop.getJSONArray("payment_gateways").toString());
        route("/submit_order", this::submit);
        route("/order", ex -> orderPage(ex.getRequestURI().getRawQuery()));
        route("/wallet", ex -> "<h1>Wallet</h1><p>Balance: " + shop.optDouble("wallet_balance") + "</p>");
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static JSONObject order(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return new JSONObject(form(body).getOrDefault("order", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private interface Page {
        String answer(HttpExchange ex) throws Exception;
    }

    /** Answers a page, JSON or HTML; a request it can't serve gets 400 with the reason. */
    private void route(String path, Page page) {
        server.createContext(path, ex -> {
            int status = 200;
            String body;
            try {
                body = page.answer(ex);
            } catch (Exception e) {
                status = 400;
                body = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static JSONArray lines(JSONObject order) {
        JSONArray lines = order.optJSONArray("line_items");
        return lines == null ? new JSONArray() : lines;
    }

    /** The price breakdown of an order, as the "v2" block. */
    JSONObject prices(JSONObject order) throws JSONException {
        double kol = 0, shipping = 0, discount = 0;
        JSONArray lines = lines(order);
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            double sale = line.optDouble("sale_price", 0);
            kol += (sale > 0 ? sale : line.optDouble("regular_price", 0)) * line.optInt("quantity", 1);
        }
        String methodId = order.optJSONObject("shipping_method") == null ? "" : order.getJSONObject("shipping_method").optString("id");
        JSONArray methods = shop.getJSONArray("shipping_methods");
        for (int i = 0; i < methods.length(); i++) {
            if (methods.getJSONObject(i).getString("id").equals(methodId)) shipping = methods.getJSONObject(i).getDouble("cost");
        }
        String code = order.optJSONObject("coupon") == null ? "" : order.getJSONObject("coupon").optString("code");
        JSONArray coupons = shop.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject coupon = coupons.getJSONObject(i);
            if (coupon.getString("code").equalsIgnoreCase(code))
                discount = coupon.has("percent") ? kol * coupon.getDouble("percent") / 100 : Math.min(kol, coupon.getDouble("amount"));
        }
        double tax = round((kol - discount) * shop.getDouble("tax_rate") / 100);
        double total = kol - discount + tax + shipping;
        double wallet = round(Math.min(shop.optDouble("wallet_balance", 0), total));
        return new JSONObject().put("kol", round(kol)).put("shipping_price", shipping).put("discount", round(discount))
                .put("tax", tax).put("current_wallet_amount", wallet > 0 ? wallet : JSONObject.NULL).put("payment", round(total - wallet));
    }

    /** Delivery days from today on, each with its periods; a period is disabled once its hours are past. */
    JSONObject schedule() throws JSONException {
        JSONObject days = new JSONObject();
        LocalDateTime now = LocalDateTime.now(clock);
        JSONArray periods = shop.getJSONArray("periods");
        for (int d = 0; d < shop.getInt("days_ahead"); d++) {
            LocalDate day = now.toLocalDate().plusDays(d);
            JSONArray values = new JSONArray();
            for (int i = 0; i < periods.length(); i++) {
                JSONObject period = periods.getJSONObject(i);
                values.put(new JSONObject().put("title", period.getString("title")).put("value", day + " " + period.getString("title"))
                        .put("enable", now.isBefore(day.atTime(period.getInt("to"), 0))));
            }
            days.put(day.toString(), new JSONObject().put("title", day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH))
                    .put("date", day.toString()).put("timestamp", day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()).put("values", values));
        }
        return days;
    }

    JSONObject shipping(JSONObject order) throws JSONException {
        JSONObject answer = new JSONObject().put("shipping_methods", shop.getJSONArray("shipping_methods")).put("v2", prices(order));
        JSONArray lines = lines(order);
        for (int i = 0; i < lines.length(); i++) {
            if (!lines.getJSONObject(i).optBoolean("virtual")) return answer.put("schedule", schedule());
        }
        return answer;
    }

    private String submit(HttpExchange ex) throws IOException, JSONException {
        JSONObject order = order(ex);
        if (lines(order).length() == 0) throw new IllegalArgumentException("The order has no lines");
        String token = UUID.randomUUID().toString();
        orders.put(token, order);
        return new JSONObject().put("token", token).toString();
    }

    private String orderPage(String query) throws JSONException {
        JSONObject order = orders.get(form(query).get("token"));
        if (order == null) return "<h1>No such order</h1>";
        StringBuilder page = new StringBuilder("<h1>Your order</h1><ul>");
        JSONArray lines = lines(order);
        for (int i = 0; i < lines.length(); i++)
            page.append("<li>").append(lines.getJSONObject(i).optString("name")).append(" × ").append(lines.getJSONObject(i).optInt("quantity")).append("</li>");
        page.append("</ul><p>Totals: ").append(prices(order)).append("</p>");
        JSONArray meta = order.optJSONArray("meta");
        for (int i = 0; meta != null && i < meta.length(); i++) {
            if ("order_time".equals(meta.getJSONObject(i).optString("key")))
                page.append("<p>Delivery: ").append(meta.getJSONObject(i).optString("value")).append("</p>");
        }
        return page.toString();
    }

    /** Runs the server alone: [port] [data file]. */
    public static void main(String[] args) throws Exception {
        ShopServer server = new ShopServer(args.length > 1 ? args[1] : "stubs/shop.json", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server stand-in at " + server.url());
    }
}
