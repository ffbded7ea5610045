/*
 * Lets the user tick one or more options from a list that the host activity passes in as JSON,
 * then sends the ticked options back by broadcast. onActivityCreated parses that list and shares
 * it with the adapter. Row taps flip each item's checked flag in place. The confirm menu item
 * collects the checked items, broadcasts them under RECEIVER_ITEM_SELECTED and closes the screen.
 */
package net.melvelin.mall.activity.fragments.comn;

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
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.ItemSelectAdapter;
import net.melvelin.mall.component.ItemSelectBean;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.ReceiverUtils;

/**
 *【选择一个或多个选项】界面UI
 */
public class MultiItemSelectFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {
    ListView itemListView;
    List<ItemSelectBean> itemArray;
    ItemSelectAdapter itemAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the confirm item added in onCreateOptionsMenu would not be requested.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_item_select, container, false);
        itemListView = view.findViewById(R.id.mListItems);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        itemArray = GsonUtils.fromJson(getBaseActivity().getData(), new TypeToken<List<ItemSelectBean>>() {
        });

        itemAdapter = new ItemSelectAdapter(getBaseActivity(), itemArray);

        // With a null or empty list neither the click listener nor the adapter is attached, so no
        // row can be tapped and onItemClick never indexes into a missing list.
        if (itemArray != null && itemArray.size() > 0) {
            itemListView.setOnItemClickListener(this);
            itemListView.setAdapter(itemAdapter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 0 is the value onOptionsItemSelected checks to recognise the confirm action.
        menu.add(0, 0, 0, "确定")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            //提取选中数据后返回
            List<ItemSelectBean> selectArray = new ArrayList<>();
            // with no option list, nothing is checked
            if (itemArray != null) for (ItemSelectBean itemSelectBean : itemArray) {
                if (itemSelectBean.isChecked()) {
                    selectArray.add(itemSelectBean);
                }
            }

            if (selectArray.size() == 0) {
                AppToast.showError(getBaseActivity(), "请最少选择一个选项");
                // Returning here keeps the screen open and consumes the tap, with nothing
                // broadcast.
                return true;
            }

            // 发送广播到发起页，返回选择结果
            ReceiverUtils.sendBroadcast(getBaseActivity(), "RECEIVER_ITEM_SELECTED",
                    "onItemSelected", GsonUtils.toJson(selectArray));

            // The screen closes 200 ms after the broadcast; the menu event still falls through to
            // the base handler below.
            getBaseActivity().delayFinish(200L);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 勾选反转（即：多选）
        itemArray.get(position).setChecked(!itemArray.get(position).isChecked());
        // The adapter holds this same list, so flipping the flag on the item and notifying is
        // enough to redraw its check mark.
        itemAdapter.notifyDataSetChanged();
    }
}
