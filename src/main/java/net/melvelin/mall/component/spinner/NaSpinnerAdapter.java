/*
 * Backs a Spinner with a list of NaSpinnerBean, showing each bean's name in one of two row layouts
 * chosen by the type given at construction. getCount treats a null list as empty, so the spinner
 * then asks for no rows.
 */
package net.melvelin.mall.component.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.melvelin.mall.R;

public class NaSpinnerAdapter extends BaseAdapter {
    /**
     * Type values compared in getView; any other int selects neither layout.
     */
    public static final int SPINNER_TYPE_NORMAL = 1;
    public static final int SPINNER_TYPE_ALIGN_RIGHT_GRAY_LINE = 2;
    Context mContext;
    List<NaSpinnerBean> mList;
    int mType = SPINNER_TYPE_NORMAL;

    public NaSpinnerAdapter(Context context, List<NaSpinnerBean> list) {
        this(context, list, SPINNER_TYPE_NORMAL);
    }

    public NaSpinnerAdapter(Context context, List<NaSpinnerBean> list, int type) {
        mContext = context;
        mList = list;
        mType = type;
    }

    @Override
    public int getCount() {
        if (mList != null)
            return mList.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Needs a non-null list and 0 <= position < size; the spinner only asks within getCount,
        // which is 0 for a null list.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mType == SPINNER_TYPE_NORMAL) {
            // Each call inflates a fresh row instead of reusing convertView, so every displayed
            // row is rebuilt from the layout.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_spinner_item, null);
        } else if (mType == SPINNER_TYPE_ALIGN_RIGHT_GRAY_LINE) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_spinner_item_alignright, null);
        }
        // With an unknown type nothing is inflated: a recycled convertView still gets the text,
        // and a null one is returned as null.
        if (convertView != null) {
            TextView spinnerText = (TextView) convertView.findViewById(R.id.spinner_text);
            spinnerText.setText(mList.get(position).getName());
        }
        return convertView;
    }
}
