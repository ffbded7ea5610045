/*
 * Callback reporting a clicked recycler item with its view, id and position.
 */
package net.melvelin.mall.component.listener;

import android.view.View;

public interface RecyclerItemClickedListener {

    void onRecyclerItemClicked(View view, int id, int position);
}
