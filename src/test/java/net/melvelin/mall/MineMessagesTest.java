/*
 * Robolectric tests for the Mine tab and the screens it opens: coin recharge through WeChat Pay,
 * the chat profile, order-taking settings, about, feedback, and the message list and detail. Each
 * test drives the real activities with inherited helpers such as mineTab, menu, click, next, type,
 * toast and dialogTexts. It then checks both what the screen shows and the data held for the
 * CERTIFIED merchant, reached through merchant(...), rows(...) and Store. That same data can be
 * written before a screen opens. A test can also change it to play the part of a server notice
 * that never arrives here.
 */
package net.melvelin.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mallserver.Store;
import net.melvelin.mall.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MineMessagesTest extends ScreenCase {

    /** WeChat's part: hands a payment's result to the app's pay entry, as the SDK expects it. */
    private static void wxPayResult(int errCode, String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras, so the pay entry activity can
        // rebuild the response from its intent.
        resp.toBundle(extras);
        // The sending package is set to WeChat's own, so the intent reads as if it came from the
        // WeChat app.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm"));
        // The entry activity must finish once it has handled the result; if it stayed open, the
        // assertion fails rather than leaving a stray screen for later steps.
        assertTrue(start(WXPayEntryActivity.class, intent).isFinishing());
    }

    @Test
    public void mineTabShowsChainAndCoins() {
        Activity index = mineTab();
        assertEquals("安心家居", text(index, R.id.mTxtNickname));
        // The starting balance of 50 is what rechargeWithWechatPay later raises to 550 with a
        // 500-coin order.
        assertEquals("50", text(index, R.id.mTxtBeans));
        // Only checks that some drawable is set; it cannot tell a loaded avatar from any other
        // image.
        assertNotNull(((ImageView) view(index, R.id.mImgUsericon)).getDrawable());
    }

    @Test
    public void rechargeWithWechatPay() {
        Activity index = mineTab();
        click(index, R.id.mBtnCharge);
        Activity charge = next();
        assertEquals("50", text(charge, R.id.mTxtBeans));
        // contains on the joined screen text checks that these texts appear one after another: the
        // first package's coins, price and original price, then the second package's coins.
        assertTrue(texts(charge).contains("100 喵豆\n¥10.00\n原价 ¥12.00\n500 喵豆"));
        assertTrue(texts(charge).contains("1元可兑换10喵豆"));
        // The first package starts selected, so the confirm label starts at its price.
        assertEquals("支付 ¥10.00", text(charge, R.id.mBtnConfirm));
        ViewGroup grid = view(charge, R.id.mGridItems);
        // Selecting the second cell, 500 coins, changes the price to 48.00 and swaps which cell
        // has the selected background.
        click(grid.getChildAt(1));
        assertEquals("支付 ¥48.00", text(charge, R.id.mBtnConfirm));
        assertEquals(R.drawable.shape_coin_normal, shadowOf(grid.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_coin_selected, shadowOf(grid.getChildAt(1).getBackground()).getCreatedFromResId());
        click(charge, R.id.mBtnConfirm);
        assertEquals("确认支付48.00元?\n取消\n确定\n", dialogTexts());
        // Confirming creates the coin order with a prepay id before the app finds no WeChat
        // client, so the toast appears while an unpaid order exists.
        clickInDialog("确定");
        assertEquals("请先安装微信客户端并登录", toast());
        // The order's amount is the coin count, 500, not the 48 yuan paid for it.
        Map<String, Object> order = rows(merchant(CERTIFIED), "coinOrders").get(0);
        assertEquals("500", order.get("amount"));
        assertEquals("0", order.get("paid"));
        assertNotNull(order.get("prepayId"));
        // The latest dialog is kept so the next check can show that a cancelled payment, errCode
        // -2, opens no new dialog.
        Object alert = ShadowDialog.getLatestDialog();
        wxPayResult(-2, (String) order.get("prepayId"));
        assertSame(alert, ShadowDialog.getLatestDialog());
        // The order is marked paid before errCode 0 arrives, so the balance the app reads back is
        // 50 + 500 = 550.
        payCoinOrder(order);
        wxPayResult(0, (String) order.get("prepayId"));
        assertTrue(dialogTexts().contains("支付成功"));
        assertEquals("550", text(index, R.id.mTxtBeans));
    }

    /** What WeChat's payment notice would do, which nothing here sends: marks the coin order paid and credits its coins. */
    private void payCoinOrder(Map<String, Object> order) {
        Map<String, Object> merchant = merchant(CERTIFIED);
        order.put("paid", "1");
        // Balance and amount are decimal strings, so both are parsed, summed and stored back as a
        // string, e.g. "50" and "500" become "550"; a non-numeric value makes parseInt throw.
        merchant.put("balance", String.valueOf(Integer.parseInt((String) merchant.get("balance")) + Integer.parseInt((String) order.get("amount"))));
    }

    @Test
    public void chatProfileNeedsAvatarAndNickname() throws Exception {
        // Resetting updated to 0 lets the final check see that saving the profile sets it to 1.
        Store.map(merchant(CERTIFIED), "manager").put("updated", "0");
        click(mineTab(), R.id.mLayoutChatSettings);
        Activity chat = next();
        // With neither avatar nor nickname set, the avatar check runs first, so its toast is the
        // one shown.
        click(chat, R.id.mBtnConfirm);
        assertEquals("请上传头像", toast());
        photo(chat, R.id.mImgChatIcon);
        // Picking a photo makes the app start the system crop action for a result, naming its
        // output file in EXTRA_OUTPUT.
        Intent crop = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Nothing performs the crop under Robolectric, so the test writes the server's bed.png
        // bytes to that output path itself before returning RESULT_OK.
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), server.store.files.get("/files/bed.png"));
        shadowOf(chat).receiveResult(crop, Activity.RESULT_OK, null);
        // Idling lets the main looper handle the crop result before the next confirm.
        idle();
        click(chat, R.id.mBtnConfirm);
        assertEquals("请输入昵称", toast());
        type(chat, R.id.mEdtChatNickname, "小安");
        click(chat, R.id.mBtnConfirm);
        assertEquals("更新成功", toast());
        assertTrue(chat.isFinishing());
        Map<String, Object> manager = Store.map(merchant(CERTIFIED), "manager");
        assertEquals("小安", manager.get("managerNick"));
        assertEquals("1", manager.get("updated"));
        String avatar = (String) manager.get("managerAvatar");
        // managerAvatar is a full URL; removing the server's base URL leaves the path under which
        // the uploaded file is stored.
        assertTrue(server.store.files.containsKey(avatar.substring(server.url().length())));
    }

    @Test
    public void orderTakingSettingsEditedAndSaved() {
        click(mineTab(), R.id.mLayoutDispatchSettings);
        Activity config = next();
        assertEquals("安心家居望京店", text(config, R.id.mEdtShopName));
        assertEquals("沙发、床具", text(config, R.id.mEdtType));
        // texts of the region layout gives one line per region row, each ending in a newline.
        assertEquals("北京市(朝阳区、东城区)\n", texts(view(config, R.id.mLayoutServeRegions)));
        click(config, R.id.mBtnTypeAdd);
        confirm(next(), "衣柜");
        // The new type is appended after the existing ones with the same separator.
        assertEquals("沙发、床具、衣柜", text(config, R.id.mEdtType));
        click(config, R.id.mLayoutServeRegionsAdd);
        pick(next(), "广东省");
        pick(next(), "深圳市");
        confirm(next(), "南山区");
        ViewGroup regions = view(config, R.id.mLayoutServeRegions);
        assertEquals("北京市(朝阳区、东城区)\n深圳市(福田区)\n", texts(regions));
        // The action icon on a region row removes that row, here the first one, leaving only the
        // newly added region.
        click(regions.getChildAt(0).findViewById(R.id.mImgAction));
        assertEquals("深圳市(福田区)\n", texts(regions));
        click(config, R.id.mBtnSubmit);
        clickInDialog("确定");
        assertEquals("更新成功", toast());
        Map<String, Object> shop = rows(merchant(CERTIFIED), "shops").get(0);
        // All three type ids are sent in order, while regionIds keeps only the remaining region
        // because the first was removed.
        assertEquals("1,2,3", shop.get("typeIds"));
        assertEquals("440304", shop.get("regionIds"));
    }

    @Test // Back asks to save only an unsaved non-empty change; cancel leaves it unsaved, OK saves it
    public void orderTakingSettingsBackAsksToSave() {
        Map<String, Object> shop = rows(merchant(CERTIFIED), "shops").get(0);
        // Two regions are seeded so that removing the first still leaves a non-empty change, which
        // is what makes Back ask to save.
        shop.put("regionIds", "110105,440304");
        Activity index = mineTab();
        // null means pressing Back with nothing changed, while the other two answer the save
        // dialog; only OK saves, so the first two rounds both start from the seeded two regions.
        for (String answer : new String[] {null, "取消", "确定"}) {
            click(index, R.id.mLayoutDispatchSettings);
            Activity config = next();
            // The dialog that was latest before Back lets the check below tell whether Back opened
            // a new one.
            Object before = ShadowDialog.getLatestDialog();
            if (answer != null) {
                click(((ViewGroup) view(config, R.id.mLayoutServeRegions)).getChildAt(0).findViewById(R.id.mImgAction));
            }
            config.onBackPressed();
            idle();
            if (answer != null) {
                assertEquals("是否保存已更改内容?\n取消\n确定\n", dialogTexts());
                clickInDialog(answer);
            }
            // With no change the latest dialog must be the same object; with a change a new dialog
            // must have appeared.
            assertEquals(answer == null, before == ShadowDialog.getLatestDialog());
            assertTrue(config.isFinishing());
            // Only OK writes the single remaining region; no change and cancel both keep the
            // seeded pair.
            assertEquals("确定".equals(answer) ? "440304" : "110105,440304", shop.get("regionIds"));
        }
    }

    @Test
    public void aboutShowsVersion() {
        assertEquals("V" + BuildConfig.VERSION_NAME, text(menu("关于我们"), R.id.mTxtVersion));
    }

    @Test
    public void feedbackReachesServer() {
        Activity feedback = menu("意见反馈");
        click(feedback, R.id.mBtnFeedback);
        // Sending with empty text is refused with a toast.
        assertEquals("请填写您的反馈意见!", toast());
        // The third type button sets the feedback type that reaches the server as "3".
        click(feedback, R.id.mBtnFeedback3);
        type(feedback, R.id.mEdtFeedback, "希望增加夜间模式");
        click(feedback, R.id.mBtnFeedback);
        assertEquals("您的建议我们已经收到, 感谢!", toast());
        Map<String, Object> sent = rows(merchant(CERTIFIED), "feedbacks").get(0);
        assertEquals("希望增加夜间模式", sent.get("content"));
        assertEquals("3", sent.get("type"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void messageListPagesAndDeletes() {
        List<Map<String, Object>> messages = rows(merchant(CERTIFIED), "messages");
        // Ids 4 to 25 add 22 rows; the list holds 25 after loading more, so three messages were
        // there before.
        for (int i = 4; i <= 25; i++) {
            messages.add(new HashMap<>(Map.of("id", "" + i, "title", "通知" + i, "content", "", "create_time", "2024-06-01 09:00", "is_read", "0")));
        }
        Activity list = menu("消息通知");
        RecyclerView recycler = view(list, R.id.mRecyclerMessageList);
        assertEquals(20, recycler.getAdapter().getItemCount());
        // The pull takes the count from one page of 20 to all 25, so it loads the next page rather
        // than only reloading the first.
        pull(view(list, R.id.mRefreshLayout), true);
        assertEquals(25, recycler.getAdapter().getItemCount());
        View first = recycler.getChildAt(0);
        // A row reads as the unread dot, the title and the delete label.
        assertEquals("●\n欢迎入驻\n删除\n", texts(first));
        click(first.findViewById(R.id.mTxtMessageDelete));
        assertEquals("确定删除此消息?\n取消\n确定\n", dialogTexts());
        clickInDialog("取消");
        // Cancel keeps the message on the server, which still has 25.
        assertEquals(25, messages.size());
        click(first.findViewById(R.id.mTxtMessageDelete));
        clickInDialog("确定");
        assertEquals(24, recycler.getAdapter().getItemCount());
        // Store.find returns null once no row has id 1, so the delete reached the server as well
        // as the list.
        assertNull(Store.find(messages, "id", "1"));
        assertEquals("●\n平台规则更新\n删除\n", texts(recycler.getChildAt(0)));
    }

    @Test
    public void messageDetailMarksRead() {
        Activity list = menu("消息通知");
        RecyclerView recycler = view(list, R.id.mRecyclerMessageList);
        // The second row is message id 2, whose read flag is checked below.
        click(recycler.getChildAt(1));
        Activity detail = next();
        assertEquals("平台规则更新", text(detail, R.id.mTxtMessageTitle));
        assertEquals("2024-05-20 10:00", text(detail, R.id.mTxtMessageDate));
        assertEquals("自6月1日起，业主需求的购买价格按城市分级调整。", text(detail, R.id.mTxtMessageContent));
        assertEquals("1", Store.find(rows(merchant(CERTIFIED), "messages"), "id", "2").get("is_read"));
        // Coming back to the list, the row's unread dot is hidden once the detail has marked it
        // read.
        assertEquals(View.GONE, recycler.getChildAt(1).findViewById(R.id.mTxtMessageStatus).getVisibility());
    }
}
