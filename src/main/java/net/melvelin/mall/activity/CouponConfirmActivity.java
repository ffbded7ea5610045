/*
 * Shows a full-screen preview of a coupon and publishes it on confirmation. The coupon arrives as
 * a JSON string in the DATA extra and is parsed into a Map of strings. An empty or unparseable
 * value shows an error toast and closes the screen. Confirming sends the whole map to
 * CouponModel.add, and the id returned there is passed to CouponModel.publish. Dismissing the
 * success alert then opens the coupon list.
 */
package net.melvelin.mall.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.activity.fragments.home.coupon.CouponListFragment;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.component.model.CouponModel;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.utils.GsonUtils;

public class CouponConfirmActivity extends BaseActivity {

    private ImageView mImgClose;
    private TextView mTxtName,mTxtDesc, mTxtExpire, mTxtNote;
    private Button mBtnOk;

    /**
     * data must be a JSON object with string values. The keys name, amount, expire_text and note
     * are displayed, and the entire map is later sent to CouponModel.add.
     */
    public static void Jump(Context context, String data) {
        Intent mIntent = new Intent(context, CouponConfirmActivity.class);
        mIntent.putExtra("DATA", data);
        context.startActivity(mIntent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_confirm);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImgClose = (ImageView) findViewById(R.id.mImgClose);
        mTxtName = (TextView) findViewById(R.id.mTxtName);
        mTxtDesc = (TextView) findViewById(R.id.mTxtDesc);
        mTxtExpire = (TextView) findViewById(R.id.mTxtExpire);
        mTxtNote = (TextView) findViewById(R.id.mTxtNote);
        mBtnOk = (Button) findViewById(R.id.mBtnOk);
        // Missing or empty data ends the screen before any parsing is tried.
        if (TextUtils.isEmpty(getBaseActivity().getData())) {
            AppToast.showError(getBaseActivity(), "优惠券信息异常，无法预览");
            finish();
            // finish() does not stop onCreate, so this return is what prevents the parse from
            // running on empty data.
            return;
        }
        // Malformed JSON, or JSON that does not fit a string map, lands in the catch and gets the
        // same message as empty data.
        try {
            final Map<String, String> param = GsonUtils.fromJson(getBaseActivity().getData(), new TypeToken<Map<String, String>>() {
            });
            preview(param);
        } catch (Exception e) {
            AppToast.showError(getBaseActivity(), "优惠券信息异常，无法预览");
            finish();
        }
    }

    private void preview(final Map<String, String> param) {
        mTxtName.setText(param.get("name"));
        // The amount is inserted exactly as received. For example, "10" appears as 10 in the text,
        // and a missing key shows the word null, because string concatenation turns a null into
        // "null".
        mTxtDesc.setText("无门槛直减" + param.get("amount") + "元");
        mTxtExpire.setText("有效期至：" + param.get("expire_text"));
        mTxtNote.setText(param.get("note"));
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same parsed map that was previewed is submitted, and each tap sends a new
                // add request.
                add(param);
            }
        });
    }

    private void add(final Map<String, String> params) {
        CouponModel.add(getBaseActivity(), params, new ModelCallback<SystemModel>() {
            @Override
            public void call(SystemModel response, String ret, String msg) {
                // A null response means the add failed, so publishing is not attempted.
                if (response == null) return;
                // The data field of the add response is taken as the new coupon's id.
                publish(response.getData());
            }
        });
    }

    private void publish(String id) {
        CouponModel.publish(getBaseActivity(), id, new ModelCallback<SystemModel>() {
            @Override
            public void call(SystemModel response, String ret, String msg) {
                getBaseActivity().alertMessage("优惠券发布成功", new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Opens the coupon list inside MainBusiActivity, with no extra arguments.
                        MainBusiActivity.Jump(getBaseContext(), CouponListFragment.class, "我的优惠券", null);
                        // Runs after the list screen has been started, asking the app's activity
                        // manager to pop with a count of 2.
                        getBaseActivity().getNaApplication().getmActivityManager().popActivity(2);
                    }
                });
            }
        });
    }
}
