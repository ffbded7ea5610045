/*
 * Lists products in a RecyclerView with a cover image, a name and a checkbox that appears only in
 * editing mode. The mode is fixed when the adapter is built: each holder reads it once in its
 * constructor to set the checkbox's visibility, and nothing here changes it afterwards. Row taps
 * go to one optional listener.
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

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.DefViewHolder> {
    private List<ProductBean> mDataset;
    private BaseActivity mActivity;
    /**
     * Set only by the constructor, so switching mode needs a new adapter whose new holders apply
     * the other visibility.
     */
    private boolean isEditting;

    public ProductListAdapter(BaseActivity context, List<ProductBean> dataSet) {
        // Defaults to browsing mode, with the checkbox hidden.
        this(context, dataSet, false);
    }

    public ProductListAdapter(BaseActivity context, List<ProductBean> dataSet, boolean isEditting) {
        this.mActivity = context;
        this.mDataset = dataSet;
        this.isEditting = isEditting;
    }

    @Override
    public DefViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_list_item_product, parent, false);
        return new DefViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DefViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        if(mDataset == null) return 0;
        return mDataset.size();
    }

    public class DefViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgShop;
        private CheckBox mCheckShop;
        private TextView mTxtShopName, mTxtShopDes;

        public DefViewHolder(View view) {
            super(view);
            mImgShop = (ImageView) view.findViewById(R.id.mImgShop);
            mCheckShop = (CheckBox) view.findViewById(R.id.mCheckShop);
            // Visibility is set here rather than on bind, which works only because the mode never
            // changes for this adapter.
            mCheckShop.setVisibility(isEditting ? View.VISIBLE : View.GONE);
            mTxtShopName = (TextView) view.findViewById(R.id.mTxtShopName);
            mTxtShopDes = (TextView) view.findViewById(R.id.mTxtShopDes);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(OnItemClickedListener != null){
                        // The position is taken at tap time from the current layout, so a reused
                        // holder reports its present row.
                        OnItemClickedListener.onRecyclerItemClicked(view, v.getId(), getLayoutPosition());
                    }
                }
            });
        }

        public void setData(ProductBean productBean){
            mTxtShopName.setText(productBean.getName());
            // The request goes through the application context rather than the activity, so it is
            // not bound to the activity's lifecycle.
            Glide.with(mActivity.getApplicationContext()).load(productBean.getCover()).into(mImgShop);
            // The box mirrors the bean's flag on every bind, so a reused holder never keeps a
            // previous product's tick.
            mCheckShop.setChecked(productBean.isChecked());
        }
    }
    private RecyclerItemClickedListener OnItemClickedListener;

    public void setOnItemClickedListener(RecyclerItemClickedListener onItemClickedListener) {
        OnItemClickedListener = onItemClickedListener;
    }

    /**
     * Defaults: one view type, no stable ids.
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
