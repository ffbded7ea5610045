// Stands in for the mall backend's database: the stand-in server's in-memory data, seeded from seed.json.
package mallserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain maps and lists, as the API sends them (every scalar a string). The global lists (regions, types, coinItems,
 * banners, menus, upgrade, wechat) stay in seed; each merchant (keyed by phone) holds its chain, manager, balance and
 * its own lists: shops, brands, products, coupons, draws, orders, coinOrders, dispatches, messages, feedbacks.
 */
public class Store {
    static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final Map<String, Object> seed;
    public final List<Map<String, Object>> merchants;
    public final Map<String, Map<String, Object>> tokens = new HashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    private int seq = 10000;

    Store(String json) {
        seed = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        for (Map.Entry<String, Object> e : map(seed, "files").entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode((String) e.getValue()));
        }
        merchants = list(seed, "merchants");
        for (Map<String, Object> m : merchants) fill(m);
    }

    /** The merchant with this phone; a new one (review status "0") on first use. */
    public Map<String, Object> merchant(String phone) {
        Map<String, Object> m = find(merchants, "phone", phone);
        if (m == null) {
            m = new LinkedHashMap<>();
            m.put("phone", phone);
            fill(m);
            merchants.add(m);
        }
        return m;
    }

    private void fill(Map<String, Object> m) {
        m.putIfAbsent("balance", "0");
        m.putIfAbsent("neteaseImUserId", "mer" + m.get("phone"));
        m.putIfAbsent("manager", GSON.fromJson("{managerAvatar:'',managerNick:'',updated:'0'}", Map.class));
        m.putIfAbsent("chain", GSON.fromJson("{chainId:'',chainStatus:'0',chainConfigStatus:'0',refuseNote:''}", Map.class));
        for (String k : new String[] {"dispatches", "messages"}) {
            m.putIfAbsent(k, GSON.fromJson(GSON.toJson(seed.get(k)), List.class));
        }
        for (String k : new String[] {"shops", "brands", "products", "coupons", "draws", "orders", "coinOrders", "feedbacks"}) {
            m.putIfAbsent(k, new ArrayList<>());
        }
    }

    String id() {
        return String.valueOf(++seq);
    }

    static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", RANDOM.nextInt(256)));
        return sb.toString();
    }

    static String code() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.get(key);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(Map<String, Object> m, String key) {
        return (Map<String, Object>) m.get(key);
    }

    public static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> row : rows) {
            if (value.equals(row.get(key))) return row;
        }
        return null;
    }
}
