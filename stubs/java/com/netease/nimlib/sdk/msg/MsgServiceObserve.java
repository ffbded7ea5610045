// Stand-in for NetEase IM's MsgServiceObserve: keeps the receive-message observers and notifies them.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MsgServiceObserve {

    private final List<Observer<List<IMMessage>>> receivers = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            receivers.add(observer);
        } else {
            receivers.remove(observer);
        }
    }

    /** Delivery hook for the caller playing the IM service (on the main thread): stores incoming messages and notifies the observers. */
    public void deliver(IMMessage... messages) {
        List<IMMessage> list = Arrays.asList(messages);
        for (IMMessage message : list) {
            NIMClient.getService(MsgService.class).received(message);
        }
        for (Observer<List<IMMessage>> observer : new ArrayList<>(receivers)) {
            observer.onEvent(list);
        }
    }
}
