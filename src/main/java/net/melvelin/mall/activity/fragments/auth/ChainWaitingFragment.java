/*
 * Polls the certification status while the user waits for review. checkStatus runs on each resume
 * and from a Timer that first fires after 5 seconds and then every 3 seconds. While the result is
 * missing or still WAITING nothing happens; any other status goes to
 * UserChainModel.switchForStatus together with the config status and refusal note. The timer is
 * created in onActivityCreated and cancelled only in onDestroy.
 */
package net.melvelin.mall.activity.fragments.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.UserChainBean;
import net.melvelin.mall.component.model.UserChainModel;
import net.melvelin.mall.component.model.base.ModelCallback;

/**
 * 等待审核
 */
public class ChainWaitingFragment extends BaseFragment {

    Timer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mer_chain_waiting, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        runTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onActivityCreated created the timer.
        if (timer != null)
        {
            timer.cancel();
        }
    }

    private void runTimer()
    {
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // A TimerTask runs on the timer's own background thread, so checkStatus is entered
                // both from there and from onResume on the main thread.
                checkStatus();
            }
        }, 5000L, 3000L);
    }

    private void checkStatus() {
        UserChainModel.detail(getBaseActivity(), new ModelCallback<UserChainBean>() {

            @Override
            public void call(UserChainBean model, String errorCode, String errorMsg) {
                // A failed request gives a null model and simply waits for the next tick.
                if (model == null)
                {
                    return;
                }
                else if (UserChainModel.Status.WAITING.VALUE().equals(model.getChainStatus()))
                {
                    return;
                }
                else
                {
                    UserChainModel.switchForStatus(getBaseActivity(), model.getChainStatus(), model.getChainConfigStatus(), model.getRefuseNote());
                }
            }
        });
    }
}
