/*
 * Grid adapter for charge packages. Each cell shows the amount in 喵豆, the price in yuan and a
 * struck-through original price, and uses the selected or normal background according to the
 * bean's isChecked. Taps pass the position to an optional GridItemClickedListener. The adapter
 * never changes isChecked itself, so the caller must update the beans and refresh the grid for the
 * highlight to move.
 */
package net.melvelin.mall.component;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.component.listener.GridItemClickedListener;

public class ChargeItemGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChargeItemBean> mItems;
	private GridItemClickedListener OnCoinClickedListener;

	public ChargeItemGridAdapter(Context context, List<ChargeItemBean> data) {
		mContext = context;
		mItems = data;
	}

	public void setOnImageGridClickedListener(GridItemClickedListener listener) {
		OnCoinClickedListener = listener;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid.
		if (mItems == null) {
			return 0;
		}
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			// Inflates only when there is no recycled view. The parent is null, so the cell is not
			// attached here.
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item_coin, null);
		} else {
			view = convertView;
		}
		TextView beans = (TextView) view.findViewById(R.id.mTxtBeans);
		TextView money = (TextView) view.findViewById(R.id.mTxtMoney);
		TextView oldmoney = (TextView) view.findViewById(R.id.mTxtMoneyOriginal);
		// For example, an amount of 60 and a price of 6 show "60 喵豆" and "¥6".
		beans.setText(mItems.get(position).getAmount() + " 喵豆");
		money.setText("¥" + mItems.get(position).getPrice());
		oldmoney.setText("原价 ¥" + mItems.get(position).getOriginPrice());
		// OR-ing keeps the existing paint flags. Repeating it on a recycled cell is harmless
		// because the flag is already set.
		oldmoney.getPaint().setFlags(oldmoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Both branches set a background, so a recycled cell never keeps a previous cell's
		// highlight.
		if (mItems.get(position).isChecked()) {
			view.setBackgroundResource(R.drawable.shape_coin_selected);
		} else {
			view.setBackgroundResource(R.drawable.shape_coin_normal);
		}
		// The listener is replaced on every bind and captures the final position, so a recycled
		// cell reports its current position.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (OnCoinClickedListener != null) {
					OnCoinClickedListener.onGridItemClicked(ChargeItemGridAdapter.this, v.getId(), position);
				}
			}
		});
		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
