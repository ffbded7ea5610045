/*
 * Walks the user down a province, city and district hierarchy, one screen per level, and
 * broadcasts the chosen region state back to the screen that started it. Each screen reads a
 * CommRegionSelectedBean from the host activity's JSON data and lists its showing array. Tapping a
 * region above district level records it, loads its children, and opens a new screen of this class
 * with a copy of the state set one level down. At district level a tap either toggles a check,
 * confirmed later with the menu item, or finishes at once; popBack broadcasts the state and closes
 * the given number of screens.
 */
package net.melvelin.mall.activity.fragments.comn;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.CommRegionBean;
import net.melvelin.mall.component.CommRegionSelectedBean;
import net.melvelin.mall.component.CommonRegionAdapter;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.component.model.RegionModel;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.ReceiverUtils;

/**
 *【公共区域选择】界面UI
 */
public class RegionSelectFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    ListView mListView;

    CommRegionSelectedBean mCommRegionSelectedBean;
    List<CommRegionBean> mArray;
    CommonRegionAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_item_select, container, false);
        mListView = view.findViewById(R.id.mListItems);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCommRegionSelectedBean = GsonUtils.fromJson(getBaseActivity().getData(), new TypeToken<CommRegionSelectedBean>() {
        });

        mArray = mCommRegionSelectedBean.getShowingArray();

        mAdapter = new CommonRegionAdapter(getBaseActivity(), mArray,
                mCommRegionSelectedBean.isMultiple(), mCommRegionSelectedBean.isChecked());

        // A null or empty child list means the region just picked has no lower level, so the list
        // is left unbound and the user is asked to accept the current region instead.
        if (mArray == null || mArray.size() == 0) {
            //如果无下级区域，确认后直接返回当前区域
            String notice = "所选区域已无下级区域，\n" +
                    "确认选择" + getBaseActivity().getSupportActionBar().getTitle() + "?";

            getBaseActivity().alertConfirm(notice, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The level's type string is parsed as the number of screens to close, so it
                    // must hold an integer; a non-numeric type throws NumberFormatException here.
                    popBack(Integer.parseInt(mCommRegionSelectedBean.getType()));
                }
            });
            return;
        }

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        //决定菜单是否显示
        if (mCommRegionSelectedBean.isMultiple()
                && CommRegionBean.LEVEL_DIS.equals(mCommRegionSelectedBean.getType())
                && mArray != null && mArray.size() > 0) {
            menu.add(0, 0, 0, "确定")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            //提取选中数据后返回
            List<CommRegionBean> selectArray = new ArrayList<>();
            // Reads the showing array, the same list the adapter displays, so the checks set by
            // onItemClick are seen here.
            for (CommRegionBean commRegionBean : mCommRegionSelectedBean.getShowingArray()) {
                if (commRegionBean.isChecked()) {
                    selectArray.add(commRegionBean);
                }
            }

            if (selectArray.size() == 0) {
                AppToast.showError(getBaseActivity(), "请最少选择一个区域");
                return true;
            }

            mCommRegionSelectedBean.setSelectedArray(selectArray);
            // The showing list is cleared before the broadcast, so the JSON carries the selected
            // regions but not the whole list.
            mCommRegionSelectedBean.setShowingArray(null);
            // Three screens are closed, the same count as the single-choice path in onItemClick.
            popBack(3);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final CommRegionBean item = mArray.get(position);

        // Only district-level rows are final choices; any other row leads one level deeper.
        if (CommRegionBean.LEVEL_DIS.equals(item.getRegionType())) {
            // 处理项目点击
            if (mCommRegionSelectedBean.isMultiple()) {
                // 勾选反转（即：多选）
                mArray.get(position).setChecked(!item.isChecked());
                mAdapter.notifyDataSetChanged();//刷新数据
            } else {
                // 直接将当前选中项封装后返回
                mCommRegionSelectedBean.selectedRegion(item);
                mCommRegionSelectedBean.setShowingArray(null);
                popBack(3);
            }
            return;
        }

        //加载下级地址
        mCommRegionSelectedBean.selectedRegion(item);
        // The region is recorded in this screen's state before the request, so the copy handed to
        // the next screen already includes it.
        requestSubRegions(item);
    }

    // 发送广播到发起页，返回带省市区信息对象
    private void popBack(int popNumber) {
        ReceiverUtils.sendBroadcast(getBaseActivity(), "RECEIVER_REGION_SELECTED",
                "onRegionSelected", GsonUtils.toJson(mCommRegionSelectedBean));
        getBaseActivity().getNaApplication().getmActivityManager().popActivity(popNumber);
    }

    private void requestSubRegions(final CommRegionBean item) {
        RegionModel.getRegions(getBaseActivity(), item.getRegionId(), new RegionModel.RegionsGotListener() {
            @Override
            public void onRegionsGot(List<CommRegionBean> regionList) {
                // A JSON round trip makes a separate copy of the state, so setting the child list
                // and type on it leaves this screen's bean unchanged.
                CommRegionSelectedBean subRegionSelected = GsonUtils.fromJson(GsonUtils.toJson(mCommRegionSelectedBean), new TypeToken<CommRegionSelectedBean>() {
                });
                subRegionSelected.setShowingArray(regionList);

                //设置下级地址类型
                if (CommRegionBean.LEVEL_PROVINCE.equals(mCommRegionSelectedBean.getType())) {
                    subRegionSelected.setType(CommRegionBean.LEVEL_CITY);
                }
                // Both checks read this screen's type, not the copy's, so a province level moves
                // one step to city and the second check does not carry it on to district.
                if (CommRegionBean.LEVEL_CITY.equals(mCommRegionSelectedBean.getType())) {
                    subRegionSelected.setType(CommRegionBean.LEVEL_DIS);
                }

                // The tapped region's name is passed as the new screen's title, which that
                // screen's empty-list dialog reads back from the action bar.
                MainBusiActivity.Jump(getBaseActivity(), RegionSelectFragment.class,
                        item.getRegionName(), GsonUtils.toJson(subRegionSelected));
            }
        });
    }

}
