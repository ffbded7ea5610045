// Stand-in for the skyline ActionDialog (com.skyline.widget.dialog): an action sheet listing its items and a cancel item.
package com.skyline.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionDialog extends Dialog {
    private final LinearLayout mList;
    private OnEventListener mListener;

    public interface OnEventListener {
        void onActionItemClick(ActionDialog dialog, ActionItem item, int position);

        void onCancelItemClick(ActionDialog dialog);
    }

    public static class ActionItem {
        public final String title;

        public ActionItem(String title) {
            this.title = title;
        }
    }

    public ActionDialog(Context context) {
        super(context);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        setContentView(mList);
    }

    public void setActions(String[] actions) {
        mList.removeAllViews();
        for (int i = 0; i < actions.length; i++) {
            final int position = i;
            final ActionItem item = new ActionItem(actions[i]);
            addRow(item.title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mListener != null) mListener.onActionItemClick(ActionDialog.this, item, position);
                }
            });
        }
        addRow("取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) mListener.onCancelItemClick(ActionDialog.this);
            }
        });
    }

    private TextView addRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, 36, 0, 36);
        mList.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setEventListener(OnEventListener listener) {
        mListener = listener;
    }
}
