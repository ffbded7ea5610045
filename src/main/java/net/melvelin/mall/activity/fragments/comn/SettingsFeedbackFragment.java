/*
 * Lets the user pick one of three feedback categories, type a message and post both to the server.
 * onCreateView binds the views. onActivityCreated marks the first category as selected and
 * installs the click listeners. The submit handler reads each category button's selected flag to
 * choose the "type" value it sends. A server status of "1" shows a toast and finishes the host
 * activity after a short delay; any other status goes to the activity's network error alert.
 */
package net.melvelin.mall.activity.fragments.comn;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.utils.https.OkHttpApiCallback;
import net.melvelin.mall.utils.https.OkHttpApiManager;
import net.melvelin.mall.utils.https.OkHttpApiResponse;

public class SettingsFeedbackFragment extends BaseFragment {

    /**
     * The three category buttons work as a single-choice group. Their selected flag, not a
     * separate field, records the chosen category, and requestUploadFeedback reads that flag.
     */
    Button mBtnFeedback1;
    Button mBtnFeedback2;
    Button mBtnFeedback3;

    EditText mEdtFeedback;

    Button mBtnFeedback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.fragment_common_feedback, container, false);

        mBtnFeedback1 = (Button) layoutView.findViewById(R.id.mBtnFeedback1);
        mBtnFeedback2 = (Button) layoutView.findViewById(R.id.mBtnFeedback2);
        mBtnFeedback3 = (Button) layoutView.findViewById(R.id.mBtnFeedback3);

        mEdtFeedback = (EditText) layoutView.findViewById(R.id.mEdtFeedback);
        mBtnFeedback = (Button) layoutView.findViewById(R.id.mBtnFeedback);

        return layoutView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first button starts out selected, so the group is never empty and the type sent is
        // "1" if the user never taps a category.
        mBtnFeedback1.setBackgroundResource(R.drawable.shape_button_normal);
        mBtnFeedback1.setTextColor(Color.WHITE);
        mBtnFeedback1.setSelected(true);

        setupListener();
    }

    private void setupListener() {
        // Each category listener restyles all three buttons. The tapped one gets the filled
        // background and white text and is selected; the other two get the stroked white
        // background and dark gray text and are deselected. A style change must be copied into all
        // three listeners or the buttons will drift apart.
        mBtnFeedback1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnFeedback1.setBackgroundResource(R.drawable.shape_button_normal);
                mBtnFeedback1.setTextColor(Color.WHITE);
                mBtnFeedback1.setSelected(true);

                mBtnFeedback2.setTextColor(ContextCompat.getColor(getContext(), R.color.colorDarkGray));
                mBtnFeedback2.setBackgroundResource(R.drawable.shape_button_white_normal_stroke);
                mBtnFeedback2.setSelected(false);

                mBtnFeedback3.setTextColor(ContextCompat.getColor(getContext(), R.color.colorDarkGray));
                mBtnFeedback3.setBackgroundResource(R.drawable.shape_button_white_normal_stroke);
                mBtnFeedback3.setSelected(false);
            }
        });

        mBtnFeedback2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnFeedback2.setBackgroundResource(R.drawable.shape_button_normal);
                mBtnFeedback2.setTextColor(Color.WHITE);
                mBtnFeedback2.setSelected(true);

                mBtnFeedback1.setTextColor(ContextCompat.getColor(getContext(), R.color.colorDarkGray));
                mBtnFeedback1.setBackgroundResource(R.drawable.shape_button_white_normal_stroke);
                mBtnFeedback1.setSelected(false);

                mBtnFeedback3.setTextColor(ContextCompat.getColor(getContext(), R.color.colorDarkGray));
                mBtnFeedback3.setBackgroundResource(R.drawable.shape_button_white_normal_stroke);
                mBtnFeedback3.setSelected(false);
            }
        });

        mBtnFeedback3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnFeedback3.setBackgroundResource(R.drawable.shape_button_normal);
                mBtnFeedback3.setTextColor(Color.WHITE);
                mBtnFeedback3.setSelected(true);

                mBtnFeedback2.setTextColor(ContextCompat.getColor(getContext(), R.color.colorDarkGray));
                mBtnFeedback2.setBackgroundResource(R.drawable.shape_button_white_normal_stroke);
                mBtnFeedback2.setSelected(false);

                mBtnFeedback1.setTextColor(ContextCompat.getColor(getContext(), R.color.colorDarkGray));
                mBtnFeedback1.setBackgroundResource(R.drawable.shape_button_white_normal_stroke);
                mBtnFeedback1.setSelected(false);
            }
        });

        mBtnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUploadFeedback();
            }
        });
    }

    private void requestUploadFeedback() {
        // TextUtils.isEmpty is true only for null or zero-length text, so input made only of
        // spaces still passes and is sent.
        if (TextUtils.isEmpty(mEdtFeedback.getText())) {
            AppToast.show(getBaseActivity(), "请填写您的反馈意见!", Toast.LENGTH_SHORT);
        }
        else {

            // "type" starts at "1" and later puts overwrite it. With button 3 selected, for
            // example, "1" is replaced by "3". The listeners keep at most one button selected, so
            // at most one of the two checks below fires.
            Map<String, String> params = new HashMap<>(2);
            params.put("content",mEdtFeedback.getText().toString());
            params.put("type", "1");
            if (mBtnFeedback2.isSelected()) {
                params.put("type", "2");
            }
            if (mBtnFeedback3.isSelected()) {
                params.put("type", "3");
            }

            OkHttpApiManager.postRequest(getBaseActivity(), "/userfeedback/uploadfeedback", params, new OkHttpApiCallback() {
                @Override
                public void call(OkHttpApiResponse response) {
                    // Calling equalsIgnoreCase on the literal means a null status falls into the
                    // error branch instead of throwing.
                    if ( "1".equalsIgnoreCase(response.getStatus()) ) {
                        AppToast.show(getBaseActivity(), "您的建议我们已经收到, 感谢!", Toast.LENGTH_SHORT);
                        // On success, delayFinish(400) closes the host activity after a delay of
                        // 400.
                        getBaseActivity().delayFinish(400);
                    }
                    else {
                        getBaseActivity().alertNetworkError(response.getErrorCode(), response.getErrorMsg());
                    }
                }
            });

        }
    }
}
