/*
 * Shows one coupon's details and lets the user confirm consuming it. The coupon arrives as JSON
 * text in the host activity's data. onActivityCreated parses it into a CouponDetailBean, then
 * setupData fills the views from it and setupListener wires the note toggle and the confirm button
 * to that same bean. A confirmation dialog comes before consume, which sends the draw code to
 * CouponModel. Its callback then schedules the scanner and the closing of this screen.
 */
package net.melvelin.mall.activity.fragments.home.coupon;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import net.melvelin.mall.NaApplication;
import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.CouponDetailBean;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.component.model.CouponModel;
import net.melvelin.mall.component.model.SystemModel;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.ValidateUtils;
import net.melvelin.mall.utils.scancode.QRCodeUtil;

public class CouponConsumeFragment extends BaseFragment {

    /**
     * Assigned once in onCreateView and read by setupData and the listeners, so those must run
     * after the view is inflated.
     */
    private View mLayoutCoupon, mLayoutTop;
    private TextView mTxtTitle, mTxtDesc, mTxtTimesup, mTxtStatus, mTxtNote;
    private View mLayoutStatus, mLayoutNote;
    private ImageView mImgNote;
    private Button mBtnConfirm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_home_coupon_consume, container, false);
        mLayoutCoupon = view.findViewById(R.id.mLayoutCoupon);
        mLayoutTop = view.findViewById(R.id.mLayoutTop);
        mTxtTitle = view.findViewById(R.id.mTxtTitle);
        mTxtDesc = view.findViewById(R.id.mTxtDesc);
        mTxtTimesup = view.findViewById(R.id.mTxtTimesup);
        mLayoutStatus = view.findViewById(R.id.mLayoutStatus);
        mTxtStatus = view.findViewById(R.id.mTxtStatus);
        mLayoutNote = view.findViewById(R.id.mLayoutNote);
        mTxtNote = view.findViewById(R.id.mTxtNote);
        mImgNote = view.findViewById(R.id.mImgNote);
        mBtnConfirm = view.findViewById(R.id.mBtnConfirm);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The detail comes as a JSON string through the activity's data. If ValidateUtils reports
        // it empty, setup stops here and it gets the message to use, so no views are filled and
        // the confirm button gets no listener.
        String data = getBaseActivity().getData();
        if (ValidateUtils.isEmptyString(getBaseActivity(), data, "无法获取优惠券详情信息"))
            return;
        // Any exception while parsing or binding ends here, including a getter returning null that
        // setupData then dereferences. It shows the same message and closes the screen after 400
        // ms.
        try {
            final CouponDetailBean bean = GsonUtils.fromJson(data, new TypeToken<CouponDetailBean>() {
            });
            setupData(bean);
            setupListener(bean);
        } catch (Exception e) {
            getBaseActivity().alertMessage("无法获取优惠券详情信息");
            getBaseActivity().delayFinish(400);
        }
    }

    private void setupData(CouponDetailBean bean) {
        // Only status "1" counts as usable. Any other value, including null, dims the card to 75%
        // opacity, shows the server's status text and disables the confirm button with a gray
        // background. For "1" these views keep their layout defaults.
        if (!"1".equals(bean.getDraw().getStatus())) {
            mLayoutCoupon.setAlpha(0.75f);
            mTxtDesc.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.colorText));
            mLayoutStatus.setVisibility(View.VISIBLE);
            mTxtStatus.setText(bean.getDraw().getStatusText());
            mBtnConfirm.setEnabled(false);
            mBtnConfirm.setBackgroundResource(R.drawable.shape_button_lightgray);
        }

        // Title, mode text and expiry are set in every case, so a coupon that is no longer usable
        // still shows its details.
        mTxtTitle.setText(bean.getCoupon().getName());
        mTxtDesc.setText(bean.getCoupon().getCouponModeText());
        mTxtTimesup.setText(bean.getDraw().getExpireTime());

        // The note text is filled up front; only its visibility changes later, in the toggle
        // below.
        mTxtNote.setText(bean.getCoupon().getNote());
    }

    private void setupListener(final CouponDetailBean bean) {
        mLayoutNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note view's own visibility is the toggle state. GONE expands it with an up
                // arrow and swaps the top layout's background. Any other visibility collapses it
                // with a down arrow and the rounded background.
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

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only opens a confirmation; consume runs from the dialog's click
                // handler, not from the button itself.
                getBaseActivity().alertConfirm("确定核销代金券?", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        consume(bean);
                    }
                });
            }
        });
    }

    private void consume(CouponDetailBean bean) {
        // The draw's code, not the coupon's id, identifies what is consumed.
        CouponModel.consume(getBaseActivity(), bean.getDraw().getCode(), new ModelCallback<SystemModel>() {
            @Override
            public void call(SystemModel data, String errorCode, String errorMessage) {
                AppToast.showError(getActivity(), "代金券核销成功!");

                // The scanner opens 1000 ms after the callback, and this screen finishes a further
                // 1000 ms after that.
                NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // reopen the scanner on the first activity in the stack
                        QRCodeUtil.scanQRCode(getBaseActivity().getNaApplication().getmActivityManager().getActivities().get(0), null);
                        getBaseActivity().delayFinish(1000);
                    }
                }, 1000);
            }
        });
    }
}
