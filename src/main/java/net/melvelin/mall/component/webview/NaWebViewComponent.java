/*
 * Builds a configured NaWebView for a BaseActivity, attaches the chrome and page clients, and
 * loads the start URL. The start URL also sets the origin NaWebChromeClient accepts for prompts.
 * callback then runs a named JavaScript function with a string argument, and destroy stops and
 * releases the view.
 */
package net.melvelin.mall.component.webview;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.log.Logger;
import net.melvelin.mall.utils.GsonUtils;

public class NaWebViewComponent {
    private static final Logger log = Logger.getLogger(NaWebViewComponent.class);
    private BaseActivity activity;

    public NaWebView create(BaseActivity activity, final String url, boolean HideLoop) {
        this.activity = activity;

        // Uses the application context, so the view does not hold the activity as its context; the
        // activity reaches the clients directly.
        NaWebView webView = new NaWebView(activity.getApplicationContext());
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings webSet = webView.getSettings();
        webSet.setJavaScriptEnabled(true);
        webSet.setDomStorageEnabled(true);

        webSet.setTextZoom(100);
        webSet.setAllowFileAccess(true);
        webSet.setAllowContentAccess(false);
        webSet.setAllowFileAccessFromFileURLs(false);
        webSet.setAllowUniversalAccessFromFileURLs(false);
        webSet.setAppCacheEnabled(false);
        // With the app cache off and LOAD_NO_CACHE, every load goes to the network.
        webSet.setCacheMode(WebSettings.LOAD_NO_CACHE); // WebSettings.LOAD_DEFAULT 有缓存
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // An https page may not load http resources; the setter exists only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webSet.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Must be set before loading so the first page already has its origin check and page
        // callbacks.
        webView.setWebChromeClient(new NaWebChromeClient(activity, url));
        webView.setWebViewClient(new NaWebViewClient(activity));

        loadUrl(webView, url, HideLoop);

        return webView;
    }

    public void loadUrl(WebView webView, final String url, boolean hideLoop) {
        if (log.isInfo()) log.info("【远程页面路径】" + url);
        webView.loadUrl(url);
    }

    /**
     * 调用 webview 里 javascript 方法; data goes as a quoted JS string, so it stays data
     */
    public void callback(WebView webView, String js, String data) {
        // e.g. js "onResult" and data abc give onResult("abc");, with quotes in data escaped
        // inside the string.
        String script = js + "(" + GsonUtils.toJson(data) + ");";
        if (log.isInfo()) log.info("【回调JS方法】" + script);
        // evaluateJavascript needs API 19 and the UI thread; with a null view the script is only
        // logged.
        if (webView != null)
            webView.evaluateJavascript(script, null);
    }

    public void destroy(WebView webView) {
        try {
            if (webView != null) {
                // Stops loading, clears history, then destroys; any exception is logged rather
                // than thrown, so teardown code can call this without a try.
                webView.stopLoading();
                webView.clearHistory();
                webView.destroy();
            }
        } catch (Exception e) {
            log.error(e);
        }
    }
}
