/*
 * Icon-only bottom-tab view for the pagerbottomtabstrip library that uses a larger layout.
 * initialize stores the title, the drawables and the colors and shows the default drawable, and
 * setChecked swaps in the selected drawable. getTitle still gives the library a label and falls
 * back to "标签" when the title is empty. Both badge methods do nothing. Call initialize first;
 * until then the icon is set from null drawables.
 */
package net.melvelin.mall.component.tabpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import net.melvelin.mall.R;

public class TabItemLarge extends BaseTabItem {
    private String title;
    private Drawable defaultDrawable = null;
    private Drawable selectedDrawable = null;

    private int defaultTextColor;
    private int selectedTextColor;

    private ImageView mIcon;

    public TabItemLarge(@NonNull Context context) {
        this(context, null);
    }

    public TabItemLarge(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItemLarge(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only tab_pager_icon is looked up after inflating, so this class updates no view other
        // than the icon.
        LayoutInflater.from(context).inflate(R.layout.layout_tab_pager_item_large, this, true);
        mIcon = (ImageView) findViewById(R.id.tab_pager_icon);
    }

    public TabItemLarge initialize(String title, Drawable defaultDrawable, Drawable selectedDrawable, int defaultTextColor, int selectedTextColor) {
        this.title = title;
        this.defaultDrawable = defaultDrawable;
        this.selectedDrawable = selectedDrawable;
        this.defaultTextColor = defaultTextColor;
        this.selectedTextColor = selectedTextColor;
        // Shows the unchecked drawable right away; the selected one appears only after
        // setChecked(true).
        mIcon.setImageDrawable(this.defaultDrawable);
        return this;
    }

    @Override
    public void setChecked(boolean checked) {
        // Before initialize both drawables are null, so either branch clears the icon.
        mIcon.setImageDrawable(checked ? selectedDrawable : defaultDrawable);
    }

    @Override
    public void setHasMessage(boolean hasMessage) {

    }

    @Override
    public void setMessageNumber(int number) {

    }

    @Override
    public String getTitle() {
        return TextUtils.isEmpty(title) ? "标签" : title;
    }

    public int getDefaultTextColor() {
        return defaultTextColor;
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public Drawable getDefaultDrawable() {
        return defaultDrawable;
    }

    /**
     * Stores the drawable only; the icon shows it at the next setChecked call.
     */
    public void setDefaultDrawable(Drawable defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
    }

    public Drawable getSelectedDrawable() {
        return selectedDrawable;
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
    }
}
