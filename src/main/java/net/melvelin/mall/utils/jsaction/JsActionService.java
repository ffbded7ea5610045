/*
 * Runs commands from page script on the hosting activity. A JSON string is parsed into a
 * JsActionBean, and the bean's action name picks, by reflection, a public method of this class
 * with the same name. Most such methods parse the Params string into a string map and then start
 * an intent, a helper or a thread. Any failure along the way is printed and shown to the user as a
 * short toast rather than thrown to the caller.
 */
package net.melvelin.mall.utils.jsaction;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.job.thread.DownloadJob;
import net.melvelin.mall.utils.ScreenUtil;
import net.melvelin.mall.utils.TencentUtil;
import net.melvelin.mall.utils.scancode.QRCodeUtil;

/**
 * 类的作用：JS-Action Service
 */

public class JsActionService {

    private BaseActivity activity;

    public JsActionService(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Params must be a string holding JSON text, not a nested object, because the bean field is a
     * String; each action parses that text itself.
     */
    public void action(String json) {
        try {
            Gson gson = new Gson();
            JsActionBean data = gson.fromJson(json, new TypeToken<JsActionBean>() {}.getType());
            this.action(data);
        } catch (Exception e) {
            e.printStackTrace();
            AppToast.show(activity, e.toString(), Toast.LENGTH_SHORT);
        }
    }

    //JsBean字符串转对象, 通过反射调用方法
    public void action(JsActionBean data) {
        try {
            // Only public methods taking exactly one JsActionBean match, so any public method
            // added here with that signature becomes reachable by name. An unknown name ends in
            // NoSuchMethodException and a toast.
            Method m = this.getClass().getMethod(data.getActionName(), JsActionBean.class);
            // Exceptions thrown inside an action reach the catch wrapped in
            // InvocationTargetException, so the toast text names that wrapper.
            m.invoke(this, data);
        } catch (Exception e) {
            e.printStackTrace();
            AppToast.show(activity, e.toString(), Toast.LENGTH_SHORT);
        }
    }

    //=====================================指令集开始======================================

    //打开一个链接
    public void openLink(JsActionBean data) throws Exception {
        Gson gson = new Gson();
        Map<String, String> params = gson.fromJson(data.getParams(), new TypeToken<Map<String, String>>() {}.getType());
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(params.get("url")));
        activity.startActivity(intent);
    }

    //微信分享
    public void wechatShare(JsActionBean data) throws Exception {
        Gson gson = new Gson();
        Map<String, String> params = gson.fromJson(data.getParams(), new TypeToken<Map<String, String>>() {}.getType());

        String title = params.get("title");
        String desc = params.get("desc");
        String url = params.get("url");

        // The type is compared in upper case, so "session" and "Session" both pick the chat share.
        // Values other than SESSION or MOMENTS share nothing.
        if ("SESSION".equals(params.get("type").toUpperCase())) {
            TencentUtil.WXShare(activity, TencentUtil.SHARE_TYPE_SESSIONS, title, desc, url);
        } else if ("MOMENTS".equals(params.get("type").toUpperCase())) {
            TencentUtil.WXShare(activity, TencentUtil.SHARE_TYPE_TIMELINE, title, desc, url);
        }
    }

    //屏幕截图
    public void saveScreen(JsActionBean data) throws Exception {
        // The callback name from the bean is handed to the screenshot helper along with the
        // activity's web view.
        ScreenUtil.saveViewAsImage(activity, activity.getWebview(), data.getCallback());
    }

    //扫码
    public void scanQRCode(JsActionBean data) throws Exception {
        QRCodeUtil.scanQRCode(activity, null);
    }

    //下载文件
    public void downloadFile(JsActionBean data) throws Exception {
        Gson gson = new Gson();
        Map<String, String> params = gson.fromJson(data.getParams(), new TypeToken<Map<String, String>>() {}.getType());
        String name = params.get("name");
        String url = params.get("url");
        // The download runs on a new plain thread so the UI thread is not blocked; each call
        // starts its own thread.
        new Thread(new DownloadJob(activity, url, name)).start();
    }

    //打开第三方App
    public void openAppNative(JsActionBean data) throws Exception {
        Gson gson = new Gson();
        Map<String, String> params = gson.fromJson(data.getParams(), new TypeToken<Map<String, String>>() {}.getType());
        String schemaUrl = params.get("schemaUrl");
        String androidDownloadUrl = params.get("androidDownloadUrl");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemaUrl));
        PackageManager packageManager = activity.getPackageManager();
        // Asks the package manager which activities can handle the scheme URL. An empty list means
        // no installed app claims it, so the browser is opened on androidDownloadUrl instead.
        List<ResolveInfo> actList = packageManager.queryIntentActivities(intent, 0);
        if(actList.isEmpty()){
            //无第三方App, 调用浏览器下载文件
            Intent intentHttp = new Intent(Intent.ACTION_VIEW, Uri.parse(androidDownloadUrl));
            activity.startActivity(intentHttp);
        }else {
            //有第三方App, 打开
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    //App退出
    public void exitApp(JsActionBean data) {
        // Exit is delegated to the activity manager held by the application object.
        activity.getNaApplication().getmActivityManager().exitApp(activity);
    }

    //=====================================指令集结束======================================
}
