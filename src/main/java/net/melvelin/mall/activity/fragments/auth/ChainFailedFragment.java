/*
 * Shows why certification was refused and lets the user start over. The refusal text comes from
 * the hosting activity's data, and the resubmit button opens ChainAddFragment through
 * MainBusiActivity.Jump with the update argument, then finishes the current activity after a 400
 * ms delay.
 */
package net.melvelin.mall.activity.fragments.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseFragment;

/**
 * 认证失败
 */
public class ChainFailedFragment extends BaseFragment {

    TextView mTxtRefuseNote;
    Button mBtnResubmit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_chain_failed, container, false);
        mTxtRefuseNote = view.findViewById(R.id.mTxtRefuseNote);
        mBtnResubmit = view.findViewById(R.id.mBtnResubmit);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getData is read once here, so the label does not follow later changes to the activity's
        // data.
        mTxtRefuseNote.setText("原因：" + getBaseActivity().getData());
        mBtnResubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MainBusiActivity.Jump(getBaseActivity(), ChainAddFragment.class, "企业认证", "update", false);
                getBaseActivity().delayFinish(400L);
            }
        });
    }
}
