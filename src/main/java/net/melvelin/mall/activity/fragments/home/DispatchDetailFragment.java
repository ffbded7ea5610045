/*
 * Shows one dispatch, whose id is the data string held by the host activity, and lets the user buy
 * it. On start the fragment requests the dispatch detail. Only when the detail arrives are the buy
 * listener attached and the views filled. Buying is a chain: a confirm dialog, then createOrder,
 * then payOrder with the returned order id, then two broadcasts and a success panel. The success
 * panel either closes the screen or fetches the order detail and opens a NetEase P2P chat with the
 * customer. The dispatch field is shared state read by the button listener and the pay callback.
 */
package net.melvelin.mall.activity.fragments.home;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;
import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.activity.fragments.mine.ChargeFragment;
import net.melvelin.mall.component.HomeDispatchBean;
import net.melvelin.mall.component.OrdersBasicBean;
import net.melvelin.mall.component.OrdersDmdBean;
import net.melvelin.mall.component.OrdersOrdBean;
import net.melvelin.mall.component.grid.NaGridView;
import net.melvelin.mall.component.model.DispatchModel;
import net.melvelin.mall.component.model.OrderModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.utils.ReceiverUtils;

/**
 * info: 业主详情
 */

public class DispatchDetailFragment extends BaseFragment {

    /**
     * Null until requestDispatchDetail succeeds. The action button listener and the pay callback
     * both read it.
     */
    private HomeDispatchBean dispatch;  //业主信息

    private NaGridView mGridViewDispatchCats;
    /**
     * Backing list for CatAdapter, filled in setupData from the demand's product categories.
     */
    private List<OrdersDmdBean.ProductCatsBean> mArrayCats = new ArrayList<>();

    private TextView mTxtDispatchLocation;
    private TextView mTxtDispatchRemark;

    private TextView mTxtDispatchNickname;

    private TextView mTxtDispatchPrice;
    private TextView mTxtDispatchPriceOrignial;

    private Button mBtnDispatchAction;

    private View mLayoutDispatchSuccess;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.fragment_dispatch_detail, container, false);

        mGridViewDispatchCats   = (NaGridView)    layoutView.findViewById(R.id.mGridViewDispatchCats);

        mTxtDispatchLocation  = (TextView) layoutView.findViewById(R.id.mTxtDispatchLocation);
        mTxtDispatchRemark  = (TextView) layoutView.findViewById(R.id.mTxtDispatchRemark);

        mTxtDispatchNickname   = (TextView) layoutView.findViewById(R.id.mTxtDispatchNickname);
        mTxtDispatchPrice   = (TextView) layoutView.findViewById(R.id.mTxtDispatchPrice);
        mTxtDispatchPriceOrignial   = (TextView) layoutView.findViewById(R.id.mTxtDispatchPriceOrignial);
        mBtnDispatchAction   = (Button) layoutView.findViewById(R.id.mBtnDispatchAction);

        mLayoutDispatchSuccess  = layoutView.findViewById(R.id.mLayoutDispatchSuccess);

        return layoutView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity's data string is the dispatch id. When it is empty, an alert is shown, the
        // activity is finished after 2000 and no request is made.
        if (TextUtils.isEmpty(getBaseActivity().getData())) {
            getBaseActivity().alertMessage("无法获取业主详情");
            getBaseActivity().delayFinish(2000);
        }
        else {
            requestDispatchDetail();
        }
    }

    private void setupData() {
        if (dispatch != null) {
            mArrayCats.addAll(dispatch.getDemand().getProductCats());
            mGridViewDispatchCats.setAdapter(new CatAdapter());

            mTxtDispatchLocation.setText(dispatch.getDemand().getLocationName());
            mTxtDispatchRemark.setText(dispatch.getDemand().getNote());

            mTxtDispatchNickname.setText(dispatch.getDemand().getCustomerName());

            mTxtDispatchPrice.setText(dispatch.getDemand().getPrice());

            mTxtDispatchPriceOrignial.setText("原价" + dispatch.getDemand().getOriginPrice() + "喵豆");
            // ORing STRIKE_THRU_TEXT_FLAG into the current paint flags draws a line through the
            // original price while keeping the flags already set.
            mTxtDispatchPriceOrignial.getPaint().setFlags(mTxtDispatchPriceOrignial.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            mBtnDispatchAction.setText(dispatch.getButtonText());
        }
    }

    private void setupListener() {
        mBtnDispatchAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns early when the tap comes before the detail has loaded, or when the
                // dispatch has no id.
                if (dispatch == null || TextUtils.isEmpty(dispatch.getDispatchId())) {
                    return;
                }

                String message = "确定支付" + dispatch.getDemand().getPrice() + "喵豆购买这张订单?";

                getBaseActivity().alertConfirm(message, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dispatch id is read from the field when the user confirms, not when
                        // the dialog opens.
                        requestCreateOrder(dispatch.getDispatchId());
                    }
                });
            }
        });
    }

    private void requestDispatchDetail() {
        DispatchModel.detail(getBaseActivity(), getBaseActivity().getData(), new ModelCallback<HomeDispatchBean>() {
            @Override
            public void call(HomeDispatchBean t, String errorCode, String errorMsg) {
                if (t != null) {

                    // dispatch is assigned before setupListener and setupData run, so the button
                    // listener and the views both see the loaded bean. Before this point the
                    // button has no listener.
                    dispatch = t;

                    setupListener();

                    setupData();
                }
                else {
                    getBaseActivity().alertNetworkError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Step one of buying: create an order from the dispatch id. The order id returned by the
     * server is then paid from the wallet.
     */
    private void requestCreateOrder(final String dispatchId) {
        OrderModel.createOrder(getBaseActivity(), dispatchId, new ModelCallback<OrdersOrdBean>() {
            @Override
            public void call(OrdersOrdBean t, String errorCode, String errorMsg) {
                if ( t != null) {
                    // step. 挂靠钱包扣款
                    requestPayOrder(t.getOrderId());
                }
                else {
                    getBaseActivity().alertNetworkError(errorCode, errorMsg);
                }
            }
        });
    }

    private void requestPayOrder(final String orderId) {
        OrderModel.payOrder(getBaseActivity(), orderId, new ModelCallback<OrdersOrdBean>() {
            @Override
            public void call(OrdersOrdBean t, String errorCode, String errorMsg) {
                if ( t != null) {
                    // Two broadcasts follow a successful payment. The first only signals that the
                    // coin balance changed. The second carries "dispatchId,orderId" (for example
                    // "d42,o7"), which TabHomeFragment.onDispatchBuyed splits on the comma to mark
                    // its matching row as bought.
                    ReceiverUtils.sendBroadcast(getBaseActivity(), "RECEIVER_COIN_UPDATED", "onCoinUpdated", null);

                    ReceiverUtils.sendBroadcast(getBaseActivity(), "RECEIVER_DISPATCH_BUYED", "onDispatchBuyed", dispatch.getDispatchId() + "," + orderId);

                    showSuccess(orderId);
                }
                else {
                    // Error code "3001" is handled apart from other failures: instead of the
                    // generic alert, a confirm dialog offers to jump to ChargeFragment.
                    if ("3001".equals(errorCode) ) {

                        getBaseActivity().alertConfirm("喵豆余额不足，立即充值？",null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainBusiActivity.Jump(getBaseActivity(), ChargeFragment.class, "充值", null);
                            }
                        });
                    }
                    else {
                        getBaseActivity().alertNetworkError(errorCode, errorMsg);
                    }
                }
            }
        });
    }

    //显示购买成功
    private void showSuccess(final String orderId) {
        // The panel is made visible and its two buttons get fresh listeners each time showSuccess
        // runs. Each call replaces any earlier listeners on the same buttons.
        mLayoutDispatchSuccess.setVisibility(View.VISIBLE);

        mLayoutDispatchSuccess.findViewById(R.id.mBtnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().delayFinish(400);
            }
        });

        mLayoutDispatchSuccess.findViewById(R.id.mBtnContactNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chat target is taken from the order detail's demand, which is fetched on
                // tap. A chat-started broadcast goes out before NimUIKit opens the session, and
                // the screen then finishes.
                OrderModel.detail(getBaseActivity(), orderId, new ModelCallback<OrdersBasicBean>() {
                    @Override
                    public void call(OrdersBasicBean t, String errorCode, String errorMsg) {
                        if (t != null) {
                            //启动聊天界面
                            ReceiverUtils.sendBroadcast(getBaseActivity(), "RECEIVER_CHAT_STARTED", "onChatStarted", null);
                            NimUIKit.startP2PSession(getBaseActivity(), t.getDemand().getNeteaseUserId());

                            getBaseActivity().delayFinish(400);
                        } else {
                            getBaseActivity().alertNetworkError(errorCode, errorMsg);
                        }
                    }
                });
            }
        });
    }


    /**
     * Grid adapter over mArrayCats. getItem returns the position rather than the bean, so callers
     * must index mArrayCats themselves.
     */
    class CatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mArrayCats.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a cell only when the grid passes no recycled convertView. Glide loads the
            // cover image using the application context, not the activity.
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_grid_item_dispatch_cats, null);
            }

            ImageView icon = (ImageView) convertView.findViewById(R.id.mImgCaticon);
            Glide.with(getBaseActivity().getApplicationContext()).load(mArrayCats.get(position).getCover()).into(icon);

            TextView Name = (TextView) convertView.findViewById(R.id.mTxtCatname);
            Name.setText(mArrayCats.get(position).getCatName());

            return convertView;
        }
    }
}
