/*
 * Feeds a grid of menu entries, each showing a name and an icon loaded through Glide, and reports
 * taps on an entry to one optional listener. The adapter keeps a reference to the caller's list
 * rather than a copy, so changes to that list appear once the grid is told its data changed.
 */
package net.melvelin.mall.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.component.listener.GridItemClickedListener;

public class MenuItemGridAdapter extends BaseAdapter {
    private List<MenuItemBean> mItems;
    private Context mContext;

    public MenuItemGridAdapter(Context context, List<MenuItemBean> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows nothing instead of failing.
        if (mItems == null) {
            return 0;
        }
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflation happens only when the grid offers no view to reuse; a reused view keeps
            // its layout and only gets new text, icon and click handler below.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_menu, null);
        }
        TextView txtTitle = (TextView) view.findViewById(R.id.mTxtMenuTitle);
        txtTitle.setText(mItems.get(position).getName());
        ImageView icon = (ImageView) view.findViewById(R.id.mImgMenuIcon);
        // Loading through the application context ties the image request to the app rather than to
        // the screen's lifecycle.
        Glide.with(mContext.getApplicationContext()).load(mItems.get(position).getIconLocal()).into(icon);
        // A new handler is set on every bind because it captures this position; without it a
        // reused view would report the position it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the views were
                // built still gets taps; without one, taps do nothing.
                if (OnMenuClickedListener != null) {
                    OnMenuClickedListener.onGridItemClicked(MenuItemGridAdapter.this, v.getId(), position);
                }
            }
        });
        return view;
    }

    private GridItemClickedListener OnMenuClickedListener;

    public void setOnImageGridClickedListener(GridItemClickedListener onMenuClickedListener) {
        OnMenuClickedListener = onMenuClickedListener;
    }
}
