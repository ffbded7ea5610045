package net.melvelin.mall.component.webview;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.log.Logger;
import net.melvelin.mall.utils.jsaction.JsActionService;

public class NaWebChromeClient extends WebChromeClient {
    private static final Logger log = Logger.getLogger(NaWebChromeClient.class);
    private BaseActivity activity = null;
    /** The origin of the page the app opened: only its pages may call the app's actions. */
    private String origin = null;
    /** The last progress reported, so a load reports its finish once. */
    private int progress = 0;

    public NaWebChromeClient(BaseActivity activity, String url) {
        this.activity = activity;
        this.origin = origin(url);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // another site, reached through a link, gets the web view's plain prompt
        if (!origin.equals(origin(url)))
            return super.onJsPrompt(view, url, message, defaultValue, result);
        JsActionService action = new JsActionService(activity);
        action.action(message);

        // the bridge answers the prompt itself, so the web view shows no prompt dialog
        result.confirm();
        return true;
    }

    private static String origin(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (log.isInfo()) log.info("【 ======== 加载进度 ========】" + newProgress + ", For: " + view.getUrl());
        if (activity == null || activity.isFinishing())
            return;

        if (newProgress >= 90 && progress < 90) {
            activity.onPageFinished(view.getTitle(), view.getUrl());
        }
        progress = newProgress;
    }
}
