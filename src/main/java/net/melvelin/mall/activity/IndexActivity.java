/*
 * Hosts the app's four main tabs in a TabViewPager driven by a JPTabBar, whose titles and icons
 * come from the annotated static arrays. The arrays must follow the same order as the fragments
 * added in setupPagers. Tab index 2 is the messages tab: its dot badge is recalculated from the IM
 * unread count on every resume and switched on when a message broadcast arrives. Two broadcast
 * receivers are registered in onCreate and removed in onDestroy. Pressing back twice within 2000
 * ms exits the whole app.
 */
package net.melvelin.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.activity.fragments.home.TabHomeFragment;
import net.melvelin.mall.activity.fragments.mess.TabMessFragment;
import net.melvelin.mall.activity.fragments.mine.TabMineFragment;
import net.melvelin.mall.activity.fragments.order.TabOrdersFragment;
import net.melvelin.mall.component.tabpager.TabViewPager;
import net.melvelin.mall.utils.ReceiverUtils;

public class IndexActivity extends BaseActivity {
    /**
     * Index 2 here, the third entry, is the tab the badge and chat-start code refer to, and it
     * must line up with TabMessFragment in setupPagers.
     */
    @Titles
    private static final String[] mTitles = {"获客", "订单", "消息", "门店"};

    @NorIcons
    private static final int[] mNormalIcons = {
            R.mipmap.ic_tab_home_normal,
            R.mipmap.ic_tab_orders_normal,
            R.mipmap.ic_tab_mess_normal,
            R.mipmap.ic_tab_mine_normal
    };

    @SeleIcons
    private static final int[] mSeleIcons = {
            R.mipmap.ic_tab_home_pressed,
            R.mipmap.ic_tab_orders_pressed,
            R.mipmap.ic_tab_mess_selected,
            R.mipmap.ic_tab_mine_pressed
    };
    /**
     * Time of the last back press in milliseconds. Starting at 0 makes the first press always show
     * the hint, because the current time is far more than 2000 past 0.
     */
    private long FIRST_KEYBACK_TIMESTAMP = 0;

    public static void Jump(Context context, String data) {
        Intent mIntent = new Intent(context, IndexActivity.class);
        mIntent.putExtra("Data", data);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setStatusColor(R.color.colorBlack);
        setContentView(R.layout.activity_index_normal);
        tabView = (JPTabBar) findViewById(R.id.tab_layout);
        pagerView = (TabViewPager) findViewById(R.id.pager_layout);
        // A limit of 5 exceeds the four pages, so every tab fragment stays attached once created.
        pagerView.setOffscreenPageLimit(5);
        pagerView.setScrollble(false);
        bindReceiver();
        setupPagers();
        setupTabs();
    }

    @Override
    protected void onResume() {
        // Rechecked on each resume, so the dot clears once the unread count drops to zero and
        // returns while any messages are unread.
        if (NIMClient.getService(MsgService.class).getTotalUnreadCount() == 0) {
            tabView.hideBadge(2);
        } else {
            tabView.showCircleBadge(2);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unbindReceiver();
        super.onDestroy();
    }

    private void setupPagers() {
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new TabHomeFragment());
        fragments.add(new TabOrdersFragment());
        fragments.add(new TabMessFragment());
        fragments.add(new TabMineFragment());
        // The adapter returns the same fragment instances created above, and their positions match
        // the tab arrays.
        pagerView.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    private void setupTabs() {
        pagerView.setVisibility(View.VISIBLE);
        tabView.setVisibility(View.VISIBLE);
        tabView.setSelectedColor(ContextCompat.getColor(this, R.color.colorBlack));
        tabView.setNormalColor(ContextCompat.getColor(this, R.color.colorMiddGray));
        // Links the tab bar to the pager so that selecting a tab changes the page.
        tabView.setContainer(pagerView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long SECOND_KEYBACK_TIMESTAMP = new Date().getTime();
            // For example, presses at 10000 and 11500 are 1500 apart, which is under 2000, so the
            // app exits. Presses at 10000 and 12500 show the hint again and reset the stored time
            // to 12500.
            if (SECOND_KEYBACK_TIMESTAMP - FIRST_KEYBACK_TIMESTAMP < 2000) {
                getNaApplication().getmActivityManager().exitApp(this);
                // Returning true consumes the key, so the default back handling never finishes
                // this activity on its own.
                return true;
            } else {
                Toast.makeText(this, "再次点击返回退出应用", Toast.LENGTH_SHORT).show();
                FIRST_KEYBACK_TIMESTAMP = SECOND_KEYBACK_TIMESTAMP;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindReceiver() {

        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_IM_MSG_RECEIVED");
        ReceiverUtils.registReceiver(getBaseActivity(), this, "RECEIVER_CHAT_STARTED");
    }

    private void unbindReceiver() {

        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_IM_MSG_RECEIVED");
        ReceiverUtils.unRegistReceiver(getBaseActivity(), this, "RECEIVER_CHAT_STARTED");
    }

    public void onImMsgReceived(String data) {
        // Turns on the messages tab dot whenever a message broadcast arrives, without checking the
        // count. onResume later corrects it from the real unread total.
        tabView.showCircleBadge(2);
    }

    public void onChatStarted(String data) {
        // Switches to the messages page without the scroll animation, and also selects the
        // matching tab so the pager and tab bar agree.
        pagerView.setCurrentItem(2, false);
        tabView.setSelectTab(2);
    }
}
