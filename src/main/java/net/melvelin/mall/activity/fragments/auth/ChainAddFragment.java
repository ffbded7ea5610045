/*
 * Form for a company's details: its name, the legal person's name and ID number, a tax number, a
 * logo and a certificate image. On start it registers for the RECEIVER_MEDIA_SELECTED broadcast,
 * wires the buttons and prefills the form from UserChainModel.detail. Tapping a logo or
 * certificate button records in mImgEditting which ImageView is being edited and opens the photo
 * actions. A chosen path reaches onChainAddPhotoSelected and is uploaded through SystemModel, and
 * the returned URL is shown and kept for submission. Submit validates the name and logo, then
 * sends every field to UserChainModel.add, as an update when the host activity carries data.
 */
package net.melvelin.mall.activity.fragments.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.UserChainBean;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.UserChainModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.utils.ReceiverUtils;
import net.melvelin.mall.utils.ValidateUtils;

public class ChainAddFragment extends BaseFragment {

    ImageView                   mImgCheckStatus;
    EditText                    mEdtCompanyName;
    EditText                    mEdtLeagelName;
    EditText                    mEdtLeagelIdno;
    EditText                    mEdtTaxNo;
    TextView                    mTxtImgLogoTips;
    ImageView                   mImgLogo;
    Button                      mBtnLogoAdd;
    TextView                    mTxtImgCertTips;
    ImageView                   mImgCert;
    Button                      mBtnCertAdd;
    CheckBox                    mChxProtocol;
    Button                      mBtnProtocol3;
    Button                      mBtnSubmit;

    /**
     * Server URLs of the uploaded images, sent as avatar and cert_image. mImgLogoUrl must be
     * non-empty before a submit goes through.
     */
    String                      mImgLogoUrl;
    String                      mImgCertUrl;
    /**
     * The ImageView whose add button was tapped last; it decides where the next uploaded image is
     * shown.
     */
    ImageView                   mImgEditting;

    public ChainAddFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mer_chain_add, container, false);
        mImgCheckStatus = (ImageView) root.findViewById(R.id.mImgCheckStatus);
        mEdtCompanyName = (EditText) root.findViewById(R.id.mEdtCompanyName);
        mEdtLeagelName = (EditText) root.findViewById(R.id.mEdtLeagelName);
        mEdtLeagelIdno = (EditText) root.findViewById(R.id.mEdtLeagelIdno);
        mEdtTaxNo = (EditText) root.findViewById(R.id.mEdtTaxNo);
        mTxtImgLogoTips = (TextView) root.findViewById(R.id.mTxtImgLogoTips);
        mImgLogo = (ImageView) root.findViewById(R.id.mImgLogo);
        mBtnLogoAdd = (Button) root.findViewById(R.id.mBtnLogoAdd);
        mTxtImgCertTips = (TextView) root.findViewById(R.id.mTxtImgCertTips);
        mImgCert = (ImageView) root.findViewById(R.id.mImgCert);
        mBtnCertAdd = (Button) root.findViewById(R.id.mBtnCertAdd);
        mChxProtocol = (CheckBox) root.findViewById(R.id.mChxProtocol);
        mBtnProtocol3 = (Button) root.findViewById(R.id.mBtnProtocol3);
        mBtnSubmit = (Button) root.findViewById(R.id.mBtnSubmit);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the registration lasts for the
        // fragment's whole life rather than just its view's.
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_MEDIA_SELECTED");
        setupListener();
        requestDetail();
    }

    @Override
    public void onDestroy() {
        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_MEDIA_SELECTED");
        super.onDestroy();
    }

    private void setupListener() {
        mBtnCertAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is recorded before the photo actions open so that requestUploadImage
                // knows which image the upload is for.
                mImgEditting = mImgCert;
                getBaseActivity().showPhotoActions("onChainAddPhotoSelected", false);
            }
        });
        mBtnLogoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgEditting = mImgLogo;
                getBaseActivity().showPhotoActions("onChainAddPhotoSelected", false);
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChainAdd();
            }
        });
    }

    private void requestDetail() {
        UserChainModel.detail(getBaseActivity(), new ModelCallback<UserChainBean>() {
            @Override
            public void call(UserChainBean result, String errorCode, String errorMsg) {
                // A null result leaves the form empty. Only the certificate image is prefilled,
                // and mImgLogoUrl stays unset, so a logo must be uploaded before submitting even
                // when the details already exist.
                if (result != null) {
                    mEdtCompanyName.setText(result.getName());
                    mEdtLeagelName.setText(result.getLegalManName());
                    mEdtLeagelIdno.setText(result.getIdCardNum());
                    mEdtTaxNo.setText(result.getCertNum());
                    if (!TextUtils.isEmpty(result.getCertImage())) {
                        mImgCertUrl = result.getCertImage();
                        Glide.with(getBaseActivity().getApplicationContext()).load(mImgCertUrl).into(mImgCert);
                    }
                }
            }
        });
    }

    private void requestUploadImage(String path) {
        // Captured now because mImgEditting can change while the upload is still running.
        final ImageView target = mImgEditting;
        SystemModel.uploadImage(getBaseActivity(), path, new ModelCallback<SystemModel>() {
            @Override
            public void call(SystemModel result, String errorCode, String errorMsg) {
                // A failed upload (null result) changes nothing and leaves any earlier URL in
                // place.
                if (result != null) {
                    // The target is the image tapped when the upload started, whatever was tapped
                    // since.
                    if (target == mImgLogo) {
                        mTxtImgLogoTips.setVisibility(View.GONE);
                        mImgLogoUrl = result.getData();
                        Glide.with(getBaseActivity().getApplicationContext()).load(mImgLogoUrl).into(mImgLogo);
                    } else if (target == mImgCert) {
                        mTxtImgCertTips.setVisibility(View.GONE);
                        mImgCertUrl = result.getData();
                        Glide.with(getBaseActivity().getApplicationContext()).load(mImgCertUrl).into(mImgCert);
                    }
                }
            }
        });
    }

    private void requestChainAdd() {
        // Checks stop at the first failure. Each ValidateUtils helper is given the message for its
        // failure and returns true when the check fails, which ends the submit.
        if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtCompanyName.getText().toString(), "企业名称不能为空")) {
            return;
        }
        if (ValidateUtils.isNotAllChinese(getBaseActivity(), mEdtCompanyName.getText().toString(), "企业名称只允许输入中文")) {
            return;
        }
        // The logo is required but the certificate image is not, so mImgCertUrl may still be null
        // when it is sent.
        if (ValidateUtils.isEmptyString(getBaseActivity(), mImgLogoUrl, "请上传企业Logo")) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", mEdtCompanyName.getText().toString());
        params.put("legal_man_name", mEdtLeagelName.getText().toString());
        params.put("id_card_num", mEdtLeagelIdno.getText().toString());
        params.put("cert_num", mEdtTaxNo.getText().toString());
        params.put("cert_image", mImgCertUrl);
        params.put("avatar", mImgLogoUrl);
        params.put("type", "2");
        // A non-empty getData() on the host activity marks this submission as an update rather
        // than a new entry.
        boolean isUpdate = !TextUtils.isEmpty(getBaseActivity().getData());
        UserChainModel.add(getBaseActivity(), params, isUpdate);
    }

    public void onChainAddPhotoSelected(String photoPath) {
        // Null or empty paths are ignored, so no upload starts without a file.
        if (!TextUtils.isEmpty(photoPath)) {
            requestUploadImage(photoPath);
        }
    }

}
