// Stand-in for pager-bottom-tab-strip's BaseTabItem (me.majiajie.pagerbottomtabstrip.item): the base the app's tab items extend.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {
    public BaseTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setChecked(boolean checked);

    public abstract void setHasMessage(boolean hasMessage);

    public abstract void setMessageNumber(int number);

    public abstract String getTitle();
}
