package net.melvelin.mall.activity;

import android.os.Bundle;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.activity.fragments.auth.LoginFragment;
import net.melvelin.mall.component.UserBean;
import net.melvelin.mall.component.UserChainBean;
import net.melvelin.mall.component.model.UserChainModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.utils.StorageUtil;

/**
 * The app's start: a stored user goes where the chain status routes it, as after login; otherwise
 * the login screen opens, as after logout.
 */
public class LaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserBean user = StorageUtil.getUser(this);
        if (user == null || StorageUtil.getToken(this) == null) {
            openLogin();
            return;
        }
        getNaApplication().setCurrentUser(user);
        UserChainModel.detail(this, new ModelCallback<UserChainBean>() {
            @Override
            public void call(UserChainBean model, String errorCode, String errorMsg) {
                if (model == null) {
                    openLogin();
                    return;
                }
                getNaApplication().setCurrentUserChain(model);
                UserChainModel.switchForStatus(LaunchActivity.this, model.getChainStatus(), model.getChainConfigStatus(), model.getRefuseNote());
            }
        });
    }

    private void openLogin() {
        MainBusiActivity.Jump(this, LoginFragment.class, "登录", null, false);
        delayFinish(400);
    }
}
