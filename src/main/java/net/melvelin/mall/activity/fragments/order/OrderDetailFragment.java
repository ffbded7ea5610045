/*
 * Shows the details of one order and lets the user open a chat with the order's customer.
 * onActivityCreated reads the activity's data string and passes it to OrderModel.detail as the
 * request key. An empty string shows an alert and finishes the activity instead of requesting. On
 * success the callback wires the action button first and then fills the views; a null result shows
 * a network error. CatAdapter draws the product categories that setupData copies into mArrayCats.
 */
package net.melvelin.mall.activity.fragments.order;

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
import net.melvelin.mall.activity.ChatSettingsActivity;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.OrdersBasicBean;
import net.melvelin.mall.component.OrdersDmdBean;
import net.melvelin.mall.component.grid.NaGridView;
import net.melvelin.mall.component.model.OrderModel;
import net.melvelin.mall.component.model.base.ModelCallback;

public class OrderDetailFragment extends BaseFragment {

	private TextView mTxtDispatchTime;
	private TextView mTxtDispatchStatus;
	private NaGridView mGridViewDispatchCats;
	private TextView mTxtDispatchLocation;
	private TextView mTxtDispatchRemark;
	private TextView mTxtDispatchNickname;
	private TextView mTxtDispatchPrice;
	private Button mBtnDispatchAction;
	private TextView mTxtDispatchPriceOrignial;
	/**
	 * Backing list for CatAdapter, filled only by setupData. The adapter reads it live by
	 * position, so its contents decide how many cells the grid shows.
	 */
	private List<OrdersDmdBean.ProductCatsBean> mArrayCats = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it to the container itself.
		View view = inflater.inflate(R.layout.fragment_order_detail, container, false);
		mTxtDispatchTime = (TextView) view.findViewById(R.id.mTxtDispatchTime);
		mTxtDispatchStatus = (TextView) view.findViewById(R.id.mTxtDispatchStatus);
		mGridViewDispatchCats = (NaGridView) view.findViewById(R.id.mGridViewDispatchCats);
		mTxtDispatchLocation = (TextView) view.findViewById(R.id.mTxtDispatchLocation);
		mTxtDispatchRemark = (TextView) view.findViewById(R.id.mTxtDispatchRemark);
		mTxtDispatchNickname = (TextView) view.findViewById(R.id.mTxtDispatchNickname);
		mTxtDispatchPrice = (TextView) view.findViewById(R.id.mTxtDispatchPrice);
		mTxtDispatchPriceOrignial = (TextView) view.findViewById(R.id.mTxtDispatchPriceOrignial);
		mBtnDispatchAction = (Button) view.findViewById(R.id.mBtnDispatchAction);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a data string there is no key to ask OrderModel.detail for, so the request is
		// skipped entirely and the screen closes after the alert.
		if (TextUtils.isEmpty(getBaseActivity().getData())) {
			getBaseActivity().alertMessage("无法获取订单详情");
			getBaseActivity().delayFinish(2000);
			return;
		}
		requestOrderDetail();
	}

	/**
	 * A null bean returns early and leaves every view as the layout defined it. Otherwise the bean
	 * must carry non-null apply, demand and order parts, because each is dereferenced without a
	 * check.
	 */
	private void setupData(OrdersBasicBean bean) {
		if (bean == null) {
			return;
		}
		mBtnDispatchAction.setText(bean.getButtonText());
		mTxtDispatchTime.setText(bean.getApply().getPayTime());
		mTxtDispatchStatus.setText(bean.getApply().getStatusText());
		// Categories are added before the adapter is attached, so the new CatAdapter's first
		// getCount already sees them.
		mArrayCats.addAll(bean.getDemand().getProductCats());
		mGridViewDispatchCats.setAdapter(new CatAdapter());
		mTxtDispatchLocation.setText(bean.getDemand().getLocationName());
		mTxtDispatchRemark.setText(bean.getDemand().getNote());
		mTxtDispatchNickname.setText(bean.getDemand().getCustomerName());
		mTxtDispatchPrice.setText(bean.getOrder().getActualFee());
		// Builds the original-price label from the total fee. For example, a total fee of "120"
		// gives "原价120喵豆".
		mTxtDispatchPriceOrignial.setText("原价" + bean.getOrder().getTotalFee() + "喵豆");
		// OR-ing in STRIKE_THRU_TEXT_FLAG keeps whatever paint flags the view already had and only
		// adds the line through the text.
		mTxtDispatchPriceOrignial.getPaint().setFlags(mTxtDispatchPriceOrignial.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/**
	 * The order is captured by the click listener, so a tap always chats with the user of the
	 * order that was loaded.
	 */
	private void setupListener(OrdersBasicBean order) {
		mBtnDispatchAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both guards send the user to ChatSettingsActivity. The chat opens only when a
				// current-user manager exists and reports isUpdated().
				if (getBaseActivity().getNaApplication().getCurrentUserManager() == null) {
					ChatSettingsActivity.Jump(getBaseActivity());
					return;
				}
				if (!getBaseActivity().getNaApplication().getCurrentUserManager().isUpdated()) {
					ChatSettingsActivity.Jump(getBaseActivity());
					return;
				}
				// Starts a one-to-one NIM chat, addressed by the demand's Netease user id.
				NimUIKit.startP2PSession(getBaseActivity(), order.getDemand().getNeteaseUserId());
			}
		});
	}

	private void requestOrderDetail() {
		OrderModel.detail(getBaseActivity(), getBaseActivity().getData(), new ModelCallback<OrdersBasicBean>() {

			@Override
			public void call(OrdersBasicBean data, String errorCode, String errorMessage) {
				if (data != null) {
					// The listener is set before the data on success. Both calls need the non-null
					// bean, so neither runs on failure.
					setupListener(data);
					setupData(data);
				} else {
					getBaseActivity().alertNetworkError(errorCode, errorMessage);
				}
			}
		});
	}

	/**
	 * Grid adapter over the fragment's mArrayCats: getCount is the list size, and each cell shows
	 * a category's cover image and name.
	 */
	class CatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mArrayCats.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as a boxed Integer, not the category bean.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				// Inflates a new cell only when there is no recycled view to reuse. The parent is
				// null, so the cell is not attached here.
				v = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_grid_item_dispatch_cats, null);
			}
			ImageView catIcon = (ImageView) v.findViewById(R.id.mImgCaticon);
			// Glide loads the category's cover into the icon. Loading into a reused ImageView
			// replaces the request it had before, so recycled cells do not show the previous
			// image.
			Glide.with(getBaseActivity().getApplicationContext()).load(mArrayCats.get(position).getCover())
					.into(catIcon);
			((TextView) v.findViewById(R.id.mTxtCatname)).setText(mArrayCats.get(position).getCatName());
			return v;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
