/*
 * Static entry points for store and manager account requests, plus the routing that picks the
 * screen to show from a store's review and configuration status. The Status and Config enums map
 * each state to a number, and VALUE() turns it into a string to compare with the status strings
 * the server returns. Each request posts through OkHttpApiManager and treats status "1" as
 * success. On success it serializes a field of the data to JSON and parses it into a bean with
 * GsonUtils. It then passes the bean, or null, to a ModelCallback with the error code and message.
 * managerDetail also caches the manager on the application, and UserChainConfigModel pairs detail
 * with switchForStatus to redirect after a submit.
 */
package net.melvelin.mall.component.model;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import net.melvelin.mall.NaApplication;
import net.melvelin.mall.activity.IndexActivity;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.activity.fragments.auth.ChainAddFragment;
import net.melvelin.mall.activity.fragments.auth.ChainConfigFragment;
import net.melvelin.mall.activity.fragments.auth.ChainFailedFragment;
import net.melvelin.mall.activity.fragments.auth.ChainWaitingFragment;
import net.melvelin.mall.component.UserBean;
import net.melvelin.mall.component.UserChainBean;
import net.melvelin.mall.component.UserManagerBean;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.https.OkHttpApiCallback;
import net.melvelin.mall.utils.https.OkHttpApiManager;
import net.melvelin.mall.utils.https.OkHttpApiResponse;

/**
 * 用户门店模型
 */
public class UserChainModel {

    
    /**
     * -----------------------------------------------
     * 状态枚举
     * ----------------------------------------------
     */
    public enum Status {
        /**
         * Review codes run from 0 to 3. For example, WAITING.VALUE() is "2", which is matched
         * against the status string from the server.
         */
        EMPTY("未提交", 0), FAILED("失败", 1), WAITING("审核中", 2), AUTHRIZED("已完成", 3);

        private String name;
        private int value;

        private Status(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String NAME() {
            return this.name;
        }

        /**
         * The code is returned as a String, not an int, because every comparison in
         * switchForStatus uses equals on the server's strings.
         */
        public String VALUE() {
            return String.valueOf(this.value);
        }
    }

    /**
     * Configuration codes: "0" means the service settings have not been submitted and "1" means
     * they are done.
     */
    public enum Config {
        EMPTY("未提交", 0), DONE("已完成", 1);

        private String name;
        private int value;

        private Config(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String NAME() {
            return this.name;
        }

        public String VALUE() {
            return String.valueOf(this.value);
        }
    }

    /**
     * Checks run in a fixed order: review status first, then config status. A status of "3", null,
     * or any unknown value falls through to the config check. A configStatus of "0" opens the
     * config page, and anything else goes to the home screen. Example: status "3" with
     * configStatus "0" opens ChainConfigFragment, while "3" with "1" goes to IndexActivity.
     */
    public static void switchForStatus(final BaseActivity activity, String status, String configStatus, String refuseNote) {

        if (Status.EMPTY.VALUE().equals(status)) {
            MainBusiActivity.Jump(activity, ChainAddFragment.class, "企业认证", null, false);
            activity.delayFinish(400);
            return;
        }

        if (Status.FAILED.VALUE().equals(status)) {
            activity.delayFinish(400);
            // The refusal note is passed to the failure page as its argument so it can be shown
            // there.
            MainBusiActivity.Jump(activity, ChainFailedFragment.class, "认证失败", refuseNote, false);
            return;
        }

        if (Status.WAITING.VALUE().equals(status)) {
            MainBusiActivity.Jump(activity, ChainWaitingFragment.class, "认证中", null, false);
            activity.delayFinish(400);
            return;
        }
        if (Config.EMPTY.VALUE().equals(configStatus)) {
            MainBusiActivity.Jump(activity, ChainConfigFragment.class, "服务范围设置", null, false);
            activity.delayFinish(400);
            return;
        }

        // 登录网易UI
        activity.getNaApplication().loginNeteaseUI();
        // The home page opens 800 ms after loginNeteaseUI is called, on the UI thread handler, and
        // the current page finishes 400 ms after that.
        NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IndexActivity.Jump(activity, null);
                activity.delayFinish(400);
            }
        }, 800L);
    }


    /**
     * 登录
     *
     * @param phoneNum
     * @param code
     * @param callBack
     */
    public static void login(final BaseActivity activity, String phoneNum, String code, final ModelCallback<UserBean> callBack) {
        // The capacity of 2 matches the two parameters sent.
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("phone_num", phoneNum);
        params.put("code", code);
        OkHttpApiManager.postRequest(activity, "/manager/login/code/", params, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse apiResponse) {
                UserBean userBean = null;
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    TypeToken<UserBean> typeToken = new TypeToken<UserBean>() {};
                    // The whole data object is parsed as the UserBean. On failure userBean stays
                    // null, and the callback gets the error code and message instead.
                    userBean = GsonUtils.fromJson(GsonUtils.toJson(apiResponse.getData()), typeToken);
                }
                if (callBack != null) {
                    callBack.call(userBean, apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * 登出商家
     *
     * @param activity
     * @param callBack
     */
    public static void logout(final BaseActivity activity, ModelCallback<SystemModel> callBack) {
        // No response handler is given, so the logout result is not observed here and callBack is
        // never called.
        OkHttpApiManager.postRequest(activity, "/manager/logout/", null, false, null);
    }


    /**
     * 提交门店信息
     *
     * @param activity
     * @param params
     * @param updateCert
     */
    public static void add(final BaseActivity activity, Map<String, String> params, boolean updateCert) {
        // updateCert picks the endpoint: true sends to /chain/update/cert/ and false to
        // /chain/add/. On success both open ChainConfigFragment titled "门店认证".
        OkHttpApiManager.postRequest(activity, updateCert ? "/chain/update/cert/" : "/chain/add/", params, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse apiResponse) {
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    MainBusiActivity.Jump(activity, ChainConfigFragment.class, "门店认证", null, false);
                    activity.delayFinish(400);
                } else {
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * 获取门店详情
     *
     * @param activity
     * @param callBack
     */
    public static void detail(BaseActivity activity, final ModelCallback<UserChainBean> callBack) {
        OkHttpApiManager.postRequest(activity, "/chain/detail/", null, false, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse httpApiResponse) {
                UserChainBean userChainBean = null;
                if ("1".equalsIgnoreCase(httpApiResponse.getStatus())) {
                    TypeToken<UserChainBean> typeToken = new TypeToken<UserChainBean>() {};
                    // The store is read from data.chain; other fields in the reply are ignored.
                    String json = GsonUtils.toJson(httpApiResponse.getData().get("chain"));
                    userChainBean = GsonUtils.fromJson(json, typeToken);
                }
                if (callBack != null) {
                    callBack.call(userChainBean, httpApiResponse.getErrorCode(), httpApiResponse.getErrorMsg());
                }
            }
        });
    }

    /** 管理员信息 */
    public static void managerDetail(final BaseActivity activity, final ModelCallback<UserManagerBean> callBack) {
        OkHttpApiManager.postRequest(activity,"/manager/info/",null,false,new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse apiResponse) {
                UserManagerBean userManagerBean = null;
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    TypeToken<UserManagerBean> typeToken = new TypeToken<UserManagerBean>(){};
                    String json = GsonUtils.toJson(apiResponse.getData().get("manager"));
                    userManagerBean = GsonUtils.fromJson(json, typeToken);
                    // The manager is cached on the application before the callback runs, so the
                    // callback already sees the new value.
                    activity.getNaApplication().setCurrentUserManager(userManagerBean);
                }
                if(callBack != null){
                    callBack.call(userManagerBean, apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }

    /** 更改管理员信息 */
    public static void managerUpdate(final BaseActivity activity, Map<String, String> params, final ModelCallback<SystemModel> callBack) {
        OkHttpApiManager.postRequest(activity, "/manager/info/update/", params, true, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse apiResponse) {
                SystemModel systemModel = null;
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    // A SystemModel built with "1" serves as the success result; null means the
                    // update failed.
                    systemModel = new SystemModel("1", null);
                }
                if(callBack != null){
                    callBack.call(systemModel, apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }

}
