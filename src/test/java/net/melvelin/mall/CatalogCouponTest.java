/*
 * Robolectric tests that drive the merchant's catalog and coupon screens against the base class's
 * server store. Each test seeds or edits the certified merchant's rows, walks the screens, and
 * checks both what is shown and what the store holds afterwards. The helpers here read and grow
 * those rows, fill the coupon form one check at a time, and answer the scanner's request for a
 * result.
 */
package net.melvelin.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.activity.CouponConfirmActivity;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.model.BrandModel;
import net.melvelin.mall.component.model.CouponModel;
import net.melvelin.mall.utils.scancode.NaScanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class CatalogCouponTest extends ScreenCase {

    /**
     * Counts the items the adapter holds, i.e. rows loaded so far, not only the rows on screen.
     */
    private static int count(Activity a) {
        return ((RecyclerView) view(a, R.id.mRecyclerView)).getAdapter().getItemCount();
    }

    /**
     * Returns the rows of the named list for the certified merchant, read from the store the app's
     * requests reach.
     */
    private List<Map<String, Object>> store(String key) {
        return rows(merchant(CERTIFIED), key);
    }

    /** Adds n copies of the merchant's first row of this list, each with field "90", "91", ... */
    private void copies(String key, String field, int n) {
        for (int i = 0; i < n; i++) {
            // Copying the first row keeps every other field valid, so only the given field tells
            // the copies apart. With n = 25 on "name", the new names run from "90" to "924".
            Map<String, Object> row = new LinkedHashMap<>(store(key).get(0));
            row.put(field, "9" + i);
            store(key).add(row);
        }
    }

    // Brands list, paged by 20
    @Test
    public void brandsPageByTwenty() {
        // 25 copies plus the seeded brand make 26 rows on the server.
        copies("brands", "name", 25);
        Activity list = menu("品牌管理");
        // The first page holds 20 rows. The next load-more pull brings the other 6, and a further
        // pull adds nothing.
        assertEquals(20, count(list));
        // The seeded brand comes first and then the first copy, so the server's order is kept.
        assertTrue(texts(list).startsWith("安心\n90\n"));
        pull(view(list, R.id.mRefreshLayout), true);
        assertEquals(26, count(list));
        pull(view(list, R.id.mRefreshLayout), true);
        assertEquals(26, count(list));
    }

    // Add a brand with a logo, then see it listed
    @Test
    public void addBrandWithLogo() throws Exception {
        Activity form = menu("新增品牌");
        // An empty submit shows only the first unmet check, so the order is proven as name first,
        // then logo.
        click(form, R.id.mBtnSubmit);
        assertEquals("品牌名称不能为空", toast());
        type(form, R.id.mEdtBrandName, "北欧风");
        click(form, R.id.mBtnSubmit);
        assertEquals("品牌Logo图片不能为空", toast());
        photo(form, R.id.mImgBrandLogo);
        assertEquals(View.VISIBLE, view(form, R.id.mBtnBrandLogoReselect).getVisibility());
        click(form, R.id.mBtnSubmit);
        assertTrue(dialogTexts().contains("新增品牌成功"));
        // The new brand is appended after the seeded one, at index 1.
        Map<String, Object> brand = store("brands").get(1);
        assertEquals("北欧风", brand.get("name"));
        // The stored avatar is a URI whose path names a file the server received.
        assertTrue(server.store.files.containsKey(Uri.parse((String) brand.get("avatar")).getPath()));
        // After success the name field is cleared, so the form is ready for another brand.
        assertEquals("", text(form, R.id.mEdtBrandName));
        assertTrue(texts(menu("品牌管理")).contains("北欧风"));
    }

    // Products list, refreshed to no data
    @Test
    public void productsListOrNoData() {
        Activity list = menu("商品管理");
        assertEquals(1, count(list));
        assertTrue(texts(list).contains("三人布艺沙发"));
        // The server's rows are cleared and the list is refreshed; the list empties and the
        // no-data layout shows.
        store("products").clear();
        pull(view(list, R.id.mRefreshLayout), false);
        assertEquals(0, count(list));
        assertEquals(View.VISIBLE, view(list, R.id.mLayoutNodata).getVisibility());
    }

    // Add a product with a cover, then see it listed
    @Test
    public void addProductWithCover() throws Exception {
        Activity form = menu("新增商品");
        click(form, R.id.mBtnSubmit);
        assertEquals("商品名称不能为空", toast());
        type(form, R.id.mEdtProductName, "实木餐桌");
        click(form, R.id.mBtnSubmit);
        assertEquals("商品简介不能为空", toast());
        type(form, R.id.mEdtProductDes, "北美白橡木");
        click(form, R.id.mBtnSubmit);
        assertEquals("商品封面图图片不能为空", toast());
        photo(form, R.id.mImgProductCover);
        click(form, R.id.mBtnSubmit);
        assertTrue(dialogTexts().contains("新增商品成功"));
        // The description typed in mEdtProductDes is stored as the product's "intro".
        Map<String, Object> product = store("products").get(1);
        assertEquals("北美白橡木", product.get("intro"));
        assertTrue(server.store.files.containsKey(Uri.parse((String) product.get("cover")).getPath()));
        assertEquals("", text(form, R.id.mEdtProductDes));
        assertTrue(texts(menu("商品管理")).contains("实木餐桌"));
    }

    // Shops list, and the shop picker of the coupon form
    @Test
    public void shopsListAndPicker() {
        assertTrue(texts(menu("店铺管理")).contains("安心家居望京店\n阜通东大街6号\n"));
        // One extra shop named "90" gives the picker two rows.
        copies("shops", "name", 1);
        Activity form = menu("发布优惠券");
        click(form, R.id.mEdtShops);
        Activity picker = next();
        click(picker, R.id.mBtnConfirm);
        // Confirming with nothing picked is refused, and the picker stays open.
        assertEquals("请最少选择一家店铺", toast());
        clickText(picker.getWindow().getDecorView(), "全选");
        click(picker, R.id.mBtnConfirm);
        assertTrue(picker.isFinishing());
        // The picked shop names are joined with "、" in the server's order.
        assertEquals("安心家居望京店、90", text(form, R.id.mEdtShops));
        // The second shop gets an empty avatar. Rebinding the holder that showed the first shop's
        // image to row 1 must clear the image, so a reused row does not keep the previous picture.
        store("shops").get(1).put("avatar", "");
        RecyclerView rows = view(menu("店铺管理"), R.id.mRecyclerView);
        RecyclerView.ViewHolder row = bind(rows, null, 0);
        ImageView avatar = row.itemView.findViewById(R.id.mImgShop);
        // The image loads asynchronously, so the test waits for it before rebinding.
        waitFor(() -> avatar.getDrawable() != null);
        bind(rows, row, 1);
        assertNull(avatar.getDrawable());
    }

    // Add a shop with its region and photo
    @Test
    public void addShopWithRegionAndPhoto() throws Exception {
        Activity form = menu("新增店铺");
        click(form, R.id.mBtnSubmit);
        assertEquals("店铺名称不能为空", toast());
        type(form, R.id.mEdtShopName, "安心家居天河店");
        click(form, R.id.mBtnSubmit);
        assertEquals("店铺简介不能为空", toast());
        type(form, R.id.mEdtShopDes, "全屋定制");
        click(form, R.id.mBtnSubmit);
        assertEquals("门店图片不能为空", toast());
        type(form, R.id.mEdtContact, "02088000000");
        click(form, R.id.mEdtAddress);
        // The region is picked on three screens in turn, province, city and district, and the form
        // shows them joined by "-".
        pick(next(), "广东省");
        pick(next(), "广州市");
        pick(next(), "天河区");
        assertEquals("广东省-广州市-天河区", text(form, R.id.mEdtAddress));
        photo(form, R.id.mImgShop);
        click(form, R.id.mBtnSubmit);
        assertTrue(dialogTexts().contains("新增店铺成功"));
        Map<String, Object> shop = store("shops").get(1);
        assertEquals("广东省-广州市-天河区", shop.get("address"));
        assertEquals("02088000000", shop.get("contact"));
        assertTrue(server.store.files.containsKey(Uri.parse((String) shop.get("avatar")).getPath()));
        // Unlike the brand form, the shop name stays filled after success.
        assertEquals("安心家居天河店", text(form, R.id.mEdtShopName));
    }

    // A shop row opens the shop's detail from the server
    @Test
    public void shopRowOpensDetail() {
        // The intro is set only on the server, so seeing it on the detail screen proves the detail
        // is fetched.
        store("shops").get(0).put("intro", "全屋定制");
        tap(view(menu("店铺管理"), R.id.mRecyclerView), "安心家居望京店");
        assertEquals("安心家居望京店\n阜通东大街6号\n01064000000\n全屋定制\n店铺详情\n", texts(next()));
    }

    /**
     * These are the toasts in the order the coupon form checks its fields; index i pairs with case
     * i of fill.
     */
    private static final String[] CHECKS = {"请输入优惠券名称", "请选择适用店铺", "请输入优惠券见面金额", "请输入每人限领张数", "请输入投放总张数", "请选择日期"};

    /** Fills what coupon check i asks for; the shop from the picker, the date from the time picker. */
    private static void fill(Activity form, int check, String amount) {
        switch (check) {
            case 0: type(form, R.id.mEdtName, "周末直减券"); break;
            case 1:
                click(form, R.id.mEdtShops);
                Activity picker = next();
                // Tapping only the first row picks just the first shop.
                click(((RecyclerView) view(picker, R.id.mRecyclerView)).getChildAt(0));
                click(picker, R.id.mBtnConfirm);
                break;
            case 2: type(form, R.id.mEdtAmount, amount); break;
            case 3: type(form, R.id.mEdtLimit, "2"); break;
            case 4: type(form, R.id.mEdtCapacity, "50"); break;
            default:
                // The date dialog is confirmed as it opens, i.e. with today's date, which the
                // expiry check in the test below relies on.
                click(form, R.id.mEdtExpire);
                clickInDialog("确定");
        }
    }

    // Fill a coupon: its six checks in order
    @Test
    public void fillCouponChecksInOrder() {
        Activity form = menu("发布优惠券");
        // Each round submits, expects the next check's toast, and then meets only that check, so
        // all six are proven in order.
        for (int i = 0; i < CHECKS.length; i++) {
            click(form, R.id.mBtnSubmit);
            assertEquals(CHECKS[i], toast());
            fill(form, i, "15");
        }
        assertEquals("安心家居望京店", text(form, R.id.mEdtShops));
        String day = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        click(form, R.id.mBtnSubmit);
        Activity confirm = next();
        // With all six checks met, submit opens the preview and publishes nothing yet; the next
        // line confirms the store still holds only the seeded coupon.
        assertEquals("周末直减券|无门槛直减15元|有效期至：" + day, text(confirm, R.id.mTxtName) + "|" + text(confirm, R.id.mTxtDesc) + "|" + text(confirm, R.id.mTxtExpire));
        assertEquals(1, store("coupons").size());
    }

    // Preview and publish a coupon, landing on my coupons
    @Test
    public void previewAndPublishCoupon() {
        Activity form = menu("发布优惠券");
        // Coupon data of "[1]" can't be previewed, so the screen must show a toast and close
        // itself.
        CouponConfirmActivity.Jump(form, "[1]");
        Activity bad = next();
        assertEquals("优惠券信息异常，无法预览", toast());
        assertTrue(bad.isFinishing());
        // An amount of "1.234" passes the form's checks but is refused by the server when
        // published, and nothing is stored.
        for (int i = 0; i < CHECKS.length; i++) fill(form, i, "1.234");
        click(form, R.id.mBtnSubmit);
        Activity confirm = next();
        click(confirm, R.id.mBtnOk);
        assertTrue(dialogTexts().contains("金额格式不正确"));
        assertEquals(1, store("coupons").size());
        clickInDialog("确定");
        click(confirm, R.id.mImgClose);
        assertTrue(confirm.isFinishing());
        // Replacing the amount with "30" lets the same form publish.
        type(form, R.id.mEdtAmount, "30");
        click(form, R.id.mBtnSubmit);
        confirm = next();
        destroy(false);
        click(confirm, R.id.mBtnOk);
        assertTrue(dialogTexts().contains("优惠券发布成功"));
        Map<String, Object> coupon = store("coupons").get(1);
        // The published coupon has published "1", limitShop "401" for the one picked shop, and
        // amount "30".
        assertEquals("1|401|30", coupon.get("published") + "|" + coupon.get("limitShop") + "|" + coupon.get("amount"));
        clickInDialog("确定");
        // Confirming the success dialog closes both the preview and the form and opens the list of
        // my coupons.
        assertTrue(confirm.isFinishing() && form.isFinishing());
        assertTrue(texts(next()).contains("周末直减券\n无门槛直减30元\n"));
    }

    // Products picked for a coupon are published with it
    @Test
    public void couponWithPickedProducts() {
        // The copy has productId "90" and the same name as the seeded product, so the picker shows
        // two identical names.
        copies("products", "productId", 1);
        Activity form = menu("发布优惠券");
        click(form, R.id.mEdtProducts);
        Activity picker = next();
        assertEquals("选择商品", title(picker));
        clickText(picker.getWindow().getDecorView(), "全选");
        click(picker, R.id.mBtnConfirm);
        assertEquals("三人布艺沙发、三人布艺沙发", text(form, R.id.mEdtProducts));
        for (int i = 0; i < CHECKS.length; i++) fill(form, i, "30");
        click(form, R.id.mBtnSubmit);
        Activity confirm = next();
        destroy(false);
        click(confirm, R.id.mBtnOk);
        // The product ids are joined with commas in picker order: the seeded product's "421", then
        // the copy's "90".
        assertEquals("421,90", store("coupons").get(1).get("limitProduct"));
    }

    // My coupons, paged, with drawn/capacity progress
    @Test
    public void myCouponsPageWithProgress() {
        // 25 copies plus the seeded coupon make 26 rows, loaded as a page of 20 and then the
        // remaining 6.
        copies("coupons", "couponId", 25);
        store("coupons").get(1).put("note", "");
        Activity list = menu("我的优惠券");
        assertEquals(20, count(list));
        pull(view(list, R.id.mRefreshLayout), true);
        assertEquals(26, count(list));
        View card = ((RecyclerView) view(list, R.id.mRecyclerView)).getChildAt(0);
        ArcProgress progress = card.findViewById(R.id.mProgress);
        // The first card's arc shows 3 drawn out of a maximum of 100.
        assertEquals(3 + "/" + 100, progress.getProgress() + "/" + progress.getMax());
        assertTrue(texts(card).contains("开业直减券\n无门槛直减20元\n有效期至2030年12月31日\n"));
        assertTrue(texts(card).contains("已领取：\n3张\n已核销：\n1张\n"));
        View note = card.findViewById(R.id.mTxtNote);
        int shown = note.getVisibility();
        // Tapping the note layout switches the note's visibility, whichever state it was in.
        click(card.findViewById(R.id.mLayoutNote));
        assertTrue(note.getVisibility() != shown);
        RecyclerView cards = view(list, R.id.mRecyclerView);
        // Rebinding the first card's holder to row 1, whose note is empty, must show an empty note
        // and not the first card's text.
        assertEquals("", ((TextView) bind(cards, bind(cards, null, 0), 1).itemView.findViewById(R.id.mTxtNote)).getText().toString());
    }

    // An update the server takes shows nothing; one it refuses says why
    @Test
    public void updatesAlertOnlyOnFailure() {
        BaseActivity index = (BaseActivity) loginAs(CERTIFIED);
        // Updates that the server accepts show no dialog, yet they change the server's rows.
        BrandModel.update(index, Map.of("brand_id", "411", "name", "安心优选"));
        CouponModel.update(index, Map.of("coupon_id", "501", "capacity", "200"));
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("安心优选|200", store("brands").get(0).get("name") + "|" + store("coupons").get(0).get("capacity"));
        // A capacity that isn't an integer is refused, and the server's message appears in a
        // dialog.
        CouponModel.update(index, Map.of("coupon_id", "501", "capacity", "两百"));
        idle();
        assertTrue(dialogTexts().contains("张数须为整数"));
    }

    // Take a coupon offline
    @Test
    public void takeCouponOffline() {
        Activity list = menu("我的优惠券");
        click(((RecyclerView) view(list, R.id.mRecyclerView)).getChildAt(0).findViewById(R.id.mImgActions));
        clickInDialog("下 架");
        assertTrue(dialogTexts().contains("代金券下架成功"));
        assertEquals("1", store("coupons").get(0).get("offline"));
        // The row stays until the success dialog is confirmed; only then does the list reload
        // empty.
        assertEquals(1, count(list));
        clickInDialog("确定");
        assertEquals(0, count(list));
        assertEquals(View.VISIBLE, view(list, R.id.mLayoutNodata).getVisibility());
    }

    /** The scanner was started for a result; it hands back this code, as the camera screen does. */
    private void scan(String code) {
        // Takes the scanner launch that index started for a result and answers it with RESULT_OK
        // and the code under KEY_RESULT.
        IntentForResult request = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(NaScanActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(index).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(NaScanActivity.KEY_RESULT, code));
        idle();
    }

    // Redeem scanned coupon codes: usable, used, unknown
    @Test
    public void redeemScannedCoupon() {
        tapMenu("扫码核销");
        // "C20240001" is a usable draw: its coupon screen redeems it, and the draw's status
        // becomes "2".
        scan("C20240001");
        Activity coupon = next();
        assertEquals("开业直减券|无门槛直减20元|2030-12-31", text(coupon, R.id.mTxtTitle) + "|" + text(coupon, R.id.mTxtDesc) + "|" + text(coupon, R.id.mTxtTimesup));
        click(coupon, R.id.mBtnConfirm);
        clickInDialog("确定");
        assertEquals("代金券核销成功!", toast());
        assertEquals("2", store("draws").get(0).get("status"));
        assertTrue(coupon.isFinishing());
        // "C20240003" is already redeemed, so its status is shown and the confirm button is
        // disabled.
        scan("C20240003");
        Activity used = next();
        assertEquals("已核销", text(used, R.id.mTxtStatus));
        assertFalse(view(used, R.id.mBtnConfirm).isEnabled());
        tapMenu("扫码核销");
        // An unknown code gets the refusal in a dialog instead of opening a screen.
        scan("C20249999");
        assertTrue(dialogTexts().contains("券码无效"));
    }
}
