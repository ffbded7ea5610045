/*
 * Shows one shop's details, using the host activity's data string as the shop ID. Once the
 * activity exists, it requests the shop through ShopModel.detail and fills the name, address,
 * contact and intro views from the callback. ShopListFragment opens this screen via
 * MainBusiActivity.Jump, passing a shop's ID. Without an ID it only shows an error toast and the
 * views stay as laid out.
 */
package net.melvelin.mall.activity.fragments.home.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.ShopBean;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.component.model.ShopModel;
import net.melvelin.mall.component.model.base.ModelCallback;

public class ShopDetailFragment extends BaseFragment {
    ImageView mImgShop;
    TextView mTxtShopName;
    TextView mTxtShopAddr;
    TextView mTxtShopContact;
    TextView mTxtShopIntro;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_shop_detail, container, false);
        mImgShop = view.findViewById(R.id.mImgShop);
        mTxtShopName = view.findViewById(R.id.mTxtShopName);
        mTxtShopAddr = view.findViewById(R.id.mTxtShopAddr);
        mTxtShopContact = view.findViewById(R.id.mTxtShopContact);
        mTxtShopIntro = view.findViewById(R.id.mTxtShopIntro);
        
        return view;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The request is made here rather than in onCreateView so the views it fills are already
        // bound.
        if (TextUtils.isEmpty(getBaseActivity().getData())) {
            AppToast.showError(getBaseActivity(), "无法获取店铺详情信息");
        } else {
            ShopModel.detail(getBaseActivity(), getBaseActivity().getData(), new ModelCallback<ShopBean>() {
                @Override
                public void call(ShopBean data, String errorCode, String errorMsg) {
                    mTxtShopName.setText(data.getName());
                    mTxtShopAddr.setText(data.getAddress());
                    mTxtShopContact.setText(data.getContact());
                    mTxtShopIntro.setText(data.getIntro());
                    // The image is loaded only when an avatar URL is present; otherwise mImgShop
                    // keeps its layout default.
                    if (!TextUtils.isEmpty(data.getAvatar())) {
                        Glide.with(getBaseActivity()).load(data.getAvatar()).into(mImgShop);
                    }
                }
            });
        }
    }
}
