/*
 * Stand-in for the pay server (api.service.example:8080/IlessonManager/ilesson/): products from
 * stubs/data/pay/products.json, schools from schools.json, users from users.json plus those
 * registered while it runs, and the orders made while it runs. A registration number is issued
 * only for an order whose payment the payment service reported (alipayResponseSync.do).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PayApi {
    static final String HOST = "api.service.example", BASE = "/IlessonManager/ilesson/";
    static final Gson gson = new Gson();
    static final SecureRandom random = new SecureRandom();
    static JsonArray products, schools, users;
    static final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();

    static void register() {
        route("getAllIlessonProduct.do", PayApi::products);
        route("generationTrade.do", PayApi::trade);
        route("alipayResponseSync.do", PayApi::paid);
        route("userResponseSync.do", PayApi::sync);
        route("appUserRegedit.do", PayApi::regedit);
        route("appUserLogin.do", PayApi::login);
        route("getSChoolShow.do", PayApi::schools);
    }

    static void route(String name, StubServer.Handler h) {
        StubServer.route(HOST, BASE + name, r -> {
            synchronized (PayApi.class) {
                if (products == null) {
                    products = load("pay/products.json");
                    schools = load("pay/schools.json");
                    users = load("pay/users.json");
                }
                return h.handle(r);
            }
        });
    }

    static JsonArray load(String name) throws IOException {
        return gson.fromJson(StubServer.readData(name), JsonArray.class);
    }

    static JsonObject reply(int code, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorInfoString", info);
        return o;
    }

    static StubServer.Response json(JsonObject o) {
        return StubServer.json(o.toString());
    }

    static JsonObject page(List<JsonElement> all, int pageNo, int pageSize) {
        JsonObject o = reply(0, "");
        JsonArray rows = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < all.size() && i < pageNo * pageSize; i++) rows.add(all.get(i));
        o.addProperty("pageNo", pageNo);
        o.addProperty("pageSize", pageSize);
        o.addProperty("total", all.size());
        o.add("rows", rows);
        return o;
    }

    static StubServer.Response products(StubServer.Request r) {
        return json(page(products.asList(), r.intParam("pageNo", 1), r.intParam("pageSize", 20)));
    }

    static JsonObject find(JsonArray in, String field, String value) {
        for (JsonElement e : in) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().equalsIgnoreCase(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static double money(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return -1;
        }
    }

    /** An order: a guest (userCode -1) pays the one-key price, a user the product price. */
    static StubServer.Response trade(StubServer.Request r) {
        JsonObject product = find(products, "id", String.valueOf(r.intParam("productID", 0)));
        int userCode = r.intParam("userCode", -1);
        if (product == null) return json(reply(1, "产品不存在"));
        if (userCode != -1 && find(users, "id", String.valueOf(userCode)) == null) return json(reply(2, "用户不存在"));
        double price = product.get(userCode == -1 ? "onKeyBuyPrice" : "productPrice").getAsDouble();
        if (money(r.param("price")) != price) return json(reply(3, "价格不符"));
        JsonObject o = reply(0, "订单已生成");
        int id = orders.size() + 1;
        Date now = new Date();
        o.addProperty("id", id);
        o.addProperty("outTradeNo", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", id));
        o.addProperty("status", 0);
        o.addProperty("userCode", userCode);
        o.addProperty("productID", product.get("id").getAsInt());
        o.addProperty("subject", product.get("productName").getAsString());
        o.addProperty("body", product.get("productDetail").getAsString());
        o.addProperty("price", price);
        o.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        orders.put(o.get("outTradeNo").getAsString(), o);
        return json(o);
    }

    /** The payment service's report that an order was paid in full. */
    static StubServer.Response paid(StubServer.Request r) {
        JsonObject order = orders.get(r.param("out_trade_no"));
        if (order == null) return json(reply(1, "订单不存在"));
        if (money(r.param("total_fee")) != order.get("price").getAsDouble()) return json(reply(3, "金额不符"));
        order.addProperty("status", 1);
        return json(reply(0, "success"));
    }

    /** The registration number of a paid order, issued once. */
    static StubServer.Response sync(StubServer.Request r) {
        JsonObject order = orders.get(r.param("out_trade_no"));
        if (order == null) return json(reply(1, "订单不存在"));
        if (order.get("status").getAsInt() != 1) return json(reply(5, "订单未支付"));
        if (!order.has("ilessonNo")) {
            order.addProperty("ilessonNo", String.format("%016d", Math.floorMod(random.nextLong(), 10000000000000000L)));
        }
        JsonObject o = reply(0, "支付成功");
        o.addProperty("ilessonNo", order.get("ilessonNo").getAsString());
        o.addProperty("useLinence", find(products, "id", order.get("productID").getAsString()).get("expireDate").getAsString());
        return json(o);
    }

    static JsonObject userReply(JsonObject user, String info) {
        JsonObject o = reply(0, info);
        for (String k : new String[] {"id", "name", "userID", "userImage", "pwd"}) o.add(k, user.get(k));
        return o;
    }

    /** A new user by e-mail; the server makes the password and sends it back. */
    static StubServer.Response regedit(StubServer.Request r) {
        String email = r.param("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return json(reply(1, "邮箱格式不对"));
        if (find(users, "email", email) != null) return json(reply(4, "该邮箱已注册，请直接登录"));
        JsonObject user = new JsonObject();
        int id = users.size() + 1;
        user.addProperty("id", id);
        user.addProperty("name", r.param("name") == null ? "" : r.param("name"));
        user.addProperty("email", email);
        user.addProperty("pwd", String.format("%06d", random.nextInt(1000000)));
        user.addProperty("schoolId", r.intParam("schoolId", -1));
        user.addProperty("userID", String.format("U%06d", id));
        user.addProperty("userImage", "");
        users.add(user);
        return json(userReply(user, "注册成功，密码：" + user.get("pwd").getAsString()));
    }

    /** Log in with the e-mail and the MD5 (lower-case hex) of the password. */
    static StubServer.Response login(StubServer.Request r) throws IOException {
        JsonObject user = find(users, "email", String.valueOf(r.param("email")));
        if (user == null) return json(reply(2, "用户不存在"));
        if (!md5(user.get("pwd").getAsString()).equalsIgnoreCase(String.valueOf(r.param("passwd")))) {
            return json(reply(3, "密码错误"));
        }
        return json(userReply(user, "登录成功"));
    }

    static String md5(String s) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static final String[][] LEVELS = {
        {"SHOWPROVICE", "", "proviceID", "proviceID,province"},
        {"SHOWCITY", "proviceID", "cityID", "proviceID,province,cityID,city"},
        {"SHOWDIST", "cityID", "distID", "proviceID,province,cityID,city,distID,dist"},
        {"SHOWSCHOOL", "distID", "schoolId", "proviceID,province,cityID,city,distID,dist,schoolId,schoolName"},
    };

    /** One level of places (or the schools) below the place `parent`. */
    static StubServer.Response schools(StubServer.Request r) {
        String[] level = null;
        for (String[] l : LEVELS) if (l[0].equals(r.param("type"))) level = l;
        if (level == null) return json(reply(1, "类型不对"));
        Map<String, JsonElement> rows = new LinkedHashMap<String, JsonElement>();
        int parent = r.intParam("parent", -1);
        for (JsonElement e : schools) {
            JsonObject s = e.getAsJsonObject();
            if (!level[1].isEmpty() && s.get(level[1]).getAsInt() != parent) continue;
            JsonObject row = new JsonObject();
            for (String k : level[3].split(",")) row.add(k, s.get(k));
            rows.putIfAbsent(s.get(level[2]).getAsString(), row);
        }
        List<JsonElement> list = new ArrayList<JsonElement>(rows.values());
        return json(page(list, 1, Math.max(list.size(), 1)));
    }
}
