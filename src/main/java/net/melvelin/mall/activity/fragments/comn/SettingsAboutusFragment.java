/*
 * Shows the about-us screen and fills in only the version line: onCreateView binds the three text
 * views, and onActivityCreated calls requestAboutus to write the app's version name.
 */
package net.melvelin.mall.activity.fragments.comn;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.utils.AppInfoUtils;

/**
 *【联系我们】界面UI
 */
public class SettingsAboutusFragment extends BaseFragment {

    TextView mTxtVersion, mTxtHotline, mTxtEmail;

    String mUrlQRCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_aboutus, container, false);
        mTxtVersion = view.findViewById(R.id.mTxtVersion);
        mTxtHotline = view.findViewById(R.id.mTxtHotline);
        mTxtEmail = view.findViewById(R.id.mTxtEmail);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestAboutus();
    }

    private void requestAboutus() {
        // The text comes from the installed app's version name with a "V" prefix; no network
        // request is made here.
        String version = "V" + AppInfoUtils.getCurrentVersionName(getBaseActivity());
        mTxtVersion.setText(version);
    }

}
