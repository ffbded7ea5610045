package net.melvelin.mall.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.jpeng.jptabbar.JPTabBar;
import com.skyline.widget.dialog.ActionDialog;

import me.majiajie.swipeback.SwipeBackActivity;

import net.melvelin.mall.NaApplication;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.fragments.home.coupon.CouponConsumeFragment;
import net.melvelin.mall.component.CouponDetailBean;
import net.melvelin.mall.component.dialog.CustomDialog;
import net.melvelin.mall.component.model.CouponModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.component.tabpager.TabViewPager;
import net.melvelin.mall.component.webview.NaWebView;
import net.melvelin.mall.component.webview.NaWebViewComponent;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.photos.PhotoUtils;
import net.melvelin.mall.utils.scancode.NaScanActivity;

/**
 * Base of the app's screens: tracks itself in NaActivityManager from onCreate to onDestroy, holds
 * the shared views, shows the app's dialogs and routes photo and scan results.
 */
public class BaseActivity extends SwipeBackActivity {

    protected JPTabBar tabView;
    protected TabViewPager pagerView;
    /** The content root until a screen calls setContentView, which replaces it. */
    protected RelativeLayout contentView;
    protected NaWebView bodyWebView;
    public NaWebViewComponent bodyWebViewComponent = new NaWebViewComponent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNaApplication().getmActivityManager().addActivity(this);
        contentView = new RelativeLayout(this);
        setContentView(contentView);
    }

    @Override
    protected void onDestroy() {
        getNaApplication().getmActivityManager().removeActivity(this);
        bodyWebViewComponent.destroy(bodyWebView);
        super.onDestroy();
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    public NaApplication getNaApplication() {
        return (NaApplication) getApplication();
    }

    public String getData() {
        return getIntent().getStringExtra("DATA");
    }

    /**
     * Finishes after the delay, on the UI thread, so it may be called from any thread.
     */
    public void delayFinish(long millis) {
        NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, millis);
    }

    public void setStatusColor(int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void alertMessage(String message) {
        alertMessage(message, null);
    }

    public void alertMessage(String message, DialogInterface.OnDismissListener listener) {
        new CustomDialog.Builder(this).setMessage(message).setPositiveButton("确定", null)
                .setOnDismissListener(listener).show();
    }

    /**
     * A null negative listener just dismisses the dialog.
     */
    public void alertConfirm(String message, DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive) {
        new CustomDialog.Builder(this).setMessage(message).setNegativeButton("取消", negative)
                .setPositiveButton("确定", positive).show();
    }

    public void alertNetworkError(String errorCode, String errorMsg) {
        alertMessage(TextUtils.isEmpty(errorMsg) ? "网络异常，请稍后重试" : errorMsg);
    }

    /**
     * Offers camera or album; the photo's path comes back through the RECEIVER_MEDIA_SELECTED
     * broadcast to the method named receiverMethodName.
     */
    public void showPhotoActions(final String receiverMethodName, final boolean crop) {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setActions(new String[]{"拍照", "从相册选择"});
        dialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                if (position == 0) {
                    PhotoUtils.getPhotoFromCamera(BaseActivity.this, receiverMethodName, crop);
                } else {
                    PhotoUtils.getPhotoFromAlbum(BaseActivity.this, receiverMethodName, crop);
                }
            }

            @Override
            public void onCancelItemClick(ActionDialog dialog) {
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoUtils.REQ_CODE_CAMERA || requestCode == PhotoUtils.REQ_CODE_ALBUM) {
            PhotoUtils.callbackFromAction(this, data, resultCode);
        } else if (requestCode == PhotoUtils.REQ_CODE_CROP) {
            PhotoUtils.callbackFromCrop(this, data, resultCode);
        } else if (requestCode == NaScanActivity.REQUEST_CODE_SCAN_ACTIVITY && resultCode == RESULT_OK) {
            String code = data.getStringExtra(NaScanActivity.KEY_RESULT);
            if (TextUtils.isEmpty(code)) return;
            if (NaScanActivity.CallbackFunc != null) {
                // a page asked for the scan: hand the code to its JS function
                bodyWebViewComponent.callback(bodyWebView, NaScanActivity.CallbackFunc, code);
                return;
            }
            // no callback: the code is a customer's coupon, open it for redemption
            CouponModel.consumeDetail(this, code, new ModelCallback<CouponDetailBean>() {
                @Override
                public void call(CouponDetailBean detail, String errorCode, String errorMsg) {
                    MainBusiActivity.Jump(BaseActivity.this, CouponConsumeFragment.class, "优惠券核销", GsonUtils.toJson(detail));
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setWebView(String url, boolean withParam) {
        bodyWebView = bodyWebViewComponent.create(this, url, withParam);
        contentView.addView(bodyWebView);
    }

    public NaWebView getWebview() {
        return bodyWebView;
    }

    /** Web view hooks, called by NaWebViewClient and NaWebChromeClient. */
    public void onPageStarted(String title, String url) {
    }

    public void onPageFinished(String title, String url) {
    }

    public void onPageError(int errorCode) {
    }
}
