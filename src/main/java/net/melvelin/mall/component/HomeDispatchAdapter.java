/*
 * Fills the home screen's RecyclerView with one header row followed by a row per HomeDispatchBean.
 * Position 0 always has the header type, and each later position p shows entry p - 1. For that
 * reason getItemCount is the list size plus one, and item click positions are shifted back by one
 * before reaching the listener. The header shows the balance, the banners, an empty-list notice
 * and a notification prompt, and it starts the balance and banner requests on every bind. Each
 * item row shows one entry's demand details and a bought marker.
 */
package net.melvelin.mall.component;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.activity.fragments.mine.ChargeFragment;
import net.melvelin.mall.component.listener.RecyclerItemClickedListener;
import net.melvelin.mall.component.model.ChargeModel;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.utils.NotificationUtils;

public class HomeDispatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view types; getItemViewType returns TOP only for position 0, and both switches below
     * rely on just these values.
     */
    private static final int ITEM_TYPE_TOP = 0;
    private static final int ITEM_TYPE_ITEM = 1;
    /**
     * Optional listener for item-row taps; taps on the header never reach it.
     */
    private RecyclerItemClickedListener OnItemClickedListener;
    private BaseActivity mActivity;
    private List<HomeDispatchBean> mDataset;

    public HomeDispatchAdapter(BaseActivity activity, List<HomeDispatchBean> dataset) {
        this.mActivity = activity;
        this.mDataset = dataset;
    }

    public void setOnItemClickedListener(RecyclerItemClickedListener listener) {
        this.OnItemClickedListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever returns the two cases below, so this null default is always
        // replaced.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_TYPE_TOP:
                View viewTop = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item_home_top, parent, false);
                viewHolder = new DispatchTopHolder(viewTop);
                break;

            case ITEM_TYPE_ITEM:
                View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item_home_dispatch, parent, false);
                viewHolder = new DispatchItemHolder(viewItem);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is given getItemCount(), which counts the header itself, while item positions
        // are shifted down by one: adapter position 3 binds mDataset.get(2).
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_TOP:
                ((DispatchTopHolder) holder).bindData(getItemCount());
                break;

            case ITEM_TYPE_ITEM:
                ((DispatchItemHolder) holder).bindData(mDataset.get(position - 1));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list still yields 1 so the header always shows; e.g. 4 entries give 5 rows.
        return mDataset == null ? 1 : mDataset.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header; every other position is an entry.
        return position == 0 ? ITEM_TYPE_TOP : ITEM_TYPE_ITEM;
    }

    public class DispatchTopHolder extends RecyclerView.ViewHolder {

        private View mLayoutNotify, mLayoutNodata;
        private BGABanner mBannerLayout;
        private TextView mTxtBalance, mTxtBalanceAvailable;

        public DispatchTopHolder(View view) {
            super(view);
            mBannerLayout = (BGABanner) view.findViewById(R.id.mBannerLayout);
            mTxtBalance = (TextView) view.findViewById(R.id.mTxtBalance);
            mTxtBalanceAvailable = (TextView) view.findViewById(R.id.mTxtBalanceAvailable);
            mLayoutNodata = view.findViewById(R.id.mLayoutNodata);
            mLayoutNotify = view.findViewById(R.id.mLayoutNotify);

            view.findViewById(R.id.mLayoutCharge).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the balance text as currently displayed, which is whatever the last
                    // balance reply or the layout put there.
                    MainBusiActivity.Jump(mActivity, ChargeFragment.class, "流量豆充值", mTxtBalance.getText().toString(), false);
                }
            });

            mLayoutNotify.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Sends the user to the system notification settings so they can enable
                    // notifications for the app.
                    NotificationUtils.goSetting(mActivity);
                }
            });
        }

        /**
         * Runs on every bind of the header, so each rebind starts a fresh balance request and
         * banner request and replaces the banner adapter.
         */
        public void bindData(int count) {
            // only the top item itself: no dispatch entries
            mLayoutNodata.setVisibility(count <= 1 ? View.VISIBLE : View.GONE);

            // INVISIBLE rather than GONE keeps the prompt's space in the layout once notifications
            // are on.
            mLayoutNotify.setVisibility(NotificationUtils.isEnable(mActivity) ? View.INVISIBLE : View.VISIBLE);

            ChargeModel.balance(mActivity, new ModelCallback<SystemModel>() {

                @Override
                public void call(SystemModel result, String errorCode, String tip) {
                    // The balance text comes from the result's data and the available figure from
                    // the tip string passed alongside it.
                    if (result != null) {
                        mTxtBalance.setText(result.getData());
                        // The third callback value, the server's tip, fills the available-balance
                        // text.
                        mTxtBalanceAvailable.setText(tip);
                    } else {
                        // On a null result only the available figure resets to "0"; mTxtBalance
                        // keeps whatever it showed before.
                        mTxtBalanceAvailable.setText("0");
                    }
                }
            });

            SystemModel.getBanners(mActivity, new ModelListCallback<BannerBean>() {

                @Override
                public void call(List<BannerBean> result, String lastId, boolean hasMore) {
                    // The callback must deliver a non-null list since its size is read. With zero
                    // or one banner, swiping and auto-play are switched off, and this method never
                    // switches them back on.
                    if (result.size() <= 1) {
                        mBannerLayout.setAllowUserScrollable(false);
                        mBannerLayout.setAutoPlayAble(false);
                    }
                    mBannerLayout.setData(result, null);
                    mBannerLayout.setAdapter(new BGABanner.Adapter<ImageView, BannerBean>() {

                        @Override
                        public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable BannerBean model, int position) {
                            // Each banner image is loaded with 12-pixel rounded corners; using the
                            // application context ties the Glide request to the app's lifetime
                            // rather than the activity's.
                            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(12));
                            Glide.with(mActivity.getApplicationContext()).load(model.getImage()).apply(options).into(itemView);
                        }
                    });
                }
            });
        }
    }

    public class DispatchItemHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view as the inherited itemView field, which this field hides inside the
         * holder.
         */
        private View itemView;
        private ImageView mImgBuyed;
        private TextView mTxtDispatchLocationName, mTxtDispatchNickname, mTxtDispatchTime, mTxtDispatchPrice, mTxtDispatchPriceOriginal;

        public DispatchItemHolder(View view) {
            super(view);
            this.itemView = view;
            mImgBuyed = (ImageView) view.findViewById(R.id.mImgBuyed);
            mTxtDispatchLocationName = (TextView) view.findViewById(R.id.mTxtDispatchLocationName);
            mTxtDispatchNickname = (TextView) view.findViewById(R.id.mTxtDispatchNickname);
            mTxtDispatchTime = (TextView) view.findViewById(R.id.mTxtDispatchTime);
            mTxtDispatchPrice = (TextView) view.findViewById(R.id.mTxtDispatchPrice);
            mTxtDispatchPriceOriginal = (TextView) view.findViewById(R.id.mTxtDispatchPriceOriginal);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (OnItemClickedListener != null) {
                        // Subtracting one gives the listener the index into mDataset rather than
                        // the adapter position; e.g. the first entry, at adapter position 1,
                        // reports 0.
                        OnItemClickedListener.onRecyclerItemClicked(view, v.getId(), getLayoutPosition() - 1);
                    }
                }
            });
        }

        public void bindData(HomeDispatchBean result) {
            // isBuyed is true only when the entry's available value is exactly "1".
            mImgBuyed.setVisibility(result.isBuyed() ? View.VISIBLE : View.GONE);

            // demand must be non-null for every entry because each field is read from it. An
            // empty value empties its text view, so a recycled row shows nothing of the last entry.
            if (!TextUtils.isEmpty(result.getDemand().getLocationName())) {
                mTxtDispatchLocationName.setText(result.getDemand().getLocationName());
            } else {
                mTxtDispatchLocationName.setText("");
            }
            if (!TextUtils.isEmpty(result.getDemand().getCustomerName())) {
                mTxtDispatchNickname.setText(result.getDemand().getCustomerName());
            } else {
                mTxtDispatchNickname.setText("");
            }
            if (!TextUtils.isEmpty(result.getDemand().getCreateTime())) {
                mTxtDispatchTime.setText(result.getDemand().getCreateTime());
            } else {
                mTxtDispatchTime.setText("");
            }
            if (!TextUtils.isEmpty(result.getDemand().getPrice())) {
                mTxtDispatchPrice.setText(result.getDemand().getPrice());
            } else {
                mTxtDispatchPrice.setText("");
            }
            if (!TextUtils.isEmpty(result.getDemand().getOriginPrice())) {
                // The origin price is wrapped as 原价…豆; e.g. "30" shows "原价30豆".
                mTxtDispatchPriceOriginal.setText("原价" + result.getDemand().getOriginPrice() + "豆");
                // OR-ing the flag keeps the paint's other flags and adds a strike-through. The
                // empty branch below does not clear it, so a recycled row keeps the flag even
                // though its text is empty.
                mTxtDispatchPriceOriginal.getPaint().setFlags(mTxtDispatchPriceOriginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mTxtDispatchPriceOriginal.setText("");
            }
        }
    }
}
