/*
 * Shows a list of CommRegionBean regions in a ListView, with one select-item row per bean. Rows
 * whose region type equals LEVEL_DIS hide the arrow, and in multiple mode they show a checkbox
 * bound to the bean's checked flag. Other rows show the arrow and hide the checkbox. The
 * four-argument constructor presets the checked flag of every LEVEL_DIS bean in the caller's own
 * list, so those beans change in place before any row is drawn.
 */
package net.melvelin.mall.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseActivity;

public class CommonRegionAdapter extends BaseAdapter {

    private BaseActivity mActivity;
    private List<CommRegionBean> mDataset;
    /**
     * When true, LEVEL_DIS rows show a checkbox. It is fixed at construction.
     */
    private boolean isMultiple;

    public CommonRegionAdapter(BaseActivity activity, List<CommRegionBean> dataset) {
        this(activity, dataset, false);
    }

    public CommonRegionAdapter(BaseActivity activity, List<CommRegionBean> dataset, boolean isMultiple) {
        this(activity, dataset, isMultiple, false);
    }

    /**
     * The dataset is iterated here, so it must be non-null when this constructor runs, even though
     * getCount accepts null.
     */
    public CommonRegionAdapter(BaseActivity activity, List<CommRegionBean> dataset, boolean isMultiple, boolean isChecked) {
        this.mActivity = activity;
        this.mDataset = dataset;
        this.isMultiple = isMultiple;

        for (CommRegionBean region : dataset) {
            if (CommRegionBean.LEVEL_DIS.equals(region.getRegionType())) {
                region.setChecked(isChecked);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return mDataset == null ? 0 : mDataset.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a place in the list, not a region.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_list_item_select, null);
        }
        // Each branch sets the arrow's visibility because rows are recycled and may come from the
        // other kind of region.
        if (CommRegionBean.LEVEL_DIS.equals(mDataset.get(position).getRegionType())) {
            convertView.findViewById(R.id.select_item_arrow).setVisibility(View.GONE);
            if (isMultiple) {
                CheckBox selectBox = (CheckBox) convertView.findViewById(R.id.select_item_check);
                selectBox.setVisibility(View.VISIBLE);
                // The checkbox only shows the bean's flag; nothing in this adapter writes a tap
                // back to the bean.
                selectBox.setChecked(mDataset.get(position).isChecked());
            }
        } else {
            convertView.findViewById(R.id.select_item_arrow).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.select_item_check).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.select_item_text)).setText(mDataset.get(position).getRegionName());
        return convertView;
    }
}
