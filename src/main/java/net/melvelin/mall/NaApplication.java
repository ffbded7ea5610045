/*
 * Application subclass that keeps process-wide state: the activity manager, the signed-in user and
 * related beans, a dialog builder and a static main-thread handler. attachBaseContext installs
 * MultiDex; onCreate then registers the ActivityStack lifecycle callbacks and sets up cloud push,
 * the IM SDK, two notification channels and the TCAgent analytics agent. setCurrentUser persists
 * the user, and loginNeteaseUI then logs that user into the IM UI kit. logoutUser undoes both.
 * setCurrentUser and the IM message observer take the bottom tracked activity as their Context, so
 * they need at least one tracked activity.
 */
package net.melvelin.mall;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import me.majiajie.swipeback.utils.ActivityStack;

import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.activity.fragments.auth.LoginFragment;
import net.melvelin.mall.component.UserBean;
import net.melvelin.mall.component.UserChainBean;
import net.melvelin.mall.component.UserManagerBean;
import net.melvelin.mall.component.dialog.CustomDialog;
import net.melvelin.mall.component.model.UserChainModel;
import net.melvelin.mall.component.nim.NimLocationProvider;
import net.melvelin.mall.utils.Constants;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.ReceiverUtils;
import net.melvelin.mall.utils.StorageUtil;

public class NaApplication extends Application {

    /**
     * Created in the constructor, so it exists before onCreate and lives as long as the process;
     * its list is what setCurrentUser and the IM observer index with get(0).
     */
    private NaActivityManager mActivityManager;

    private CustomDialog.Builder mCustomDialogBuilder = null;

    /**
     * The no-argument Handler binds to the looper of the thread that loads this class, which for
     * an Application subclass is the main thread; clearBackgroundActivity posts its delayed work
     * here.
     */
    private static final Handler UIThreadHandler = new Handler();

    /**
     * Null means signed out: loginNeteaseUI returns early on null, and logoutUser resets it to
     * null.
     */
    private UserBean CurrentUser = null;

    private UserChainBean CurrentUserChain = null;

    private UserManagerBean CurrentUserManager = null;

    /** Whether the IM message observer is registered; a later login in this process keeps it. */
    private boolean ImObserverRegistered = false;

    public NaApplication() {
        mActivityManager = new NaActivityManager();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered before the SDK setup so that ActivityStack sees every activity from the first
        // one created.
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());

        initAliPush();
        initNeteaseIM();
        // From API 26 notifications must name a channel; these ids are the ones posts must use,
        // and the second argument is the label users see in settings.
        initAndroidPushChannel("dispatch", "系统通知", NotificationManager.IMPORTANCE_HIGH);
        initAndroidPushChannel("download", "下载通知", NotificationManager.IMPORTANCE_LOW);

        //数据统计初始化
        TCAgent.LOG_ON = true;
        TCAgent.init(getApplicationContext());
        TCAgent.setReportUncaughtExceptions(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time the
        // SDK setup in onCreate runs.
        MultiDex.install(base);
    }

    public NaActivityManager getmActivityManager() {
        return mActivityManager;
    }

    public CustomDialog.Builder getmCustomDialogBuilder() {
        return mCustomDialogBuilder;
    }

    public void setmCustomDialogBuilder(CustomDialog.Builder mCustomDialogBuilder) {
        this.mCustomDialogBuilder = mCustomDialogBuilder;
    }

    public UserBean getCurrentUser() {
        return CurrentUser;
    }

    public void setCurrentUser(UserBean CurrentUser) {
        this.CurrentUser = CurrentUser;
        if (CurrentUser != null) {
            // Uses the bottom tracked activity as the Context, so an empty activity list makes
            // get(0) throw IndexOutOfBoundsException. A null user skips both writes, which is why
            // logoutUser clears storage itself.
            StorageUtil.setToken(getmActivityManager().getActivities().get(0), this.CurrentUser.getToken());
            StorageUtil.setUser(getmActivityManager().getActivities().get(0), this.CurrentUser);
        }
    }

    public UserChainBean getCurrentUserChain() {
        return CurrentUserChain;
    }

    public void setCurrentUserChain(UserChainBean CurrentUserChain) {
        this.CurrentUserChain = CurrentUserChain;
    }

    public UserManagerBean getCurrentUserManager() {
        return CurrentUserManager;
    }

    public void setCurrentUserManager(UserManagerBean CurrentUserManager) {
        this.CurrentUserManager = CurrentUserManager;
    }

    private void initAliPush() {
        PushServiceFactory.init(getApplicationContext());
        HuaWeiRegister.register(getApplicationContext());//接入华为通道。
        MiPushRegister.register(getApplicationContext(), "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");//接入小米通道。

        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration is asynchronous. On success the device id is saved under KEY_PUSH_DEVICE_ID
        // for later reads. On failure it is only logged, and startup goes on without a device id.
        pushService.register(getApplicationContext(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                System.out.println("【==== 阿里云推送注册成功 ====】");
                StorageUtil.setString(NaApplication.this.getApplicationContext(), "KEY_PUSH_DEVICE_ID", pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                System.err.println("【==== 阿里云推送注册失败 ====】" + errorCode + ":  " + errorMessage);
            }
        });
    }

    public void initNeteaseIM() {
        System.out.println("【==== 网易云信，准备初始化 ====】" + Constants.getNimAppkey(getApplicationContext()));
        MixPushConfig pushConfig = new MixPushConfig();
        pushConfig.xmAppId = "YOUR_XIAOMI_APP_ID";
        pushConfig.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        pushConfig.xmCertificateName = "mallcert";
        pushConfig.hwCertificateName = "mallcerthuawei";
        StatusBarNotificationConfig notificationConfig = new StatusBarNotificationConfig();
        notificationConfig.notificationSmallIconId = R.drawable.logo;
        notificationConfig.ledARGB = Color.GREEN;
        notificationConfig.ledOnMs = 1000;
        notificationConfig.ledOffMs = 1500;
        notificationConfig.showBadge = true;
        notificationConfig.hideContent = true;
        notificationConfig.notificationFolded = true; //设置是否使用折叠的通知（只有一条通知且是消息的通知）栏样式，默认为false, 没有其他通知的情况下有效, 可配合hideContent属性使用
        notificationConfig.titleOnlyShowAppName = true; //设置通知栏标题仅使用应用名称显示
        notificationConfig.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        SDKOptions sdkOptions = new SDKOptions();
        sdkOptions.mixPushConfig = pushConfig;
        sdkOptions.statusBarNotificationConfig = notificationConfig;
        sdkOptions.appKey = Constants.getNimAppkey(getApplicationContext());
        // Application.onCreate runs once in each process of the app, so the SDK is initialised
        // everywhere, but the UI kit and location provider are set up only in the main process.
        NIMClient.init(getApplicationContext(), null, sdkOptions);
        if (NIMUtil.isMainProcess(getApplicationContext())) {
            NIMClient.toggleRevokeMessageNotification(true);
            NimUIKit.init(getApplicationContext());
            NimUIKit.setLocationProvider(new NimLocationProvider());
        }
    }


    public void loginNeteaseUI() {
        UserBean user = getCurrentUser();
        if (user == null) {
            return;
        }
        // The result is only logged, so a failed IM login leaves the local session signed in
        // without IM.
        NimUIKit.login(new LoginInfo(getCurrentUser().getNeteaseImUserId(), getCurrentUser().getNeteaseImToken()), new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                System.out.println("【==== 网易云信，界面登录成功 ====】" + GsonUtils.toJson(loginInfo));
            }

            @Override
            public void onFailed(int errorCode) {
                System.out.println("【==== 网易云信，界面登录失败 ====】" + errorCode);
            }

            @Override
            public void onException(Throwable throwable) {
                System.out.println("【==== 网易云信，界面登录异常 ====】" + throwable);
            }
        });

        // The first call registers this observer. Every incoming message sends one broadcast through
        // the bottom tracked activity, so at least one activity must be tracked.
        if (ImObserverRegistered) return;
        ImObserverRegistered = true;
        // The true argument registers rather than unregisters. Each message in a batch sends its
        // own broadcast; for example, a batch of three messages gives three
        // RECEIVER_IM_MSG_RECEIVED broadcasts.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> imMessages) {
                for (IMMessage imMessage : imMessages) {
                    System.out.println("【==== 网易云信，接收到聊天消息 ====】" + imMessage.getFromAccount() + ":  " + imMessage.getContent());
                    ReceiverUtils.sendBroadcast(getmActivityManager().getActivities().get(0), "RECEIVER_IM_MSG_RECEIVED", "onImMsgReceived", null);
                }
            }
        }, true);
    }


    private void initAndroidPushChannel(String id, String name, int importance) {
        // NotificationChannel exists only from API 26; on older versions this method does nothing,
        // and notifications need no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            // The low-importance download channel is made silent, with no sound or vibration, but
            // it keeps the notification light.
            if (importance == NotificationManager.IMPORTANCE_LOW) {
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.enableLights(true);
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static Handler getUIThreadHandler() {
        return UIThreadHandler;
    }

    /**
     * Steps run in this order: open the login screen, log out of the chain service and the IM UI
     * kit, wipe the stored user and token, drop the in-memory user, then schedule the clear that
     * finishes every tracked activity except the last one after 400 ms.
     */
    public static void logoutUser(BaseActivity activity) {

        MainBusiActivity.Jump(activity, LoginFragment.class, "登录", null, false);

        UserChainModel.logout(activity, null);
        NimUIKit.logout();

        // 清除session
        StorageUtil.setUser(activity, null);
        // Storage is cleared here because setCurrentUser(null), called below, only nulls the field
        // and writes nothing.
        StorageUtil.setToken(activity, null);

        // 清除session
        activity.getNaApplication().setCurrentUser(null);
        activity.getNaApplication().getmActivityManager().clearBackgroundActivity();
    }
}
