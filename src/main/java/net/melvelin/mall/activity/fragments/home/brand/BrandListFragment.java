/*
 * Shows a paged list of brands and, in selection mode, lets the user tick brands and send them
 * back. Selection mode is on when the host activity's data string is non-empty. It sets the
 * adapter's mode, whether the select-all menu item appears and whether item taps toggle ticks.
 * brandList() fetches one page from the cursor mStartIndex and appends it to mDatas, which a
 * refresh empties first. Confirm broadcasts the ticked beans as JSON and closes the activity.
 */
package net.melvelin.mall.activity.fragments.home.brand;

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
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.BrandBean;
import net.melvelin.mall.component.BrandListAdapter;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.component.listener.RecyclerItemClickedListener;
import net.melvelin.mall.component.model.BrandModel;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.ReceiverUtils;

public class BrandListFragment extends BaseFragment implements RecyclerItemClickedListener {

	LinearLayout mLayoutNodata;
	RecyclerView mRecyclerView;
	Button mBtnConfirm;
	SmartRefreshLayout mRefreshLayout;

	private boolean isEditting = false;
	/**
	 * Cursor for the next page. Null asks for the first page, and after that each response's
	 * nextId replaces it.
	 */
	String mStartIndex;

	BrandListAdapter mAdapter;
	ArrayList<BrandBean> mDatas = new ArrayList<>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this call the fragment's menu callbacks are not invoked, and the select-all item
		// never appears.
		setHasOptionsMenu(true);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_brand_list, container, false);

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

		// Any non-empty data string turns on selection mode. It is read before the adapter is
		// built because the adapter takes the flag in its constructor.
		isEditting = !TextUtils.isEmpty(getBaseActivity().getData());

		mAdapter = new BrandListAdapter(getBaseActivity(), mDatas, isEditting);
		mAdapter.setOnItemClickedListener(this);

		mRecyclerView.setAdapter(mAdapter);

		setupListener();

		brandList();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		if (isEditting) {
			MenuItem item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "全选");
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The added item has id Menu.NONE, and its title holds the toggle state. "全选" ticks every
		// loaded bean and switches the title to "全不选"; the other title clears every tick.
		if (item.getItemId() == Menu.NONE) {

			if ("全选".equals(item.getTitle())) {

				item.setTitle("全不选");

				for (BrandBean bean : mDatas) {
					bean.setChecked(true);
				}

			} else {

				item.setTitle("全选");

				for (BrandBean bean : mDatas) {
					bean.setChecked(false);
				}
			}

			mAdapter.notifyDataSetChanged();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRecyclerItemClicked(View view, int id, int position) {
		// Taps change nothing outside selection mode; inside it, the tapped bean's tick is
		// flipped.
		if (isEditting) {
			mDatas.get(position).setChecked(!mDatas.get(position).isChecked());
			mAdapter.notifyDataSetChanged();
		}
	}

	private void setupListener() {
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// Clearing the cursor and the list before fetching makes a refresh restart from
				// the first page instead of appending to old rows.
				mStartIndex = null;
				mDatas.clear();
				mAdapter.notifyDataSetChanged();

				brandList();
				// The spinner closes after 400 ms, whether or not the request has returned.
				refreshLayout.finishRefresh(400);
			}
		});

		mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				brandList();
				refreshLayout.finishLoadMore(400);
			}
		});

		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectBrands();
			}
		});
	}

	private void brandList() {
		BrandModel.list(getBaseActivity(), mStartIndex, new ModelListCallback<BrandBean>() {
			@Override
			public void call(List<BrandBean> list, String nextId, boolean hasMore) {
				// Rows are appended, so each load-more adds the next page after the last.
				// Load-more stays enabled only while the response reports more, and auto load is
				// off, so the user must pull up.
				mStartIndex = nextId;
				mDatas.addAll(list);

				mAdapter.notifyDataSetChanged();

				mRefreshLayout.setEnableLoadMore(hasMore);
				mRefreshLayout.setEnableAutoLoadMore(false);

				// The no-data view follows the total list size, not the size of the page just
				// received.
				mLayoutNodata.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	private void selectBrands() {

		List<BrandBean> selectedList = new ArrayList<>();

		for (BrandBean bean : mDatas) {
			if (bean.isChecked()) {
				selectedList.add(bean);
			}
		}

		// With nothing ticked, only an error toast appears. Otherwise the ticked beans go out as
		// JSON under "RECEIVER_BRAND_SELECTED" with "onBrandSelected", and the activity finishes
		// after 400 ms.
		if (selectedList.size() == 0) {
			AppToast.showError(getBaseActivity(), "请最少选择一个品牌");
		} else {

			ReceiverUtils.sendBroadcast(
					getBaseActivity(),
					"RECEIVER_BRAND_SELECTED",
					"onBrandSelected",
					GsonUtils.toJson(selectedList)
			);

			getBaseActivity().delayFinish(400L);
		}

	}


}
