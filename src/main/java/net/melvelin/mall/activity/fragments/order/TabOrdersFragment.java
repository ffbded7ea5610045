/*
 * Shows a paged list of orders with pull-to-refresh and load-more. mIndex is the paging cursor:
 * null asks for the first page, and each accepted response replaces it with the index the server
 * returned. requestOrderList snapshots the cursor, and its callback drops any page whose cursor
 * has since moved, then appends rows and updates the load-more and empty states. A receiver is
 * registered on the "RECEIVER_DISPATCH_BUYED" action while the fragment lives, and onDispatchBuyed
 * triggers an automatic refresh. Tapping a row opens OrderDetailFragment in MainBusiActivity with
 * that row's order id.
 */
package net.melvelin.mall.activity.fragments.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.melvelin.mall.R;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.OrdersAdapter;
import net.melvelin.mall.component.OrdersBasicBean;
import net.melvelin.mall.component.listener.RecyclerItemClickedListener;
import net.melvelin.mall.component.model.OrderModel;
import net.melvelin.mall.component.model.ZzzTestModel;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.utils.ReceiverUtils;

public class TabOrdersFragment extends BaseFragment implements RecyclerItemClickedListener {

	/**
	 * Sent unchanged as the type argument of every OrderModel.list request.
	 */
	String mType = "1";
	String mIndex;
	RecyclerView mListView;
	OrdersAdapter mAdapter;
	RefreshLayout mRefreshLayout;
	LinearLayout mLayoutNodata;
	/**
	 * The same list instance is handed to OrdersAdapter, so clearing or appending here plus
	 * notifyDataSetChanged is what changes the screen.
	 */
	List<OrdersBasicBean> mArray = new ArrayList<>();
	MagicIndicator mMagicIndicator;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_orders, container, false);
		mLayoutNodata = (LinearLayout) view.findViewById(R.id.mLayoutNodata);
		mRefreshLayout = (RefreshLayout) view.findViewById(R.id.mRefreshLayout);
		mListView = (RecyclerView) view.findViewById(R.id.mRecyclerOrders);
		mListView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses the same action string that onDestroy unregisters; keep the two in step.
		ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_DISPATCH_BUYED");
		mAdapter = new OrdersAdapter(getBaseActivity(), mArray);
		mAdapter.setOnItemClickedListener(this);
		mListView.setAdapter(mAdapter);
		// setupListeners calls getView(), which is only non-null after onCreateView has returned.
		// That is why it runs here rather than earlier.
		setupListeners();
		requestOrderList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_DISPATCH_BUYED");
	}

	@Override
	public void onRecyclerItemClicked(View self, int viewId, int position) {
		// The position indexes mArray directly, since the adapter shows exactly this list.
		String orderId = mArray.get(position).getOrder().getOrderId();
		MainBusiActivity.Jump(getBaseActivity(), OrderDetailFragment.class, "订单详情", orderId);
	}

	private void setupListeners() {
		// A tap on the title area calls ZzzTestModel.dispatch with the activity.
		getView().findViewById(R.id.mLayoutTitle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZzzTestModel.dispatch(getBaseActivity());
			}
		});
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Resetting mIndex to null also invalidates any page still in flight. For example,
				// a load-more sent with start "20" returns after this reset, sees mIndex null, and
				// is discarded by the callback's check. The list is cleared and redrawn before the
				// new first page is requested.
				mIndex = null;
				mArray.clear();
				mAdapter.notifyDataSetChanged();
				requestOrderList();
				// Ends the refresh animation after 400 ms without waiting for the response; rows
				// appear whenever the callback runs.
				refreshlayout.finishRefresh(400);
			}
		});
		mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				requestOrderList();
				// Each load-more requests from the current mIndex, so the next page follows the
				// last accepted one.
				refreshlayout.finishLoadMore(400);
			}
		});

	}

	private void requestOrderList() {
		// The cursor is copied before the asynchronous call so the callback can compare it with
		// mIndex.
		final String start = mIndex;
		OrderModel.list(getBaseActivity(), mIndex, mType, new ModelListCallback<OrdersBasicBean>() {

			@Override
			public void call(List<OrdersBasicBean> datas, String index, boolean isLoadMore) {
				// a page asked for from a cursor that a refresh (or another page) has since moved is dropped
				if (!TextUtils.equals(start, mIndex)) return;
				mIndex = index;
				mArray.addAll(datas);
				mAdapter.notifyDataSetChanged();
				// Load-more stays enabled only while the response says more pages exist. Auto
				// load-more is turned off so the next page is fetched only on an explicit pull.
				mRefreshLayout.setEnableLoadMore(isLoadMore);
				mRefreshLayout.setEnableAutoLoadMore(false);
				// The empty view is shown when no rows have been accepted at all, for example when
				// the first page returns zero orders.
				mLayoutNodata.setVisibility(mArray.size() != 0 ? View.GONE : View.VISIBLE);
			}
		});
	}

	public void onDispatchBuyed(String orderId) {
		// Triggers the refresh listener after 400 ms, which resets the cursor and reloads from the
		// first page; orderId is not used.
		mRefreshLayout.autoRefresh(400);
	}

}
