/*
 * Pool server stand-in, test code only: login check, order creation, purchase confirm and the
 * delivery of paid orders, as the Pool SDK framework stand-in calls them.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Endpoints (POST, JSON bodies). The JSON answers are {"code":0,"msg":"ok","data":...}, or a
 * non-zero code and a failure msg:
 * <ul>
 * <li>/login/check {openId, userName, token, timestamp, custom} gives data {userId, openId,
 * userName, userType ("1" first login of that open id, else "0"), timestamp (server seconds),
 * serverSign = md5(openId + userName + userType + timestamp + appKey)}.</li>
 * <li>/order/create {userId, amount, productId, ...} gives data {queryId, other, products}.</li>
 * <li>/pay/confirm [{queryId, roleId, serverId, data, signature}, ...] answers the text "success"
 * and marks the orders paid when every queryId is a created order, else "fail".</li>
 * <li>/order/undelivered {userId} gives data [{"orderId": queryId}, ...], the paid orders of that
 * user not yet delivered.</li>
 * <li>/order/delivered {orderIds: "q1,q2"} marks those paid orders delivered.</li>
 * </ul>
 */
public class PoolServer extends StandInServer {

    private static class Order {
        final String userId;
        boolean paid;
        boolean delivered;

        Order(String userId) {
            this.userId = userId;
        }
    }

    private final String appKey;
    private String other = "googleplay";
    private String products = "{\"p1\":{\"amount\":\"0.99\",\"name\":\"60 Gems\"},"
            + "\"p2\":{\"amount\":\"4.99\",\"name\":\"300 Gems\"}}";
    /**
     * open id -> user id.
     */
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();

    public PoolServer(String appKey) {
        this.appKey = appKey;
    }

    /**
     * The pay channel given with each new order; "" selects web pay.
     */
    public synchronized void setOther(String other) {
        this.other = other;
    }

    /**
     * The product list given with each new order: product id -> {"amount", "name"}.
     */
    public synchronized void setProducts(String json) {
        this.products = json;
    }

    public synchronized boolean isPaid(String queryId) {
        Order order = orders.get(queryId);
        return order != null && order.paid;
    }

    public synchronized boolean isDelivered(String queryId) {
        Order order = orders.get(queryId);
        return order != null && order.delivered;
    }

    @Override
    protected byte[] handle(String path, String query, String body) {
        switch (path) {
            case "/login/check":
                return loginCheck(JsonParser.parseString(body).getAsJsonObject());
            case "/order/create":
                return createOrder(JsonParser.parseString(body).getAsJsonObject());
            case "/pay/confirm":
                return text(confirm(body) ? "success" : "fail");
            case "/order/undelivered":
                return undelivered(JsonParser.parseString(body).getAsJsonObject());
            case "/order/delivered":
                return delivered(JsonParser.parseString(body).getAsJsonObject());
            default:
                return null;
        }
    }

    private byte[] loginCheck(JsonObject request) {
        String openId = string(request, "openId");
        String token = string(request, "token");
        if (openId.isEmpty() || token.isEmpty()) {
            return failure("open id and token are required");
        }
        String userType = users.containsKey(openId) ? "0" : "1";
        if (!users.containsKey(openId)) {
            users.put(openId, String.valueOf(100001 + users.size()));
        }
        String userName = string(request, "userName");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject data = new JsonObject();
        data.addProperty("userId", users.get(openId));
        data.addProperty("openId", openId);
        data.addProperty("userName", userName);
        data.addProperty("userType", userType);
        data.addProperty("timestamp", timestamp);
        data.addProperty("serverSign", md5(openId + userName + userType + timestamp + appKey));
        return success(data);
    }

    private byte[] createOrder(JsonObject request) {
        String userId = string(request, "userId");
        if (!users.containsValue(userId)) {
            return failure("unknown user");
        }
        double amount;
        try {
            amount = Double.parseDouble(string(request, "amount"));
        } catch (NumberFormatException e) {
            return failure("amount is not a number");
        }
        if (!(amount > 0) || Double.isInfinite(amount)) {
            return failure("amount must be positive");
        }
        String queryId = UUID.randomUUID().toString().replace("-", "");
        orders.put(queryId, new Order(userId));
        JsonObject data = new JsonObject();
        data.addProperty("queryId", queryId);
        data.addProperty("other", other);
        data.add("products", JsonParser.parseString(products));
        return success(data);
    }

    /**
     * True when the array is not empty and every item names a created order; those become paid.
     */
    private boolean confirm(String body) {
        JsonArray items;
        try {
            items = JsonParser.parseString(body).getAsJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
        if (items.size() == 0) {
            return false;
        }
        for (JsonElement item : items) {
            if (!item.isJsonObject() || !orders.containsKey(string(item.getAsJsonObject(), "queryId"))) {
                return false;
            }
        }
        for (JsonElement item : items) {
            orders.get(string(item.getAsJsonObject(), "queryId")).paid = true;
        }
        return true;
    }

    private byte[] undelivered(JsonObject request) {
        String userId = string(request, "userId");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Order> entry : orders.entrySet()) {
            Order order = entry.getValue();
            if (order.userId.equals(userId) && order.paid && !order.delivered) {
                JsonObject item = new JsonObject();
                item.addProperty("orderId", entry.getKey());
                list.add(item);
            }
        }
        return success(list);
    }

    private byte[] delivered(JsonObject request) {
        for (String queryId : string(request, "orderIds").split(",")) {
            Order order = orders.get(queryId.trim());
            if (order != null && order.paid) {
                order.delivered = true;
            }
        }
        return success(null);
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static byte[] success(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        if (data != null) {
            answer.add("data", data);
        }
        return text(answer.toString());
    }

    private static byte[] failure(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("msg", msg);
        return text(answer.toString());
    }
}
