// Stand-in for the swipeback library's SwipeBackActivity (me.majiajie.swipeback): a swipe from the left edge goes back.
package me.majiajie.swipeback;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import me.majiajie.swipeback.utils.ActivityStack;

public class SwipeBackActivity extends AppCompatActivity {

    private boolean mSwipeBackEnable = true;
    private float mDownX = -1;

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A swipe that starts at the left edge and ends past a third of the width acts as Back,
        // if there is a screen below to go back to.
        float width = getWindow().getDecorView().getWidth();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX() < width / 20 ? ev.getX() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mSwipeBackEnable && mDownX >= 0
                && ev.getX() - mDownX > width / 3 && ActivityStack.getInstance().hasBelow(this)) {
            mDownX = -1;
            onBackPressed();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
