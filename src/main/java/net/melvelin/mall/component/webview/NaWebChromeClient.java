package net.melvelin.mall.component.webview;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.log.Logger;
import net.melvelin.mall.utils.jsaction.JsActionService;

public class NaWebChromeClient extends WebChromeClient {
    private static final Logger log = Logger.getLogger(NaWebChromeClient.class);
    private BaseActivity activity = null;

    public NaWebChromeClient(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JsActionService action = new JsActionService(activity);
        action.action(message);

        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (log.isInfo()) log.info("【 ======== 加载进度 ========】" + newProgress + ", For: " + view.getUrl());
        if (activity == null || activity.isFinishing())
            return;

        if (newProgress >= 90) {
            activity.onPageFinished(view.getTitle(), view.getUrl());
        }
    }
}
