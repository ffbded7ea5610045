/*
 * Collects a new shop's name, intro, contact, region and photo, then submits them through
 * ShopModel.add. The region and the photo arrive after a picker closes. Tapping the address field
 * or the image opens a picker, and onRegionSelected and onShopPhotoSelected turn the results into
 * address text and an uploaded image URL held in mImgUrlShop. The receiver keys registered in
 * onActivityCreated are unregistered with the same keys in onDestroy. Listeners are attached only
 * after onCreateView has bound the views.
 */
package net.melvelin.mall.activity.fragments.home.shop;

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
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.CommRegionSelectedBean;
import net.melvelin.mall.component.model.RegionModel;
import net.melvelin.mall.component.model.ShopModel;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.ReceiverUtils;
import net.melvelin.mall.utils.ValidateUtils;

public class ShopAddFragment extends BaseFragment {
    EditText mEdtShopName;
    EditText mEdtShopDes;
    EditText mEdtContact;
    /**
     * Read-only display of the chosen region; its text is what gets submitted as the address.
     */
    TextView mEdtAddress;
    ImageView mImgShop;
    Button mBtnReselectShop, mBtnSubmit;
    /**
     * URL of the uploaded shop photo, null until an upload succeeds; add refuses to submit while
     * it is empty.
     */
    String mImgUrlShop;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_shop_add, container, false);
        
        mEdtShopName = view.findViewById(R.id.mEdtShopName);
        mEdtShopDes = view.findViewById(R.id.mEdtShopDes);
        mEdtContact = view.findViewById(R.id.mEdtContact);
        mEdtAddress = view.findViewById(R.id.mEdtAddress);
        mImgShop = view.findViewById(R.id.mImgShop);
        mBtnReselectShop = view.findViewById(R.id.mBtnReselectShop);
        mBtnSubmit = view.findViewById(R.id.mBtnSubmit);
        
        return view;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Keep these two keys in step with the two unregistered in onDestroy.
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_REGION_SELECTED");
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_MEDIA_SELECTED");
        
        setupListener();
    }
    
    @Override
    public void onDestroy() {
        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_REGION_SELECTED");
        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_MEDIA_SELECTED");
        
        super.onDestroy();
    }
    
    private void setupData() {
    }
    
    private void setupListener() {
        mEdtAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the address opens the region picker; onRegionSelected is the method here
                // that turns a region JSON into address text.
                RegionModel.selectRegions(getBaseActivity(), false, false);
            }
        });
        mImgShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string is the name of onShopPhotoSelected below, so renaming that method
                // means changing this call and the one on the reselect button.
                getBaseActivity().showPhotoActions("onShopPhotoSelected", false);
            }
        });
        mBtnReselectShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().showPhotoActions("onShopPhotoSelected", false);
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add();
            }
        });
    }
    
    /**
     * Parses a CommRegionSelectedBean and shows province, city and district names joined by
     * hyphens, e.g. names A, B and C give "A-B-C". Null or empty JSON leaves the current address
     * text as it is.
     */
    public void onRegionSelected(String json) {
        if (!TextUtils.isEmpty(json)) {
            CommRegionSelectedBean data = GsonUtils.fromJson(json, new TypeToken<CommRegionSelectedBean>() {
            });
            
            String prv = data.getProvince().getRegionName();
            String city = data.getCity().getRegionName();
            String dis = data.getDis().getRegionName();
            
            mEdtAddress.setText(prv + '-' + city + '-' + dis);
        }
    }
    
    /**
     * Uploads the picked file; only a non-null callback result replaces the image URL and the
     * preview, so a failed upload keeps the previous photo. A null or empty path does nothing.
     */
    public void onShopPhotoSelected(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            SystemModel.uploadImage(getBaseActivity(), filePath, new ModelCallback<SystemModel>() {
                @Override
                public void call(SystemModel data, String errorCode, String errorMsg) {
                    if (data != null) {
                        mBtnReselectShop.setVisibility(View.VISIBLE);
                        mImgUrlShop = data.getData();
                        // After the first successful upload the image no longer opens the picker,
                        // so another photo is chosen through the now-visible reselect button.
                        mImgShop.setEnabled(false);
                        Glide.with(getBaseActivity().getApplicationContext()).load(mImgUrlShop).into(mImgShop);
                    }
                }
            });
        }
    }
    
    /**
     * Checks name, intro and photo in that order and stops at the first empty one with its
     * message; contact and address are not checked and are sent as typed, possibly empty.
     */
    private void add() {
        //检测参数
        if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtShopName.getText().toString(), "店铺名称不能为空"))
            return;
        if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtShopDes.getText().toString(), "店铺简介不能为空"))
            return;
        if (ValidateUtils.isEmptyString(getBaseActivity(), mImgUrlShop, "门店图片不能为空"))
            return;
        
        // Keys are the field names sent to ShopModel.add; the address value is the hyphen-joined
        // display string from onRegionSelected.
        Map<String, String> body = new HashMap<>();
        body.put("type", null);
        body.put("avatar", mImgUrlShop);
        body.put("name", mEdtShopName.getText().toString());
        body.put("intro", mEdtShopDes.getText().toString());
        body.put("contact", mEdtContact.getText().toString());
        body.put("address", mEdtAddress.getText().toString());
        ShopModel.add(getBaseActivity(), body, null);
    }
}
