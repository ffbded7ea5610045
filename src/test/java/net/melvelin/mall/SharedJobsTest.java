package net.melvelin.mall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import mallserver.Store;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import net.melvelin.mall.activity.GetMappointActivity;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.activity.commons.ImageCheckActivity;
import net.melvelin.mall.activity.fragments.comn.MultiItemSelectFragment;
import net.melvelin.mall.component.CommRegionSelectedBean;
import net.melvelin.mall.component.model.RegionModel;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.UserChainConfigModel;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.ResourceUtils;
import net.melvelin.mall.utils.StorageUtil;
import net.melvelin.mall.utils.jsaction.JsActionBean;
import net.melvelin.mall.utils.photos.PhotoUtils;
import net.melvelin.mall.utils.scancode.NaScanActivity;
import net.melvelin.mall.utils.scancode.QRCodeUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class SharedJobsTest extends ScreenCase {

    @After
    public void clearRunSettings() {
        System.clearProperty("push.deviceId");
        System.clearProperty("amap.lat");
        System.clearProperty("amap.lng");
    }

    /** Start-up: channels, IM, push registration; the stored device id reaches the server when home opens. */
    @Test
    public void startUpRegistersPushAndChannels() {
        NaApplication app = (NaApplication) RuntimeEnvironment.getApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals("系统通知", nm.getNotificationChannel("dispatch").getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, nm.getNotificationChannel("download").getImportance());
        assertNull(nm.getNotificationChannel("download").getSound());
        System.setProperty("push.deviceId", "dev-7f3a");
        idle();
        assertEquals("dev-7f3a", StorageUtil.getString(app, StorageUtil.KEY_PUSH_DEVICE_ID));
        loginAs(CERTIFIED);
        assertEquals("dev-7f3a", ((Map<?, ?>) merchant(CERTIFIED).get("device")).get("deviceId"));
    }

    /** After login an incoming IM message shows the messages tab's badge; it follows the unread count on resume. */
    @Test
    public void incomingMessageShowsBadgeUntilRead() {
        Activity index = loginAs(CERTIFIED);
        View badge = ((ViewGroup) view(index, R.id.tab_layout)).getChildAt(2).findViewWithTag("badge");
        assertEquals(View.GONE, badge.getVisibility());
        NIMClient.getService(MsgServiceObserve.class).deliver(new IMMessage("cus201", "cus201", "沙发还有货吗"));
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        tap(view(index, R.id.tab_layout), "消息");
        assertEquals(2, ((ViewPager) view(index, R.id.pager_layout)).getCurrentItem());
        NimUIKit.startP2PSession(index, "cus201");
        assertTrue(texts(next()).contains("cus201: 沙发还有货吗"));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(index);
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** The messages tab lists each customer's session, newest first, with its unread count until its chat is opened. */
    @Test
    public void messagesTabListsSessions() {
        Activity index = loginAs(CERTIFIED);
        NIMClient.getService(MsgServiceObserve.class).deliver(new IMMessage("cus201", "cus201", "在吗"), new IMMessage("cus201", "cus201", "沙发还有货吗"));
        NIMClient.getService(MsgServiceObserve.class).deliver(new IMMessage("cus202", "cus202", "能便宜点吗"));
        idle();
        tap(view(index, R.id.tab_layout), "消息");
        View list = view(index, R.id.mRecentContacts);
        assertEquals("cus202\n能便宜点吗\n1\ncus201\n沙发还有货吗\n2\n", texts(list));
        tap(list, "cus201\n沙发还有货吗");
        assertEquals("cus201", next().getTitle());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(index);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(index);
        idle();
        assertEquals("cus202\n能便宜点吗\n1\ncus201\n沙发还有货吗\n", texts(list));
    }

    /** Contacting the customer of a bought dispatch opens the chat through the UI kit, on the messages tab. */
    @Test
    public void contactingCustomerOpensChat() {
        Activity index = loginAs(CERTIFIED);
        RecyclerView list = view(index, R.id.mRecyclerDispatches);
        list.scrollToPosition(1);
        idle();
        tap(list, "王女士");
        Activity detail = next();
        click(detail, R.id.mBtnDispatchAction);
        clickInDialog("确定");
        click(detail, R.id.mBtnContactNow);
        Activity chat = next();
        assertEquals("cus201", chat.getTitle());
        assertEquals(2, ((ViewPager) view(index, R.id.pager_layout)).getCurrentItem());
    }

    /** The chat asks the app for a location; the map-point screen takes the fix, names the centre and returns it. */
    @Test
    public void sendLocationPickedOnMap() {
        System.setProperty("amap.lat", "39.990464");
        System.setProperty("amap.lng", "116.481488");
        Activity chat = chat(loginAs(CERTIFIED));
        tap(chat.getWindow().getDecorView(), "位置");
        Activity map = next();
        AMap aMap = ((MapView) view(map, R.id.mMapView)).getMap();
        assertEquals(39.990464, aMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(16, aMap.getCameraPosition().zoom, 0);
        assertEquals("纬度39.990464 经度116.481488", text(map, R.id.mTxtLocate));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9, 116.4), 16));
        idle();
        assertEquals("纬度39.900000 经度116.400000", text(map, R.id.mTxtLocate));
        ((GeocodeSearch.OnGeocodeSearchListener) map).onRegeocodeSearched(null, 1804);
        assertEquals("纬度39.900000 经度116.400000", text(map, R.id.mTxtLocate));
        click(map, R.id.mBtnLocate);
        assertTrue(map.isFinishing());
        IMMessage sent = NIMClient.getService(MsgService.class).openSession("cus201").get(0);
        assertEquals(116.4, sent.longitude, 1e-9);
        assertEquals(39.9, sent.latitude, 1e-9);
        assertTrue(texts(chat).contains("mer" + CERTIFIED + ": 纬度39.900000 经度116.400000"));
    }

    /** A screen closed before its fix takes none; with no location fix, confirming returns 0/0 and no address. */
    @Test
    public void locationWithoutFixReturnsZero() {
        System.setProperty("amap.lat", "39.990464");
        System.setProperty("amap.lng", "116.481488");
        GetMappointActivity closed = Robolectric.buildActivity(GetMappointActivity.class).create().destroy().get();
        idle();
        assertEquals("", text(closed, R.id.mTxtLocate));
        clearRunSettings();
        Activity chat = chat(loginAs(CERTIFIED));
        tap(chat.getWindow().getDecorView(), "位置");
        click(next(), R.id.mBtnLocate);
        IMMessage sent = NIMClient.getService(MsgService.class).openSession("cus201").get(0);
        assertEquals(0, Math.abs(sent.longitude) + Math.abs(sent.latitude), 0);
        assertNull(sent.getContent());
    }

    /** A received location opens on the map screen; navigating with no map app installed says so. */
    @Test
    public void viewSharedLocationAndNavigate() {
        Activity index = loginAs(CERTIFIED);
        NIMClient.getService(MsgServiceObserve.class).deliver(new IMMessage("cus201", "cus201", 116.481488, 39.990464, "望京SOHO"));
        tap(chat(index).getWindow().getDecorView(), "cus201: 望京SOHO");
        Activity map = next();
        assertEquals("查看位置", title(map));
        assertTrue(texts(map).contains("望京SOHO"));
        assertEquals(39.990464, ((MapView) view(map, R.id.map)).getMap().getCameraPosition().target.latitude, 1e-9);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(map, R.id.mBtnNavigate);
        clickInDialog("用高德地图导航");
        assertEquals("未安装高德地图", toast());
        click(map, R.id.mBtnNavigate);
        clickInDialog("用百度地图导航");
        assertEquals("未安装百度地图", toast());
    }

    /** The region picker walks province, city and district from the server and returns the district. */
    @Test
    public void regionPickerReturnsDistrict() {
        BaseActivity host = (BaseActivity) launch();
        RegionModel.selectRegions(host, false, false);
        idle();
        Activity provinces = next();
        assertEquals("中国", title(provinces));
        pick(provinces, "广东省");
        Activity cities = next();
        pick(cities, "深圳市");
        Activity districts = next();
        assertEquals("深圳市", title(districts));
        pick(districts, "南山区");
        CommRegionSelectedBean picked = selected();
        assertEquals("广东省深圳市南山区", picked.getProvince().getRegionName() + picked.getCity().getRegionName() + picked.getDis().getRegionName());
        assertTrue(provinces.isFinishing() && cities.isFinishing() && districts.isFinishing());
        assertFalse(host.isFinishing());
    }

    /** Multiple needs one district checked; a level without children confirms; levels are cached. */
    @Test
    public void regionPickerMultipleEmptyLevelAndCache() {
        BaseActivity host = (BaseActivity) launch();
        RegionModel.selectRegions(host, true, true);
        idle();
        pick(next(), "北京市");
        pick(next(), "北京市");
        Activity districts = next();
        confirm(districts, "东城区", "西城区", "朝阳区");
        assertEquals("请最少选择一个区域", toast());
        confirm(districts, "东城区", "朝阳区");
        assertEquals(2, selected().getSelectedArray().size());
        assertTrue(districts.isFinishing());
        Store.list(server.store.seed, "regions").clear();
        RegionModel.selectRegions(host, true, true);
        idle();
        Activity provinces = next();
        pick(provinces, "广东省");
        Activity empty = next();
        assertTrue(dialogTexts().contains("所选区域已无下级区域，\n确认选择广东省?"));
        clickInDialog("确定");
        assertEquals("广东省", selected().getProvince().getRegionName());
        assertTrue(provinces.isFinishing() && empty.isFinishing());
        assertFalse(host.isFinishing());
    }

    /** The city picker returns the checked cities of a province. */
    @Test
    public void cityPickerReturnsCheckedCities() {
        BaseActivity host = (BaseActivity) launch();
        RegionModel.selectCities(host, true, false);
        idle();
        Activity provinces = next();
        pick(provinces, "广东省");
        Activity cities = next();
        confirm(cities);
        assertEquals("请最少选择一个市", toast());
        confirm(cities, "深圳市");
        assertEquals("深圳市", selected().getSelectedArray().get(0).getRegionName());
        assertTrue(provinces.isFinishing() && cities.isFinishing());
    }

    /** The multi-option picker starts with the shop's types checked, refuses none and returns the checked ones. */
    @Test
    public void multiOptionPicker() {
        BaseActivity index = (BaseActivity) loginAs(CERTIFIED);
        UserChainConfigModel.getShopBiz(index, "401", (all, selected) -> UserChainConfigModel.goSelectPage(index, all, selected));
        idle();
        Activity picker = next();
        assertEquals("请选择", title(picker));
        confirm(picker, "沙发", "床具");
        assertEquals("请最少选择一个选项", toast());
        assertFalse(picker.isFinishing());
        confirm(picker, "灯具");
        assertEquals("[{\"type\":\"5\",\"typeText\":\"灯具\",\"checked\":true}]", broadcast("RECEIVER_ITEM_SELECTED"));
        assertTrue(picker.isFinishing());
        MainBusiActivity.Jump(index, MultiItemSelectFragment.class, "请选择", null);
        confirm(next());
        assertEquals("请最少选择一个选项", toast());
    }

    /** The web page viewer takes the page's title, steps back through its history, and shows the load-error view for a page that fails, not for a part of it, until a page loads. */
    @Test
    public void webViewerTitleHistoryAndError() {
        click(launch(), R.id.mBtnProtocol1);
        BaseActivity page = (BaseActivity) next();
        assertEquals("示例商城用户协议", title(page));
        WebView web = page.getWebview();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        ShadowWebView engine = shadowOf(web);
        engine.getWebViewClient().onPageStarted(web, web.getUrl(), null);
        assertEquals(View.VISIBLE, view(page, R.id.mLayoutProgress).getVisibility());
        engine.getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/files/a.html");
        engine.getWebChromeClient().onProgressChanged(web, 100);
        idle();
        assertEquals(View.INVISIBLE, view(page, R.id.mLayoutProgress).getVisibility());
        assertEquals(web.getTitle(), title(page));
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(page.isFinishing());
        load(web, false);
        assertEquals(View.GONE, view(page, R.id.rl_third_link_parent_no_network).getVisibility());
        load(web, true);
        assertEquals("网页无法打开", title(page));
        assertEquals(View.VISIBLE, view(page, R.id.rl_third_link_parent_no_network).getVisibility());
        engine.getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/files/b.html");
        load(web, null);
        assertEquals(web.getTitle(), title(page));
        assertEquals(View.VISIBLE, view(page, R.id.rl_third_link_parent).getVisibility());
        assertEquals(View.GONE, view(page, R.id.rl_third_link_parent_no_network).getVisibility());
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertFalse(page.isFinishing());
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }

    /** One page load as the web view reports it: started, an error of the page (true) or of a part of it (false) if any, finished. */
    private void load(WebView web, Boolean pageFails) {
        ShadowWebView engine = shadowOf(web);
        engine.getWebViewClient().onPageStarted(web, web.getUrl(), null);
        if (pageFails != null) {
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(web.getUrl()) : pageFails);
            engine.getWebViewClient().onReceivedError(web, request, new WebResourceError() {
                public int getErrorCode() {
                    return WebViewClient.ERROR_CONNECT;
                }

                public CharSequence getDescription() {
                    return "net::ERR_CONNECTION_REFUSED";
                }
            });
        }
        engine.getWebChromeClient().onProgressChanged(web, 10);
        engine.getWebChromeClient().onProgressChanged(web, 100);
        idle();
    }

    /** The JS bridge's actions, reached through the page's prompt, do what their code does (exitApp ends the JVM). */
    @Test
    public void jsBridgeActions() throws Exception {
        click(launch(), R.id.mBtnProtocol1);
        BaseActivity page = (BaseActivity) next();
        String file = server.url() + "/files/logo.png";
        String link = GsonUtils.toJson(new JsActionBean("openLink", "onNative", "{\"url\":\"" + file + "\"}"));
        assertFalse(shadowOf(page.getWebview()).getWebChromeClient().onJsPrompt(page.getWebview(), "https://elsewhere.example/", link, "", null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(file, prompt(page, "openLink", "{\"url\":\"" + file + "\"}").getDataString());
        assertEquals(file, prompt(page, "openAppNative", "{\"schemaUrl\":\"mallshop://home\",\"androidDownloadUrl\":\"" + file + "\"}").getDataString());
        assertEquals(NaScanActivity.class.getName(), prompt(page, "scanQRCode", "{}").getComponent().getClassName());
        assertNull(prompt(page, "wechatShare", "{\"title\":\"t\",\"desc\":\"d\",\"url\":\"" + file + "\",\"type\":\"session\"}"));
        assertEquals("请先安装微信客户端并登录", toast());
        assertNull(prompt(page, "shareToMars", "{}"));
        assertTrue(toast().contains("NoSuchMethodException"));
        server.store.files.put("/files/note.txt", "营业时间 9:00-21:00".getBytes("UTF-8"));
        prompt(page, "downloadFile", "{\"name\":\"note.txt\",\"url\":\"" + server.url() + "/files/note.txt\"}");
        Intent open = waitForStart();
        assertEquals(Intent.ACTION_VIEW + " application/* content", open.getAction() + " " + open.getType() + " " + open.getData().getScheme());
        File saved = new File(ResourceUtils.getSDCardFileDirectory(page), "note.txt");
        assertArrayEquals(server.store.files.get("/files/note.txt"), Files.readAllBytes(saved.toPath()));
        waitFor(SharedJobsTest::downloadsEnded);
        page.bodyWebViewComponent.callback(page.getWebview(), "onNative", "it's \"ok\"");
        assertEquals("onNative(\"it\\u0027s \\\"ok\\\"\");", shadowOf(page.getWebview()).getLastEvaluatedJavascript());
    }

    /** Whether every download job's thread has ended. */
    private static boolean downloadsEnded() {
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("DownloadJob.run"));
    }

    /** The image viewer shows the image at the URL it is given and slides out on close. */
    @Test
    public void imageViewerShowsImage() {
        ImageCheckActivity.Jump(launch(), server.url() + "/files/logo.png");
        Activity viewer = next();
        ImageView image = view(viewer, R.id.mImgCheck);
        waitFor(() -> image.getDrawable() != null);
        viewer.finish();
        assertEquals(R.anim.slide_bottom_out, shadowOf(viewer).getPendingTransitionExitAnimationResourceId());
    }

    /** The scanner opened from the home menu returns the scanned code, which the caller opens for redemption. */
    @Test
    public void scannerReturnsCodeToCaller() {
        Activity scanner = menu("扫码核销");
        ((ZXingScannerView.ResultHandler) scanner).handleResult(new Result("C20240001", null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        shadowOf(index).receiveResult(scanner.getIntent(), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        idle();
        Activity consume = next();
        assertEquals("优惠券核销", title(consume));
        assertTrue(texts(consume).contains("开业直减券"));
        scanner = menu("扫码核销");
        tap(scanner.getWindow().getDecorView(), "取 消");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        shadowOf(index).receiveResult(scanner.getIntent(), Activity.RESULT_CANCELED, null);
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A newer version is offered; accepting downloads it from the server and opens the installer. */
    @Test
    public void upgradeDownloadsAndOpensInstaller() throws Exception {
        Store.map(server.store.seed, "upgrade").put("versionCode", "112");
        byte[] apk = "PK-new-version".getBytes();
        server.store.files.put("/files/mall-1.1.1.apk", apk);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Activity index = loginAs(CERTIFIED);
        assertTrue(dialogTexts().contains("修复已知问题，提升稳定性"));
        clickInDialog("立即升级");
        Intent install = waitForStart();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File saved = new File(ResourceUtils.getSDCardFileDirectory(index), "新版本1.1.1.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        idle();
        assertTrue(index.isFinishing());
    }

    /** No offer for the current version, none when installs are not allowed, and cancel downloads nothing. */
    @Test
    public void upgradeOfferedOnlyWhenNewerAndInstallable() {
        BaseActivity index = (BaseActivity) loginAs(CERTIFIED);
        assertNull(ShadowDialog.getLatestDialog());
        Store.map(server.store.seed, "upgrade").put("versionCode", "112");
        SystemModel.checkUpgrade(index);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(index.getPackageManager()).setCanRequestPackageInstalls(true);
        SystemModel.checkUpgrade(index);
        idle();
        clickInDialog("取消");
        assertFalse(new File(ResourceUtils.getSDCardFileDirectory(index), "新版本1.1.1.apk").exists());
    }

    /** A download the server refuses, or that can't be written, is reported as failed, opens nothing and ends its job. */
    @Test
    public void upgradeDownloadFailureReported() throws Exception {
        Store.map(server.store.seed, "upgrade").put("versionCode", "112");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        BaseActivity index = (BaseActivity) loginAs(CERTIFIED);
        File saved = new File(ResourceUtils.getSDCardFileDirectory(index), "新版本1.1.1.apk");
        clickInDialog("立即升级");
        downloadFailed(index, 1);
        assertFalse(saved.exists());
        // now the file is there, but a folder of its name stands where it is to be written
        server.store.files.put("/files/mall-1.1.1.apk", "PK-new-version".getBytes());
        assertTrue(new File(saved, "kept").mkdirs());
        SystemModel.checkUpgrade(index);
        idle();
        clickInDialog("立即升级");
        downloadFailed(index, 2);
    }

    /** The download jobs ended, each (count in all) notified as failed, and no screen opened. */
    private static void downloadFailed(Activity activity, int count) {
        waitFor(SharedJobsTest::downloadsEnded);
        idle();
        List<Notification> shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(count, shown.size());
        for (Notification notification : shown) {
            assertEquals("网络异常，文件下载失败", notification.extras.getString(Notification.EXTRA_TITLE));
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A video picked after a photo that was to be cropped comes back as it is. */
    @Test
    public void videoPickedAfterCroppedPhoto() throws Exception {
        BaseActivity index = (BaseActivity) loginAs(CERTIFIED);
        PhotoUtils.getPhotoFromAlbum(index, "onPhoto", true);
        shadowOf(index).getNextStartedActivityForResult();
        PhotoUtils.getVideoFromAlbum(index, "onVideo");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        Uri media = index.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = index.getContentResolver().query(media, new String[] {MediaStore.Video.Media.DATA}, null, null, null);
        row.moveToFirst();
        String path = row.getString(0);
        row.close();
        shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(media));
        idle();
        assertEquals(path, broadcast("RECEIVER_MEDIA_SELECTED"));
    }

    /** Camera and album photos on the brand form are re-compressed, uploaded, shown, and the returned URL is submitted. */
    @Test
    public void photosUploadedShownAndSubmitted() throws Exception {
        Activity brand = menu("新增品牌");
        click(brand, R.id.mImgBrandLogo);
        clickInDialog("拍照");
        Intent camera = shadowOf(brand).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", new File(ResourceUtils.getTempDirectory(brand), photo.getLastPathSegment()));
        shadowOf(brand).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        ImageView logo = view(brand, R.id.mImgBrandLogo);
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 96);
        assertEquals(800, ImageIO.read(new ByteArrayInputStream(server.store.files.get("/files/10001.jpg"))).getWidth());
        ContentValues gallery = new ContentValues();
        gallery.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.jpg");
        Uri media = brand.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery);
        Cursor row = brand.getContentResolver().query(media, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File picked = new File(row.getString(0));
        row.close();
        picked.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        photo(brand, R.id.mBtnBrandLogoReselect, media);
        assertEquals(640, ImageIO.read(new ByteArrayInputStream(server.store.files.get("/files/10002.jpg"))).getWidth());
        type(brand, R.id.mEdtBrandName, "木作工坊");
        click(brand, R.id.mBtnSubmit);
        assertEquals(server.url() + "/files/10002.jpg", Store.find(rows(merchant(CERTIFIED), "brands"), "name", "木作工坊").get("avatar"));
    }

    /** QRCodeUtil makes a code image that reads back to its text. */
    @Test
    public void qrCodeMadeAndReadBack() {
        String path = QRCodeUtil.createQrCode((BaseActivity) launch(), "https://mall.example/brand/42", null, null);
        assertEquals("https://mall.example/brand/42", QRCodeUtil.extractQRBitmap(RuntimeEnvironment.getApplication(), BitmapFactory.decodeFile(path)));
    }

    /** The page's prompt as the bridge reads it; returns the screen the action started, if any. */
    private static Intent prompt(BaseActivity page, String action, String params) {
        boolean[] answered = {false};
        JsPromptResult result = new JsPromptResult(r -> answered[0] = true);
        String json = GsonUtils.toJson(new JsActionBean(action, "onNative", params));
        assertTrue(shadowOf(page.getWebview()).getWebChromeClient().onJsPrompt(page.getWebview(), page.getWebview().getUrl(), json, "", result));
        assertTrue(answered[0]);
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent waitForStart() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity chat(Activity index) {
        NimUIKit.startP2PSession(index, "cus201");
        return next();
    }

    /** The data of the last broadcast with this action. */
    private static String broadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i).getStringExtra("DATA");
            }
        }
        return null;
    }

    private static CommRegionSelectedBean selected() {
        return GsonUtils.fromJson(broadcast("RECEIVER_REGION_SELECTED"), new TypeToken<CommRegionSelectedBean>() {
        });
    }
}
