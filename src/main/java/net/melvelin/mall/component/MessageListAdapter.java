/*
 * Shows messages in a RecyclerView as rows with a title and an unread marker, and sends row taps
 * and taps on each row's delete control to one optional listener. Each holder wires its click
 * handlers once when created and asks for its position at click time, so reused holders report the
 * message they currently show.
 */
package net.melvelin.mall.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.melvelin.mall.R;
import net.melvelin.mall.component.listener.RecyclerItemClickedListener;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {
    private ArrayList<MessageBean> mDataset;
    private Context mContext;

    public MessageListAdapter(Context context,ArrayList<MessageBean> mDataset) {
        this.mContext = context;
        this.mDataset = mDataset;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.layout_list_item_message, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.title.setText(mDataset.get(position).getTitle());
        // Only the exact string "1" counts as read and hides the marker; null or any other value
        // shows it, and putting the constant first keeps a null flag from throwing. Both branches
        // set visibility because a reused holder may carry the other state.
        if ("1".equals(mDataset.get(position).getIs_read())){
            holder.status.setVisibility(View.GONE);
        }else {
            holder.status.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if(mDataset == null) return 0;
        return mDataset.size();
    }

    /**
     * Inner rather than static, so its click handlers can read the adapter's listener field.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView status;

        public MessageViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.mTxtMessageTitle);
            status = (TextView) view.findViewById(R.id.mTxtMessageStatus);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(OnItemClickedListener != null){
                        // getLayoutPosition gives the row's place in the list as currently laid
                        // out, so a holder moved by recycling reports its present position.
                        OnItemClickedListener.onRecyclerItemClicked(view, v.getId(), getLayoutPosition());
                    }
                }
            });
            // Both handlers pass the row view first, so the listener can tell a delete tap from a
            // row tap only by the id in the second argument.
            view.findViewById(R.id.mTxtMessageDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OnItemClickedListener != null) {
                        OnItemClickedListener.onRecyclerItemClicked(view, v.getId(), getLayoutPosition());
                    }
                }
            });
        }
    }


    private RecyclerItemClickedListener OnItemClickedListener;

    public void setOnItemClickedListener(RecyclerItemClickedListener onItemClickedListener) {
        OnItemClickedListener = onItemClickedListener;
    }

    /**
     * With a single row type, these overrides keep RecyclerView's defaults of type 0 and no stable
     * ids.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
