/*
 * WebView that keeps its own stack of visited URLs and shares vertical drags with its parent.
 * loadUrl filters each URL through shouldPushToStack before pushing it. canGoBack reads that
 * stack, and pageBack pops it either to reload the previous URL or to fall back on the built-in
 * history. Touch handling hands the gesture to the parent once the page sits at its top or bottom
 * edge and the finger pushes past it.
 */
package net.melvelin.mall.component.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.util.Stack;

import net.melvelin.mall.log.Logger;

public class NaWebView extends WebView {
    private static final Logger log = Logger.getLogger(NaWebView.class);
    /**
     * Never holds an empty URL, a duplicate, a javascript: URL or one containing PRIZE_JUMP.
     */
    private Stack<String> UrlStack = new Stack<String>();
    /**
     * Starts true, so the back key is swallowed until setBlockKeyBack(false).
     */
    private boolean BlockKeyBack = true;
    private boolean ScrollEnable = true;
    PointF PointCurrent = new PointF();

    public NaWebView(Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                ScrollEnable = true;
                PointCurrent.x = event.getX();
                PointCurrent.y = event.getY();
                // Claims the whole gesture from the start; the MOVE branch may hand it back to the
                // parent.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_OUTSIDE: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = event.getPointerCount() - 1;
                float y = event.getY(pointerIndex);
                // Measured against the DOWN point: at the bottom, a finger going from y=300 down
                // to y=350 gives 300-350=-50 < 0, so the page keeps the scroll because it can move
                // back up; an upward drag goes to the parent.
                if (isBottom())
                    ScrollEnable = false;
                if (isBottom() && (PointCurrent.y - y) < 0)
                    ScrollEnable = true;
                if (isTop())
                    ScrollEnable = false;
                if (isTop() && (PointCurrent.y - y) > 0)
                    ScrollEnable = true;
                // false lets the parent intercept the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(ScrollEnable);
                break;
            }
            case MotionEvent.ACTION_UP: {
                ScrollEnable = false;
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    public boolean isBottom() {
        // Content height in pixels is getContentHeight()*getScale(); e.g. 2000 - (800 + 1199.5) =
        // 0.5 < 1 counts as the bottom.
        if ((getContentHeight() * getScale() - (getHeight() + getScrollY())) < 1)
            return true;
        return false;
    }

    public boolean isTop() {
        if (getScrollY() == 0)
            return true;
        return false;
    }

    public Stack<String> getUrlStack() {
        return UrlStack;
    }

    public void pushUrl(String url) {
        if (shouldPushToStack(url))
            UrlStack.push(url);
    }

    public void setBlockKeyBack(boolean blockKeyBack) {
        BlockKeyBack = blockKeyBack;
    }

    public String popUrl() {
        if (!UrlStack.empty())
            return UrlStack.pop();
        else
            return null;
    }

    /**
     * Pops the current URL first. With hideLoop, the new top is reloaded, and loadUrl does not
     * push it again because the stack already contains it. If the stack is then empty, nothing
     * loads. Without hideLoop, the WebView's own history is used.
     */
    public void pageBack(boolean hideLoop) {
        popUrl();
        if (hideLoop) {
            if (!UrlStack.empty())
                this.loadUrl(UrlStack.peek());
        } else
            goBack();
    }

    @Override
    public boolean canGoBack() {
        // Needs two entries: the current page and one to return to.
        return (UrlStack != null && UrlStack.size() > 1);
    }

    @Override
    public void loadUrl(String url) {
        pushUrl(url);
        super.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while BlockKeyBack is set; all other keys return false without calling
        // the WebView's handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (BlockKeyBack)
                return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepts, so touches go to this view's onTouchEvent rather than to any child
        // view.
        return true;
    }

    private boolean shouldPushToStack(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        // Because seen URLs are skipped, visiting A, B, then A again leaves the stack as [A, B]
        // with B on top.
        if (UrlStack.contains(url)) // 如果栈中已存在，则不再重复
            return false;

        if (url.startsWith("javascript:")) // 以 javascript 开头，则不加入栈
            return false;

        if (url.contains("PRIZE_JUMP")) // 包含 PRIZE_JUMP 的 URL 不加入栈
            return false;

        return true; // 默认入栈
    }
}
