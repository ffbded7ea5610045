/*
 * Shows a full-screen panel where the chat avatar and nickname are edited and saved. On open it
 * asks UserChainModel.managerDetail for the current values and fills the image and text field only
 * when the record is flagged as updated and the value is non-empty. Tapping the avatar opens the
 * photo actions, and onChaticonSelected uploads the chosen file and stores the returned URL in
 * mUrlChatIcon. That field is shared by loading, uploading and saving. Confirm checks that both
 * the URL and the nickname are present, sends them with managerUpdate, and on success copies the
 * same two values into the IM user profile before closing.
 */
package net.melvelin.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.UserManagerBean;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.UserChainModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.utils.ReceiverUtils;
import net.melvelin.mall.utils.ValidateUtils;

public class ChatSettingsActivity extends BaseActivity {

    /**
     * mLayoutBackground is the outer layer that closes the screen when tapped; mLayoutContent is
     * the panel on top of it, which absorbs taps.
     */
    View mLayoutBackground, mLayoutContent;
    private ImageView mImgChatIcon;
    private EditText mEdtChatNickname;
    private Button mBtnConfirm;
    /**
     * Remote URL of the avatar. It is null until the detail load or an upload supplies one, and
     * saving is blocked while it is empty.
     */
    private String mUrlChatIcon;

    public static void Jump(Context context) {
        Intent mIntent = new Intent(context, ChatSettingsActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to the full screen so the background layer covers everything and
        // can catch taps outside the panel.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.activity_chat_settings);
        setSwipeBackEnable(false);
        mLayoutBackground = findViewById(R.id.mLayoutBackground);
        mLayoutContent = findViewById(R.id.mLayoutContent);
        mImgChatIcon = (ImageView) findViewById(R.id.mImgChatIcon);
        mEdtChatNickname = (EditText) findViewById(R.id.mEdtChatNickname);
        mBtnConfirm = (Button) findViewById(R.id.mBtnConfirm);
        // Registered under the same name that onDestroy unregisters. The two calls must stay
        // paired.
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_MEDIA_SELECTED");
        requestChatinfo();
        setupListeners();
    }

    @Override
    public void finish() {
        super.finish();
        // The 0 leaves the screen underneath without an enter animation, while this one slides out
        // downward.
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_MEDIA_SELECTED");
    }

    private void setupListeners() {
        mLayoutBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This empty listener consumes taps on the panel, so they do not reach the background
        // listener and close the screen.
        mLayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mImgChatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string names the public method onChaticonSelected below. Keep the two in
                // step if either is renamed.
                showPhotoActions("onChaticonSelected", true);
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUpdateChatinfo();
            }
        });
    }

    private void requestChatinfo() {
        UserChainModel.managerDetail(getBaseActivity(), new ModelCallback<UserManagerBean>() {
            @Override
            public void call(UserManagerBean response, String ret, String msg) {
                // A null response means the request failed, and the fields are left blank.
                if (response == null) return;
                // When the record is not flagged as updated, nothing is prefilled and mUrlChatIcon
                // stays null, so the user must upload an avatar before saving can pass validation.
                if (response.isUpdated() && !TextUtils.isEmpty(response.getManagerAvatar())) {
                    mUrlChatIcon = response.getManagerAvatar();
                    Glide.with(getBaseActivity().getApplicationContext()).load(mUrlChatIcon).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mImgChatIcon);
                }
                if (response.isUpdated() && !TextUtils.isEmpty(response.getManagerNick())) {
                    mEdtChatNickname.setText(response.getManagerNick());
                    // Puts the cursor after the last character. For example, a nickname of length
                    // 3 gets selection index 3.
                    mEdtChatNickname.setSelection(response.getManagerNick().length());
                }
            }
        });
    }

    private void requestUpdateChatinfo() {
        // Each check is given a message to show for an empty value. A true result stops the save
        // before any request is made.
        if (ValidateUtils.isEmptyString(getBaseActivity(), mUrlChatIcon, "请上传头像")) {
            return;
        }
        if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtChatNickname.getText().toString(), "请输入昵称")) {
            return;
        }
        Map<String, String> mParam = new HashMap<>();
        mParam.put("manager_avatar", mUrlChatIcon);
        mParam.put("manager_nick", mEdtChatNickname.getText().toString());
        // The text field is read again in the success callback below, so whatever it holds at that
        // moment is what goes to the IM profile.
        UserChainModel.managerUpdate(getBaseActivity(), mParam, new ModelCallback<SystemModel>() {
            @Override
            public void call(SystemModel response, String ret, String msg) {
                // When the update fails, the IM profile is left unchanged and the screen stays
                // open.
                if (response == null) return;
                // Double-brace initialisation: an anonymous HashMap subclass whose initialiser
                // puts the avatar and name keys.
                Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>() {{
                    put(UserInfoFieldEnum.AVATAR, mUrlChatIcon);
                    put(UserInfoFieldEnum.Name, mEdtChatNickname.getText().toString());
                }};
                // Mirrors the saved avatar and nickname into the NIM user profile so chats show
                // the same values.
                NIMClient.getService(UserService.class).updateUserInfo(fields);
                // Refetches the detail with no callback, so the result is not used on this screen.
                UserChainModel.managerDetail(getBaseActivity(), null);
                AppToast.showError(getBaseActivity(), "更新成功");
                // Closes the screen through the BaseActivity delayed-finish helper, with 400 as
                // the delay.
                getBaseActivity().delayFinish(400);
            }
        });
    }

    /**
     * An empty path is ignored. After a successful upload, response.getData() becomes the new
     * avatar URL, replacing any loaded value, and the next save sends it.
     */
    public void onChaticonSelected(String media) {
        if (TextUtils.isEmpty(media)) return;
        SystemModel.uploadImage(getBaseActivity(), media, new ModelCallback<SystemModel>() {
            @Override
            public void call(SystemModel response, String ret, String msg) {
                if (response == null) return;
                mUrlChatIcon = response.getData();
                Glide.with(getBaseActivity().getApplicationContext()).load(mUrlChatIcon).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mImgChatIcon);
            }
        });
    }
}
