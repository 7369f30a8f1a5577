// Replacement for the shop's server, which can't be had here: a loopback HTTP server that answers the
// /pad/*.php calls of network/ApiService from the data in stubs/server/shop-data.json (and from what
// earlier calls changed there), and serves the image and video files that data names under /files/.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {

    /**
     * Relative to the working directory, which is the project folder for Maven and the start command.
     */
    public static final String DATA_FILE = "stubs/server/shop-data.json";
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonObject data;
    private final HttpServer server;

    private ShopServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Loads DATA_FILE and starts listening on a free loopback port. */
    public static ShopServer start() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), UTF_8)) {
            return new ShopServer(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    /** "http://127.0.0.1:PORT/pad/", the app's base URL for this server. */
    public String baseUrl() {
        return host() + "/pad/";
    }

    /** The loaded data, live: changes show in the next replies and served files. */
    public JsonObject data() {
        return data;
    }

    /** The recorded orders (live part of data()). */
    public JsonArray orders() {
        return list("orders");
    }

    /** Binds a device (its MAC address) to the store, as the back office does. */
    public synchronized void bindDevice(String mac) {
        list("devices").add(mac);
    }

    /** The last code "sent" to this phone, or null when none was. */
    public synchronized String lastSmsCode(String phone) {
        JsonObject member = find("members", "member_mobile", phone);
        return member == null || !member.has("sms_code") ? null : member.get("sms_code").getAsString();
    }

    public void stop() {
        server.stop(0);
    }

    private String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            String type;
            if (path.startsWith("/files/")) {
                body = fileBytes(path);
                type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.startsWith("/pad/")) {
                Map<String, String> params = params(exchange);
                JsonObject reply;
                synchronized (this) {
                    try {
                        reply = answer(path.substring("/pad/".length()), params);
                    } catch (RuntimeException e) {
                        reply = fail("参数错误：" + e.getMessage());
                    }
                }
                body = reply == null ? null : gson.toJson(absolute(reply)).getBytes(UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                body = null;
                type = null;
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** Query parameters and url-encoded form fields together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String form = new String(body.toByteArray(), UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }

    private JsonObject answer(String name, Map<String, String> p) {
        JsonObject store = data.getAsJsonObject("store");
        boolean storeOk = store.get("store_id").getAsString().equals(p.get("store_id"));
        switch (name) {
            case "check_device.php":
                for (JsonElement device : list("devices")) {
                    if (device.getAsString().equals(p.get("code"))) {
                        JsonObject storeInfo = new JsonObject();
                        storeInfo.addProperty("members_id", store.get("members_id").getAsString());
                        storeInfo.addProperty("store_id", store.get("store_id").getAsString());
                        storeInfo.add("user_type", store.get("user_type"));
                        return ok(storeInfo);
                    }
                }
                return fail("设备未绑定");
            case "goods_class.php":
                return storeOk ? ok(categoriesUnder(0)) : fail("店铺不存在");
            case "goods.php": {
                if (!storeOk) {
                    return fail("店铺不存在");
                }
                JsonArray goods = new JsonArray();
                for (JsonElement e : list("goods")) {
                    JsonObject good = e.getAsJsonObject().deepCopy();
                    if (p.get("stcid") == null || good.get("goods_stcids").getAsString().contains("," + p.get("stcid") + ",")) {
                        good.addProperty("goods_image_size", fileSize(good.get("goods_image")));
                        good.addProperty("video_url_super_size", fileSize(good.get("video_url_super")));
                        goods.add(good);
                    }
                }
                return ok(goods);
            }
            case "storeInfo.php": {
                if (!storeOk) {
                    return fail("店铺不存在");
                }
                JsonObject info = store.deepCopy();
                info.remove("members_id");
                info.remove("user_type");
                JsonArray infos = new JsonArray();
                infos.add(info);
                return ok(infos);
            }
            case "fengcairongyu.php":
                return storeOk ? ok(list("brands")) : fail("店铺不存在");
            case "store_excel.php":
                return storeOk ? ok(list("fast_orders")) : fail("店铺不存在");
            case "MemberAddress.php":
                return address(p);
            case "Address_area.php": {
                JsonArray regions = new JsonArray();
                for (JsonElement e : list("regions")) {
                    if (e.getAsJsonObject().get("area_parent_id").getAsString().equals(p.get("id"))) {
                        regions.add(e);
                    }
                }
                return ok(regions);
            }
            case "sendOrderSms.php":
                return sendSms(p.get("phone"));
            case "SmsYanzheng.php": {
                JsonObject member = find("members", "member_id", p.get("member_id"));
                boolean right = member != null && member.has("sms_code") && member.get("sms_code").getAsString().equals(p.get("code"));
                return verification(right ? 1 : 0, right ? "验证成功" : "验证码错误", right ? member.get("member_id").getAsInt() : 0);
            }
            case "goods_submit.php":
                return storeOk ? submit(p) : fail("店铺不存在");
            case "listOrder.php": {
                if (!storeOk) {
                    return fail("店铺不存在");
                }
                JsonArray orders = new JsonArray();
                for (int i = orders().size() - 1; i >= 0; i--) {
                    if (orders().get(i).getAsJsonObject().get("buyer_id").getAsString().equals(p.get("buyer_id"))) {
                        orders.add(orders().get(i));
                    }
                }
                return ok(orders);
            }
            default:
                return null;
        }
    }

    /** The categories whose parent is parentId, each with its own children (an empty list when none). */
    private JsonArray categoriesUnder(int parentId) {
        JsonArray categories = new JsonArray();
        for (JsonElement e : list("categories")) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            if (category.get("stc_parent_id").getAsInt() == parentId) {
                category.add("store_id", data.getAsJsonObject("store").get("store_id"));
                category.add("children", categoriesUnder(category.get("stcId").getAsInt()));
                categories.add(category);
            }
        }
        return categories;
    }

    private JsonObject address(Map<String, String> p) {
        String type = p.get("type");
        JsonArray addresses = list("addresses");
        if ("select".equals(type)) {
            // The default address comes first.
            JsonArray result = new JsonArray();
            for (int pass = 1; pass >= 0; pass--) {
                for (JsonElement e : addresses) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.get("member_id").getAsString().equals(p.get("member_id")) && (a.get("is_default").getAsInt() == 1) == (pass == 1)) {
                        result.add(a);
                    }
                }
            }
            return ok(result);
        }
        JsonObject address = find("addresses", "address_id", p.get("address_id"));
        if ("delete".equals(type)) {
            if (address == null) {
                return fail("地址不存在");
            }
            addresses.remove(address);
            return ok(new JsonArray());
        } else if (!"insert".equals(type) && !"update".equals(type)) {
            return fail("未知操作");
        } else if ("update".equals(type) && address == null) {
            return fail("地址不存在");
        }
        // Every field is read before the data changes, so a bad request changes nothing.
        JsonObject fields = new JsonObject();
        for (String key : new String[]{"true_name", "mob_phone", "area_info", "address"}) {
            fields.addProperty(key, p.get(key));
        }
        for (String key : new String[]{"area_id", "provin_id", "city_id", "is_default"}) {
            fields.addProperty(key, Integer.parseInt(p.get(key)));
        }
        if ("insert".equals(type)) {
            if (find("members", "member_id", p.get("member_id")) == null) {
                return fail("会员不存在");
            }
            address = new JsonObject();
            address.addProperty("address_id", nextId("addresses", "address_id"));
            address.addProperty("member_id", Integer.parseInt(p.get("member_id")));
            addresses.add(address);
        }
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            address.add(field.getKey(), field.getValue());
        }
        // A default address clears the member's other defaults.
        if (address.get("is_default").getAsInt() == 1) {
            for (JsonElement e : addresses) {
                JsonObject other = e.getAsJsonObject();
                if (other != address && other.get("member_id").getAsString().equals(address.get("member_id").getAsString())) {
                    other.addProperty("is_default", 0);
                }
            }
        }
        JsonArray result = new JsonArray();
        result.add(address);
        return ok(result);
    }

    private JsonObject sendSms(String phone) {
        if (phone == null || !PHONE.matcher(phone).matches()) {
            return verification(0, "手机号码格式不正确", 0);
        }
        JsonObject member = find("members", "member_mobile", phone);
        if (member == null) {
            member = new JsonObject();
            member.addProperty("member_id", nextId("members", "member_id"));
            member.addProperty("member_mobile", phone);
            list("members").add(member);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        member.addProperty("sms_code", code);
        System.out.println("[shop server] SMS to " + phone + ": 验证码 " + code);
        return verification(1, "验证码已发送", member.get("member_id").getAsInt());
    }

    /** type 1: goods ids priced by goods_price; type 2: fast-order row ids priced by xiang_price (per case). */
    private JsonObject submit(Map<String, String> p) {
        JsonObject address = find("addresses", "address_id", p.get("address_id"));
        if (find("members", "member_id", p.get("member_id")) == null || address == null
                || !address.get("member_id").getAsString().equals(p.get("member_id"))) {
            return fail("收货地址无效");
        }
        boolean goods = "1".equals(p.get("type"));
        if (!goods && !"2".equals(p.get("type"))) {
            return fail("订单类型错误");
        }
        JsonArray details = new JsonArray();
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonElement e : new JsonParser().parse(p.get("goodsJson")).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject row = goods ? find("goods", "goods_id", item.get("id").getAsString()) : find("fast_orders", "id", item.get("id").getAsString());
            int num = item.get("num").getAsInt();
            if (row == null || num <= 0) {
                return fail("商品不存在或数量错误");
            }
            BigDecimal price = row.get(goods ? "goods_price" : "xiang_price").getAsBigDecimal().multiply(BigDecimal.valueOf(num));
            amount = amount.add(price);
            JsonObject detail = new JsonObject();
            // A fast-order line shows its item number where a goods line shows its image.
            detail.add("goods_image", row.get(goods ? "goods_image" : "huohao"));
            detail.add("goods_name", row.get("goods_name"));
            detail.addProperty("goods_pay_price", money(price));
            detail.addProperty("goods_num", num);
            detail.add("hanliang", row.get("hanliang"));
            detail.addProperty("goods_volume", row.get(goods ? "goods_volume" : "volume").getAsString());
            details.add(detail);
        }
        if (details.size() == 0) {
            return fail("没有商品");
        }
        int orderId = nextId("orders", "order_id");
        Date now = new Date();
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", orderId));
        order.addProperty("store_id", p.get("store_id"));
        order.addProperty("buyer_id", Integer.parseInt(p.get("member_id")));
        order.addProperty("address_id", address.get("address_id").getAsInt());
        order.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        order.addProperty("order_amount", money(amount));
        order.addProperty("order_state", 10);
        order.addProperty("order_show_type", goods ? 1 : 2);
        order.add("orderdetail", details);
        orders().add(order);
        JsonObject reply = ok(null);
        reply.addProperty("message", "下单成功");
        reply.addProperty("order_id", String.valueOf(orderId));
        return reply;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A file the data names: a solid 32x32 image of a colour taken from its name, or a small blob for
     * a video; null for a name the data does not hold.
     */
    private synchronized byte[] fileBytes(String path) throws IOException {
        if (!path.startsWith("/files/") || !gson.toJson(data).contains("\"" + path + "\"")) {
            return null;
        }
        byte[] bytes = files.get(path);
        if (bytes == null) {
            Random seeded = new Random(path.hashCode());
            if (path.endsWith(".mp4")) {
                bytes = new byte[1024 + seeded.nextInt(1024)];
                seeded.nextBytes(bytes);
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
                int colour = seeded.nextInt(0x1000000);
                for (int x = 0; x < 32; x++) {
                    for (int y = 0; y < 32; y++) {
                        image.setRGB(x, y, colour);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, path.endsWith(".png") ? "png" : "jpg", out);
                bytes = out.toByteArray();
            } else {
                return null;
            }
            files.put(path, bytes);
        }
        return bytes;
    }

    /** The byte size of the served file a URL field names, "" for no URL (missing, null or empty). */
    private String fileSize(JsonElement url) {
        try {
            byte[] bytes = url == null || url.isJsonNull() || url.getAsString().isEmpty() ? null : fileBytes(url.getAsString());
            return bytes == null ? "" : String.valueOf(bytes.length);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy with every "/files/..." string made absolute on this server's address. */
    private JsonElement absolute(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), absolute(entry.getValue()));
            }
            return copy;
        } else if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement e : element.getAsJsonArray()) {
                copy.add(absolute(e));
            }
            return copy;
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(host() + element.getAsString());
        }
        return element;
    }

    private JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    private JsonObject find(String listKey, String field, String value) {
        for (JsonElement e : list(listKey)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private int nextId(String listKey, String field) {
        int max = 0;
        for (JsonElement e : list(listKey)) {
            max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("message", "");
        reply.add("data", result);
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("message", message);
        return reply;
    }

    /** The reply shape of the two SMS endpoints (model VerificationCode). */
    private static JsonObject verification(int status, String ms, int memberId) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("ms", ms);
        reply.addProperty("member_id", memberId);
        return reply;
    }
}
