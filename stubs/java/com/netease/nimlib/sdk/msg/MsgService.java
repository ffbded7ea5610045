// Stand-in for NetEase IM's MsgService: keeps each P2P session's messages and unread count in memory.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgService {

    private final Map<String, List<IMMessage>> sessions = new HashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();

    public int getTotalUnreadCount() {
        int count = 0;
        for (int n : unread.values()) {
            count += n;
        }
        return count;
    }

    /** For the UI kit's session screen: the session's messages (a live list), now all read. */
    public List<IMMessage> openSession(String account) {
        unread.remove(account);
        List<IMMessage> messages = sessions.get(account);
        if (messages == null) {
            messages = new ArrayList<>();
            sessions.put(account, messages);
        }
        return messages;
    }

    /** For the UI kit's recent-contacts list: each session's newest message, newest first. */
    public List<IMMessage> queryRecentMessages() {
        List<IMMessage> recent = new ArrayList<>();
        for (List<IMMessage> messages : sessions.values()) {
            if (!messages.isEmpty()) {
                recent.add(messages.get(messages.size() - 1));
            }
        }
        Collections.sort(recent, new Comparator<IMMessage>() {
            @Override
            public int compare(IMMessage a, IMMessage b) {
                return Long.compare(b.order, a.order);
            }
        });
        return recent;
    }

    public int getUnreadCount(String account) {
        Integer n = unread.get(account);
        return n == null ? 0 : n;
    }

    void received(IMMessage message) {
        Integer n = unread.get(message.getSessionId());
        openSession(message.getSessionId()).add(message);
        unread.put(message.getSessionId(), n == null ? 1 : n + 1);
    }
}
