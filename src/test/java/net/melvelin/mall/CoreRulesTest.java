/*
 * Tests of the plumbing below the screens: the date conversions used by the coupon form, the API
 * client's request shape, threading and failure reporting, and the activity stack the application
 * keeps. One test starts its own loopback HTTP server to see the raw request. The others use the
 * base class's server store, or none.
 */
package net.melvelin.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.CouponItemBean;
import net.melvelin.mall.component.model.CouponModel;
import net.melvelin.mall.utils.DateUtils;
import net.melvelin.mall.utils.StorageUtil;
import net.melvelin.mall.utils.https.OkHttpApiManager;
import net.melvelin.mall.utils.https.OkHttpApiResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class CoreRulesTest extends ScreenCase {

    /**
     * Returns a bare BaseActivity taken through setup, which is enough for a Context and for a
     * place on the activity stack.
     */
    private static BaseActivity screen() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    // The coupon form's picked date turns into the last second of that day.
    @Test
    public void pickedDateBecomesExpiryTime() throws Exception {
        // GregorianCalendar months are 0-based, so 5 is June, and the date-only pattern drops the
        // 9:30.
        String text = DateUtils.getDateByFormat("yyyy年MM月dd日", new GregorianCalendar(2030, 5, 15, 9, 30).getTime());
        assertEquals("2030年06月15日", text);
        // Appending " 23:59:59" and parsing gives that day's last second.
        assertEquals(new GregorianCalendar(2030, 5, 15, 23, 59, 59).getTimeInMillis(),
                DateUtils.getTimeStamp(text + " 23:59:59", "yyyy年MM月dd日 HH:mm:ss"));
    }

    // Date strings: one without seconds is read, and one is turned into another pattern.
    @Test
    public void dateStringsReadAndReformatted() {
        // A string without seconds is read as 10:30:00 on 15 January.
        assertEquals(new GregorianCalendar(2024, 0, 15, 10, 30).getTimeInMillis(), DateUtils.dateToTime("2024-01-15 10:30"));
        assertEquals("2024年01月15日 10:30", DateUtils.getDateByFormat("yyyy年MM月dd日 HH:mm", "2024-01-15 10:30"));
    }

    // Lists: null form values are dropped, the token goes along, integers stay integral in data and beans, on the UI thread.
    @Test
    public void clientDropsNullsAndKeepsIntegers() throws Exception {
        String[] sent = new String[1];
        // Port 0 lets the system choose a free port. The handler records the body followed by the
        // token header.
        HttpServer api = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        api.createContext("/", ex -> {
            sent[0] = new String(ex.getRequestBody().readAllBytes()) + " " + ex.getRequestHeaders().getFirst("token");
            // The JSON is written leniently, with bare keys and single quotes, and its bare
            // numbers 20, 1 and 200 must reach the callback as "20", true and "200".
            byte[] out = "{status:'1',data:{start:20,more:1,coupons:[{capacity:200}]}}".getBytes();
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        api.start();
        BaseActivity a = screen();
        StorageUtil.setString(a, StorageUtil.KEY_HOST_URL, "http://127.0.0.1:" + api.getAddress().getPort());
        StorageUtil.setToken(a, "tk");
        List<Object> got = new ArrayList<>();
        // With null params the list call still sends size=20 of its own.
        CouponModel.list(a, null, (List<CouponItemBean> list, String start, boolean more) -> got.addAll(Arrays.asList(
                list.get(0).getCapacity(), start, more, Looper.myLooper() == Looper.getMainLooper())));
        idle();
        api.stop(0);
        // The form carries size and token, and the header repeats the token.
        assertEquals("size=20&token=tk tk", sent[0]);
        assertEquals(Arrays.asList("200", "20", true, true), got);
    }

    // A null map and callback are routine, the stored token reaches the server, failures come back as non-"1" with a message.
    @Test
    public void clientSendsTokenAndReportsFailures() {
        server.store.tokens.put("tk", merchant(CERTIFIED));
        BaseActivity a = screen();
        StorageUtil.setToken(a, "tk");
        // A logout with null params and a null callback must still reach the server, which drops
        // the token.
        OkHttpApiManager.postRequest(a, "/manager/logout/", null, null);
        idle();
        assertFalse(server.store.tokens.containsKey("tk"));
        List<OkHttpApiResponse> got = new ArrayList<>();
        // With the server stopped, the next call fails at connection time and arrives through
        // onFailure.
        server.stop();
        OkHttpApiManager.postRequest(a, "/chain/detail/", null, false, got::add);
        // An empty host fails before any request is made.
        StorageUtil.setString(a, StorageUtil.KEY_HOST_URL, "");
        OkHttpApiManager.postRequest(a, "/chain/detail/", null, got::add);
        idle();
        // Both failures arrive, in whichever order; each has a status other than "1" and a
        // message.
        assertEquals(2, got.size());
        for (OkHttpApiResponse response : got) {
            assertNotEquals("1", response.getStatus());
            assertFalse(response.getErrorMsg().isEmpty());
        }
    }

    // Pickers pop the screens above them, logout keeps only the login screen.
    @Test
    public void stackFollowsScreens() throws Exception {
        NaActivityManager manager = ((NaApplication) RuntimeEnvironment.getApplication()).getmActivityManager();
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity a = first.get(), b = screen(), c = screen();
        assertEquals(Arrays.asList(a, b, c), manager.getActivities());
        // popActivity(2) finishes the top two activities, b and c, and leaves a open.
        manager.popActivity(2);
        assertTrue(b.isFinishing() && c.isFinishing() && !a.isFinishing());
        // Destroying a, the only one still open, leaves the list empty, so b and c were already
        // removed when they were popped.
        first.pause().stop().destroy();
        assertTrue(manager.getActivities().isEmpty());
        BaseActivity d = screen(), e = screen();
        // logoutUser finishes every open screen and starts login, which is then the only entry.
        NaApplication.logoutUser(e);
        BaseActivity login = (BaseActivity) next();
        assertEquals(Arrays.asList(login), manager.getActivities());
        assertTrue(d.isFinishing() && e.isFinishing());
    }
}
