/*
 * Robolectric tests of the logged-in main screen's home, orders and mine tabs against the base
 * class's server store. They cover browsing and paging dispatches and orders, buying a dispatch
 * with coins, order and dispatch details, contacting a customer, the syncs that run on login, and
 * refreshes driven by push. Helpers find a tab's fragment view and its list, open a row by adapter
 * position, add server rows, and run the buy flow up to its confirmation. Tests log in and set
 * index before touching any tab.
 */
package net.melvelin.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mallserver.Store;
import net.melvelin.mall.activity.ChatSettingsActivity;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.fragments.home.DispatchDetailFragment;
import net.melvelin.mall.activity.fragments.home.TabHomeFragment;
import net.melvelin.mall.activity.fragments.mine.TabMineFragment;
import net.melvelin.mall.activity.fragments.order.OrderDetailFragment;
import net.melvelin.mall.activity.fragments.order.TabOrdersFragment;
import net.melvelin.mall.component.push.DispatchMessageReceiver;
import net.melvelin.mall.utils.StorageUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A 2000dp-tall screen gives the lists room to lay out many rows at once.
 */
@Config(qualifiers = "h2000dp")
public class HomeOrdersTest extends ScreenCase {

    private final Application app = RuntimeEnvironment.getApplication();

    private View home() {
        return tab(TabHomeFragment.class);
    }

    private View tab(Class<?> cls) {
        // Searches index's current fragments and throws an AssertionError naming the class when
        // the tab isn't among them.
        for (Fragment f : ((FragmentActivity) index).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError(cls);
    }

    private RecyclerView list(View tab) {
        // The home tab uses mRecyclerDispatches, and any other tab uses mRecyclerOrders.
        return tab.findViewById(tab == home() ? R.id.mRecyclerDispatches : R.id.mRecyclerOrders);
    }

    private int count(View tab) {
        return list(tab).getAdapter().getItemCount();
    }

    /** Scrolls the tab's list to the row at this adapter position and taps it; returns the screen opened. */
    private Activity openRow(View tab, int position) {
        RecyclerView list = list(tab);
        // Scrolling comes first because findViewHolderForAdapterPosition returns null for rows
        // that aren't laid out.
        list.scrollToPosition(position);
        idle();
        click(list.findViewHolderForAdapterPosition(position).itemView);
        return next();
    }

    private List<Map<String, Object>> dispatches() {
        return rows(merchant(CERTIFIED), "dispatches");
    }

    /** Adds dispatches on the server, each for a customer named after its id. */
    private void addDispatches(int n) {
        for (int i = 0; i < n; i++) {
            Map<String, Object> d = new LinkedHashMap<>(dispatches().get(0));
            // The demand map is copied so that renaming the customer leaves the original row's
            // demand untouched.
            Map<String, Object> demand = new LinkedHashMap<>(Store.map(d, "demand"));
            // New ids follow the list size: with 3 seeded dispatches, the first added id is "303"
            // and the 22nd is "324".
            d.put("dispatchId", String.valueOf(300 + dispatches().size()));
            demand.put("customerName", "业主" + d.get("dispatchId"));
            d.put("demand", demand);
            dispatches().add(d);
        }
    }

    /** Paid orders of dispatch 201 added on the server. */
    private void addOrders(int n) {
        for (int i = 0; i < n; i++) {
            // Order ids start at "700", and pay times run 10:10, 10:11 and so on, up to 10:34 for
            // 25 orders.
            rows(merchant(CERTIFIED), "orders").add(new HashMap<>(Map.of("orderId", String.valueOf(700 + i), "dispatchId", "201",
                    "actualFee", "30", "totalFee", "60", "paid", "1", "payTime", "2024-06-01 10:" + (10 + i))));
        }
    }

    /** From the home row at this position: the dispatch's detail, its buy button and the confirmation. */
    private Activity buy(int position) {
        Activity detail = openRow(home(), position);
        click(detail, R.id.mBtnDispatchAction);
        // The dialog quotes the price shown on the detail screen, so the two must agree.
        assertTrue(dialogTexts().contains("确定支付" + text(detail, R.id.mTxtDispatchPrice) + "喵豆购买这张订单?"));
        clickInDialog("确定");
        return detail;
    }

    private static void assertShows(String expected, String shown) {
        assertTrue(shown, shown.contains(expected));
    }

    @Test // The rows, the header's balance and banners, pull to refresh, load more past 20, no data
    public void browseDispatches() {
        // Every display field of the second dispatch is blanked, to check that an empty row
        // renders no text.
        Store.map(dispatches().get(1), "demand").putAll(Map.of("locationName", "", "customerName", "", "createTime", "", "price", "", "originPrice", ""));
        index = loginAs(CERTIFIED);
        assertShows("喵豆余额\n50\n可用\n50\n", texts(home()));
        assertEquals(2, ((BGABanner) home().findViewById(R.id.mBannerLayout)).getItemCount());
        assertShows("北京市朝阳区望京街道\n王女士\n2024-05-12 10:30\n30\n原价60豆\n", texts(home()));
        // The count of 4 is the header plus the 3 seeded dispatches.
        assertEquals(4, count(home()));
        assertEquals(View.GONE, home().findViewById(R.id.mLayoutNodata).getVisibility());
        // Row 1's holder is rebound to row 2, the blanked dispatch, and must keep no text from row
        // 1.
        assertEquals("", texts(bind(list(home()), bind(list(home()), null, 1), 2).itemView));

        addDispatches(22);
        merchant(CERTIFIED).put("balance", "80");
        pull(home(), false);
        // With 25 dispatches, a refresh loads the header plus 20 rows, and load more brings the
        // other 5, giving 26.
        assertEquals(21, count(home()));
        assertShows("喵豆余额\n80\n", texts(home()));
        pull(home(), true);
        assertEquals(26, count(home()));
        list(home()).scrollToPosition(25);
        idle();
        assertShows("业主324", texts(home()));

        dispatches().clear();
        pull(home(), false);
        // With no dispatches only the header remains, and the no-data layout shows.
        assertEquals(1, count(home()));
        assertEquals(View.VISIBLE, home().findViewById(R.id.mLayoutNodata).getVisibility());
    }

    @Test // The header's recharge shortcut opens the charge screen with the balance
    public void rechargeShortcut() {
        index = loginAs(CERTIFIED);
        click(home().findViewById(R.id.mLayoutCharge));
        Activity charge = next();
        assertEquals("流量豆充值", title(charge));
        assertEquals("50", text(charge, R.id.mTxtBeans));
    }

    @Test // With notifications off the panel shows, opens the app's settings, and hides once they are on
    public void notificationsPanel() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Turning notifications off before login makes the home tab show its notify panel.
        shadowOf(manager).setNotificationsEnabled(false);
        index = loginAs(CERTIFIED);
        View panel = home().findViewById(R.id.mLayoutNotify);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(panel);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        shadowOf(manager).setNotificationsEnabled(true);
        // Pausing and resuming index makes the panel read the notification setting again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(index);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(index);
        idle();
        assertTrue(panel.getVisibility() != View.VISIBLE);
    }

    @Test // Opening home refreshes and stores the IM token, checks for an upgrade, updates the push device
    public void backgroundSyncs() {
        StorageUtil.setString(app, StorageUtil.KEY_PUSH_DEVICE_ID, "device42");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // An upgrade with versionCode "112" is put in the server's seed before login, so the check
        // on login finds it.
        Store.map(server.store.seed, "upgrade").put("versionCode", "112");
        index = loginAs(CERTIFIED);
        Map<String, Object> merchant = merchant(CERTIFIED);
        String token = (String) merchant.get("neteaseImToken");
        // The IM token must be held both by the application's current user and by the stored user.
        assertEquals(token, ((NaApplication) app).getCurrentUser().getNeteaseImToken());
        assertEquals(token, StorageUtil.getUser(app).getNeteaseImToken());
        Map<String, Object> device = new HashMap<>();
        device.put("marketId", "Huawei");
        device.put("appVersion", BuildConfig.VERSION_NAME);
        device.put("deviceId", "device42");
        // The device report must hold exactly these three fields.
        assertEquals(device, merchant.get("device"));
        assertShows("新版本1.1.1", dialogTexts());
        assertShows("立即升级", dialogTexts());
    }

    @Test // A dispatch's detail, marked read on the server; an empty or unknown id refused
    public void dispatchDetail() {
        index = loginAs(CERTIFIED);
        // Position 1 is the first dispatch, because position 0 is the header.
        Activity detail = openRow(home(), 1);
        assertEquals("业主详情", title(detail));
        assertShows("沙发\n位置\n北京市朝阳区望京街道\n备注\n三居室客厅换新沙发，预算八千元左右\n业主\n王女士\n价格(喵豆)\n30\n原价60喵豆\n立即抢单",
                texts(detail));
        // Viewing the detail marks the dispatch as read on the server.
        assertEquals("1", dispatches().get(0).get("mark"));

        // An empty id is refused and the screen closes; the unknown id "999" gets the server's
        // answer in a dialog.
        MainBusiActivity.Jump(index, DispatchDetailFragment.class, "业主详情", "");
        Activity empty = next();
        assertShows("无法获取业主详情", dialogTexts());
        assertTrue(empty.isFinishing());
        MainBusiActivity.Jump(index, DispatchDetailFragment.class, "业主详情", "999");
        next();
        assertShows("记录不存在", dialogTexts());
    }

    @Test // Buy with coins: balance taken, success panel, home row bought, orders and mine refreshed; too few coins offers recharge
    public void buyDispatch() {
        index = loginAs(CERTIFIED);
        Activity detail = buy(1);
        assertEquals(View.VISIBLE, view(detail, R.id.mLayoutDispatchSuccess).getVisibility());
        // The balance drops from 50 by the price of 30, leaving 20.
        assertEquals("20", merchant(CERTIFIED).get("balance"));
        // "available" becomes "1" on the bought dispatch only; the second stays "0" further down.
        assertEquals("1", dispatches().get(0).get("available"));
        RecyclerView rows = list(home());
        // Only the bought row shows the mark.
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mImgBuyed).getVisibility());
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mImgBuyed).getVisibility());
        assertEquals(1, count(tab(TabOrdersFragment.class)));
        assertShows("王女士", texts(tab(TabOrdersFragment.class)));
        assertEquals("20", ((TextView) tab(TabMineFragment.class).findViewById(R.id.mTxtBeans)).getText().toString());

        // 20 coins don't cover the second dispatch, so recharge is offered and neither the balance
        // nor the dispatch changes.
        buy(2);
        assertShows("喵豆余额不足，立即充值？", dialogTexts());
        clickInDialog("确定");
        assertEquals("充值", title(next()));
        assertEquals("20", merchant(CERTIFIED).get("balance"));
        assertEquals("0", dispatches().get(1).get("available"));
    }

    @Test // After buying, continue closes the screen; contact switches to messages and opens the IM session
    public void afterBuying() {
        // A balance of 100 is enough for two purchases.
        merchant(CERTIFIED).put("balance", "100");
        index = loginAs(CERTIFIED);
        Activity first = buy(1);
        click(first, R.id.mBtnContinue);
        assertTrue(first.isFinishing());

        Activity second = buy(2);
        click(second, R.id.mBtnContactNow);
        // The session opened is titled after the customer of dispatch 202.
        assertEquals("cus202", next().getTitle().toString());
        // The pager moves to item 2, the messages tab.
        assertEquals(2, ((ViewPager) view(index, R.id.pager_layout)).getCurrentItem());
        assertTrue(second.isFinishing());
    }

    @Test // The orders tab with no data, then refreshed and paged past 20
    public void browseOrders() {
        index = loginAs(CERTIFIED);
        View orders = tab(TabOrdersFragment.class);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.mLayoutNodata).getVisibility());
        addOrders(25);
        pull(orders, false);
        // 25 orders come in a page of 20, and the rest arrive on load more.
        assertEquals(20, count(orders));
        assertEquals(View.GONE, orders.findViewById(R.id.mLayoutNodata).getVisibility());
        assertShows("2024-06-01 10:10\n已支付\n北京市朝阳区望京街道\n王女士\n30\n", texts(orders));
        pull(orders, true);
        assertEquals(25, count(orders));
        // This dispatch carries only an id, and this order has a blank fee and pay time. The order
        // is inserted at the front, so after a refresh it is row 0 and shows only its paid label,
        // even on a holder first bound to row 1.
        dispatches().add(new HashMap<>(Map.of("dispatchId", "299")));
        rows(merchant(CERTIFIED), "orders").add(0, new HashMap<>(Map.of("orderId", "699", "dispatchId", "299", "actualFee", "", "paid", "1", "payTime", "")));
        pull(orders, false);
        assertEquals("已支付\n", texts(bind(list(orders), bind(list(orders), null, 1), 0).itemView));
    }

    @Test // An order's detail from the orders list and from a bought home row; an empty id refused
    public void orderDetail() {
        index = loginAs(CERTIFIED);
        buy(1).finish();
        Map<String, Object> paid = rows(merchant(CERTIFIED), "orders").get(0);
        // The orders tab and the bought home row must both open the same order, with its order id
        // as the screen's data.
        for (Activity order : new Activity[] {openRow(tab(TabOrdersFragment.class), 0), openRow(home(), 1)}) {
            assertEquals("订单详情", title(order));
            assertEquals(paid.get("orderId"), ((MainBusiActivity) order).getData());
            assertShows("已支付\n" + paid.get("payTime") + "\n需求品类\n沙发\n位置\n北京市朝阳区望京街道\n备注\n三居室客厅换新沙发，预算八千元左右\n业主\n王女士\n价格(喵豆)\n30\n原价60喵豆\n联系业主", texts(order));
        }
        // A null id is refused and the screen closes.
        MainBusiActivity.Jump(index, OrderDetailFragment.class, "订单详情", null);
        Activity empty = next();
        assertShows("无法获取订单详情", dialogTexts());
        assertTrue(empty.isFinishing());
    }

    @Test // Contact from an order: chat settings until the profile is loaded and set, then the IM session
    public void contactFromOrder() {
        index = loginAs(CERTIFIED);
        Map<String, Object> manager = Store.map(merchant(CERTIFIED), "manager");
        buy(1).finish();
        Activity order = openRow(tab(TabOrdersFragment.class), 0);
        // With the manager's "updated" flag at "0" and then at "1", each tap opens chat settings.
        // The third tap, after those two visits, opens the session.
        for (String updated : new String[] {"0", "1"}) {
            manager.put("updated", updated);
            click(order, R.id.mBtnDispatchAction);
            Activity settings = next();
            assertTrue(settings instanceof ChatSettingsActivity);
            settings.finish();
        }
        click(order, R.id.mBtnDispatchAction);
        assertEquals("cus201", next().getTitle().toString());
    }

    @Test // The orders title, and a new-dispatch push, refresh the home list
    public void newDispatchRefreshesHome() {
        index = loginAs(CERTIFIED);
        addDispatches(1);
        // Tapping the orders tab's title reloads home, which then shows the header plus 4
        // dispatches.
        click(tab(TabOrdersFragment.class).findViewById(R.id.mLayoutTitle));
        assertEquals(5, count(home()));
        assertShows("业主303", texts(home()));
        addDispatches(1);
        // A push carrying the new dispatch's id "304" reloads home, giving 6 items.
        MessageReceiver.deliver(app, new DispatchMessageReceiver(), new CPushMessage("新派单", "304"));
        idle();
        assertEquals(6, count(home()));
        assertShows("业主304", texts(home()));
    }
}
