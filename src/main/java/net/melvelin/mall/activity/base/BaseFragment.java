package net.melvelin.mall.activity.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Called by the host on Back; true means the fragment consumed it.
     */
    public boolean onKeyBack() {
        return false;
    }
}
