/*
 * Image grid adapter with an optional trailing "add" cell. getCount adds that cell only while
 * editing is allowed and the list holds fewer than mMaxImageCount images. getView loads the URL
 * for real images and the add icon for the extra cell; the delete icon is shown only on real
 * images while editable. Taps on the image and on the delete icon both report the adapter, the
 * view id and the position, so the listener tells them apart by view id.
 */
package net.melvelin.mall.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.component.listener.GridItemClickedListener;

public class CommImageGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommImageBean> mImageUrls;
	private int mMaxImageCount;
	private GridItemClickedListener OnImageGridClickedListener;
	/**
	 * Changing it via setCannotEdit affects the count and the delete icons the next time the grid
	 * asks for views, for example after notifyDataSetChanged.
	 */
	private boolean IsCannotEdit;
	private boolean IsSquareImage;

	public CommImageGridAdapter(Context context, List<CommImageBean> imageUrls, int maxImageCount) {
		this(context, imageUrls, maxImageCount, false);
	}

	public CommImageGridAdapter(Context context, List<CommImageBean> imageUrls, int maxImageCount,
			boolean isCannotEdit) {
		this(context, imageUrls, maxImageCount, isCannotEdit, false);
	}

	public CommImageGridAdapter(Context context, List<CommImageBean> imageUrls, int maxImageCount, boolean isCannotEdit,
			boolean isSquareImage) {
		mContext = context;
		mMaxImageCount = maxImageCount;
		mImageUrls = imageUrls;
		IsCannotEdit = isCannotEdit;
		IsSquareImage = isSquareImage;
	}

	public void setOnImageGridClickedListener(GridItemClickedListener listener) {
		OnImageGridClickedListener = listener;
	}

	public void setCannotEdit(boolean value) {
		IsCannotEdit = value;
	}

	@Override
	public int getCount() {
		// A null list still yields one cell, which getView renders as the add cell.
		if (mImageUrls == null) {
			return 1;
		}
		// For example, with a maximum of 9: 3 editable images give 4 cells, position 3 being the
		// add cell; 9 images give 9 cells; a non-editable grid gives exactly the image count.
		if (!IsCannotEdit && mImageUrls.size() < mMaxImageCount)
			return mImageUrls.size() + 1;
		return mImageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		// Valid only below the image count; the add cell has no bean behind it.
		return mImageUrls.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		View view;
		if (convertView == null) {
			holder = new GridHolder();
			// The layout is chosen only on inflation. Because IsSquareImage is fixed at
			// construction, every recycled view already has the matching layout.
			if (IsSquareImage) {
				view = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item_image_square, null);
			} else {
				view = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item_image, null);
			}
			holder.delete = (ImageView) view.findViewById(R.id.mImgGriddelete);
			holder.image = (ImageView) view.findViewById(R.id.mImgGridimg);
			// The holder is kept in the tag so reused views skip the findViewById lookups.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GridHolder) view.getTag();
		}
		if (mImageUrls != null && position < mImageUrls.size()) {
			Glide.with(mContext).load(mImageUrls.get(position).getImg_url()).into(holder.image);
			holder.delete.setVisibility(View.VISIBLE);
			// Delete is shown first and then hidden for non-editable grids, so it ends up visible
			// only when editing is allowed.
			if (IsCannotEdit) {
				holder.delete.setVisibility(View.GONE);
			}
		} else {
			Glide.with(mContext).load(R.mipmap.ic_common_image_add).into(holder.image);
			holder.delete.setVisibility(View.GONE);
		}
		// Listeners are rebound on every getView so they carry this call's position, not a
		// recycled one.
		setupListner(holder, position);
		return view;
	}

	/**
	 * Both listeners make the same call. v.getId() is mImgGridimg for the picture and
	 * mImgGriddelete for the delete icon, which is the only thing distinguishing the two.
	 */
	private void setupListner(GridHolder holder, final int position) {
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (OnImageGridClickedListener != null) {
					OnImageGridClickedListener.onGridItemClicked(CommImageGridAdapter.this, v.getId(), position);
				}
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (OnImageGridClickedListener != null) {
					OnImageGridClickedListener.onGridItemClicked(CommImageGridAdapter.this, v.getId(), position);
				}
			}
		});
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class GridHolder {
		ImageView image;
		ImageView delete;
	}
}
