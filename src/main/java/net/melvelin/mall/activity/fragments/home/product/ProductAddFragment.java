/*
 * Collects a product's name, description and cover image and submits them as a new product. The
 * cover comes from the activity's photo picker, which is given the name onProductPhotoSelected,
 * the public method that takes the chosen path. That method uploads the image and keeps the
 * returned URL in mImgUrlProductCover. add checks the three values, sends them as a map to
 * ProductModel.add, and clears the form when the response status is "1". A receiver keyed
 * "RECEIVER_MEDIA_SELECTED" is registered for this fragment in onActivityCreated and unregistered
 * with the same arguments in onDestroy.
 */
package net.melvelin.mall.activity.fragments.home.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.model.ProductModel;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.utils.ReceiverUtils;
import net.melvelin.mall.utils.ValidateUtils;

public class ProductAddFragment extends BaseFragment {

    EditText mEdtProductName, mEdtProductDes;
    ImageView mImgProductCover;
    Button mBtnProductCoverReselect, mBtnSubmit;
    /**
     * Holds the URL returned by the upload, not the local path. It is null until an upload
     * callback returns data and is reset to null after a submit with status "1".
     */
    String mImgUrlProductCover;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_product_add, container, false);
        mEdtProductName = view.findViewById(R.id.mEdtProductName);
        mEdtProductDes = view.findViewById(R.id.mEdtProductDes);
        mImgProductCover = view.findViewById(R.id.mImgProductCover);
        mBtnProductCoverReselect = view.findViewById(R.id.mBtnProductCoverReselect);
        mBtnSubmit = view.findViewById(R.id.mBtnSubmit);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pairs with the unregister call in onDestroy, which uses the same key and target.
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_MEDIA_SELECTED");
        setupListener();
    }

    @Override
    public void onDestroy() {
        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_MEDIA_SELECTED");
        super.onDestroy();
    }

    private void setupData() {

    }

    private void setupListener() {
        mImgProductCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image and the reselect button open the same picker with the same callback
                // name. That name matches the public method onProductPhotoSelected below.
                getBaseActivity().showPhotoActions("onProductPhotoSelected", false);
            }
        });
        mBtnProductCoverReselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().showPhotoActions("onProductPhotoSelected", false);
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
    }

    private void add() {
        // Checks run in the order name, description, cover, and the first empty one stops the
        // submit. The cover check also catches the case where no upload has completed yet.
        if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtProductName.getText().toString(), "商品名称不能为空")) return;
        if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtProductDes.getText().toString(), "商品简介不能为空")) return;
        if (ValidateUtils.isEmptyString(getBaseActivity(), mImgUrlProductCover, "商品封面图图片不能为空")) return;

        // The keys name, intro and cover are the request's field names.
        Map<String, String> map = new HashMap<>();
        map.put("name", mEdtProductName.getText().toString());
        map.put("intro", mEdtProductDes.getText().toString());
        map.put("cover", mImgUrlProductCover);
        ProductModel.add(getBaseActivity(), map, new ModelCallback<SystemModel>() {
            @Override
            public void call(SystemModel data, String errorCode, String errorMessage) {
                // Only status "1" resets the form; any other status keeps the entered values so
                // they can be submitted again.
                if ("1".equals(data.getStatus())) {
                    mImgUrlProductCover = null;
                    mEdtProductName.setText(null);
                    mEdtProductDes.setText(null);
                    mImgProductCover.setImageResource(R.mipmap.ic_common_image_add);
                    // Re-enabling the image lets a tap on it open the picker again. Hiding the
                    // reselect button undoes what onProductPhotoSelected set up.
                    mImgProductCover.setEnabled(true);
                    mBtnProductCoverReselect.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onProductPhotoSelected(String path) {
        // A null or empty path means nothing was chosen, so no upload is made.
        if (TextUtils.isEmpty(path)) return;

        SystemModel.uploadImage(getBaseActivity(), path, new ModelCallback<SystemModel>() {
            @Override
            public void call(SystemModel data, String errorCode, String errorMessage) {
                // A null result leaves the previous cover URL and views unchanged.
                if (data != null) {
                    mBtnProductCoverReselect.setVisibility(View.VISIBLE);
                    mImgUrlProductCover = data.getData();
                    // Once a cover is set, the image stops taking clicks, so the reselect button
                    // becomes the way to change it.
                    mImgProductCover.setEnabled(false);
                    // Glide gets the application context, so the load is tied to the app rather
                    // than to this fragment's lifecycle.
                    Glide.with(getBaseActivity().getApplicationContext())
                            .load(mImgUrlProductCover)
                            .into(mImgProductCover);
                }
            }
        });
    }
}
