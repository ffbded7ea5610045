/*
 * Renders each CouponItemBean as one coupon card in a RecyclerView, with a single view type and a
 * DefViewHolder per card. onCreateViewHolder inflates the card, and the holder wires its two click
 * handlers once. onBindViewHolder then copies a bean's fields into the views through setData. Taps
 * on the actions image go to the optional RecyclerItemClickedListener with the card's layout
 * position, while taps on the note area expand or collapse the note locally without touching the
 * bean.
 */
package net.melvelin.mall.component;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.listener.RecyclerItemClickedListener;

public class CouponItemListAdapter extends RecyclerView.Adapter<CouponItemListAdapter.DefViewHolder> {

    private BaseActivity mActivity;
    private List<CouponItemBean> mDataset;
    /**
     * Optional. The click handler reads this field on each tap, so it may be set or replaced after
     * the holders exist, and null means action taps do nothing.
     */
    private RecyclerItemClickedListener OnItemClickedListener;

    public CouponItemListAdapter(BaseActivity activity, List<CouponItemBean> dataset) {
        this.mActivity = activity;
        this.mDataset = dataset;
    }

    public void setOnItemClickedListener(RecyclerItemClickedListener listener) {
        this.OnItemClickedListener = listener;
    }

    @Override
    public DefViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach false keeps the RecyclerView's layout params
        // while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item_coupon, parent, false);

        return new DefViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DefViewHolder holder, int position) {

        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return mDataset == null ? 0 : mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public class DefViewHolder extends RecyclerView.ViewHolder {

        private View mLayoutTop, mLayoutNote;
        private TextView mTxtTitle, mTxtDesc, mTxtTimesup;
        private TextView mTxtNote, mTxtDrawCount, mTxtCheckCount;
        private ImageView mImgNote;
        private ArcProgress mProgress;

        public DefViewHolder(final View view) {
            super(view);
            mLayoutTop = view.findViewById(R.id.mLayoutTop);
            mLayoutNote = view.findViewById(R.id.mLayoutNote);
            mTxtTitle = (TextView) view.findViewById(R.id.mTxtTitle);
            mTxtDesc = (TextView) view.findViewById(R.id.mTxtDesc);
            mTxtTimesup = (TextView) view.findViewById(R.id.mTxtTimesup);
            mTxtNote = (TextView) view.findViewById(R.id.mTxtNote);
            mImgNote = (ImageView) view.findViewById(R.id.mImgNote);
            mProgress = (ArcProgress) view.findViewById(R.id.mProgress);
            mTxtDrawCount = (TextView) view.findViewById(R.id.mTxtDrawCount);
            mTxtCheckCount = (TextView) view.findViewById(R.id.mTxtCheckCount);

            // The listener gets the whole card view, the tapped view's id and the layout position,
            // which is read at tap time so it matches where the card sits now.
            view.findViewById(R.id.mImgActions).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (OnItemClickedListener != null) {
                        OnItemClickedListener.onRecyclerItemClicked(view, v.getId(), getLayoutPosition());
                    }
                }
            });

            mLayoutNote.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each toggle also swaps the arrow direction and the top
                    // section's background, keeping the three in step.
                    if (View.GONE == mTxtNote.getVisibility()) {
                        mTxtNote.setVisibility(View.VISIBLE);
                        mImgNote.setImageResource(R.mipmap.ic_mine_arrow_up);
                        mLayoutTop.setBackgroundResource(R.drawable.shape_coupon_preview_top);
                    } else {
                        mTxtNote.setVisibility(View.GONE);
                        mImgNote.setImageResource(R.mipmap.ic_mine_arrow_down);
                        mLayoutTop.setBackgroundResource(R.drawable.shape_white_round_corner_8);
                    }
                }
            });
        }

        /**
         * Only texts and the arc change here; the note's visibility, arrow and top background stay
         * as the last toggle on this holder left them.
         */
        public void setData(CouponItemBean data) {
            mTxtTitle.setText(data.getName());
            mTxtDesc.setText(data.getCouponModeText());
            mTxtTimesup.setText(data.getExpireTimeText());
            if (!TextUtils.isEmpty(data.getNote())) {
                mTxtNote.setText(data.getNote());
            } else {
                // Clearing the text stops a recycled holder from showing the previous coupon's
                // note.
                mTxtNote.setText("");
            }
            // drawn coupons out of the total capacity
            mProgress.setMax(Integer.parseInt(data.getCapacity()));
            // Set after setMax so the value is read against this coupon's capacity; e.g. capacity
            // "50" and drawCount "20" fill 20 of 50.
            mProgress.setProgress(Integer.parseInt(data.getDrawCount()));
            mTxtDrawCount.setText(data.getDrawCount() + "张");
            // consumeCount is shown but not parsed, so non-numeric text does not throw here.
            mTxtCheckCount.setText(data.getConsumeCount() + "张");
        }
    }
}
