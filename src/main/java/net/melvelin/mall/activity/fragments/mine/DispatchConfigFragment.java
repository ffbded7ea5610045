/*
 * Lets the user edit one shop's dispatch settings: which product types it takes and which city
 * districts it serves. The shop arrives as JSON activity data, and its current types and regions
 * are loaded through UserChainConfigModel. Picks made on the selection pages come back through the
 * onRegionSelected and onItemSelected receivers. setupData is the single place that turns the
 * in-memory lists into display text and comma-joined id strings. Those id strings are then
 * compared with the loaded baseline on back press and sent by requestUpdateConfig.
 */
package net.melvelin.mall.activity.fragments.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.CommRegionBean;
import net.melvelin.mall.component.CommRegionSelectedBean;
import net.melvelin.mall.component.CommRegionSelectedOnlineBean;
import net.melvelin.mall.component.ItemSelectBean;
import net.melvelin.mall.component.ShopBean;
import net.melvelin.mall.component.model.RegionModel;
import net.melvelin.mall.component.model.UserChainConfigModel;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.component.model.base.ModelTwoListCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.ReceiverUtils;
import net.melvelin.mall.utils.ValidateUtils;

public class DispatchConfigFragment extends BaseFragment {

    EditText mEdtShopName;

    LinearLayout mLayoutServeRegions;

    RelativeLayout mLayoutServeRegionsAdd;

    Button mBtnTypeAdd;

    Button mBtnSubmit;

    TextView mEdtType;

    /**
     * Comma-joined ids of the selected types, rebuilt by every setupData call and sent as
     * product_cat_ids.
     */
    String mIdsTypeSelected;

    /**
     * Type id string captured by setupData(true); onKeyBack compares it with mIdsTypeSelected to
     * detect unsaved edits.
     */
    String mIdsTypeOrginal;

    /**
     * Comma-joined district ids across all cities, in list order, sent as region_ids.
     */
    String mIdsRegionSelected;

    String mIdsRegionOrginal;

    /**
     * Remembers which control opened the last picker, so results are applied only to the matching
     * list.
     */
    View mEdittingView;

    ShopBean shop;

    List<ItemSelectBean> typeArrayAll = new ArrayList<>();

    List<ItemSelectBean> typeArraySelected = new ArrayList<>();

    /**
     * One entry per city, each holding its selected districts; its order is the display and id
     * order.
     */
    List<CommRegionSelectedBean> regionServeSortedArray = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dispatch_config, container, false);
        mEdtShopName = view.findViewById(R.id.mEdtShopName);
        mBtnTypeAdd = view.findViewById(R.id.mBtnTypeAdd);
        mEdtType = view.findViewById(R.id.mEdtType);
        mLayoutServeRegions = view.findViewById(R.id.mLayoutServeRegions);
        mLayoutServeRegionsAdd = view.findViewById(R.id.mLayoutServeRegionsAdd);
        mBtnSubmit = view.findViewById(R.id.mBtnSubmit);
        return view;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the shop check, so they are in place even when the fragment bails out;
        // onDestroy removes both.
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_REGION_SELECTED");
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_ITEM_SELECTED");

        try {
            // A parse failure is swallowed here and leaves shop null, which the next check
            // handles.
            shop = GsonUtils.fromJson(getBaseActivity().getData(), new TypeToken<ShopBean>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a shop, no listeners or loads are set up and the activity is closed after the
        // alert.
        if (shop == null) {
            getBaseActivity().alertMessage("无法加载店铺信息");
            getBaseActivity().delayFinish(1000);
            return;
        }
        mEdtShopName.setText(shop.getName());

        setupListener();
        UserChainConfigModel.getShopBiz(getBaseActivity(), shop.getShopId(),
                new ModelTwoListCallback<ItemSelectBean>() {
                    @Override
                    public void call(List<ItemSelectBean> all, List<ItemSelectBean> selected) {
                        // Both lists are appended rather than replaced, so they assume an empty
                        // start; setupData(true) then records the loaded types as the baseline.
                        typeArraySelected.addAll(selected);
                        typeArrayAll.addAll(all);
                        setupData(true);
                    }
                });
        UserChainConfigModel.getShopRegions(getBaseActivity(), shop.getShopId(),
                new ModelListCallback<CommRegionSelectedOnlineBean>() {
                    @Override
                    public void call(List<CommRegionSelectedOnlineBean> data, String lastId, boolean more) {
                        // An empty or null region result skips setupData, leaving the region
                        // baseline null until another init call.
                        if (data != null && data.size() > 0) {
                            for (CommRegionSelectedOnlineBean RegionServeOnlineBean : data) {
                                CommRegionSelectedBean RegionServeBean = new CommRegionSelectedBean();
                                RegionServeBean.setCity(new CommRegionBean(RegionServeOnlineBean.getRegionName(), RegionServeOnlineBean.getRegionId()));
                                RegionServeBean.setSelectedArray(RegionServeOnlineBean.getRegions());
                                regionServeSortedArray.add(RegionServeBean);
                            }
                            setupData(true);
                        }
                    }
                });
    }

    public void onDestroy() {
        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_REGION_SELECTED");
        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_ITEM_SELECTED");
        super.onDestroy();
    }

    @Override
    public boolean onKeyBack() {
        // Counts as a change only when the current id string is non-empty and differs from the
        // baseline, so clearing every type or region does not trigger the prompt. When the prompt
        // shows, one button finishes without saving and the other saves, and true is returned;
        // otherwise false.
        if ((!TextUtils.isEmpty(mIdsTypeSelected) && !mIdsTypeSelected.equals(mIdsTypeOrginal)) ||
                (!TextUtils.isEmpty(mIdsRegionSelected) && !mIdsRegionSelected.equals(mIdsRegionOrginal))) {
            getBaseActivity().alertConfirm("是否保存已更改内容?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getBaseActivity().finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestUpdateConfig();
                        }
                    });
            return true;
        }

        return false;
    }

    /**
     * isInit true overwrites both baselines from the current lists, and each of the two load
     * callbacks passes true, so whichever arrives later re-baselines both. User edits always pass
     * false.
     */
    public void setupData(boolean isInit) {
        StringBuilder biz = new StringBuilder();
        StringBuilder bizIds = new StringBuilder();
        // 业务类型
        for (ItemSelectBean type : typeArraySelected) {
            biz.append(type.getTypeText());
            bizIds.append(type.getType());
            // indexOf finds the item's position so that no separator follows the last one, e.g.
            // types with ids 3 and 7 give "3,7".
            if (typeArraySelected.indexOf(type) < typeArraySelected.size() - 1) {
                biz.append("、");
                bizIds.append(",");
            }
        }
        mEdtType.setText(biz.toString());
        mIdsTypeSelected = bizIds.toString();
        if (isInit)
            mIdsTypeOrginal = bizIds.toString();

        // Region rows are rebuilt from scratch on every call, so list order and on-screen order
        // always match.
        mLayoutServeRegions.removeAllViews();
        // 服务区域
        StringBuilder regionIds = new StringBuilder();
        for (CommRegionSelectedBean RegionServeBean : regionServeSortedArray) {
            StringBuilder regionNamesTemp = new StringBuilder();
            regionNamesTemp.append(RegionServeBean.getCity().getRegionName());
            regionNamesTemp.append("(");
            // A separator goes between cities, and districts inside a city are joined too. For
            // example, city A with 11 and 12 plus city B with 21 gives "11,12,21", with rows
            // "A(…、…)" and "B(…)".
            if (regionIds.length() != 0) {
                regionIds.append(",");
            }
            for (CommRegionBean region : RegionServeBean.getSelectedArray()) {
                regionIds.append(region.getRegionId());
                regionNamesTemp.append(region.getRegionName());
                if (RegionServeBean.getSelectedArray().indexOf(region) < RegionServeBean.getSelectedArray().size() - 1) {
                    regionIds.append(",");
                    regionNamesTemp.append("、");
                } else {
                    regionNamesTemp.append(")");
                }
            }
            View vServeRegion = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_mer_chain_config_serve_region, null);
            TextView regionName = vServeRegion.findViewById(R.id.mTxtContent);
            regionName.setText(regionNamesTemp.toString());
            mLayoutServeRegions.addView(vServeRegion);
            // The delete icon drops the whole city entry and redraws without touching the
            // baselines, so the removal shows up as a change.
            vServeRegion.findViewById(R.id.mImgAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regionServeSortedArray.remove(RegionServeBean);
                    setupData(false);
                }
            });
        }
        mIdsRegionSelected = regionIds.toString();
        if (isInit)
            mIdsRegionOrginal = regionIds.toString();

    }

    private void setupListener() {
        mBtnTypeAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdittingView = v;
                // Result returns through onItemSelected, which only applies it while mEdittingView
                // is this button.
                UserChainConfigModel.goSelectPage(getBaseActivity(), typeArrayAll, typeArraySelected);
            }
        });

        mLayoutServeRegionsAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdittingView = v;
                // Result returns as JSON through onRegionSelected, gated on mEdittingView being
                // this layout.
                RegionModel.selectRegions(getBaseActivity(), true, true);
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().alertConfirm("确认提交修改？", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestUpdateConfig();
                            }
                        });
            }
        });
    }

    private void requestUpdateConfig() {
        // Checks run in order (name, types, regions), and the first empty one shows its message
        // and stops the request. Only the shop id and the two id strings go into the request.
        if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtShopName.getText().toString(), "请填写门店名称"))
            return;
        if (ValidateUtils.isEmptyString(getBaseActivity(), mIdsTypeSelected, "请选择产品类型"))
            return;
        if (ValidateUtils.isEmptyString(getBaseActivity(), mIdsRegionSelected, "请选择服务区域"))
            return;

        Map<String, String> mapDisplatch = new HashMap<>();
        mapDisplatch.put("shop_id", shop.getShopId());
        mapDisplatch.put("region_ids", mIdsRegionSelected);
        mapDisplatch.put("product_cat_ids", mIdsTypeSelected);
        UserChainConfigModel.update(getBaseActivity(), mapDisplatch);
    }

    public void onRegionSelected(String region) {
        // Ignored unless the region picker was the last one opened, so a stray broadcast does not
        // alter the list.
        if (!TextUtils.isEmpty(region) && mEdittingView == mLayoutServeRegionsAdd) {
            CommRegionSelectedBean regionSelectedBean = GsonUtils.fromJson(region, new TypeToken<CommRegionSelectedBean>() {
            });
            for (CommRegionSelectedBean RegionServeBean : regionServeSortedArray) {
                // Cities are matched by region id. A match merges in only the districts not
                // already present, e.g. existing [11] plus picked [11,12] becomes [11,12]; a new
                // city is appended at the end.
                if (regionSelectedBean.getCity().getRegionId()
                        .equals(RegionServeBean.getCity().getRegionId())) {
                    // 同一个城市中的区域进行合并
                    for (CommRegionBean regionNew : regionSelectedBean.getSelectedArray()) {
                        boolean regionIsHas = false;
                        for (CommRegionBean regionOld : RegionServeBean.getSelectedArray()) {
                            if (regionNew.getRegionId().equals(regionOld.getRegionId())) {
                                regionIsHas = true;
                            }
                        }
                        if (!regionIsHas) {
                            RegionServeBean.getSelectedArray().add(regionNew);
                        }
                    }
                    setupData(false);
                    return;
                }
            }
            regionServeSortedArray.add(regionSelectedBean);
            setupData(false);
        }
    }

    public void onItemSelected(String item) {
        if (!TextUtils.isEmpty(item)) {
            List<ItemSelectBean> news = GsonUtils.fromJson(item, new TypeToken<List<ItemSelectBean>>() {
            });
            // A new pick replaces the whole type selection rather than adding to it; the redraw
            // below runs even when the picker check fails.
            if (mEdittingView == mBtnTypeAdd) {
                typeArraySelected.clear();
                typeArraySelected.addAll(news);
            }
            setupData(false);
        }
    }

}
