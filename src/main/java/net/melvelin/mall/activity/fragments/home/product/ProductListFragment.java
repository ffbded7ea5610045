/*
 * Lists products in pages. When the host activity passes any data, it also works as a multi-select
 * picker that returns the chosen products. isEditting is derived once in onActivityCreated and
 * decides whether row clicks toggle a check and whether a select-all menu item appears. Paging
 * uses mStartIndex, a cursor that refresh resets and each response advances while appending to
 * mDatas, the list handed to the adapter. The confirm button gathers the checked beans, broadcasts
 * them as JSON under "RECEIVER_PRODUCT_SELECTED" and closes the screen.
 */
package net.melvelin.mall.activity.fragments.home.product;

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
import net.melvelin.mall.component.ProductBean;
import net.melvelin.mall.component.ProductListAdapter;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.component.listener.RecyclerItemClickedListener;
import net.melvelin.mall.component.model.ProductModel;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.ReceiverUtils;

public class ProductListFragment extends BaseFragment implements RecyclerItemClickedListener {

    LinearLayout mLayoutNodata;
    Button mBtnConfirm;
    SmartRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;

    /**
     * Cursor for the next page. A refresh sets it to null to start over.
     */
    String mStartIndex;
    ProductListAdapter mAdapter;
    ArrayList<ProductBean> mDatas = new ArrayList<>();

    /**
     * True when the activity's data string is non-empty. Only its presence matters; its content is
     * never read here.
     */
    private boolean isEditting = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_product_list, container, false);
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

        isEditting = !TextUtils.isEmpty(getBaseActivity().getData());

        // The edit flag is passed to the adapter once, at construction, and nothing here updates
        // it later.
        mAdapter = new ProductListAdapter(getBaseActivity(), mDatas, isEditting);
        mAdapter.setOnItemClickedListener(this);
        mRecyclerView.setAdapter(mAdapter);

        setupListener();
        productList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (isEditting) {
            // The item uses id 0, which is what onOptionsItemSelected checks for.
            MenuItem item = menu.add(0, 0, 0, "全选");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            // The title doubles as the toggle state. The first title checks every row in mDatas
            // and switches to the second; the second unchecks them and switches back. Example:
            // with 5 rows loaded, one tap checks all 5 and the next tap unchecks all 5. Rows
            // loaded afterwards keep their own state.
            if ("全选".equals(item.getTitle())) {
                item.setTitle("全不选");
                for (ProductBean bean : mDatas) {
                    bean.setChecked(true);
                }
            } else {
                item.setTitle("全选");
                for (ProductBean bean : mDatas) {
                    bean.setChecked(false);
                }
            }
            mAdapter.notifyDataSetChanged();
            // Returning true consumes the event; any other id falls through to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRecyclerItemClicked(View itemView, int viewId, int position) {
        // Outside edit mode row clicks do nothing. In edit mode any click in the row flips that
        // row's checked flag, whatever viewId is.
        if (isEditting) {
            mDatas.get(position).setChecked(!mDatas.get(position).isChecked());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setupListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mStartIndex = null;
                // Cleared before the request because the callback appends. This also drops every
                // check made so far.
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                productList();
                // finishRefresh(400) is called at once, so the spinner does not wait for the
                // response.
                refreshlayout.finishRefresh(400);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                productList();
                refreshlayout.finishLoadMore(400);
            }
        });

        // The confirm listener is wired whether or not the screen is in edit mode.
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProducts();
            }
        });
    }

    private void productList() {
        ProductModel.list(getBaseActivity(), mStartIndex, new ModelListCallback<ProductBean>() {
            @Override
            public void call(List<ProductBean> list, String startLoad, boolean more) {
                // Each response advances the cursor, appends its items and sets load-more from the
                // more flag. Auto load-more stays off, so paging happens only on an explicit pull.
                mStartIndex = startLoad;
                mDatas.addAll(list);
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.setEnableLoadMore(more);
                mRefreshLayout.setEnableAutoLoadMore(false);
                // The empty view depends on the whole accumulated list, not on the latest page.
                mLayoutNodata.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void selectProducts() {
        List<ProductBean> products = new ArrayList<>();
        // Selection is read from the beans themselves, so checks survive load-more, which only
        // appends.
        for (ProductBean bean : mDatas) {
            if (bean.isChecked()) products.add(bean);
        }
        // With nothing checked, an error toast is shown and the screen stays open.
        if (products.size() == 0) {
            AppToast.showError(getBaseActivity(), "请最少选择一个商品");
            return;
        }
        // The selected beans are serialized with GsonUtils and sent with the name
        // onProductSelected under the key RECEIVER_PRODUCT_SELECTED.
        ReceiverUtils.sendBroadcast(getBaseActivity(), "RECEIVER_PRODUCT_SELECTED", "onProductSelected", GsonUtils.toJson(products));
        // The screen closes 400 ms after the broadcast is sent.
        getBaseActivity().delayFinish(400);
    }

}
