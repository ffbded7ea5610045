/*
 * Phone-number and SMS-code sign-in screen. A valid mobile number enables the send-code button,
 * and a successful send starts a one-second Timer countdown whose UI updates are posted to the
 * main thread. A completed six-character code enables the login button. Login stores the returned
 * user on the application, then fetches the chain detail, stores it too and hands its status
 * fields to UserChainModel.switchForStatus. The countdown fields are shared between the Timer
 * thread and the UI thread, and onDestroy cancels the timer.
 */
package net.melvelin.mall.activity.fragments.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jyn.vcview.VerificationCodeView;

import java.util.Timer;
import java.util.TimerTask;

import net.melvelin.mall.NaApplication;
import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.activity.commons.WebviewCheckActivity;
import net.melvelin.mall.component.UserBean;
import net.melvelin.mall.component.UserChainBean;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.UserChainModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.utils.ValidateUtils;
import net.melvelin.mall.utils.https.OkHttpApiManager;

/**
 * 登陆界面
 */
public class LoginFragment extends BaseFragment {

    EditText mEdtMobile;
    VerificationCodeView mEdtSmsCode;
    CheckBox mChxProtocol;
    Button mBtnProtocol1;
    Button mBtnSmsCode;
    Button mBtnLogin;
    /**
     * A new Timer is created on each startCountDownTask call; it is cancelled when the count
     * reaches zero or the fragment is destroyed.
     */
    Timer mCountDownTimer;
    /**
     * Seconds remaining in the countdown. sendSms sets it to 60 before the countdown starts; it is
     * decremented on the Timer thread and read on the UI thread.
     */
    int mCountDownNumber;
    /**
     * Last code reported complete by the code view while the mobile number was valid. Login sends
     * this value, not whatever the view currently shows.
     */
    String mContentSmsCode;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_common_login, container, false);
        mEdtMobile = (EditText) root.findViewById(R.id.mEdtMobile);
        mEdtSmsCode = (VerificationCodeView) root.findViewById(R.id.mEdtSmsCode);
        mChxProtocol = (CheckBox) root.findViewById(R.id.mChxProtocol);
        mBtnProtocol1 = (Button) root.findViewById(R.id.mBtnProtocol1);
        mBtnSmsCode = (Button) root.findViewById(R.id.mBtnSmsCode);
        mBtnLogin = (Button) root.findViewById(R.id.mBtnLogin);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // setupListener calls getView(), so it can only run after onCreateView has returned the
        // root view.
        super.onActivityCreated(savedInstanceState);
        setupListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is still null if no code was ever sent successfully, so the check avoids
        // calling cancel on null.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void setupListener() {
        // A long press on the title tips view calls OkHttpApiManager.switchHost with the activity;
        // returning true consumes the event, so no normal click follows.
        getView().findViewById(R.id.mTxtTitleTips).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                OkHttpApiManager.switchHost(getBaseActivity());
                return true;
            }
        });

        mEdtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, so the send button follows the number's validity;
                // deleting one digit from a valid number disables the button again.
                if (ValidateUtils.isMobile(s.toString())) {
                    mBtnSmsCode.setBackgroundResource(R.drawable.shape_button_normal);
                    mBtnSmsCode.setEnabled(true);
                } else {
                    mBtnSmsCode.setBackgroundResource(R.drawable.shape_button_lightgray);
                    mBtnSmsCode.setEnabled(false);
                }
            }
        });

        mEdtSmsCode.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(String content) {
                // The code view reports only its own completion, and the number may have changed
                // since it was checked. The code is saved and login is enabled only when both
                // checks pass.
                if (ValidateUtils.isMobile(mEdtMobile.getText().toString()) &&
                        content.length() == 6) {
                    mContentSmsCode = content;
                    mBtnLogin.setEnabled(true);
                    mBtnLogin.setBackgroundResource(R.drawable.shape_button_normal);
                } else {
                    mBtnLogin.setEnabled(false);
                    mBtnLogin.setBackgroundResource(R.drawable.shape_button_lightgray);
                }
            }
        });

        mBtnProtocol1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewCheckActivity.Jump(getBaseActivity(),
                        "示例商城用户协议",
                        "https://vendor-api-dev.example/doc/app/UserAgreement.html");
            }
        });
        mBtnSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * The task is scheduled with no delay and a one-second period, so the first tick runs at once:
     * 60 becomes 59 and "59s" shows straight away.
     */
    private void startCountDownTask() {
        mBtnSmsCode.setBackgroundResource(R.drawable.shape_button_lightgray);
        mBtnSmsCode.setEnabled(false);
        mCountDownTimer = new Timer();
        mCountDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCountDownNumber--;
                updateSmsCodeBtn();
            }
        }, 0, 1000);
    }

    private void updateSmsCodeBtn() {
        // Timer ticks run on a background thread, so view changes go through the application's
        // main-thread handler.
        NaApplication.getUIThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                mBtnSmsCode.setText(mCountDownNumber + "s");
                // At 0 (or below, when this runs late) the timer is cancelled and the count is reset
                // to 60, then the button is re-enabled for another request.
                if (mCountDownNumber <= 0) {
                    mCountDownTimer.cancel();
                    mCountDownNumber = 60;
                    mBtnSmsCode.setBackgroundResource(R.drawable.shape_button_normal);
                    mBtnSmsCode.setEnabled(true);
                    mBtnSmsCode.setText("重新获取");
                }
            }
        });
    }

    private void sendSms() {
        SystemModel.sendSmsCode(getBaseActivity(), mEdtMobile.getText().toString(), new ModelCallback<SystemModel>() {
            @Override
            public void call(SystemModel model, String errorCode, String errorMsg) {
                // Only a status of "1" starts the countdown; any other status leaves the button
                // and focus as they are.
                if ("1".equals(model.getStatus())) {
                    mCountDownNumber = 60;
                    mBtnSmsCode.setEnabled(false);
                    // Focus moves to code entry so the user can type the code that was just sent.
                    mEdtSmsCode.requestFocus();
                    startCountDownTask();
                }
            }
        });
    }

    private void login() {
        // ValidateUtils is given the message text and returns true when the number is invalid,
        // which ends the method early.
        if (ValidateUtils.isNotMobile(getBaseActivity(), mEdtMobile.getText().toString(), "请输入正确的手机号")) {
            return;
        }
        // This stops login when no complete, valid code has been recorded yet.
        if (ValidateUtils.isEmptyString(getBaseActivity(), mContentSmsCode, "请输入短信验证码")) {
            return;
        }

        UserChainModel.login(getBaseActivity(), mEdtMobile.getText().toString(), mContentSmsCode, new ModelCallback<UserBean>() {
            @Override
            public void call(UserBean result, String errorCode, String errorMsg) {
                // A non-null UserBean means success; a null one passes errorCode and errorMsg to
                // alertNetworkError.
                if (result != null) {
                    getBaseActivity().getNaApplication().setCurrentUser(result);
                    // The chain detail is requested only after the user has been set on the
                    // application.
                    checkChainDetail();
                } else {
                    getBaseActivity().alertNetworkError(errorCode, errorMsg);
                }
            }
        });
    }

    private void checkChainDetail(){
        UserChainModel.detail(getBaseActivity(), new ModelCallback<UserChainBean>() {
            @Override
            public void call(UserChainBean result, String errorCode, String errorMsg) {
                // A null result alerts the user and stops. A result is stored on the application
                // before switchForStatus runs, so whatever that opens can read it.
                if (result == null) {
                    getBaseActivity().alertNetworkError(errorCode, errorMsg);
                    return;
                }
                getBaseActivity().getNaApplication().setCurrentUserChain(result);
                UserChainModel.switchForStatus(getBaseActivity(), result.getChainStatus(), result.getChainConfigStatus(), result.getRefuseNote());
            }
        });
    }
}
