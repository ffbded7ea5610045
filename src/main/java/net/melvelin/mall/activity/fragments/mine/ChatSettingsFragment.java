/*
 * Edits the chat manager's avatar and nickname. onActivityCreated registers for
 * RECEIVER_MEDIA_SELECTED, loads the current manager details into the views, and wires the avatar
 * and confirm taps. Tapping the avatar opens photo actions under the name onChaticonSelected,
 * which uploads the chosen file and stores the resulting URL in mUrlChatIcon. Confirming checks
 * both values and sends them to the server; on success it copies them to the NetEase IM user
 * profile, reloads the manager details and closes the screen. mUrlChatIcon is the state that
 * loading, upload and submit share.
 */
package net.melvelin.mall.activity.fragments.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.UserManagerBean;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.UserChainModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.utils.ReceiverUtils;
import net.melvelin.mall.utils.ValidateUtils;

public class ChatSettingsFragment extends BaseFragment {

    private TextView mTxtTipsTitle;
    private ImageView mImgChatIcon;
    private EditText mEdtChatNickname;
    private Button mBtnConfirm;

    /**
     * URL of the avatar to submit. It is filled either by the loaded details or by an upload, and
     * it stays null until one of those succeeds.
     */
    private String mUrlChatIcon;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_chat_settings, container, false);

        mTxtTipsTitle = (TextView) parent.findViewById(R.id.mTxtTipsTitle);
        mImgChatIcon = (ImageView) parent.findViewById(R.id.mImgChatIcon);
        mEdtChatNickname = (EditText) parent.findViewById(R.id.mEdtChatNickname);
        mBtnConfirm = (Button) parent.findViewById(R.id.mBtnConfirm);

        return parent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_MEDIA_SELECTED");
        requestChatinfo();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_MEDIA_SELECTED");

        super.onDestroy();
    }

    private void setupListeners() {
        mImgChatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name passed here matches onChaticonSelected, the public handler further
                // down.
                getBaseActivity().showPhotoActions("onChaticonSelected",true);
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
            public void call(UserManagerBean model, String errorCode, String errorMsg) {
                if (model == null) {
                    return;
                }

                // The stored avatar is taken only when the record reports isUpdated and the URL is
                // non-empty; otherwise mUrlChatIcon stays unset and submitting will ask for an
                // upload.
                if (model.isUpdated()) {
                    if (!TextUtils.isEmpty(model.getManagerAvatar())) {
                        mUrlChatIcon = model.getManagerAvatar();
                        Glide.with(getBaseActivity().getApplicationContext()).load(mUrlChatIcon).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mImgChatIcon);
                    }
                }

                if (!TextUtils.isEmpty(model.getManagerNick())) {
                    mEdtChatNickname.setText(model.getManagerNick());
                    // Puts the cursor after the prefilled nickname, for example after the fourth
                    // character for a four-character name.
                    mEdtChatNickname.setSelection(model.getManagerNick().length());
                }
            }
        });

    }

    private void requestUpdateChatinfo() {

        // Each check ends the update early when its value is empty and hands ValidateUtils the
        // prompt for that field; the avatar is checked before the nickname.
        if (ValidateUtils.isEmptyString(getBaseActivity(), mUrlChatIcon, "请上传头像")) {
            return;
        }
        if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtChatNickname.getText().toString(), "请输入昵称")) {
            return;
        }

        // Server field names: manager_avatar carries the URL and manager_nick carries the nickname
        // as typed, without trimming.
        Map<String, String> params = new HashMap<>();
        params.put("manager_avatar", mUrlChatIcon);
        params.put("manager_nick", mEdtChatNickname.getText().toString());

        UserChainModel.managerUpdate(getBaseActivity(), params, new ModelCallback<SystemModel>() {
            @Override
            public void call(SystemModel model, String errorCode, String errorMsg) {
                if (model == null) {
                    return;
                }

                // 更新用户信息
                Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>() {
                    {
                        put(UserInfoFieldEnum.AVATAR, mUrlChatIcon);
                        put(UserInfoFieldEnum.Name, mEdtChatNickname.getText().toString());
                    }
                };
                // The IM profile is updated only after the server accepts the change. It uses the
                // same avatar URL and reads the nickname from the field again.
                NIMClient.getService(UserService.class).updateUserInfo(fields);

                // 重新加载个人信息
                UserChainModel.managerDetail(getBaseActivity(), null);

                // The success message is shown through AppToast.showError, and the activity then
                // finishes through delayFinish(400L).
                AppToast.showError(getBaseActivity(), "更新成功");
                getBaseActivity().delayFinish(400L);
            }
        });

    }


    public void onChaticonSelected(String path){
        // An empty path returns here without uploading, so the previous avatar stays in place.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        SystemModel.uploadImage(getBaseActivity(), path, new ModelCallback<SystemModel>() {
            @Override
            public void call(SystemModel model, String errorCode, String errorMsg) {
                if (model == null) {
                    return;
                }
                // The upload response's data becomes the new avatar URL, which
                // requestUpdateChatinfo later submits.
                mUrlChatIcon = model.getData();

                Glide.with(getBaseActivity().getApplicationContext()).load(mUrlChatIcon).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mImgChatIcon);
            }
        });
    }

}
