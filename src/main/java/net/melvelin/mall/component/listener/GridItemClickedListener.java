/*
 * Callback reporting a clicked grid item with its adapter, id and position.
 */
package net.melvelin.mall.component.listener;

import android.widget.BaseAdapter;

public interface GridItemClickedListener {

    void onGridItemClicked(BaseAdapter baseAdapter, int id, int position);
}
