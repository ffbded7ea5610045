/*
 * Inflates the message tab's layout and returns it as the fragment's view; onActivityCreated only
 * hands off to the base class, so this tab adds no data loading or listeners of its own.
 */
package net.melvelin.mall.activity.fragments.mess;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;

/**
 * 消息（主页标签）
 */
public class TabMessFragment extends BaseFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_mess, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
