/*
 * Lists coupons in pages and lets a coupon be taken offline from its row's action menu. mDatas is
 * the list given to the adapter. couponList appends each page to it and keeps the server's cursor
 * in mStartIndex, which pull-to-refresh resets to null before fetching again. A tap on a row's
 * actions icon opens a one-item ActionDialog. The offline callback shows a message, and dismissing
 * it triggers an automatic refresh that reloads from the first page.
 */
package net.melvelin.mall.activity.fragments.home.coupon;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.skyline.widget.dialog.ActionDialog;

import java.util.ArrayList;
import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.CouponItemBean;
import net.melvelin.mall.component.CouponItemListAdapter;
import net.melvelin.mall.component.listener.RecyclerItemClickedListener;
import net.melvelin.mall.component.model.CouponModel;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.component.model.base.ModelListCallback;

public class CouponListFragment extends BaseFragment implements RecyclerItemClickedListener {

    LinearLayout mLayoutNodata;
    SmartRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;

    /**
     * Cursor returned by the last response. A refresh sets it to null to start over.
     */
    String mStartIndex;
    CouponItemListAdapter mAdapter;
    /**
     * The same instance is handed to the adapter, so it is changed in place and each change is
     * followed by notifyDataSetChanged rather than replaced.
     */
    ArrayList<CouponItemBean> mDatas = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_coupon_list, container, false);
        mLayoutNodata = view.findViewById(R.id.mLayoutNodata);
        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new CouponItemListAdapter(getBaseActivity(), mDatas);
        mAdapter.setOnItemClickedListener(this);
        mRecyclerView.setAdapter(mAdapter);

        setupListener();
        // The first page is requested right away with mStartIndex still null.
        couponList();
    }

    @Override
    public void onRecyclerItemClicked(View itemView, int viewId, int position) {
        // Only taps on the actions icon react; other view ids in the row are ignored. position
        // indexes mDatas directly.
        if (viewId == R.id.mImgActions) {
            showActions(mDatas.get(position));
        }
    }

    private void setupListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing before the request avoids duplicate rows, because the callback appends
                // rather than replaces.
                mStartIndex = null;
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                couponList();
                // finishRefresh(400) is called at once, not from the callback, so the spinner
                // stops after 400 ms whether or not the response has arrived.
                refreshlayout.finishRefresh(400);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more reuses the stored cursor, so it continues after the last page
                // received.
                couponList();
                refreshlayout.finishLoadMore(400);
            }
        });
    }

    private void couponList() {
        CouponModel.list(getBaseActivity(), mStartIndex, new ModelListCallback<CouponItemBean>() {
            @Override
            public void call(List<CouponItemBean> list, String startLoad, boolean more) {
                // Each response advances the cursor and appends its items. It turns load-more on
                // or off from the more flag. Auto load-more stays off, so the next page loads only
                // on an explicit pull.
                mStartIndex = startLoad;
                mDatas.addAll(list);
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.setEnableLoadMore(more);
                mRefreshLayout.setEnableAutoLoadMore(false);
                // The empty view depends on the whole accumulated list, not on the latest page.
                // Example: a page of zero items after ten loaded rows leaves it hidden.
                mLayoutNodata.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void showActions(final CouponItemBean bean) {
        ActionDialog dialog = new ActionDialog(getBaseActivity());
        // There is a single action, so position 0 in the listener below is the only case handled.
        dialog.setActions(new String[]{"下 架"});
        dialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                if (position == 0) offline(bean);
            }

            @Override
            public void onCancelItemClick(ActionDialog dialog) {

            }
        });
        dialog.show();
    }

    private void offline(final CouponItemBean bean) {
        CouponModel.offline(getBaseActivity(), bean.getCouponId(), "1", new ModelCallback<SystemModel>() {
            @Override
            public void call(SystemModel data, String errorCode, String errorMessage) {
                // The refresh waits until the user dismisses the message. autoRefresh then drives
                // onRefresh, which clears mDatas and refetches from the first page.
                getBaseActivity().alertMessage("代金券下架成功", new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mRefreshLayout.autoRefresh(400);
                    }
                });
            }
        });
    }
}
