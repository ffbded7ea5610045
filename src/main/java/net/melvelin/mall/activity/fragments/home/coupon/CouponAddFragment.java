/*
 * Collects the fields of a new coupon, validates them and passes them as JSON to
 * CouponConfirmActivity instead of sending them to the server itself. Shops and products are
 * picked in ShopListFragment and ProductListFragment, opened in MainBusiActivity. The picked lists
 * come back as JSON through onShopSelected and onProductSelected, which replace shopList or
 * productList and call setupData to rebuild the shown names and id strings. The expiry date comes
 * from a date picker and becomes a timestamp for the end of that day on submit. Shop and product
 * receivers are registered after the activity is created and removed in onDestroy.
 */
package net.melvelin.mall.activity.fragments.home.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.CouponConfirmActivity;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.activity.fragments.home.product.ProductListFragment;
import net.melvelin.mall.activity.fragments.home.shop.ShopListFragment;
import net.melvelin.mall.component.ProductBean;
import net.melvelin.mall.component.ShopBean;
import net.melvelin.mall.utils.DateUtils;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.ReceiverUtils;
import net.melvelin.mall.utils.ValidateUtils;

public class CouponAddFragment extends BaseFragment {

	RadioGroup mRadio0;
	RadioButton mRadio01, mRadio02;
	EditText mEdtName, mEdtAmount, mEdtLimit, mEdtCapacity;
	TextView mEdtShops, mEdtProducts, mEdtExpire;
	EditText mTxtNote;
	Button mBtnSubmit;

	List<ShopBean> shopList = new ArrayList<>();
	List<ProductBean> productList = new ArrayList<>();

	/**
	 * Comma-joined ids built by setupData and sent as shop_id and product_id; each is null until a
	 * list arrives. Only mShopIds is checked in add(), so a coupon can go on without products.
	 */
	String mShopIds;
	String mProductIds;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_coupon_add, container, false);

		mRadio0 = view.findViewById(R.id.mRadio0);
		mRadio01 = view.findViewById(R.id.mRadio01);
		mRadio02 = view.findViewById(R.id.mRadio02);
		mRadio0.check(mRadio02.getId());

		mEdtName = view.findViewById(R.id.mEdtName);
		mEdtShops = view.findViewById(R.id.mEdtShops);
		mEdtProducts = view.findViewById(R.id.mEdtProducts);
		mEdtAmount = view.findViewById(R.id.mEdtAmount);
		mEdtLimit = view.findViewById(R.id.mEdtLimit);
		mEdtCapacity = view.findViewById(R.id.mEdtCapacity);
		mEdtExpire = view.findViewById(R.id.mEdtExpire);
		mTxtNote = view.findViewById(R.id.mTxtNote);
		mBtnSubmit = view.findViewById(R.id.mBtnSubmit);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_SHOP_SELECTED");
		ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_PRODUCT_SELECTED");

		setupListener();
	}

	@Override
	public void onDestroy() {

		ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_SHOP_SELECTED");
		ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_PRODUCT_SELECTED");

		super.onDestroy();
	}

	private void setupData() {

		// Names are joined with "、" for display and ids with "," for the request, with no
		// separator after the last item. Shops A (id 3) and B (id 7) give "A、B" and "3,7", and an
		// empty list gives empty strings, which add() rejects for shops.
		StringBuilder nameBuilder = new StringBuilder();
		StringBuilder idBuilder = new StringBuilder();

		for (int i = 0; i < shopList.size(); ++i) {
			nameBuilder.append(shopList.get(i).getName());
			idBuilder.append(shopList.get(i).getShopId());

			if (i < shopList.size() - 1) {
				nameBuilder.append("、");
				idBuilder.append(",");
			}
		}

		mEdtShops.setText(nameBuilder.toString());
		mShopIds = idBuilder.toString();

		// The picked products are shown and joined the same way.
		nameBuilder.setLength(0);
		idBuilder.setLength(0);
		for (int i = 0; i < productList.size(); ++i) {
			nameBuilder.append(productList.get(i).getName());
			idBuilder.append(productList.get(i).getProductId());
			if (i < productList.size() - 1) {
				nameBuilder.append("、");
				idBuilder.append(",");
			}
		}

		mEdtProducts.setText(nameBuilder.toString());
		mProductIds = idBuilder.toString();
	}

	private void setupListener() {
		mEdtShops.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens in MainBusiActivity with "1" as its data string. Nothing is
				// returned here; the choice reaches this fragment only when onShopSelected is
				// called with the JSON list.
				MainBusiActivity.Jump(
						getBaseActivity(),
						ShopListFragment.class,
						"选择店铺",
						"1"
				);
			}
		});

		mEdtProducts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainBusiActivity.Jump(
						getBaseActivity(),
						ProductListFragment.class,
						"选择商品",
						"1"
				);
			}
		});

		mEdtExpire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The keyboard is hidden first so it does not cover the picker.
				getBaseActivity().hideKeyboard();

				int color = ContextCompat.getColor(getBaseActivity(), R.color.colorHeader);

				// 参数2：点击选择器中的确定按钮，处理相关逻辑的接口
				OnTimeSelectListener listener = new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						// The shown text uses the same pattern that add() later parses; changing
						// one means changing the other.
						mEdtExpire.setText(DateUtils.getDateByFormat("yyyy年MM月dd日", date));
					}
				};

				TimePickerView pickerView = new TimePickerBuilder(getBaseActivity(), listener)
						// 设置各控件的单位，如年月日时分秒
						.setLabel("年", "月", "日", null, null, null)
						.setTitleText("请选择日期")
						.setCancelColor(color)
						.setSubmitColor(color)
						.build();

				pickerView.show();
			}
		});

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add();
			}
		});
	}

	private void add() {

		// Checks run in this order, and the first empty field stops submission with its message:
		// name, shops, amount, per-person limit, total count, date.
		if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtName.getText().toString(), "请输入优惠券名称")) {
			return;
		}

		if (ValidateUtils.isEmptyString(getBaseActivity(), mShopIds, "请选择适用店铺")) {
			return;
		}

		if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtAmount.getText().toString(), "请输入优惠券见面金额")) {
			return;
		}

		if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtLimit.getText().toString(), "请输入每人限领张数")) {
			return;
		}

		if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtCapacity.getText().toString(), "请输入投放总张数")) {
			return;
		}

		if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtExpire.getText().toString(), "请选择日期")) {
			return;
		}

		// The chosen day plus " 23:59:59" is parsed, so the coupon expires at the last second of
		// that day. If parsing throws, 0 is sent as expire_time.
		long expireTime = 0;
		try {
			expireTime = DateUtils.getTimeStamp(mEdtExpire.getText().toString() + " 23:59:59", "yyyy年MM月dd日 HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, String> map = new HashMap<>();
		map.put("shop_id", mShopIds);
		map.put("product_id", mProductIds);
		map.put("name", mEdtName.getText().toString());
		map.put("amount", mEdtAmount.getText().toString());
		map.put("draw_limit", mEdtLimit.getText().toString());
		map.put("capacity", mEdtCapacity.getText().toString());
		map.put("expire_text", mEdtExpire.getText().toString());
		map.put("note", mTxtNote.getText().toString());
		map.put("expire_type", "1");
		map.put("expire_time", String.valueOf(expireTime));

		// The map is not submitted here; it goes as JSON to CouponConfirmActivity, so any new
		// field must be put into the map above.
		CouponConfirmActivity.Jump(
				getBaseActivity(),
				GsonUtils.toJson(map)
		);
	}

	public void onShopSelected(String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		// Each result replaces the whole list instead of merging, and setupData rebuilds both
		// shops and products. Empty data leaves the current choice unchanged.
		shopList = GsonUtils.fromJson(data, new TypeToken<List<ShopBean>>() {
		});
		setupData();
	}

	public void onProductSelected(String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		// Same handling as onShopSelected, applied to the product list.
		productList = GsonUtils.fromJson(data, new TypeToken<List<ProductBean>>() {
		});
		setupData();
	}
}
