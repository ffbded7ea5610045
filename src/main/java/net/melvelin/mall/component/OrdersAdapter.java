/*
 * Lists orders in a RecyclerView, one row per order record, filling time, status, location,
 * customer name and fee from the record's apply, demand and order parts. Each holder finds its
 * text views once, and bindData rewrites all five on every bind, so no value survives recycling.
 * Row taps go to one optional listener with the row's current position.
 */
package net.melvelin.mall.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.component.listener.RecyclerItemClickedListener;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.MViewHolder> {
    private List<OrdersBasicBean> mDataset;
    private Context mContext;

    public OrdersAdapter(Context context, List<OrdersBasicBean> dataSet) {
        this.mContext = context;
        this.mDataset = dataSet;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_list_item_order, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // All field handling sits in the holder; this only picks the record by position.
        holder.bindData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(mDataset == null) return 0;
        return mDataset.size();
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so binds don't search the view tree again.
         */
        private TextView mTxtDispatchTime, mTxtDispatchStatus, mTxtDispatchLocationName, mTxtDispatchNickname,
                mTxtDispatchPrice;

        public MViewHolder(View view) {
            super(view);
            mTxtDispatchTime = (TextView) view.findViewById(R.id.mTxtDispatchTime);
            mTxtDispatchStatus = (TextView) view.findViewById(R.id.mTxtDispatchStatus);
            mTxtDispatchLocationName = (TextView) view.findViewById(R.id.mTxtDispatchLocationName);
            mTxtDispatchNickname = (TextView) view.findViewById(R.id.mTxtDispatchNickname);
            mTxtDispatchPrice = (TextView) view.findViewById(R.id.mTxtDispatchPrice);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(OnItemClickedListener != null){
                        // The listener field is read when the tap happens, so setting it later
                        // still takes effect. The position comes from the current layout, not from
                        // the layout at bind time.
                        OnItemClickedListener.onRecyclerItemClicked(view, v.getId(), getLayoutPosition());
                    }
                }
            });
        }

        public void bindData(OrdersBasicBean data){
            // A missing part or an empty value empties its text views, so a recycled holder shows
            // nothing of the previous order.
            if (data.getApply() != null) {
                // With an apply part present, pay time and status text are shown as given, even if
                // null or empty; only a missing apply part blanks both.
                mTxtDispatchTime.setText(data.getApply().getPayTime());
                mTxtDispatchStatus.setText(data.getApply().getStatusText());
            } else {
                mTxtDispatchTime.setText("");
                mTxtDispatchStatus.setText("");
            }
            // Location and name each need both the demand part and a non-empty value. For example,
            // a demand with an empty location name and customer name "A" shows a blank location
            // and "A".
            if (data.getDemand() != null && !TextUtils.isEmpty(data.getDemand().getLocationName())){
                mTxtDispatchLocationName.setText(data.getDemand().getLocationName());
            } else {
                mTxtDispatchLocationName.setText("");
            }
            if (data.getDemand() != null && !TextUtils.isEmpty(data.getDemand().getCustomerName())){
                mTxtDispatchNickname.setText(data.getDemand().getCustomerName());
            } else {
                mTxtDispatchNickname.setText("");
            }
            // The fee is shown as the text it arrives in; no formatting or currency sign is added
            // here.
            if (data.getOrder() != null && !TextUtils.isEmpty(data.getOrder().getActualFee())){
                mTxtDispatchPrice.setText(data.getOrder().getActualFee());
            } else {
                mTxtDispatchPrice.setText("");
            }
        }
    }

    private RecyclerItemClickedListener OnItemClickedListener;

    public void setOnItemClickedListener(RecyclerItemClickedListener onItemClickedListener) {
        OnItemClickedListener = onItemClickedListener;
    }

    /**
     * Kept at the defaults: one view type and no stable ids.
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
