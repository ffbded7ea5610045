/*
 * Lets the user enter a brand name and pick a logo, uploads the picked image, then submits both to
 * create a brand. Tapping the logo or the reselect button asks the host activity for photo
 * actions, and the chosen path comes back through onBrandPhotoSelected. That upload stores the
 * returned URL in mImgUrlBrandLogo. add() requires both the name and that URL before calling
 * BrandModel.add, and on status "1" it resets the form for another entry. A media-selection
 * receiver is registered once the activity exists and is removed in onDestroy.
 */
package net.melvelin.mall.activity.fragments.home.brand;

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
import net.melvelin.mall.component.model.BrandModel;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.utils.ReceiverUtils;
import net.melvelin.mall.utils.ValidateUtils;

public class BrandAddFragment extends BaseFragment {

	EditText mEdtBrandName;
	ImageView mImgBrandLogo;
	Button mBtnBrandLogoReselect, mBtnSubmit;

	/**
	 * URL returned by the image upload, not the local path. It is null until an upload succeeds
	 * and null again after a brand is added, so add() then stops at the logo check.
	 */
	String mImgUrlBrandLogo;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_brand_add, container, false);

		mEdtBrandName = view.findViewById(R.id.mEdtBrandName);
		mImgBrandLogo = view.findViewById(R.id.mImgBrandLogo);
		mBtnBrandLogoReselect = view.findViewById(R.id.mBtnBrandLogoReselect);
		mBtnSubmit = view.findViewById(R.id.mBtnSubmit);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_MEDIA_SELECTED");

		setupListener();
	}

	@Override
	public void onDestroy() {

		ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_MEDIA_SELECTED");

		super.onDestroy();
	}

	private void setupListener() {

		mImgBrandLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The string matches the public method onBrandPhotoSelected below, and both
				// listeners pass the same one; keep them in step if either changes.
				getBaseActivity().showPhotoActions("onBrandPhotoSelected", false);
			}
		});

		mBtnBrandLogoReselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseActivity().showPhotoActions("onBrandPhotoSelected", false);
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
		if (ValidateUtils.isEmptyString(getBaseActivity(), mEdtBrandName.getText().toString(), "品牌名称不能为空")) {
			return;
		}

		if (ValidateUtils.isEmptyString(getBaseActivity(), mImgUrlBrandLogo, "品牌Logo图片不能为空")) {
			return;
		}

		Map<String, String> map = new HashMap<>();
		map.put("name", mEdtBrandName.getText().toString());
		map.put("avatar", mImgUrlBrandLogo);

		BrandModel.add(getBaseActivity(), map, new ModelCallback<SystemModel>() {
			@Override
			public void call(SystemModel model, String errorCode, String msg) {
				// Status "1" counts as success. The form goes back to its empty state, the
				// placeholder image is enabled again so tapping it reopens the picker, and the
				// reselect button is hidden.
				if ("1".equals(model.getStatus())) {
					mImgUrlBrandLogo = null;
					mEdtBrandName.setText(null);
					mImgBrandLogo.setImageResource(R.mipmap.ic_common_image_add);
					mImgBrandLogo.setEnabled(true);
					mBtnBrandLogoReselect.setVisibility(View.GONE);
				}
			}
		});
	}

	public void onBrandPhotoSelected(String imgPath) {
		if (!TextUtils.isEmpty(imgPath)) {

			SystemModel.uploadImage(getBaseActivity(), imgPath, new ModelCallback<SystemModel>() {
				@Override
				public void call(SystemModel model, String errorCode, String msg) {
					// After a non-null result the logo view is disabled, so only the now visible
					// reselect button opens the picker. Glide loads the uploaded URL using the
					// application context.
					if (model != null) {

						mBtnBrandLogoReselect.setVisibility(View.VISIBLE);

						mImgUrlBrandLogo = model.getData();

						mImgBrandLogo.setEnabled(false);
						Glide.with(getBaseActivity().getApplicationContext())
								.load(mImgUrlBrandLogo)
								.into(mImgBrandLogo);

					}
				}
			});
		}
	}

	private void setupData() {

	}


}
