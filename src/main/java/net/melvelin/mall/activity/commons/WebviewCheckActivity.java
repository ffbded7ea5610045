/*
 * Shows a web page whose title and address come from Jump. The page view is built by
 * bodyWebViewComponent and added to the rl_third_link_parent container. The page callbacks drive a
 * progress view, and onPageFinished chooses between the page and a no-network panel using the
 * NET_ERROR flag, which onPageError sets and onPageStarted clears. The action-bar home button and
 * the hardware back key both step back through the page history before closing. A close item
 * appears once there is history to skip.
 */
package net.melvelin.mall.activity.commons;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import net.melvelin.mall.NaApplication;
import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.log.Logger;

public class WebviewCheckActivity extends BaseActivity {

    private static final Logger         log                     = Logger.getLogger(WebviewCheckActivity.class);

    /**
     * Kept from onCreateOptionsMenu so checkCloseMenu can toggle the close item later; null until
     * the menu has been created.
     */
    private Menu                        Menus;
    /**
     * Set by onPageError and read 200 ms after a page finishes to decide which panel is shown.
     */
    private boolean                     NET_ERROR               = false;
    private final int                   MENU_GROUP_ID           = 100;
    /**
     * Id of the action-bar close item; onOptionsItemSelected and checkCloseMenu both find it by
     * this id.
     */
    private final int                   MENU_ITEM_CLOSE         = 1001;
    
    public static void Jump(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebviewCheckActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_link);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only versions above KitKat get the white back arrow; older ones keep the default
        // indicator.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back_white);
        }
        setSwipeBackEnable(true);
        Bundle bundle = getIntent().getExtras();
        // If an extra is missing, the placeholder title and about:blank are used instead.
        setTitle(bundle.getString("TITLE", "页面加载中.."));
        setWebView(bundle.getString("URL", "about:blank"), false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The close item is added hidden. checkCloseMenu shows it once the page has history,
        // because home then steps back instead of closing.
        MenuItem item_close = menu.add(MENU_GROUP_ID, MENU_ITEM_CLOSE, 0, "关闭");
        item_close.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(MENU_ITEM_CLOSE).setVisible(false);
        Menus = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home steps back one page while history exists and closes the activity only from the
            // first page.
            if (bodyWebView != null && bodyWebView.canGoBack()) {
                bodyWebView.pageBack(false);
            } else {
                finish();
            }
            return true;
        }
        if (item.getItemId() == MENU_ITEM_CLOSE) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setWebView(String url, boolean withParam) {
        bodyWebView = bodyWebViewComponent.create(this, url, withParam);
        bodyWebView.setBlockKeyBack(false);
        // The container is made visible and the new web view is added as its child.
        findViewById(R.id.rl_third_link_parent).setVisibility(View.VISIBLE);
        ((ViewGroup)findViewById(R.id.rl_third_link_parent)).addView(bodyWebView);
    }

    @Override
    public void onPageStarted(String title, String url) {
        // each page starts without error; onPageError marks the one that fails
        NET_ERROR = false;
        showLoadingDialog(true);
    }

    @Override
    public void onPageFinished(String title, String url) {
        showLoadingDialog(false);
        // Because the check runs 200 ms later, an onPageError that arrives within that time after
        // onPageFinished still counts.
        NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // NET_ERROR is reset when a page starts, so a page that loads after a failed one
                // is shown again.
                if (NET_ERROR == false) {
                    setTitle(title);
                    // Close is shown only when the page can go back, since only then does home not
                    // already close the screen.
                    checkCloseMenu(bodyWebView.canGoBack());
                    findViewById(R.id.rl_third_link_parent).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_third_link_parent_no_network).setVisibility(View.GONE);
                } else {
                    setTitle("网页无法打开");
                    findViewById(R.id.rl_third_link_parent).setVisibility(View.GONE);
                    findViewById(R.id.rl_third_link_parent_no_network).setVisibility(View.VISIBLE);
                }
            }
        }, 200);
    }

    @Override
    public void onPageError(int errorCode) {
        NET_ERROR = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; on the first page it falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && bodyWebView != null && bodyWebView.canGoBack()) {
            bodyWebView.pageBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Calls with a String argument resolve to this overload rather than
     * Activity.setTitle(CharSequence). The whole title is styled white, serif and 18 dp (the true
     * flag makes the size density-independent) before it is set on the action bar.
     */
    private void setTitle(String title) {
        SpannableString ss = new SpannableString(title);
        ss.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TypefaceSpan("serif"), 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(18, true), 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(ss);
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu.
     */
    private void checkCloseMenu(boolean isVisiable) {
        if (Menus != null) {
            Menus.findItem(MENU_ITEM_CLOSE).setVisible(isVisiable);
        }
    }

    private void showLoadingDialog(boolean isVisiable) {
        // INVISIBLE rather than GONE keeps the progress view's space in the layout when it is
        // hidden.
        findViewById(R.id.mLayoutProgress).setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
    }
    
}
