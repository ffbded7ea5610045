/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page's key is the view itself: it is
 * added to the pager on instantiate, removed on destroy, and matched by identity in
 * isViewFromObject. A null list counts as zero pages.
 */
package net.melvelin.mall.component.tabpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends PagerAdapter {
    private List<View> viewList = new ArrayList<View>();

    public TabPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList != null ? viewList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the very view it added, not a wrapper.
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(viewList.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(viewList.get(position));
        return viewList.get(position);
    }

}
