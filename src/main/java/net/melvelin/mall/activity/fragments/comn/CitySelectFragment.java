/*
 * Region picker that goes down one level per screen. Each instance reads a CommRegionSelectedBean
 * from the activity data and lists its showing array. Clicking a non-city entry records it,
 * requests its sub-regions and opens a new instance of this fragment with a copy of the bean one
 * level lower. City entries either toggle checks, in multi-select mode confirmed through the "确定"
 * menu item, or finish the selection at once. An empty list asks the user to confirm the current
 * region. popBack broadcasts the bean as JSON and pops the given number of activities from the
 * application's activity manager.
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.CommRegionBean;
import net.melvelin.mall.component.CommRegionSelectedBean;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.component.model.RegionModel;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.ReceiverUtils;

/**
 * 城市选择界面
 * 通过MainBusiActivity 传入 CommRegionSelectedBean 用于获取城市选择
 * 选定后通过发送广播 RECEIVER_REGION_SELECTED 从而完成通知，对应广播类型为
 * CommRegionSelectedBean
 */
public class CitySelectFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView mListView;
    CitySelectAdapter mAdapter;
    //所有省或市列表（显示多级文件列表）
    List<CommRegionBean> mArray;
    //目前已选的信息（用于回传选择结果）
    CommRegionSelectedBean mCommRegionSelectedBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is needed for onCreateOptionsMenu to be called, which may add the confirm item.
        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_common_item_select, container, false);
        mListView = (ListView) root.findViewById(R.id.mListItems);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String data = getBaseActivity().getData();
        // The whole selection state arrives as JSON; the showing array is the list for this level.
        mCommRegionSelectedBean = GsonUtils.fromJson(data, new TypeToken<CommRegionSelectedBean>() {
        });
        mArray = mCommRegionSelectedBean.getShowingArray();
        mAdapter = new CitySelectAdapter();
        // A null or empty list means this region has no sub-regions. The method returns before the
        // adapter is attached, leaving only the confirm dialog, which quotes the action bar title
        // set by the previous screen.
        if (mArray == null || mArray.size() == 0) {
            //已无法下钻
            String showingText = "所选区域已无下级区域，\n确认选择" +
                    getBaseActivity().getSupportActionBar().getTitle() + "?";
            getBaseActivity().alertConfirm(showingText, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The bean's type string is parsed as an int and used as the pop count, so a
                    // non-numeric type throws NumberFormatException here.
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
        // The confirm item appears only in multi-select mode, at city level, with a non-empty
        // list.
        if (mCommRegionSelectedBean.isMultiple() &&
                CommRegionBean.LEVEL_CITY.equals(mCommRegionSelectedBean.getType()) &&
                (mArray != null && mArray.size() > 0)) {
            // Item id 0 is the case handled in onOptionsItemSelected.
            menu.add(0, 0, 0, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                List<CommRegionBean> selectedList = new ArrayList<>();
                // Collects the checked entries. If none are checked, an error toast shows and the
                // screen stays open.
                for (CommRegionBean bean : mCommRegionSelectedBean.getShowingArray()) {
                    if (bean.isChecked()) {
                        selectedList.add(bean);
                    }
                }
                if (selectedList.size() == 0) {
                    AppToast.showError(getBaseActivity(), "请最少选择一个市");
                    break;
                }
                mCommRegionSelectedBean.setSelectedArray(selectedList);
                // The showing array is cleared before the broadcast, so the JSON carries the
                // selection without the list; two activities are popped.
                mCommRegionSelectedBean.setShowingArray(null);
                popBack(2);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommRegionBean selectedBean = mArray.get(position);
        // The check uses the clicked item's own region type, not the level stored in the bean.
        if (CommRegionBean.LEVEL_CITY.equals(selectedBean.getRegionType())) {
            if (mCommRegionSelectedBean.isMultiple()) {
                // In multi-select mode a click only toggles the check and redraws; nothing is sent
                // until the menu confirm.
                mArray.get(position).setChecked(!selectedBean.isChecked());
                mAdapter.notifyDataSetChanged();
            } else {
                mCommRegionSelectedBean.selectedRegion(selectedBean);
                mCommRegionSelectedBean.setShowingArray(null);
                popBack(2);
            }
        } else {
            // The choice is recorded before drilling down, so the copy passed to the next screen
            // already includes it.
            mCommRegionSelectedBean.selectedRegion(selectedBean);
            requestSubRegions(selectedBean);
        }
    }

    /**
     * 通知前端已选择区域
     */
    private void popBack(int scope) {
        // The action "RECEIVER_REGION_SELECTED" and the method name "onRegionSelected" go with the
        // JSON of the bean, so the receiver gets the whole selection state.
        ReceiverUtils.sendBroadcast(getBaseActivity(),
                "RECEIVER_REGION_SELECTED", "onRegionSelected",
                GsonUtils.toJson(mCommRegionSelectedBean));
        getBaseActivity().getNaApplication().getmActivityManager().popActivity(scope);
    }

    /**
     * 请求重选区域所占用的下级区域
     */
    private void requestSubRegions(final CommRegionBean bean) {
        //请求网络加载下级区域信息并递进显示
        RegionModel.getRegions(getBaseActivity(), bean.getRegionId(), new RegionModel.RegionsGotListener() {
            @Override
            public void onRegionsGot(List<CommRegionBean> regions) {
                // The Gson round trip makes a deep copy, so the next screen's changes never reach
                // this screen's bean.
                CommRegionSelectedBean newBean = GsonUtils.fromJson(GsonUtils.toJson(mCommRegionSelectedBean), new TypeToken<CommRegionSelectedBean>() {
                });
                newBean.setShowingArray(regions);
                // Both checks read the original bean's type, not newBean, so one step turns
                // province into city or city into district, never both; any other type is passed
                // on unchanged.
                if (CommRegionBean.LEVEL_PROVINCE.equals(mCommRegionSelectedBean.getType())) {
                    newBean.setType(CommRegionBean.LEVEL_CITY);
                }
                if (CommRegionBean.LEVEL_CITY.equals(mCommRegionSelectedBean.getType())) {
                    newBean.setType(CommRegionBean.LEVEL_DIS);
                }
                // The next screen is titled with the clicked region's name, which its empty-list
                // confirm message quotes.
                MainBusiActivity.Jump(getBaseActivity(), CitySelectFragment.class, bean.getRegionName(), GsonUtils.toJson(newBean));
            }
        });
    }

    /**
     * 城市选择页面
     */
    private class CitySelectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Before the list is loaded, or when it is null, the adapter reports zero rows.
            if (mArray == null) {
                return 0;
            }
            return mArray.size();
        }

        @Override
        public Object getItem(int position) {
            return mArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the arrow visibility is set again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_list_item_select, null);
            }
            // Cities have no arrow because they can't be drilled into; every other level shows
            // one.
            if (CommRegionBean.LEVEL_CITY.equals(mArray.get(position).getRegionType())) {
                //如果给定区域为市
                convertView.findViewById(R.id.select_item_arrow).setVisibility(View.GONE);
                if (mCommRegionSelectedBean.isMultiple()) {
                    //如果支持多选
                    CheckBox mChk = (CheckBox) convertView.findViewById(R.id.select_item_check);
                    mChk.setChecked(mArray.get(position).isChecked());
                    mChk.setVisibility(View.VISIBLE);
                }
            } else {
                convertView.findViewById(R.id.select_item_arrow).setVisibility(View.VISIBLE);
            }
            TextView mTextView = (TextView) convertView.findViewById(R.id.select_item_text);
            mTextView.setText(mArray.get(position).getRegionName());
            return convertView;
        }
    }
}
