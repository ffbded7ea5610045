/*
 * Collects a store's certification details (name, phone, address, location, product types, service
 * areas and photo) and submits them. The click handlers open picker screens and first record the
 * tapped control in mEdittingView. Results arrive as JSON through onRegionSelected and
 * onItemSelected, or as a local path through onChainConfigPhotoSelected, and each is routed by
 * that recorded control. Every change lands in the shared selection fields and lists and then
 * calls showData, which redraws the form and recomputes the comma-separated id strings.
 * requestUpdateConfig checks those derived strings and the text fields, then sends them once the
 * user confirms.
 */
package net.melvelin.mall.activity.fragments.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.activity.commons.WebviewCheckActivity;
import net.melvelin.mall.component.CommRegionBean;
import net.melvelin.mall.component.CommRegionSelectedBean;
import net.melvelin.mall.component.ItemSelectBean;
import net.melvelin.mall.component.model.RegionModel;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.UserChainConfigModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.component.model.base.ModelTwoListCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.ReceiverUtils;
import net.melvelin.mall.utils.ValidateUtils;

/**
 * 门店配置
 */
public class ChainConfigFragment extends BaseFragment {

    Button mBtnImgShopAdd, mBtnShopRegionAdd, mBtnTypeAdd, mBtnSubmit, mBtnProtocol;
    EditText mEdtShopName, mEdtShopMobile, mEdtShopAddress;
    TextView mEdtShopRegion, mEdtType, mTxtImgShopTips;
    CheckBox mChxProtocol;
    LinearLayout mLayoutServeRegions;
    RelativeLayout mLayoutServeRegionsAdd;
    ImageView mImgShop;
    /**
     * The control whose picker was opened last; the result callbacks compare against it by
     * reference to decide which selection a result updates. It is never cleared, so a later result
     * without a new tap goes to the same target.
     */
    View mEdittingView;
    /**
     * mIdShopRegion holds the district id of the store location, mIdsType and mIdsServeRegion are
     * comma-joined id lists rebuilt by showData, and mUrlShop is the URL returned by the photo
     * upload; all four start null.
     */
    String mUrlShop, mIdShopRegion, mIdsType, mIdsServeRegion;

    /**
     * One entry per city chosen as a service area, each carrying its selected districts, kept in
     * the order cities were first added; onRegionSelected merges a repeated city into its existing
     * entry.
     */
    List<CommRegionSelectedBean> regionServeSortedArray = new ArrayList<CommRegionSelectedBean>();
    /**
     * Product types currently chosen; replaced whole by the shop-business load and by each type
     * picker result.
     */
    List<ItemSelectBean> typeArraySelected = new ArrayList<ItemSelectBean>();
    /**
     * Full list offered to the type picker, filled from getShopBiz.
     */
    List<ItemSelectBean> typeArrayAll = new ArrayList<ItemSelectBean>();
    /**
     * Store location as province, city and district; while it is null, showData leaves the
     * location text and id untouched.
     */
    CommRegionSelectedBean regionLocationSelected;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only looks up the views; listeners, receivers and data loading are set up in
        // onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_mer_chain_config, container, false);
        mEdtShopName = view.findViewById(R.id.mEdtShopName);
        mEdtShopMobile = view.findViewById(R.id.mEdtShopMobile);
        mEdtShopAddress = view.findViewById(R.id.mEdtShopAddress);
        mBtnShopRegionAdd = view.findViewById(R.id.mBtnShopRegionAdd);
        mEdtShopRegion = view.findViewById(R.id.mEdtShopRegion);
        mBtnTypeAdd = view.findViewById(R.id.mBtnTypeAdd);
        mEdtType = view.findViewById(R.id.mEdtType);
        mLayoutServeRegions = view.findViewById(R.id.mLayoutServeRegions);
        mLayoutServeRegionsAdd = view.findViewById(R.id.mLayoutServeRegionsAdd);
        mTxtImgShopTips = view.findViewById(R.id.mTxtImgShopTips);
        mBtnImgShopAdd = view.findViewById(R.id.mBtnImgShopAdd);
        mImgShop = view.findViewById(R.id.mImgShop);
        mChxProtocol = view.findViewById(R.id.mChxProtocol);
        mBtnProtocol = view.findViewById(R.id.mBtnProtocol);
        mBtnSubmit = view.findViewById(R.id.mBtnSubmit);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment for the three picker results; each name is unregistered in
        // onDestroy, so the pairing follows the fragment's whole life rather than its view's.
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_REGION_SELECTED");
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_ITEM_SELECTED");
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_MEDIA_SELECTED");
        setupListener();
        // all holds every choice for the type picker and selected is the current selection. Both
        // replace what a view recreated from the back stack held, and the form is redrawn.
        UserChainConfigModel.getShopBiz(getBaseActivity(), null, new ModelTwoListCallback<ItemSelectBean>() {

            @Override
            public void call(List<ItemSelectBean> all, List<ItemSelectBean> selected) {
                typeArrayAll.clear();
                typeArrayAll.addAll(all);
                typeArraySelected.clear();
                typeArraySelected.addAll(selected);
                showData();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes the same three registrations made in onActivityCreated, before the superclass
        // teardown.
        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_REGION_SELECTED");
        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_ITEM_SELECTED");
        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_MEDIA_SELECTED");
        super.onDestroy();
    }

    /**
     * Rebuilds every part of the form that depends on the selections and recomputes the id strings
     * sent on submit; it runs after each change, so repeated calls must give the same result.
     */
    public void showData() {
        if (regionLocationSelected != null)
        {
            // Only the district id is submitted for the location, while the text shows province,
            // city and district joined by hyphens.
            mIdShopRegion = regionLocationSelected.getDis().getRegionId();
            mEdtShopRegion.setText(regionLocationSelected.getProvince().getRegionName() + "-" + regionLocationSelected.getCity().getRegionName() + "-" + regionLocationSelected.getDis().getRegionName());
        }
        StringBuilder sbType = new StringBuilder();
        StringBuilder sbTypeId = new StringBuilder();
        // Joins type names with 、 and type ids with commas; for A (type 1) and B (type 3) the text
        // becomes A、B and mIdsType becomes 1,3. An empty selection gives empty strings, which
        // requestUpdateConfig tests with isEmptyString.
        for (ItemSelectBean item : typeArraySelected)
        {
            sbType.append(item.getTypeText());
            sbTypeId.append(item.getType());
            if (typeArraySelected.indexOf(item) < (typeArraySelected.size() - 1))
            {
                sbType.append("、");
                sbTypeId.append(",");
            }
        }
        mEdtType.setText(sbType.toString());
        mIdsType = sbTypeId.toString();

        // Cleared first because showData runs many times; without it each call would append
        // another copy of every row.
        mLayoutServeRegions.removeAllViews();
        StringBuilder sbServeRegionId = new StringBuilder();
        // Each city becomes one row labelled City(d1、d2), and its district ids go into one flat
        // list, so city X with 11 and 12 plus city Y with 21 give 11,12,21.
        for (final CommRegionSelectedBean item : regionServeSortedArray)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(item.getCity().getRegionName()).append("(");
            // separate the ids of this city from those of the previous ones
            if (sbServeRegionId.length() > 0 && !item.getSelectedArray().isEmpty())
            {
                sbServeRegionId.append(",");
            }
            for (CommRegionBean subItem : item.getSelectedArray())
            {
                sbServeRegionId.append(subItem.getRegionId());
                sb.append(subItem.getRegionName());
                if (item.getSelectedArray().indexOf(subItem) < (item.getSelectedArray().size() - 1))
                {
                    sbServeRegionId.append(",");
                    sb.append("、");
                }
                else {
                    // The closing parenthesis is added only after the last district of the city.
                    sb.append(")");
                }
            }
            View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_mer_chain_config_serve_region, null);
            ((TextView) view.findViewById(R.id.mTxtContent)).setText(sb.toString());
            mLayoutServeRegions.addView(view);
            // The row's action icon drops the whole city entry and redraws, which also removes its
            // ids from mIdsServeRegion.
            view.findViewById(R.id.mImgAction).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    regionServeSortedArray.remove(item);
                    showData();
                }
            });
        }
        mIdsServeRegion = sbServeRegionId.toString();
    }

    private void setupListener() {
        // Each picker launcher records its own view first, so the result callback knows which
        // selection to update.
        mBtnShopRegionAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mEdittingView = view;
                RegionModel.selectRegions(getBaseActivity(), false, false);
            }
        });
        mBtnTypeAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mEdittingView = view;
                // Hands the picker the full type list and the current selection; onItemSelected
                // applies the result only while this button is the recorded view.
                UserChainConfigModel.goSelectPage(getBaseActivity(), typeArrayAll, typeArraySelected);
            }
        });
        mLayoutServeRegionsAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mEdittingView = view;
                // Opens the same region picker as the location button but with both flags true;
                // onRegionSelected reads the result as one city plus its list of districts.
                RegionModel.selectRegions(getBaseActivity(), true, true);
            }
        });
        mBtnImgShopAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mEdittingView = view;
                // The string names onChainConfigPhotoSelected below, which takes the chosen
                // photo's path.
                getBaseActivity().showPhotoActions("onChainConfigPhotoSelected", false);
            }
        });
        mBtnProtocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                WebviewCheckActivity.Jump(getBaseActivity(), "示例商城线上服务协议", "https://docs.example/doc/sample/ServiceAgreement.html");
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                requestUpdateConfig();
            }
        });
    }

    private void requestUpdateConfig() {
        // The checks run in form order, and the first one that returns true ends the submit. The
        // location, type and service-area checks read values that only showData sets, and the
        // photo check reads the uploaded URL.
        if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtShopName.getText().toString(), "请填写门店名称"))
        {
            return;
        }
        if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtShopRegion.getText().toString(), "请选择门店所在地"))
        {
            return;
        }
        if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtShopAddress.getText().toString(), "请填写门店详细地址"))
        {
            return;
        }
        if (ValidateUtils.isEmptyString(getBaseActivity(), mIdsType, "请选择产品类型"))
        {
            return;
        }
        if (ValidateUtils.isEmptyString(getBaseActivity(), mIdsServeRegion, "请选择服务区域"))
        {
            return;
        }
        if (ValidateUtils.isEmptyString(getBaseActivity(), mUrlShop, "请上传门店照片"))
        {
            return;
        }
        if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtShopMobile.getText().toString(), "请填写联系电话"))
        {
            return;
        }
        if (ValidateUtils.isNotCheck(getBaseActivity(), mChxProtocol.isChecked(), "请阅读并同意相关服务协议"))
        {
            return;
        }
        // The parameters are read inside the confirm handler, so they reflect the form when the
        // user confirms rather than when submit was tapped.
        getBaseActivity().alertConfirm("确认提交门店认证？", null, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", mEdtShopName.getText().toString());
                // avatar carries the uploaded photo URL and district the location's district id;
                // region_ids and product_cat_ids are the comma-joined strings built by showData.
                params.put("avatar", mUrlShop);
                params.put("district", mIdShopRegion);
                params.put("address", mEdtShopAddress.getText().toString());
                params.put("contact", mEdtShopMobile.getText().toString());
                params.put("region_ids", mIdsServeRegion);
                params.put("product_cat_ids", mIdsType);
                UserChainConfigModel.complex(getBaseActivity(), params);
            }
        });
    }

    /**
     * Ignores an empty result. The recorded view decides the target: a location pick replaces
     * regionLocationSelected, while a service-area pick is merged into the list.
     */
    public void onRegionSelected(final String json) {
        if (!TextUtils.isEmpty(json))
        {
            if (mEdittingView == mBtnShopRegionAdd)
            {
                regionLocationSelected = GsonUtils.fromJson(json, new TypeToken<CommRegionSelectedBean>() {
                });
                showData();
            }
            else if (mEdittingView == mLayoutServeRegionsAdd)
            {
                CommRegionSelectedBean regionSelected = GsonUtils.fromJson(json, new TypeToken<CommRegionSelectedBean>() {
                });
                // If the picked city already has an entry, only districts not yet in it are added,
                // and the method returns so no second entry is made; with city 100 holding 1 and
                // 2, a pick of 2 and 3 leaves 1, 2, 3.
                for (CommRegionSelectedBean bean : regionServeSortedArray)
                {
                    if (regionSelected.getCity().getRegionId().equals(bean.getCity().getRegionId()))
                    {
                        for (CommRegionBean region : regionSelected.getSelectedArray())
                        {
                            boolean isExisted = false;
                            for (CommRegionBean item : bean.getSelectedArray())
                            {
                                if (region.getRegionId().equals(item.getRegionId()))
                                {
                                    isExisted = true;
                                    break;
                                }
                            }
                            if (!isExisted)
                            {
                                bean.getSelectedArray().add(region);
                            }
                        }
                        showData();
                        return;
                    }
                }
                // A city not yet present is appended as a new entry with all its picked districts.
                regionServeSortedArray.add(regionSelected);
                showData();
            }
        }
    }

    /**
     * Parses the picked list; it replaces the type selection only when the type button opened the
     * picker, but the form is redrawn in every case.
     */
    public void onItemSelected(final String json) {
        if (!TextUtils.isEmpty(json))
        {
            List<ItemSelectBean> items = GsonUtils.fromJson(json, new TypeToken<List<ItemSelectBean>>() {});
            if (mEdittingView == mBtnTypeAdd)
            {
                typeArraySelected.clear();
                typeArraySelected.addAll(items);
            }
            showData();
        }
    }

    /**
     * Uploads the chosen file. When a model comes back, the tip is hidden, the returned URL
     * becomes mUrlShop and the image is shown; without a model nothing changes, so the earlier
     * URL, or null, stays.
     */
    public void onChainConfigPhotoSelected(String photoPath) {
        if (!TextUtils.isEmpty(photoPath))
        {
            SystemModel.uploadImage(getBaseActivity(), photoPath, new ModelCallback<SystemModel>() {

                @Override
                public void call(SystemModel model, String errorCode, String errorMsg) {
                    if (model != null)
                    {
                        mTxtImgShopTips.setVisibility(View.GONE);
                        mUrlShop = model.getData();
                        // Glide is bound to the application context, so this load is not tied to
                        // the fragment's lifecycle.
                        Glide.with(getBaseActivity().getApplicationContext()).load(mUrlShop).into(mImgShop);
                    }
                }
            });
        }
    }
}
