/*
 * Sends a web view's page events to the hosting BaseActivity. Every link loads in the same view,
 * the start of a page and main-frame errors reach the activity unless it is null or finishing, and
 * SSL errors cancel the request. The end of a page load is not forwarded here.
 */
package net.melvelin.mall.component.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.log.Logger;

public class NaWebViewClient extends WebViewClient {
    private static final Logger log = Logger.getLogger(NaWebViewClient.class);
    private BaseActivity activity = null;

    public NaWebViewClient(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When view is a NaWebView this runs its loadUrl, so links are pushed onto its URL stack;
        // returning true stops the WebView from also loading the URL itself.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (activity == null || activity.isFinishing())
            return;

        // Passes the title the view reports at load start together with the new URL.
        activity.onPageStarted(view.getTitle(), url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    /**
     * This overload is called only from API 23 (M) on.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        log.error("页面加载错误, ErrorCode: " + error.getErrorCode() + ";  ErrorMsg: " + error.getDescription());

        // an image or script that fails leaves the page itself shown
        if (activity == null || activity.isFinishing() || error.getErrorCode() == ERROR_HOST_LOOKUP || !request.isForMainFrame())
            return;

        // Only main-frame errors other than ERROR_HOST_LOOKUP get here, carrying the raw
        // WebViewClient error code.
        activity.onPageError(error.getErrorCode());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate problem stops the request; only the log line records it.
        handler.cancel();
        log.error("HTTPS 错误: " + error);
    }
}
