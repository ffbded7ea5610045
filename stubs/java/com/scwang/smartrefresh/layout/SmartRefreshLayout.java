// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): a FrameLayout around its content with a refresh header and a load-more footer.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private TextView mHeader;
    private TextView mFooter;
    private final Handler mHandler = new Handler();

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = addBar("正在刷新...", Gravity.TOP);
        mFooter = addBar("正在加载...", Gravity.BOTTOM);
    }

    private TextView addBar(String text, int gravity) {
        TextView bar = new TextView(getContext());
        bar.setText(text);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(0, 24, 0, 24);
        bar.setBackgroundColor(0xFFF0F0F0);
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    private float mDownY;

    /** A drag down at the content's top refreshes; a drag up at its end loads more. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = getChildAt(0);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - mDownY;
            if (dy > 100 && !content.canScrollVertically(-1)) {
                autoRefresh(0);
                return true;
            }
            if (dy < -100 && !content.canScrollVertically(1)) {
                autoLoadMore();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        // Loading on reaching the list's end is not done here: a page loads only on autoLoadMore.
    }

    /** Does what a pull down does: shows the header and calls the refresh listener. */
    @Override
    public void autoRefresh(int delayed) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mHeader.getVisibility() == VISIBLE) return;
                mHeader.setVisibility(VISIBLE);
                if (mRefreshListener != null) mRefreshListener.onRefresh(SmartRefreshLayout.this);
            }
        }, delayed);
    }

    /** Does what a pull up at the end does: while load-more is enabled, shows the footer and calls the listener. */
    public void autoLoadMore() {
        if (!mEnableLoadMore || mFooter.getVisibility() == VISIBLE) return;
        mFooter.setVisibility(VISIBLE);
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    @Override
    public void finishRefresh(int delayed) {
        hideDelayed(mHeader, delayed);
    }

    @Override
    public void finishLoadMore(int delayed) {
        hideDelayed(mFooter, delayed);
    }

    @Override
    public void finishLoadmore(int delayed) {
        finishLoadMore(delayed);
    }

    private void hideDelayed(final View bar, int delayed) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bar.setVisibility(GONE);
            }
        }, delayed);
    }
}
