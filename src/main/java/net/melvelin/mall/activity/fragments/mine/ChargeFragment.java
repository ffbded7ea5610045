/*
 * Lets the user pick a coin charge package and pay for it. onActivityCreated registers for the
 * RECEIVER_WX_PAY broadcast, which onDestroy removes again, then fetches the package list and
 * wires the back and confirm buttons. The fetched items fill mListItems and back a
 * ChargeItemGridAdapter, and the first item is preselected; grid taps move the check mark and
 * update mSelected. Confirming asks the user first, then places an order for mSelected's item id
 * and passes the returned data to ChargeModel.pay, and onWxPayed reacts to the payment result
 * code.
 */
package net.melvelin.mall.activity.fragments.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.ChargeItemBean;
import net.melvelin.mall.component.ChargeItemGridAdapter;
import net.melvelin.mall.component.grid.NaGridView;
import net.melvelin.mall.component.listener.GridItemClickedListener;
import net.melvelin.mall.component.model.ChargeModel;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.utils.ReceiverUtils;

public class ChargeFragment extends BaseFragment implements GridItemClickedListener {

    LinearLayout mLayoutChargeBack;
    TextView mTxtBeans;
    NaGridView mGridItems;
    Button mBtnConfirm;

    LinearLayout mLayoutNote;
    TextView mTxtNote;

    List<ChargeItemBean> mListItems = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_mer_charge, container, false);

        mLayoutChargeBack = (LinearLayout) parent.findViewById(R.id.mLayoutChargeBack);
        mTxtBeans = (TextView) parent.findViewById(R.id.mTxtBeans);
        mGridItems = (NaGridView) parent.findViewById(R.id.mGridItems);
        mBtnConfirm = (Button) parent.findViewById(R.id.mBtnConfirm);

        mLayoutNote = (LinearLayout) parent.findViewById(R.id.mLayoutNote);
        mTxtNote = (TextView) parent.findViewById(R.id.mTxtNote);

        return parent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_WX_PAY");
        requestChargeConfig();
        setupListener();

        // When the activity's data string is non-empty it replaces the bean count shown; otherwise
        // the layout's text stays.
        if (!TextUtils.isEmpty(getBaseActivity().getData())) {
            mTxtBeans.setText(getBaseActivity().getData());
        }
    }

    @Override
    public void onDestroy() {
        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_WX_PAY");
        super.onDestroy();
    }

    ChargeItemGridAdapter mAdapterItems;

    /**
     * This can only run after requestChargeConfig has built mAdapterItems, because that is where
     * this fragment is registered as the grid listener. Exactly one item ends up checked: tapping
     * position 1 of three items unchecks items 0 and 2, checks item 1, makes it mSelected and
     * refreshes the pay button text.
     */
    @Override
    public void onGridItemClicked(BaseAdapter adapter, int id, int position) {
        for (int i = 0; i < mListItems.size(); i++) {
            if (i == position) {
                mListItems.get(i).setChecked(true);
                mSelected = mListItems.get(i);
                setupSelected();
            } else {
                mListItems.get(i).setChecked(false);

            }

        }
        mAdapterItems.notifyDataSetChanged();

    }

    private void setupListener() {
        mLayoutChargeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt and the later order both use whatever mSelected holds when the button
                // is pressed, which is set only by the first-item preselection or by a grid tap.
                getBaseActivity().alertConfirm("确认支付" + mSelected.getPrice() + "元?", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestBuy();
                    }
                });
            }
        });
    }

    private void setupSelected() {
        mLayoutNote.setVisibility(View.VISIBLE);
        mBtnConfirm.setVisibility(View.VISIBLE);
        mBtnConfirm.setText("支付 ¥" + mSelected.getPrice());
    }

    private void requestChargeConfig() {
        ChargeModel.configs(getBaseActivity(), new ModelListCallback<ChargeItemBean>() {
            @Override
            public void call(List<ChargeItemBean> model, String msg, boolean more) {
                // A null list leaves the grid without an adapter, so no grid taps can arrive.
                if (model == null) {
                    return;
                }

                // Items are appended to mListItems, the same list the adapter below displays and
                // onGridItemClicked walks through.
                mListItems.addAll(model);
                // The message returned with the list becomes the note text, whose layout is shown
                // once an item is selected.
                mTxtNote.setText(msg);

                // 选中第一个
                if (!mListItems.isEmpty()) {
                    mListItems.get(0).setChecked(true);
                    mSelected = mListItems.get(0);
                    setupSelected();
                }

                mAdapterItems = new ChargeItemGridAdapter(getBaseActivity(), mListItems);
                mAdapterItems.setOnImageGridClickedListener(ChargeFragment.this);
                mGridItems.setAdapter(mAdapterItems);
            }
        });

    }


    ChargeItemBean mSelected = null;

    private void requestBuy() {
        // The order response's data goes to ChargeModel.pay as it is; a null response ends the
        // flow with no message.
        ChargeModel.order(getBaseActivity(), mSelected.getItemId(), new ModelCallback<SystemModel>() {
            @Override
            public void call(SystemModel model, String errorCode, String errorMsg) {
                if (model == null) {
                    return;
                }

                ChargeModel.pay(getBaseActivity(), model.getData());
            }
        });
    }

    public void onWxPayed(String code) {
        // Only the code "0" counts as success: it broadcasts RECEIVER_COIN_UPDATED with the name
        // onCoinUpdated and no payload, then alerts the user. Any other code is ignored here.
        if ("0".equals(code)) {
            ReceiverUtils.sendBroadcast(getBaseActivity(), "RECEIVER_COIN_UPDATED", "onCoinUpdated", null);
            getBaseActivity().alertMessage("支付成功");
        }
    }
}
