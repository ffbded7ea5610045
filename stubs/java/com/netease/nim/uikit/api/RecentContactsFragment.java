// Stand-in for the NetEase IM UI kit's recent-contacts list: one row per P2P session, newest first; a tap opens the chat.
package com.netease.nim.uikit.api;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class RecentContactsFragment extends Fragment {

    private LinearLayout mLayoutContacts;
    private final Observer<List<IMMessage>> mReceiver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            showContacts();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView root = new ScrollView(getActivity());
        mLayoutContacts = new LinearLayout(getActivity());
        mLayoutContacts.setOrientation(LinearLayout.VERTICAL);
        root.addView(mLayoutContacts);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(mReceiver, true);
        showContacts();
    }

    @Override
    public void onPause() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(mReceiver, false);
        super.onPause();
    }

    private void showContacts() {
        mLayoutContacts.removeAllViews();
        MsgService service = NIMClient.getService(MsgService.class);
        // The real fragment lists the server's recent contacts, including team sessions, with
        // avatars and names, but this stub lists only sessions held in MsgService, shown by
        // session id.
        for (final IMMessage message : service.queryRecentMessages()) {
            LinearLayout row = new LinearLayout(getActivity());
            row.setPadding(32, 24, 32, 24);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView contact = new TextView(getActivity());
            contact.setText(message.getSessionId() + "\n" + message.getContent());
            row.addView(contact, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            int unread = service.getUnreadCount(message.getSessionId());
            if (unread > 0) {
                TextView count = new TextView(getActivity());
                count.setText(String.valueOf(unread));
                count.setTextColor(Color.WHITE);
                count.setBackgroundColor(Color.RED);
                count.setPadding(12, 0, 12, 0);
                row.addView(count);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NimUIKit.startP2PSession(getActivity(), message.getSessionId());
                }
            });
            mLayoutContacts.addView(row);
        }
    }
}
