/*
 * RecyclerView adapter for brand rows backed by the caller's list. Each row shows the brand's
 * name, avatar and checked state through DefViewHolder.setData. The editing flag, fixed when the
 * adapter is built, decides whether every row's checkbox is visible. Row taps are forwarded to an
 * optional RecyclerItemClickedListener with the row's layout position.
 */
package net.melvelin.mall.component;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.listener.RecyclerItemClickedListener;

public class BrandListAdapter extends RecyclerView.Adapter<BrandListAdapter.DefViewHolder> {
	private List<BrandBean> mDataset;
	private BaseActivity mActivity;
	/**
	 * Set only by the constructor and read when each holder is created. Switching edit mode
	 * therefore means building a new adapter.
	 */
	private boolean isEditting;
	private RecyclerItemClickedListener OnItemClickedListener;

	public class DefViewHolder extends RecyclerView.ViewHolder {
		private ImageView mImgShop;
		private CheckBox mCheckShop;
		private TextView mTxtShopName;
		private TextView mTxtShopDes;

		public DefViewHolder(View itemView) {
			super(itemView);
			mImgShop = (ImageView) itemView.findViewById(R.id.mImgShop);
			mCheckShop = (CheckBox) itemView.findViewById(R.id.mCheckShop);
			// Visibility is set once per holder rather than per bind, because the flag never
			// changes for this adapter.
			mCheckShop.setVisibility(isEditting?View.VISIBLE:View.GONE);
			mTxtShopName = (TextView) itemView.findViewById(R.id.mTxtShopName);
			mTxtShopDes = (TextView) itemView.findViewById(R.id.mTxtShopDes);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (OnItemClickedListener != null) {
						// The listener receives the row view, the clicked view's id (the row's own
						// id, since the listener sits on itemView) and the layout position. With
						// no listener set, taps do nothing.
						OnItemClickedListener.onRecyclerItemClicked(itemView, v.getId(), getLayoutPosition());
					}
				}
			});
		}

		public void setData(BrandBean bean) {
			mTxtShopName.setText(bean.getName());
			Glide.with(mActivity.getApplicationContext()).load(bean.getAvatar()).into(mImgShop);
			// The checked state is bound on every bind, so a recycled row does not keep the tick
			// of the brand it showed before.
			mCheckShop.setChecked(bean.isChecked());
		}
	}

	public BrandListAdapter(BaseActivity activity, List<BrandBean> datas) {
		// Defaults to non-editing, so checkboxes stay hidden.
		this(activity, datas, false);
	}

	public BrandListAdapter(BaseActivity activity, List<BrandBean> datas, boolean isEditing) {
		super();
		mActivity = activity;
		mDataset = datas;
		isEditting = isEditing;
	}

	public void setOnItemClickedListener(RecyclerItemClickedListener listener) {
		OnItemClickedListener = listener;
	}

	@Override
	public DefViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.layout_list_item_brand, parent, false);
		return new DefViewHolder(view);
	}

	@Override
	public void onBindViewHolder(DefViewHolder holder, int position) {
		holder.setData(mDataset.get(position));
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows instead of failing.
		if (mDataset == null)
			return 0;
		return mDataset.size();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
}
