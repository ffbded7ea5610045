// Stand-in for JPTabBar (com.jpeng.jptabbar): a bottom tab bar built from its Activity's annotated fields, driving a ViewPager.
package com.jpeng.jptabbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.lang.reflect.Field;

public class JPTabBar extends LinearLayout {
    private String[] mTitles;
    private int[] mNormalIcons;
    private int[] mSelectedIcons;
    private int mNormalColor = Color.GRAY;
    private int mSelectedColor = Color.BLACK;
    private int mSelected;
    private ViewPager mPager;

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tabs come from the @Titles, @NorIcons and @SeleIcons fields of the Activity holding the bar
        Context owner = context;
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        try {
            for (Field field : owner.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(Titles.class)) mTitles = (String[]) field.get(owner);
                if (field.isAnnotationPresent(NorIcons.class)) mNormalIcons = (int[]) field.get(owner);
                if (field.isAnnotationPresent(SeleIcons.class)) mSelectedIcons = (int[]) field.get(owner);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        for (int i = 0; i < mTitles.length; i++) {
            addTab(i);
        }
        select(0);
    }

    // A tab: icon over title, with a red dot (tag "badge") at the icon's top right
    private void addTab(final int index) {
        FrameLayout tab = new FrameLayout(getContext());
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.addView(new ImageView(getContext()));
        TextView title = new TextView(getContext());
        title.setText(mTitles[index]);
        item.addView(title);
        tab.addView(item, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View badge = new View(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        badge.setBackground(dot);
        badge.setTag("badge");
        badge.setVisibility(GONE);
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.leftMargin = size * 2;
        params.topMargin = size / 2;
        tab.addView(badge, params);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTab(index);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup item = (ViewGroup) ((ViewGroup) getChildAt(i)).getChildAt(0);
            ((ImageView) item.getChildAt(0)).setImageResource(i == index ? mSelectedIcons[i] : mNormalIcons[i]);
            ((TextView) item.getChildAt(1)).setTextColor(i == index ? mSelectedColor : mNormalColor);
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        select(mSelected);
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        select(mSelected);
    }

    /** Tabs switch the pager, and the pager's page selects its tab. */
    public void setContainer(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public void setSelectTab(int index) {
        select(index);
        if (mPager != null) mPager.setCurrentItem(index, false);
    }

    /**
     * This stub only has a plain red dot, while the library also shows badges with text or counts
     * through showBadge.
     */
    public void showCircleBadge(int index) {
        getChildAt(index).findViewWithTag("badge").setVisibility(VISIBLE);
    }

    public void hideBadge(int index) {
        getChildAt(index).findViewWithTag("badge").setVisibility(GONE);
    }
}
