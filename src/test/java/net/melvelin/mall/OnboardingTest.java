/*
 * Robolectric tests for onboarding: SMS login, routing by the chain's review status, certification
 * and resubmission, shop setup, certification info, logout, host switching and the two-Back exit.
 * A test starts either from launch() or from a stored login via loginAs(phone). The phones NEW,
 * REFUSED, NOT_SET_UP, WAITING and CERTIFIED pick merchants whose chains are in different states.
 * Each test then checks which fragment mLayoutFragment holds and what the server store holds
 * afterwards. Server data is changed directly through merchant(...) and chain(...) to set up a
 * case or to move a review on, and closeScreens calls destroy(true) after every test.
 */
package net.melvelin.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import mallserver.Store;
import net.melvelin.mall.activity.IndexActivity;
import net.melvelin.mall.activity.commons.WebviewCheckActivity;
import net.melvelin.mall.activity.fragments.auth.ChainAddFragment;
import net.melvelin.mall.activity.fragments.auth.ChainConfigFragment;
import net.melvelin.mall.activity.fragments.auth.ChainFailedFragment;
import net.melvelin.mall.activity.fragments.auth.ChainWaitingFragment;
import net.melvelin.mall.activity.fragments.auth.LoginFragment;
import net.melvelin.mall.utils.StorageUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OnboardingTest extends ScreenCase {

    // The code button for a valid number only; a wrong code refused; a restart skips the login
    @Test
    public void smsLogin() {
        Activity login = launch();
        type(login, R.id.mEdtMobile, "12800000004");
        // This number leaves the code button disabled; CERTIFIED's number below enables it.
        assertFalse(view(login, R.id.mBtnSmsCode).isEnabled());
        type(login, R.id.mEdtMobile, CERTIFIED);
        click(login, R.id.mBtnSmsCode);
        assertEquals("发送成功", toast());
        // After a successful send the button is disabled again.
        assertFalse(view(login, R.id.mBtnSmsCode).isEnabled());
        String code = smsCode(CERTIFIED);
        // The wrong code can never equal the real one: it is 000000, or 111111 when the real code
        // is 000000.
        type(login, R.id.mEdtSmsCode, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.mBtnLogin);
        assertTrue(dialogTexts().contains("验证码错误"));
        type(login, R.id.mEdtSmsCode, code);
        click(login, R.id.mBtnLogin);
        assertEquals(IndexActivity.class, next().getClass());
        // The stored token must be one the server issued, so the login really went through the
        // server.
        assertTrue(server.store.tokens.containsKey(StorageUtil.getToken(login)));
        // A second launch with the token stored goes straight to IndexActivity.
        assertEquals(IndexActivity.class, launch().getClass());
    }

    // A login whose chain detail then fails says why and stays on the login screen
    @Test
    public void loginWithFailedChainDetail() {
        // Replacing the chain map with a plain string makes the chain detail lookup after login
        // end in the server-error dialog.
        merchant(CERTIFIED).put("chain", "unreadable");
        Activity login = launch();
        type(login, R.id.mEdtMobile, CERTIFIED);
        click(login, R.id.mBtnSmsCode);
        type(login, R.id.mEdtSmsCode, smsCode(CERTIFIED));
        click(login, R.id.mBtnLogin);
        assertTrue(dialogTexts().contains("服务器内部错误"));
        // No activity start was recorded at all, so the app never left the login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    // The user agreement opens in the web view
    @Test
    public void agreement() {
        click(launch(), R.id.mBtnProtocol1);
        Activity web = next();
        assertEquals(WebviewCheckActivity.class, web.getClass());
        assertEquals("https://vendor-api-dev.example/doc/app/UserAgreement.html", web.getIntent().getStringExtra("URL"));
    }

    // A stored login goes straight to the screen of its chain's status
    @Test
    public void routesByStatus() {
        assertEquals(ChainAddFragment.class, shown(loginAs(NEW)));
        Activity refused = loginAs(REFUSED);
        assertEquals(ChainFailedFragment.class, shown(refused));
        assertEquals("原因：营业执照照片不清晰，请重新上传", text(refused, R.id.mTxtRefuseNote));
        assertEquals(ChainConfigFragment.class, shown(loginAs(NOT_SET_UP)));
        // A certified chain opens IndexActivity with four tabs instead of a fragment, so its tab
        // labels are checked.
        assertEquals("获客\n订单\n消息\n门店\n", texts(view(loginAs(CERTIFIED), R.id.tab_layout)));
        assertEquals(ChainWaitingFragment.class, shown(loginAs(WAITING)));
    }

    // An empty name, a non-Chinese name and a missing logo are refused; a good form is submitted
    @Test
    public void certify() throws Exception {
        Activity add = loginAs(NEW);
        // Each refuses call leaves exactly one gap open, so the toasts follow the order in which
        // the form validates: empty name, non-Chinese name, then logo.
        refuses(add, "企业名称不能为空");
        type(add, R.id.mEdtCompanyName, "Acme家居");
        // Latin letters fail the Chinese-only check, while the full-width brackets in the next
        // name pass it.
        refuses(add, "企业名称只允许输入中文");
        type(add, R.id.mEdtCompanyName, "新家居（北京）");
        refuses(add, "请上传企业Logo");
        photo(add, R.id.mBtnLogoAdd);
        assertEquals(View.GONE, view(add, R.id.mTxtImgLogoTips).getVisibility());
        click(add, R.id.mBtnSubmit);
        assertEquals(ChainConfigFragment.class, shown(next()));
        Map<String, Object> chain = chain(NEW);
        assertEquals("新家居（北京）", chain.get("name"));
        // A submitted certification sets chainStatus to 2, the same value resubmit leads to.
        assertEquals("2", chain.get("chainStatus"));
        // The avatar is a full URL; removing the server's base URL leaves the key of the uploaded
        // logo.
        assertTrue(server.store.files.containsKey(((String) chain.get("avatar")).substring(server.url().length())));
    }

    // The waiting screen's poll moves on once the review is decided on the server
    @Test
    public void waitingMovesOn() throws Exception {
        Activity waiting = loginAs(WAITING);
        chain(WAITING).put("refuseNote", "法人信息有误");
        // Status 1 with a refuse note is what the waiting screen's poll must pick up, and it leads
        // to the failed screen whose note is checked below.
        chain(WAITING).put("chainStatus", "1");
        // Up to 100 rounds of 100 ms, about 10 s, each idling the looper so the app's poll can
        // run, stopping as soon as an activity start is recorded.
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("原因：法人信息有误", text(next(), R.id.mTxtRefuseNote));
        assertTrue(waiting.isFinishing());
    }

    // A refused merchant resubmits the prefilled certification with a new logo
    @Test
    public void resubmit() throws Exception {
        Activity failed = loginAs(REFUSED);
        click(failed, R.id.mBtnResubmit);
        Activity add = next();
        // The form opens with the refused chain's stored name, so only a new logo is needed.
        assertEquals("美家家居", text(add, R.id.mEdtCompanyName));
        photo(add, R.id.mBtnLogoAdd);
        click(add, R.id.mBtnSubmit);
        assertEquals(ChainConfigFragment.class, shown(next()));
        assertEquals("2", chain(REFUSED).get("chainStatus"));
        assertTrue(failed.isFinishing());
    }

    // The shop setup refuses each of its eight gaps in turn, then is submitted and opens the main screen
    @Test
    public void setUpShop() throws Exception {
        Activity config = loginAs(NOT_SET_UP);
        // Each refuses step leaves only the next gap open, so the eight toasts follow the form's
        // validation order.
        refuses(config, "请填写门店名称");
        type(config, R.id.mEdtShopName, "木语家居旗舰店");
        refuses(config, "请选择门店所在地");
        click(config, R.id.mBtnShopRegionAdd);
        // The shop location takes three picks, province, city and district; for Beijing the first
        // two have the same name.
        pick(next(), "北京市");
        pick(next(), "北京市");
        pick(next(), "朝阳区");
        assertEquals("北京市-北京市-朝阳区", text(config, R.id.mEdtShopRegion));
        refuses(config, "请填写门店详细地址");
        type(config, R.id.mEdtShopAddress, "建国路1号");
        refuses(config, "请选择产品类型");
        click(config, R.id.mBtnTypeAdd);
        confirm(next(), "沙发", "衣柜");
        assertEquals("沙发、衣柜", text(config, R.id.mEdtType));
        refuses(config, "请选择服务区域");
        click(config, R.id.mLayoutServeRegionsAdd);
        pick(next(), "广东省");
        pick(next(), "广州市");
        confirm(next(), "越秀区");
        assertEquals("广州市(天河区)\n", texts(view(config, R.id.mLayoutServeRegions)));
        refuses(config, "请上传门店照片");
        photo(config, R.id.mBtnImgShopAdd);
        refuses(config, "请填写联系电话");
        type(config, R.id.mEdtShopMobile, "01088886666");
        refuses(config, "请阅读并同意相关服务协议");
        click(config, R.id.mChxProtocol);
        click(config, R.id.mBtnSubmit);
        destroy(false);
        clickInDialog("确定");
        assertEquals(IndexActivity.class, next().getClass());
        Map<String, Object> shop = rows(merchant(NOT_SET_UP), "shops").get(0);
        // Joining district, regionIds and typeIds with "|" checks all three in one assertion.
        assertEquals("110105|440106|1,3", shop.get("district") + "|" + shop.get("regionIds") + "|" + shop.get("typeIds"));
        // chainConfigStatus 1 marks the chain's shop setup as done.
        assertEquals("1", chain(NOT_SET_UP).get("chainConfigStatus"));
    }

    // The certification info shows the chain and opens its certificate, not its logo
    @Test
    public void certificationInfo() {
        // The certificate gets its own image URL on the test server, so the DATA extra of the
        // opened viewer shows which image was used.
        chain(CERTIFIED).put("certImage", server.url() + "/files/bed.png");
        Activity index = mineTab();
        click(index, R.id.mLayoutUserinfos);
        Activity check = next();
        assertEquals("安心家居", text(check, R.id.mTxtCompanyName));
        click(check, R.id.mImgCert);
        assertEquals(server.url() + "/files/bed.png", next().getIntent().getStringExtra("DATA"));
    }

    // Logging out opens the login screen, ends the session and clears the stored user
    @Test
    public void logout() {
        Activity index = mineTab();
        click(index, R.id.mLayoutLogout);
        assertTrue(dialogTexts().contains("确定退出登录当前用户?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginFragment.class, shown(next()));
        assertNull(StorageUtil.getUser(index));
        assertNull(StorageUtil.getToken(index));
        // The server-side token for this merchant is "token" plus the phone, and logout must
        // remove it.
        assertFalse(server.store.tokens.containsKey("token" + CERTIFIED));
        assertTrue(index.isFinishing());
    }

    // A long press on the login title edits the host setting
    @Test
    public void switchHost() {
        Activity login = launch();
        view(login, R.id.mTxtTitleTips).performLongClick();
        idle();
        EditText host = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(server.url(), host.getText().toString());
        // The surrounding spaces must be trimmed before saving, as the stored value shows.
        host.setText(" " + server.url() + "/api ");
        clickInDialog("确定");
        assertEquals(server.url() + "/api", StorageUtil.getString(login, StorageUtil.KEY_HOST_URL));
    }

    // The first Back on the main screen warns, and warns again after more than 2 s instead of exiting
    @Test
    public void backTwiceToExit() throws Exception {
        Activity index = loginAs(CERTIFIED);
        index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击返回退出应用", toast());
        // Waiting 2.1 s passes the 2 s window, so the second Back counts as a first one again;
        // resetting toasts makes the next check read only a new toast.
        Thread.sleep(2100);
        ShadowToast.reset();
        index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击返回退出应用", toast());
        assertFalse(index.isFinishing());
    }

    @After
    public void closeScreens() {
        destroy(true);
    }

    /**
     * Returns the chain map nested in that phone's merchant record; the server reads the same map,
     * so changes made here reach it.
     */
    private Map<String, Object> chain(String phone) {
        return Store.map(merchant(phone), "chain");
    }

    private static Class<?> shown(Activity host) {
        // The host must be a FragmentActivity or the cast fails; the result is the class of the
        // fragment currently in mLayoutFragment.
        return ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.mLayoutFragment).getClass();
    }

    /**
     * Presses submit and expects exactly the given toast, so each call checks one validation
     * message.
     */
    private static void refuses(Activity form, String message) {
        click(form, R.id.mBtnSubmit);
        assertEquals(message, toast());
    }
}
