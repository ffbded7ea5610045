/*
 * Merchant home tab with a menu grid supplied by the server and a paged, pull-to-refresh list of
 * dispatches. onActivityCreated registers two broadcast names, fires the IM token, upgrade and
 * device calls, wires the list adapter, then loads the first page and the menu. onDestroy
 * unregisters the same two names. Paging uses mIndex as a cursor returned with each page; a
 * refresh clears the cursor and the list before reloading. Tapping a row opens OrderDetailFragment
 * when the dispatch is bought, otherwise DispatchDetailFragment, whose purchase broadcast updates
 * the matching row in place.
 */
package net.melvelin.mall.activity.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.activity.fragments.comn.MessageListFragment;
import net.melvelin.mall.activity.fragments.comn.SettingsAboutusFragment;
import net.melvelin.mall.activity.fragments.comn.SettingsFeedbackFragment;
import net.melvelin.mall.activity.fragments.home.brand.BrandAddFragment;
import net.melvelin.mall.activity.fragments.home.brand.BrandListFragment;
import net.melvelin.mall.activity.fragments.home.coupon.CouponAddFragment;
import net.melvelin.mall.activity.fragments.home.coupon.CouponListFragment;
import net.melvelin.mall.activity.fragments.home.product.ProductAddFragment;
import net.melvelin.mall.activity.fragments.home.product.ProductListFragment;
import net.melvelin.mall.activity.fragments.home.shop.ShopAddFragment;
import net.melvelin.mall.activity.fragments.home.shop.ShopListFragment;
import net.melvelin.mall.activity.fragments.order.OrderDetailFragment;
import net.melvelin.mall.component.HomeDispatchAdapter;
import net.melvelin.mall.component.HomeDispatchBean;
import net.melvelin.mall.component.MenuItemBean;
import net.melvelin.mall.component.MenuItemGridAdapter;
import net.melvelin.mall.component.grid.NaGridView;
import net.melvelin.mall.component.listener.GridItemClickedListener;
import net.melvelin.mall.component.listener.RecyclerItemClickedListener;
import net.melvelin.mall.component.model.DispatchModel;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.utils.NotificationUtils;
import net.melvelin.mall.utils.ReceiverUtils;
import net.melvelin.mall.utils.scancode.NaScanActivity;

public class TabHomeFragment extends BaseFragment implements RecyclerItemClickedListener {

    /**
     * Home menu cells by name, and the screens they open.
     */
    private static final String[] MENU_NAMES = {"品牌管理", "新增品牌", "商品管理", "新增商品", "店铺管理", "新增店铺",
            "我的优惠券", "发布优惠券", "消息通知", "关于我们", "意见反馈"};

    /**
     * Must stay parallel to MENU_NAMES: the class at index i is opened for the name at index i.
     * For example, "商品管理" is at index 2 and maps to ProductListFragment. A new menu entry has to
     * be added at the same position in both arrays.
     */
    private static final Class<?>[] MENU_SCREENS = {BrandListFragment.class, BrandAddFragment.class,
            ProductListFragment.class, ProductAddFragment.class, ShopListFragment.class, ShopAddFragment.class,
            CouponListFragment.class, CouponAddFragment.class, MessageListFragment.class,
            SettingsAboutusFragment.class, SettingsFeedbackFragment.class};

    RefreshLayout mRefreshLayout;
    RecyclerView mListView;
    NaGridView mGridMenus;
    HomeDispatchAdapter mAdapter;

    ArrayList<HomeDispatchBean> mArray = new ArrayList<>();

    /**
     * Paging cursor. Null requests the first page, and each response stores the server's next
     * index here.
     */
    String mIndex;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.fragment_mer_tab_home, container, false);

        mRefreshLayout = (SmartRefreshLayout) layoutView.findViewById(R.id.mRefreshLayout);
        mListView = (RecyclerView) layoutView.findViewById(R.id.mRecyclerDispatches);
        mListView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mGridMenus = (NaGridView) layoutView.findViewById(R.id.mGridMenus);

        return layoutView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These names match the broadcasts DispatchDetailFragment sends and the unregister calls
        // in onDestroy. The buy broadcast names onDispatchBuyed, the public method below.
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_DISPATCH_RECEIVED");

        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_DISPATCH_BUYED");

        //更新网易IM
        SystemModel.neteaseIMToken(getBaseActivity());

        //版本更新
        SystemModel.checkUpgrade(getBaseActivity());

        //更新设备
        SystemModel.updateDevice(getBaseActivity());

        mAdapter = new HomeDispatchAdapter(getBaseActivity(), mArray);
        mAdapter.setOnItemClickedListener(this);
        mListView.setAdapter(mAdapter);

        setupListener();

        getDispatchHistory();

        setupMenus();
    }

    @Override
    public void onResume() {
        super.onResume();

        // resetStatus runs on every resume, so a notification setting changed while the fragment
        // was paused shows up on return.
        resetStatus();
    }

    @Override
    public void onDestroy() {

        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_DISPATCH_RECEIVED");

        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_DISPATCH_BUYED");

        super.onDestroy();
    }

    //this is callback method of RecyclerItemClickedListener
    @Override
    public void onRecyclerItemClicked(View view, int id, int position) {

        // position indexes mArray directly, which relies on the adapter having been built over
        // this same list in the same order.
        if (mArray.get(position).isBuyed()) {
            MainBusiActivity.Jump(getBaseActivity(), OrderDetailFragment.class, "订单详情", mArray.get(position).getOrderId());
        }
        else {
            MainBusiActivity.Jump(getBaseActivity(), DispatchDetailFragment.class, "业主详情", mArray.get(position).getDispatchId());
        }
    }

    private void setupListener() {

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // The cursor and the list are cleared before reloading, so the first page replaces
                // the rows instead of being appended to them. finishRefresh(400) ends the spinner
                // on a fixed delay, separate from the request.
                mIndex = null;
                mArray.clear();
                mAdapter.notifyDataSetChanged();
                refreshlayout.finishRefresh(400);

                getDispatchHistory();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more keeps the current mIndex, so the next page is appended to mArray.
                refreshlayout.finishLoadMore(400);

                getDispatchHistory();
            }
        });
    }

    /**
     * The home menu the server sends; a tapped cell opens the screen its name stands for.
     */
    private void setupMenus() {
        SystemModel.getUserMenus(getBaseActivity(), new ModelListCallback<MenuItemBean>() {
            @Override
            public void call(final List<MenuItemBean> items, String index, boolean hasMore) {
                MenuItemGridAdapter adapter = new MenuItemGridAdapter(getBaseActivity(), items);
                adapter.setOnImageGridClickedListener(new GridItemClickedListener() {
                    @Override
                    public void onGridItemClicked(BaseAdapter baseAdapter, int id, int position) {
                        openMenu(items.get(position).getName());
                    }
                });
                mGridMenus.setAdapter(adapter);
            }
        });
    }

    private void openMenu(String name) {
        // Looks the tapped name up in MENU_NAMES. A name not found there is compared with the scan
        // entry, and any other name does nothing.
        int index = Arrays.asList(MENU_NAMES).indexOf(name);
        if (index >= 0) {
            MainBusiActivity.Jump(getBaseActivity(), MENU_SCREENS[index], name, null);
        } else if ("扫码核销".equals(name)) {
            // A scan with no callback name is a customer's coupon code (BaseActivity.onActivityResult).
            NaScanActivity.Jump(getBaseActivity(), null, NaScanActivity.REQUEST_CODE_SCAN_ACTIVITY);
        }
    }

    //显示关闭推送提醒
    private void resetStatus() {
        // The notification banner is shown only when NotificationUtils reports that notifications
        // are disabled, and hidden otherwise.
        if (getView().findViewById(R.id.mLayoutNotify) != null) {
            //通知提醒
            boolean isEnable = NotificationUtils.isEnable(getBaseActivity());
            getView().findViewById(R.id.mLayoutNotify).setVisibility(isEnable ? View.GONE : View.VISIBLE);
        }
    }

    private void getDispatchHistory() {
        DispatchModel.list(getBaseActivity(), mIndex, new ModelListCallback<HomeDispatchBean>() {
            @Override
            public void call(List<HomeDispatchBean> items, String index, boolean hasMore) {

                // The next cursor is stored and the items are appended. Load-more stays enabled
                // only while hasMore is true, and auto load-more is off, so each further page
                // needs a user pull.
                mIndex = index;
                mArray.addAll(items);
                mAdapter.notifyDataSetChanged();

                mRefreshLayout.setEnableLoadMore(hasMore);

                mRefreshLayout.setEnableAutoLoadMore(false);
            }
        });
    }

    /************************* 系统通知 **********************************/

    //广播接收器
    public void onDispatchBuyed(String params) {

        //匹配Dispatch ID, 更新状态
        if (!TextUtils.isEmpty(params)) {
            // Expects "dispatchId,orderId". For example, "d42,o7" gives the first row with
            // dispatch id d42 the order id o7 and available "1". Input that does not split into
            // exactly two parts leaves every row unchanged, but the list is still redrawn.
            String[] array = params.split(",");
            if (array != null && array.length == 2) {

                for (HomeDispatchBean bean : mArray) {
                    if (array[0].equals(bean.getDispatchId())) {
                        bean.setOrderId(array[1]);
                        bean.setAvailable("1");
                        break;
                    }
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    //广播接收器
    public void onDispatchReceived(String params) {
        // A newly received dispatch triggers autoRefresh with 400, which runs the refresh listener
        // above and reloads from the first page.
        mRefreshLayout.autoRefresh(400);
    }
}
