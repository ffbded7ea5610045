/*
 * Shows the "mine" tab: the current user chain's name and avatar, the bean balance, and entries
 * that open other screens. The balance is requested when the fragment starts and again each time a
 * RECEIVER_COIN_UPDATED broadcast reaches onCoinUpdated. Dispatch settings fetch the shop list
 * first and hand the first shop, serialized as JSON, to DispatchConfigFragment, which parses it
 * back into a ShopBean. Listeners are bound through getView(), so they depend on onCreateView
 * having already run.
 */
package net.melvelin.mall.activity.fragments.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.melvelin.mall.NaApplication;
import net.melvelin.mall.R;
import net.melvelin.mall.activity.ChatSettingsActivity;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.ShopBean;
import net.melvelin.mall.component.UserChainBean;
import net.melvelin.mall.component.model.ChargeModel;
import net.melvelin.mall.component.model.ShopModel;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.ReceiverUtils;

public class TabMineFragment extends BaseFragment {

    private ImageView mImgUsericon;

    private TextView mTxtNickname;

    private LinearLayout mLayoutTags;

    private TextView mTxtBeans;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_tab_mine, container, false);

        mImgUsericon = view.findViewById(R.id.mImgUsericon);
        mTxtNickname = view.findViewById(R.id.mTxtNickname);
        mLayoutTags = view.findViewById(R.id.mLayoutTags);
        mTxtBeans = view.findViewById(R.id.mTxtBeans);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister call in onDestroy; the balance request below fills mTxtBeans
        // asynchronously.
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_COIN_UPDATED");
        requestBeanBalance();
        setupChainInfo();
        setupListeners();
    }

    public void onDestroy() {
        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_COIN_UPDATED");
        super.onDestroy();
    }

    /**
     * With no current chain, or with an empty name or avatar, the layout's defaults stay in place.
     */
    private void setupChainInfo() {
        UserChainBean chain = getBaseActivity().getNaApplication().getCurrentUserChain();
        if (chain != null) {
            if (!TextUtils.isEmpty(chain.getName())) {
                mTxtNickname.setText(chain.getName());
            }
            if (!TextUtils.isEmpty(chain.getAvatar())) {
                // Glide is tied to the application context rather than the fragment, and
                // CircleCrop gives the avatar its round shape.
                Context context = getBaseActivity().getApplicationContext();
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                Glide.with(context).load(chain.getAvatar()).apply(options).into(mImgUsericon);
            }
        }
    }

    private void setupListeners() {
        getView().findViewById(R.id.mLayoutUserinfos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainBusiActivity.Jump(getBaseActivity(), ChainCheckFragment.class, "企业认证", null);
            }
        });
        getView().findViewById(R.id.mBtnCharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the balance text currently shown, which may still be the layout default
                // if the balance request has not returned.
                MainBusiActivity.Jump(getBaseActivity(), ChargeFragment.class, "充值", mTxtBeans.getText().toString(), false);
            }
        });
        getView().findViewById(R.id.mLayoutChatSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSettingsActivity.Jump(getBaseActivity());
            }
        });


        // 多店铺中取出第一家店铺进行修改
        getView().findViewById(R.id.mLayoutDispatchSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens when the list is null or empty; with several shops only index 0 is
                // edited.
                ShopModel.list(getBaseActivity(), null, new ModelListCallback<ShopBean>() {
                    @Override
                    public void call(List<ShopBean> data, String lastId, boolean more) {
                        if (data != null && data.size() > 0) {
                            MainBusiActivity.Jump(getBaseActivity(), DispatchConfigFragment.class, "接单设置", GsonUtils.toJson(data.get(0)));
                        }
                    }
                });
            }
        });

        getView().findViewById(R.id.mLayoutLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listener is null, so that button only dismisses the dialog; logout
                // runs on confirm.
                getBaseActivity().alertConfirm("确定退出登录当前用户?", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NaApplication.logoutUser(getBaseActivity());
                    }
                });
            }
        });
    }

    private void requestBeanBalance() {
        ChargeModel.balance(getBaseActivity(), new ModelCallback<SystemModel>() {
            @Override
            public void call(SystemModel balance, String errorCode, String tip) {
                // A null result leaves the previous balance text unchanged; errorCode and tip are
                // ignored.
                if (balance != null)
                    mTxtBeans.setText(balance.getData());
            }
        });
    }

    /**
     * The broadcast payload is unused; the balance is always re-fetched from the server.
     */
    public void onCoinUpdated(String data) {
        requestBeanBalance();
    }
}
