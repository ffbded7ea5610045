/*
 * Shows a full-screen camera barcode scanner and hands the decoded text back to the activity that
 * started it. Jump stores a callback name in a static field and starts this activity for a result.
 * onResume starts the camera and onStop stops it. The first decode goes through handleResult,
 * which returns the text under KEY_RESULT with RESULT_OK. The cancel label just finishes, which
 * leaves the result as RESULT_CANCELED.
 */
package net.melvelin.mall.utils.scancode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.melvelin.mall.NaApplication;
import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseActivity;

/**
 * 类的作用：扫码
 */

public class NaScanActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    public static final String KEY_RESULT = "KEY_RESULT";    // for getIntent
    /**
     * Static, so it outlives this activity; each Jump overwrites the previous value.
     */
    public static String CallbackFunc = null;               // for static execute funciton
    public static final int REQUEST_CODE_SCAN_ACTIVITY = 1999;

    private ZXingScannerView mScannerView;

    //保存回调并打开扫码界面, 结果通过onActivityResult返回
    public static void Jump(Activity activity, String callbackFunc, int requestCode) {
        NaScanActivity.CallbackFunc = callbackFunc;
        activity.startActivityForResult(new Intent(activity, NaScanActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusColor(R.color.colorPrimaryDark);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        TextView tv = new TextView(this);
        TextView tvc = new TextView(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setText("\u52a0\u8f7d\u4e2d");
        // The scanner view is added after this label and starts GONE, so the label shows in the
        // middle until the scanner becomes visible.
        contentView.addView(tv,layoutParams);

        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        mScannerView.setVisibility(View.GONE);
        mScannerView.setAutoFocus(true);
        contentView.addView(mScannerView);

        tvc.setText("\u53d6 \u6d88");               // Programmatically initialize the cancel btn
        tvc.setTextSize(16);
        tvc.setTextColor(Color.WHITE);
        tvc.setGravity(Gravity.CENTER_HORIZONTAL);
        // The cancel label is a fixed 200 by 80 pixel box, centred horizontally and 160 pixels
        // above the bottom edge.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(200, 80);
        layoutParams1.setMargins(0,0,0, 160);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentView.addView(tvc,layoutParams1);
        tvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mScannerView != null) {
            mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
            mScannerView.startCamera();          // Start camera on resume
            // The scanner is revealed 800 ms after the camera starts. The null check covers
            // handleResult having cleared the field in the meantime.
            NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScannerView != null) mScannerView.setVisibility(View.VISIBLE);
                }
            }, 800);
        }
    }

    @Override
    protected void onStop() {
        if (mScannerView != null) mScannerView.stopCamera();
        super.onStop();
    }

    @Override
    public void handleResult(Result rawResult) {
        mScannerView.stopCamera();
        // Clearing the field makes onResume, onStop and the pending reveal skip the scanner once
        // the camera is stopped.
        mScannerView = null;
        // The result is put on the intent that started this activity and returned as the result
        // data. A null result still returns RESULT_OK, just without a KEY_RESULT extra.
        Intent data = getIntent();
        if (rawResult != null) data.putExtra(KEY_RESULT, rawResult.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
