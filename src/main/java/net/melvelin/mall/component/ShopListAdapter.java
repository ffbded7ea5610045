/*
 * Lists shops in a RecyclerView with an avatar, name, address and a checkbox that appears only
 * when the adapter was built for editing. Each holder finds its views and wires the row tap once,
 * and setData rewrites the checkbox, text and image on each bind. Taps go to one optional listener
 * with the row's current position.
 */
package net.melvelin.mall.component;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.DefViewHolder> {
    private List<ShopBean> mDataset;
    private BaseActivity mActivity;
    /**
     * Fixed at construction. The holder constructor reads it once to show or hide the checkbox, so
     * changing mode means building a new adapter.
     */
    private boolean isEditting;

    public ShopListAdapter(BaseActivity context, List<ShopBean> dataSet) {
        // The two-argument form builds the adapter in browsing mode, with the checkbox hidden.
        this(context, dataSet, false);
    }

    public ShopListAdapter(BaseActivity context, List<ShopBean> dataSet, boolean isEditting) {
        this.mActivity = context;
        this.mDataset = dataSet;
        this.isEditting = isEditting;
    }

    @Override
    public DefViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_list_item_shop, parent, false);
        return new DefViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DefViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn.
        if (mDataset == null) {
            return 0;
        }
        return mDataset.size();
    }

    public class DefViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgShop;
        private CheckBox mCheckShop;
        private TextView mTxtShopName, mTxtShopAddr;

        public DefViewHolder(View view) {
            super(view);
            mImgShop = (ImageView) view.findViewById(R.id.mImgShop);
            mCheckShop = (CheckBox) view.findViewById(R.id.mCheckShop);
            // Visibility is set per holder, not per bind; every holder of one adapter shares the
            // same mode.
            mCheckShop.setVisibility(isEditting ? View.VISIBLE : View.GONE);
            mTxtShopName = (TextView) view.findViewById(R.id.mTxtShopName);
            mTxtShopAddr = (TextView) view.findViewById(R.id.mTxtShopAddr);
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set after rows exist; without
                    // it, taps do nothing.
                    if (OnItemClickedListener != null) {
                        OnItemClickedListener.onRecyclerItemClicked(view, v.getId(), getLayoutPosition());
                    }
                }
            });
        }

        public void setData(ShopBean shopBean) {
            // The checked state comes only from the bean on each bind, so a reused holder does not
            // keep the last shop's tick.
            mCheckShop.setChecked(shopBean.isChecked());
            mTxtShopName.setText(shopBean.getName());
            // Name and address are set as given; a null value shows as empty text.
            mTxtShopAddr.setText(shopBean.getAddress());
            // An empty or null avatar clears the image view (and any load still running for it),
            // so a recycled holder shows no other shop's avatar.
            if (!TextUtils.isEmpty(shopBean.getAvatar())) {
                Glide.with(mActivity.getApplicationContext()).load(shopBean.getAvatar()).into(mImgShop);
            } else {
                Glide.with(mActivity.getApplicationContext()).clear(mImgShop);
            }
        }
    }

    private RecyclerItemClickedListener OnItemClickedListener;

    public void setOnItemClickedListener(RecyclerItemClickedListener onItemClickedListener) {
        OnItemClickedListener = onItemClickedListener;
    }

    /**
     * Defaults: a single view type and no stable ids.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
