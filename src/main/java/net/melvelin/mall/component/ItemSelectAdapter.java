/*
 * Shows each ItemSelectBean in a ListView as a select-item row with a visible checkbox and the
 * bean's type text. Recycled rows are reused, and every getView call resets the checkbox and text
 * from the bean at that position.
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

public class ItemSelectAdapter extends BaseAdapter {

    private BaseActivity mActivity;
    private List<ItemSelectBean> mDataset;
    private boolean isMultiple;

    public ItemSelectAdapter(BaseActivity activity, List<ItemSelectBean> dataset) {
        this(activity, dataset, false);
    }

    public ItemSelectAdapter(BaseActivity activity, List<ItemSelectBean> dataset, boolean isMultiple) {
        this.mActivity = activity;
        this.mDataset = dataset;
        this.isMultiple = isMultiple;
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
        // The id is the position itself, not anything taken from the bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_list_item_select, null);
        }
        CheckBox selectBox = (CheckBox) convertView.findViewById(R.id.select_item_check);
        // The tick is restored from the bean on every call, so a recycled row never keeps another
        // item's state; nothing here writes taps back to the bean.
        selectBox.setChecked(mDataset.get(position).isChecked());
        // The checkbox is made visible on every row, whatever state the recycled view's checkbox
        // was in.
        selectBox.setVisibility(View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.select_item_text)).setText(mDataset.get(position).getTypeText());
        return convertView;
    }
}
