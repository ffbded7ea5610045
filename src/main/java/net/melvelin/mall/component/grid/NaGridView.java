/*
 * A GridView that measures all of its rows when its layout height is WRAP_CONTENT, and measures as
 * usual otherwise.
 */
package net.melvelin.mall.component.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class NaGridView extends GridView {

    public NaGridView(Context context) {
        super(context);
    }

    public NaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NaGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // expand to show all items when wrapping content
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
