// Stands in for the mall backend's API logic: answers each endpoint path the app's models post to, from the Store.
package mallserver;

import static mallserver.Store.list;
import static mallserver.Store.map;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

class Api {

    /** A failure: status "0" with this errorCode and errorMsg. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // form fields stored on a row (as camelCase keys); the first ones of each are required on add
    private static final String[] BRAND = {"name", "avatar"};
    private static final String[] PRODUCT = {"name", "intro", "cover"};
    private static final String[] SHOP = {"name", "intro", "avatar", "contact", "address", "type"};
    private static final String[] CERT = {"name", "avatar", "legal_man_name", "id_card_num", "cert_num", "cert_image"};
    private static final String[] COUPON = {"name", "amount", "draw_limit", "capacity", "note", "expire_type", "expire_time"};

    private final Store s;
    private final MallServer server;

    Api(Store s, MallServer server) {
        this.s = s;
        this.server = server;
    }

    Map<String, Object> call(String path, Map<String, String> p, String[] file) {
        switch (path) {
            case "/system/verify/code/send/": return sendCode(need(p, "phone_num"));
            case "/manager/login/code/": return login(need(p, "phone_num"), need(p, "code"));
            case "/system/region/list/": return out("regions", children(need(p, "region_id")));
            case "/system/app/upgrade/": return upgrade(p.get("version_code"));
            case "/system/home/banner/list/": return out("items", list(s.seed, "banners"));
            case "/system/home/menu/list/": return out("menus", list(s.seed, "menus"));
            case "/upload/image/": return upload(file);
        }
        Map<String, Object> m = s.tokens.get(p.get("token"));
        if (m == null) throw new Fail("1002", "请先登录");
        return call(path, p, m);
    }

    private Map<String, Object> call(String path, Map<String, String> p, Map<String, Object> m) {
        switch (path) {
            case "/manager/logout/": s.tokens.remove(p.get("token")); return out();
            case "/manager/info/": return out("manager", map(m, "manager"));
            case "/manager/info/update/": return managerUpdate(map(m, "manager"), p);
            case "/system/netease_im/token/": m.put("neteaseImToken", Store.hex(16)); return out("token", m.get("neteaseImToken"));
            case "/system/device/update/":
                m.put("device", out("marketId", p.get("market_id"), "appVersion", p.get("app_version"), "deviceId", need(p, "device_id")));
                return out();
            case "/chain/detail/": return out("chain", map(m, "chain"));
            case "/chain/add/": return cert(map(m, "chain"), p, false);
            case "/chain/update/cert/": return cert(map(m, "chain"), p, true);
            case "/shop/add/complex/": return complex(m, p);
            case "/chain/config/shop/biz/list/": return biz(m, p.get("shop_id"));
            case "/chain/config/region/list/": return serveRegions(get(m, "shops", "shopId", need(p, "shop_id")));
            case "/chain/config/update/": return configUpdate(get(m, "shops", "shopId", need(p, "shop_id")), p);
            case "/wallet/coin/balance/": return out("balance", m.get("balance"), "tip", m.get("balance"));
            case "/wallet/coin/list/": return out("chargeTip", s.seed.get("chargeTip"), "items", list(s.seed, "coinItems"));
            case "/order/create/coin/": return coinOrder(m, get(s.seed, "coinItems", "itemId", need(p, "item_id")));
            case "/order/pay/wechat/": return wechat(get(m, "coinOrders", "orderId", need(p, "order_id")));
            case "/demand/dispatch/list/": return page(list(m, "dispatches"), p, "dispatches");
            case "/demand/dispatch/detail/": return out("dispatch", get(m, "dispatches", "dispatchId", need(p, "dispatch_id")));
            case "/demand/dispatch/mark/":
                get(m, "dispatches", "dispatchId", need(p, "dispatch_id")).put("mark", need(p, "type"));
                return out();
            case "/order/create/demand/": return demandOrder(m, get(m, "dispatches", "dispatchId", need(p, "dispatch_id")));
            case "/order/pay/coin/": return payCoin(m, get(m, "orders", "orderId", need(p, "order_id")));
            case "/order/list/demand/": return orders(m, p);
            case "/order/detail/demand/": return out("order", basic(m, get(m, "orders", "orderId", need(p, "order_id"))));
            case "/coupon/add/": return couponAdd(m, p);
            case "/coupon/publish/": coupon(m, p).put("published", "1"); return out();
            case "/coupon/offline/": coupon(m, p).put("offline", "1".equals(p.get("offline")) ? "1" : "0"); return out();
            case "/coupon/list/": return couponList(m, p);
            case "/coupon/detail/": return out("coupon", couponOut(m, coupon(m, p)));
            case "/coupon/update/": setCoupon(coupon(m, p), p); return out();
            case "/coupon/delete/": list(m, "coupons").remove(coupon(m, p)); return out();
            case "/coupon/draw/detail/by_code/": return drawDetail(m, draw(m, p));
            case "/coupon/consume/": return consume(draw(m, p));
            case "/product/brand/add/": return add(list(m, "brands"), "brandId", p, BRAND, 2);
            case "/product/brand/list/": return page(list(m, "brands"), p, "brands");
            case "/product/brand/detail/": return out("brand", get(m, "brands", "brandId", need(p, "brand_id")));
            case "/product/brand/update/": set(get(m, "brands", "brandId", need(p, "brand_id")), p, BRAND); return out();
            case "/product/add/": return add(list(m, "products"), "productId", p, PRODUCT, 3);
            case "/product/list/": return page(list(m, "products"), p, "products");
            case "/product/detail/": return out("product", get(m, "products", "productId", need(p, "product")));
            case "/product/update/":
                set(get(m, "products", "productId", p.containsKey("product_id") ? p.get("product_id") : need(p, "product")), p, PRODUCT);
                return out();
            case "/shop/add/": return add(list(m, "shops"), "shopId", p, SHOP, 3);
            case "/shop/list/": return page(list(m, "shops"), p, "shops");
            case "/shop/detail/": return out("shop", get(m, "shops", "shopId", need(p, "shop_id")));
            case "/shop/update/": set(get(m, "shops", "shopId", need(p, "shop_id")), p, SHOP); return out();
            case "/message/getMessage": return messages(list(m, "messages"), p);
            case "/message/delMessage": list(m, "messages").remove(get(m, "messages", "id", need(p, "msg_id"))); return out();
            case "/message/updateStatus": get(m, "messages", "id", need(p, "msg_id")).put("is_read", "1"); return out();
            case "/userfeedback/uploadfeedback":
                list(m, "feedbacks").add(out("content", need(p, "content"), "type", p.get("type"), "time", now()));
                return out();
        }
        throw new Fail("404", "接口不存在");
    }

    // ---- login, system

    private Map<String, Object> sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail("1001", "手机号格式不正确");
        String code = Store.code();
        s.codes.put(phone, code);
        server.log("SMS to " + phone + ": " + code);
        return out();
    }

    private Map<String, Object> login(String phone, String code) {
        if (!code.equals(s.codes.get(phone))) throw new Fail("1003", "验证码错误");
        s.codes.remove(phone);
        Map<String, Object> m = s.merchant(phone);
        String token = Store.hex(16);
        s.tokens.put(token, m);
        m.putIfAbsent("neteaseImToken", Store.hex(16));
        return out("token", token, "neteaseImUserId", m.get("neteaseImUserId"), "neteaseImToken", m.get("neteaseImToken"));
    }

    private List<Map<String, Object>> children(String parentId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : list(s.seed, "regions")) {
            if (parentId.equals(r.get("parentId"))) rows.add(r);
        }
        return rows;
    }

    /** An upgrade is offered when the app's version_code is below the seed's. */
    private Map<String, Object> upgrade(String versionCode) {
        Map<String, Object> u = map(s.seed, "upgrade");
        boolean newer = versionCode != null && Integer.parseInt(versionCode) < Integer.parseInt((String) u.get("versionCode"));
        return out("info", out("upgrade", newer ? "1" : "0", "title", u.get("title"), "desc", u.get("desc"), "url", u.get("url")));
    }

    private Map<String, Object> upload(String[] file) {
        if (file == null) throw new Fail("1001", "缺少上传文件");
        String name = file[0], path = "/files/" + s.id() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        s.files.put(path, file[1].getBytes(StandardCharsets.ISO_8859_1));
        return out("url", server.url() + path);
    }

    private static Map<String, Object> managerUpdate(Map<String, Object> manager, Map<String, String> p) {
        String avatar = need(p, "manager_avatar"), nick = need(p, "manager_nick");
        manager.put("managerAvatar", avatar);
        manager.put("managerNick", nick);
        manager.put("updated", "1");
        return out();
    }

    // ---- chain certification and shop setup (review decisions are never made here)

    private Map<String, Object> cert(Map<String, Object> chain, Map<String, String> p, boolean update) {
        need(p, "name");
        need(p, "avatar");
        if (update == "".equals(chain.get("chainId"))) throw new Fail("1005", update ? "企业尚未提交认证" : "企业已提交认证");
        if (!update) chain.put("chainId", s.id());
        set(chain, p, CERT);
        chain.put("chainStatus", "2");
        chain.put("refuseNote", "");
        return out();
    }

    private Map<String, Object> complex(Map<String, Object> m, Map<String, String> p) {
        Map<String, Object> chain = map(m, "chain");
        if ("".equals(chain.get("chainId"))) throw new Fail("1005", "请先提交企业认证");
        Map<String, Object> shop = out("shopId", s.id(), "name", need(p, "name"), "avatar", need(p, "avatar"), "intro", "",
                "contact", need(p, "contact"), "address", need(p, "address"), "district", need(p, "district"),
                "regionIds", need(p, "region_ids"), "typeIds", need(p, "product_cat_ids"));
        list(m, "shops").add(shop);
        chain.put("chainConfigStatus", "1");
        return out("shopId", shop.get("shopId"));
    }

    private Map<String, Object> biz(Map<String, Object> m, String shopId) {
        List<Map<String, Object>> all = list(s.seed, "types"), selected = new ArrayList<>();
        if (shopId != null) {
            for (String id : ids(get(m, "shops", "shopId", shopId), "typeIds")) {
                Map<String, Object> type = Store.find(all, "type", id);
                if (type != null) selected.add(type);
            }
        }
        return out("types", out("all", all, "selected", selected));
    }

    /** The shop's serve districts, one entry per city. */
    private Map<String, Object> serveRegions(Map<String, Object> shop) {
        List<Map<String, Object>> regions = list(s.seed, "regions");
        Map<Object, Map<String, Object>> cities = new LinkedHashMap<>();
        for (String id : ids(shop, "regionIds")) {
            Map<String, Object> district = Store.find(regions, "regionId", id);
            if (district == null) continue;
            Map<String, Object> city = Store.find(regions, "regionId", (String) district.get("parentId"));
            list(cities.computeIfAbsent(city.get("regionId"), k -> out("regionId", k, "regionName", city.get("regionName"),
                    "regions", new ArrayList<>())), "regions").add(district);
        }
        return out("regions", new ArrayList<>(cities.values()));
    }

    private static Map<String, Object> configUpdate(Map<String, Object> shop, Map<String, String> p) {
        String regionIds = need(p, "region_ids"), typeIds = need(p, "product_cat_ids");
        shop.put("regionIds", regionIds);
        shop.put("typeIds", typeIds);
        return out();
    }

    // ---- coins: WeChat recharge (never paid here) and buying dispatches

    private Map<String, Object> coinOrder(Map<String, Object> m, Map<String, Object> item) {
        Map<String, Object> o = out("orderId", s.id(), "itemId", item.get("itemId"), "amount", item.get("amount"),
                "price", item.get("price"), "paid", "0");
        list(m, "coinOrders").add(o);
        return out("orderId", o.get("orderId"));
    }

    /** The PayReq fields of the WeChat SDK, signed as WeChat's APP pay does; the order stays unpaid. */
    private Map<String, Object> wechat(Map<String, Object> order) {
        if ("1".equals(order.get("paid"))) throw new Fail("1005", "订单已支付");
        Map<String, Object> w = map(s.seed, "wechat");
        Map<String, String> info = new TreeMap<>();
        info.put("appid", (String) w.get("appid"));
        info.put("partnerid", (String) w.get("partnerid"));
        // The prepay id is made up here, unlike real WeChat APP pay, where it comes from WeChat's
        // unified order API; WeChat would not accept this one.
        info.put("prepayid", "wx" + order.get("orderId") + Store.hex(8));
        info.put("package", "Sign=WXPay");
        info.put("noncestr", Store.hex(16));
        info.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : info.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        info.put("sign", md5(sb + "key=" + w.get("key")));
        info.put("packageValue", info.remove("package"));
        order.put("prepayId", info.get("prepayid"));
        return out("info", info);
    }

    private Map<String, Object> demandOrder(Map<String, Object> m, Map<String, Object> dispatch) {
        if ("1".equals(dispatch.get("available"))) throw new Fail("1005", "该需求已购买");
        Map<String, Object> demand = map(dispatch, "demand");
        Map<String, Object> o = out("orderId", s.id(), "dispatchId", dispatch.get("dispatchId"), "actualFee", demand.get("price"),
                "totalFee", demand.get("originPrice"), "paid", "0", "payTime", "");
        list(m, "orders").add(o);
        return out("orderId", o.get("orderId"));
    }

    private static Map<String, Object> payCoin(Map<String, Object> m, Map<String, Object> o) {
        Map<String, Object> dispatch = get(m, "dispatches", "dispatchId", (String) o.get("dispatchId"));
        if ("1".equals(o.get("paid")) || "1".equals(dispatch.get("available"))) throw new Fail("1005", "该需求已购买");
        int balance = Integer.parseInt((String) m.get("balance")), price = Integer.parseInt((String) o.get("actualFee"));
        if (balance < price) throw new Fail("3001", "喵豆余额不足");
        m.put("balance", String.valueOf(balance - price));
        o.put("paid", "1");
        o.put("payTime", now());
        dispatch.put("available", "1");
        dispatch.put("orderId", o.get("orderId"));
        dispatch.put("buttonText", "已购买");
        return out();
    }

    /** type "1": the paid orders; any other type: all. */
    private static Map<String, Object> orders(Map<String, Object> m, Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : list(m, "orders")) {
            if (!"1".equals(p.get("type")) || "1".equals(o.get("paid"))) rows.add(basic(m, o));
        }
        return page(rows, p, "orders");
    }

    private static Map<String, Object> basic(Map<String, Object> m, Map<String, Object> o) {
        boolean paid = "1".equals(o.get("paid"));
        return out("order", out("orderId", o.get("orderId"), "actualFee", o.get("actualFee"), "totalFee", o.get("totalFee")),
                "demand", map(get(m, "dispatches", "dispatchId", (String) o.get("dispatchId")), "demand"),
                "apply", out("payTime", o.get("payTime"), "statusText", paid ? "已支付" : "待支付"),
                "buttonText", paid ? "联系业主" : "待支付");
    }

    // ---- coupons and customers' draws

    private Map<String, Object> couponAdd(Map<String, Object> m, Map<String, String> p) {
        for (String k : new String[] {"shop_id", "name", "amount", "draw_limit", "capacity", "expire_text"}) need(p, k);
        Map<String, Object> c = out("couponId", s.id(), "cover", "", "intro", "", "threshold", "0", "system", "0", "note", "",
                "offline", "0", "published", "0", "limitProduct", "");
        setCoupon(c, p);
        list(m, "coupons").add(c);
        return out("couponId", c.get("couponId"));
    }

    private static void setCoupon(Map<String, Object> c, Map<String, String> p) {
        for (String k : new String[] {"draw_limit", "capacity"}) {
            if (p.containsKey(k) && !p.get(k).matches("\\d+")) throw new Fail("1001", "张数须为整数");
        }
        if (p.containsKey("amount") && !p.get("amount").matches("\\d+(\\.\\d{1,2})?")) throw new Fail("1001", "金额格式不正确");
        set(c, p, COUPON);
        if (p.containsKey("shop_id")) c.put("limitShop", p.get("shop_id"));
        if (p.containsKey("product_id")) c.put("limitProduct", p.get("product_id"));
        if (p.containsKey("expire_text")) c.put("expireTimeText", "有效期至" + p.get("expire_text"));
        c.put("couponModeText", "无门槛直减" + c.get("amount") + "元");
    }

    /** Published coupons still online, with their draw and consume counts. */
    private static Map<String, Object> couponList(Map<String, Object> m, Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : list(m, "coupons")) {
            if ("1".equals(c.get("published")) && !"1".equals(c.get("offline"))) rows.add(couponOut(m, c));
        }
        return page(rows, p, "coupons");
    }

    private static Map<String, Object> couponOut(Map<String, Object> m, Map<String, Object> c) {
        int drawn = 0, used = 0;
        for (Map<String, Object> d : list(m, "draws")) {
            if (c.get("couponId").equals(d.get("couponId"))) {
                drawn++;
                if ("2".equals(d.get("status"))) used++;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>(c);
        row.put("drawCount", String.valueOf(drawn));
        row.put("consumeCount", String.valueOf(used));
        return row;
    }

    private static Map<String, Object> coupon(Map<String, Object> m, Map<String, String> p) {
        return get(m, "coupons", "couponId", need(p, "coupon_id"));
    }

    private static Map<String, Object> draw(Map<String, Object> m, Map<String, String> p) {
        Map<String, Object> d = Store.find(list(m, "draws"), "code", need(p, "code"));
        if (d == null) throw new Fail("1004", "券码无效");
        return d;
    }

    private static Map<String, Object> drawDetail(Map<String, Object> m, Map<String, Object> d) {
        return out("detail", out("coupon", couponOut(m, get(m, "coupons", "couponId", (String) d.get("couponId"))), "draw", d));
    }

    private static Map<String, Object> consume(Map<String, Object> d) {
        if (!"1".equals(d.get("status"))) throw new Fail("1005", "该券" + d.get("statusText"));
        d.put("status", "2");
        d.put("statusText", "已核销");
        return out();
    }

    // ---- helpers

    private Map<String, Object> add(List<Map<String, Object>> rows, String idKey, Map<String, String> p, String[] fields, int required) {
        for (int i = 0; i < required; i++) need(p, fields[i]);
        Map<String, Object> row = out(idKey, s.id());
        set(row, p, fields);
        rows.add(row);
        return out(idKey, row.get(idKey));
    }

    private static Map<String, Object> messages(List<Map<String, Object>> rows, Map<String, String> p) {
        int size = num(p.get("size"), 20);
        return slice(rows, (num(p.get("page"), 1) - 1) * size, size, "messages");
    }

    private static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> p, String key) {
        return slice(rows, num(p.get("start"), 0), num(p.get("size"), 20), key);
    }

    /** One page: the rows, the next start (an offset) and more "1" while rows are left. */
    private static Map<String, Object> slice(List<Map<String, Object>> rows, int start, int size, String key) {
        int from = Math.min(start, rows.size()), to = Math.min(from + size, rows.size());
        return out(key, new ArrayList<>(rows.subList(from, to)), "start", String.valueOf(to), "more", to < rows.size() ? "1" : "0");
    }

    private static int num(String value, int otherwise) {
        return value == null ? otherwise : Integer.parseInt(value);
    }

    private static Map<String, Object> get(Map<String, Object> owner, String listKey, String idKey, String id) {
        Map<String, Object> row = Store.find(list(owner, listKey), idKey, id);
        if (row == null) throw new Fail("1004", "记录不存在");
        return row;
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null) throw new Fail("1001", "缺少参数" + key);
        return value;
    }

    private static void set(Map<String, Object> row, Map<String, String> p, String[] fields) {
        for (String f : fields) {
            if (p.containsKey(f)) row.put(Pattern.compile("_(.)").matcher(f).replaceAll(r -> r.group(1).toUpperCase()), p.get(f));
        }
    }

    private static String[] ids(Map<String, Object> row, String key) {
        String value = (String) row.getOrDefault(key, "");
        return value.isEmpty() ? new String[0] : value.split(",");
    }

    static Map<String, Object> out(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String md5(String text) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
