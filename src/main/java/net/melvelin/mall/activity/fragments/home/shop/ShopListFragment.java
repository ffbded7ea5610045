/*
 * Lists shops page by page with pull-to-refresh and load-more, and doubles as a multi-select
 * picker. The mode is fixed in onActivityCreated: a non-empty data string on the host activity
 * turns on editing. In editing mode, taps and the select-all menu toggle each shop's checked flag,
 * and the confirm button broadcasts the checked shops as JSON. Otherwise a tap opens
 * ShopDetailFragment for that shop. mDatas is shared with the adapter, so each change to it is
 * followed by notifyDataSetChanged, and mStartIndex carries the paging cursor between requests.
 */
package net.melvelin.mall.activity.fragments.home.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.ShopBean;
import net.melvelin.mall.component.ShopListAdapter;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.component.listener.RecyclerItemClickedListener;
import net.melvelin.mall.component.model.ShopModel;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.ReceiverUtils;

public class ShopListFragment extends BaseFragment implements RecyclerItemClickedListener {
    SmartRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    
    LinearLayout mLayoutNodata;
    Button mBtnConfirm;
    
    /**
     * Set once in onActivityCreated; it decides the menu item, what a tap does and the adapter's
     * mode.
     */
    private boolean isEditting = false;
    
    ArrayList<ShopBean> mDatas = new ArrayList<>();
    ShopListAdapter mAdapter;
    /**
     * Paging cursor: null asks for the first page, and later values come from each list callback.
     */
    String mStartIndex;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called so the select-all item can be added.
        setHasOptionsMenu(true);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_shop_list, container, false);
        
        mLayoutNodata = view.findViewById(R.id.mLayoutNodata);
        mBtnConfirm = view.findViewById(R.id.mBtnConfirm);
        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        
        return view;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // For example, a null or empty data string gives browsing mode, and any other string gives
        // selecting mode.
        isEditting = !TextUtils.isEmpty(getBaseActivity().getData());
        // mDatas is handed over by reference; the fragment mutates that same list and calls
        // notifyDataSetChanged instead of passing new lists.
        mAdapter = new ShopListAdapter(getBaseActivity(), mDatas, isEditting);
        mAdapter.setOnItemClickedListener(this);
        mRecyclerView.setAdapter(mAdapter);
        
        setupListener();
        shopList();
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        
        // This is the only item added, and onOptionsItemSelected recognises it by ID 0.
        if (isEditting)
            menu.add(0, 0, 0, "全选").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            // The current title holds the toggle state: "全选" checks every loaded shop and flips
            // the title, and any other title unchecks them all. Only shops loaded so far are
            // affected.
            if ("全选".equals(item.getTitle())) {
                item.setTitle("全不选");
                for (ShopBean data : mDatas)
                    data.setChecked(true);
            } else {
                item.setTitle("全选");
                for (ShopBean data : mDatas)
                    data.setChecked(false);
            }
            
            mAdapter.notifyDataSetChanged();
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onRecyclerItemClicked(View view, int id, int position) {
        if (isEditting) {
            // Taps toggle a shop's checked state in editing mode. Otherwise they open the shop.
            mDatas.get(position).setChecked(!mDatas.get(position).isChecked());
            mAdapter.notifyDataSetChanged();
        } else {
            // ShopDetailFragment reads the shop ID from its host's data string and shows an error
            // when it is empty.
            MainBusiActivity.Jump(getBaseActivity(), ShopDetailFragment.class, "店铺详情", mDatas.get(position).getShopId());
        }
    }
    
    private void setupListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting the cursor and emptying the list first makes the reload fetch the
                // first page into an empty list instead of appending it after the old rows.
                mStartIndex = null;
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                
                shopList();
                // This finish call runs right after the request is issued, not from its callback,
                // and waits 400 ms; onLoadMore does the same.
                refreshLayout.finishRefresh(400);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                shopList();
                
                refreshLayout.finishLoadMore(400);
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectShops();
            }
        });
    }
    
    /**
     * Appends each returned page to mDatas and stores the returned cursor. Load-more stays enabled
     * only while hasMore is true, and the no-data view shows only when mDatas is still empty after
     * the append.
     */
    private void shopList() {
        ShopModel.list(getBaseActivity(), mStartIndex, new ModelListCallback<ShopBean>() {
            @Override
            public void call(List<ShopBean> datas, String startIndex, boolean hasMore) {
                // The saved cursor is what the next page request sends.
                mStartIndex = startIndex;
                mDatas.addAll(datas);
                mAdapter.notifyDataSetChanged();
    
                mRefreshLayout.setEnableLoadMore(hasMore);
                // With auto load-more off, the next page loads only when the user pulls up, not on
                // reaching the bottom.
                mRefreshLayout.setEnableAutoLoadMore(false);
                mLayoutNodata.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
    
    /**
     * Gathers the checked shops in list order; the empty check runs once, after the loop.
     */
    private void selectShops() {
        List<ShopBean> shopBeans = new ArrayList<>();
        for (ShopBean shopBean : mDatas)
            if (shopBean.isChecked())
                shopBeans.add(shopBean);
            
            if (shopBeans.size() == 0) {
                AppToast.showError(getBaseActivity(), "请最少选择一家店铺");
                return;
            }
            
            // The selected shops go out as one JSON array under the RECEIVER_SHOP_SELECTED key
            // with onShopSelected as the handler name; the broadcast is sent before delayFinish is
            // called.
            ReceiverUtils.sendBroadcast(getBaseActivity(), "RECEIVER_SHOP_SELECTED", "onShopSelected", GsonUtils.toJson(shopBeans));
            getBaseActivity().delayFinish(400);
    }
}
