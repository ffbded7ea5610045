/*
 * Shows the merchant's chain certification details. onCreateView binds the views, then
 * onActivityCreated loads the record and wires the certificate tap, so the views exist before
 * either step uses them. The loaded record is kept in mChain, which the load callback and the
 * click listener share, and it is also stored on the application as the current user chain. Once
 * data has arrived, tapping the certificate image opens it in ImageCheckActivity.
 */
package net.melvelin.mall.activity.fragments.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.activity.commons.ImageCheckActivity;
import net.melvelin.mall.component.UserChainBean;
import net.melvelin.mall.component.model.UserChainModel;
import net.melvelin.mall.component.model.base.ModelCallback;

public class ChainCheckFragment extends BaseFragment {

    RelativeLayout mLayoutCheckStatus;
    ImageView mImgCheckStatus;
    TextView mTxtCheckStatus;
    TextView mTxtCompanyName;
    TextView mTxtLeagelName;
    TextView mTxtLeagelIdno;
    TextView mTxtTaxNo;
    ImageView mImgCert;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_mer_chain_check, container, false);

        mLayoutCheckStatus = (RelativeLayout) parent.findViewById(R.id.mLayoutCheckStatus);
        mImgCheckStatus = (ImageView) parent.findViewById(R.id.mImgCheckStatus);
        mTxtCheckStatus = (TextView) parent.findViewById(R.id.mTxtCheckStatus);
        mTxtCompanyName = (TextView) parent.findViewById(R.id.mTxtCompanyName);
        mTxtLeagelName = (TextView) parent.findViewById(R.id.mTxtLeagelName);
        mTxtLeagelIdno = (TextView) parent.findViewById(R.id.mTxtLeagelIdno);
        mTxtTaxNo = (TextView) parent.findViewById(R.id.mTxtTaxNo);
        mImgCert = (ImageView) parent.findViewById(R.id.mImgCert);
        return parent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupData();
        setupListener();
    }

    private void setupData() {
        UserChainModel.detail(getBaseActivity(), new ModelCallback<UserChainBean>() {
            @Override
            public void call(UserChainBean model, String errorCode, String errorMsg) {
                // A null bean or an empty chain id counts as a failed load: an alert is shown and
                // mChain stays null, so tapping the certificate does nothing.
                if (model == null || TextUtils.isEmpty(model.getChainId())) {
                    getBaseActivity().alertMessage("认证信息加载失败");
                    return;
                }

                mChain = model;
                getBaseActivity().getNaApplication().setCurrentUserChain(mChain);

                // The status banner is made visible only for the WAITING status; for any other
                // status its visibility stays as the layout sets it.
                if (UserChainModel.Status.WAITING.VALUE().equals(mChain.getChainStatus())) {
                    mLayoutCheckStatus.setVisibility(View.VISIBLE);
                }
                mTxtCompanyName.setText(mChain.getName());
                mTxtLeagelName.setText(mChain.getLegalManName());
                mTxtLeagelIdno.setText(mChain.getIdCardNum());
                mTxtTaxNo.setText(mChain.getCertNum());

                // Glide is given the application context and loads the record's certificate image
                // URL into mImgCert.
                Glide.with(getBaseActivity().getApplicationContext()).load(mChain.getCertImage()).into(mImgCert);
            }
        });

    }

    /**
     * Written only by the successful load callback and read by the certificate click listener.
     */
    UserChainBean mChain;

    private void setupListener() {
        mImgCert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 认证信息尚未加载
                if (mChain == null) {
                    return;
                }

                ImageCheckActivity.Jump(getBaseActivity(), mChain.getCertImage());

            }
        });
    }


}
