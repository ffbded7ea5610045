/*
 * Serves two roles. It is a small result bean holding a status, a data string and an error code
 * and message, which the model calls pass back through their callbacks. It also offers static
 * calls to general endpoints: sending an SMS code, uploading an image, reporting the device,
 * checking for an app upgrade, fetching the IM token, and loading home banners and menus. Each
 * call posts through OkHttpApiManager and acts in the response callback. Depending on the call, a
 * failure raises the activity's network-error alert, is ignored, or yields an empty list.
 */
package net.melvelin.mall.component.model;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.push.common.util.AppInfoUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.NaApplication;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.BannerBean;
import net.melvelin.mall.component.MenuItemBean;
import net.melvelin.mall.component.UserBean;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.component.dialog.UpgradeDialog;
import net.melvelin.mall.component.model.base.ModelBean;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.job.thread.DownloadJob;
import net.melvelin.mall.utils.AppInfoUtils;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.StorageUtil;
import net.melvelin.mall.utils.ValidateUtils;
import net.melvelin.mall.utils.https.OkHttpApiCallback;
import net.melvelin.mall.utils.https.OkHttpApiManager;
import net.melvelin.mall.utils.https.OkHttpApiResponse;

public class SystemModel extends ModelBean {

    /**
     * errorCode and errorMsg stay null in every bean built by the calls shown here; the callbacks
     * receive the response's error fields as separate arguments.
     */
    private String errorCode;
    private String errorMsg;
    private String status;
    /**
     * Payload as text: for an upload it holds the returned URL, and for the add calls it is null.
     */
    private String data;

    /**
     * Short form used for success results, leaving both error fields null.
     */
    public SystemModel(String status, String data) {
        this(status, data, null, null);
    }

    public SystemModel(String status, String data, String errorCode, String errorMsg) {
        this.status = status;
        this.data = data;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    public String getErrorMsg() {
        return errorMsg;
    }
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }

    /**
     * Checks the phone locally first. An empty or malformed number shows an error toast, sends no
     * request and does not call the callback.
     */
    public static void sendSmsCode(final BaseActivity activity, String phone, final ModelCallback<SystemModel> callback) {
        if (TextUtils.isEmpty(phone)) {
            AppToast.showError(activity, "手机号不能为空");
            return;
        }
        if (!ValidateUtils.isMobile(phone)) {
            AppToast.showError(activity, "请输入正确的手机号");
            return;
        }
        Map<String, String> formDatas = new HashMap<String, String>(1);
        formDatas.put("phone_num", phone);
        OkHttpApiManager.postRequest(activity, "/system/verify/code/send/", formDatas, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse response) {
                // On success this shows a toast and passes a status-only bean to the callback.
                if ("1".equalsIgnoreCase(response.getStatus()) && callback != null) {
                    AppToast.show(activity, "发送成功", Toast.LENGTH_SHORT);
                    SystemModel sysBean = new SystemModel("1", null, null, null);
                    callback.call(sysBean, response.getErrorCode(), response.getErrorMsg());
                } else {
                    activity.alertNetworkError(response.getErrorCode(), response.getErrorMsg());
                }
            }
        });
    }

    public static void uploadImage(final BaseActivity activity, String imgPath, final ModelCallback<SystemModel> callback) {
        // An empty path returns silently, with neither an alert nor a callback.
        if (TextUtils.isEmpty(imgPath)) return;
        // Uploads the single file at imgPath with no extra form fields.
        OkHttpApiManager.postRequestFiles(activity, "/upload/image/", null, new String [] { imgPath }, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse response) {
                if ("1".equalsIgnoreCase(response.getStatus()) && callback != null) {
                    SystemModel sysBean = new SystemModel("1",
                            response.getData().get("url").toString(), null, null);
                    callback.call(sysBean, response.getErrorCode(), response.getErrorMsg());
                } else {
                    activity.alertNetworkError(response.getErrorCode(), response.getErrorMsg());
                }
            }
        });
    }

    public static void updateDevice(final BaseActivity activity) {
        // Skips the report when the app version or the stored push device id is missing, since
        // both are sent.
        if (TextUtils.isEmpty(AppInfoUtil.getAppVersionName(activity))) return;
        if (TextUtils.isEmpty(StorageUtil.getString(activity, "KEY_PUSH_DEVICE_ID"))) return;
        // Fallback channel. It is replaced by the CHANNEL_NAME entry of the application meta-data,
        // and kept if reading that entry throws, for example when the package has no meta-data
        // bundle.
        String channelId = "Official";
        try {
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            channelId = applicationInfo.metaData.getString("CHANNEL_NAME");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> formData = new HashMap<String, String>(2);
        formData.put("market_id", channelId);
        formData.put("app_version", AppInfoUtil.getAppVersionName(activity));
        formData.put("device_id", StorageUtil.getString(activity, "KEY_PUSH_DEVICE_ID"));
        // Passes no callback, so the result of the report is not observed here.
        OkHttpApiManager.postRequest(activity, "/system/device/update/", formData, null);
    }

    public static void checkUpgrade(final BaseActivity activity) {
        Map<String, String> formData = new HashMap<String, String>();
        // Sends the installed version code; the upgrade flag in the response decides whether a
        // dialog appears.
        formData.put("version_code", String.valueOf(AppInfoUtils.getApkVersionCode(activity)));
        OkHttpApiManager.postRequest(activity, "/system/app/upgrade/", formData, false, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse response) {
                if ("1".equalsIgnoreCase(response.getStatus())) {
                    String dataJson = GsonUtils.toJson(response.getData().get("info"));
                    final Map<String, String> upGrade = GsonUtils.fromJson(dataJson, new TypeToken<Map<String, String>>() {});
                    // Only an upgrade flag of exactly "1" shows the dialog; any other value does
                    // nothing.
                    if ("1".equals(upGrade.get("upgrade"))) {
                        if (!AppInfoUtils.isPackageInstallEnable(activity)) {
                            return; // 未允许安装来自未知来源应用
                        }
                        UpgradeDialog.Builder builder = new UpgradeDialog.Builder(activity);
                        builder.setTitle(upGrade.get("title"));
                        builder.setMessage(upGrade.get("desc"));
                        builder.setNegativeButton("取消", null);
                        builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String url = upGrade.get("url");
                                // The download file name is the last path segment of the title
                                // plus ".apk". For example, the title "v2/Mall" gives "Mall.apk",
                                // and a missing title gives "null.apk".
                                String fileName = new File(String.valueOf(upGrade.get("title"))).getName() + ".apk";
                                new DownloadJob(activity, url, fileName, true, true).start();
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });
    }

	public static void neteaseIMToken(final BaseActivity activity) {
        OkHttpApiManager.postRequest(activity, "/system/netease_im/token/", null, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse response) {
                if ("1".equalsIgnoreCase(response.getStatus())) {
                    // Without a token the stored user is left unchanged.
                    if (response.getData().get("token") == null) return;
                    NaApplication applicationSelf = activity.getNaApplication();
                    UserBean userBean = applicationSelf.getCurrentUser();
                    // The token is written into the current user, and the user is then set back on
                    // the application so the change is held there.
                    userBean.setNeteaseImToken(String.valueOf(response.getData().get("token")));
                    applicationSelf.setCurrentUser(userBean);
                }
            }
        });
	}

	public static void getBanners(final BaseActivity activity, final ModelListCallback<BannerBean> callback) {
		OkHttpApiManager.postRequest(activity, "/system/home/banner/list/", null, false, new OkHttpApiCallback() {
			@Override
			public void call(OkHttpApiResponse response) {
			    List<BannerBean> bannerBeans = new ArrayList<>();
				if ("1".equalsIgnoreCase(response.getStatus())) {
		    		try {
                        bannerBeans.addAll(GsonUtils.fromJson(GsonUtils.toJson(
									response.getData().get("items")), new TypeToken<Collection<? extends BannerBean>>() {}));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// Banners are not paged, so the cursor is null and more is false. A failed call or
				// a parse error gives an empty list.
				if (callback != null) callback.call(bannerBeans, null, false);
			}
		});
	}

	public static void getUserMenus(final BaseActivity activity, final ModelListCallback<MenuItemBean> callback) {
		OkHttpApiManager.postRequest(activity, "/system/home/menu/list/", null, false, new OkHttpApiCallback() {
			@Override
			public void call(OkHttpApiResponse response) {
                List<MenuItemBean> menus = new ArrayList<>();
                if ("1".equalsIgnoreCase(response.getStatus())) {
					try {
                        menus.addAll(GsonUtils.fromJson(GsonUtils.toJson(
									response.getData().get("menus")), new TypeToken<Collection<? extends MenuItemBean>>() {}));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// Like banners, menus come as one unpaged list, which is empty when the call or
				// the parsing fails.
				if (callback != null) callback.call(menus, null, false);
			}
		});
	}
}
