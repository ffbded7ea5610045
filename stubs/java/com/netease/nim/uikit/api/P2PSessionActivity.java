// Stand-in for the NetEase IM UI kit's P2P chat screen: lists the session's messages, sends a location, opens one's map.
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class P2PSessionActivity extends Activity {

    private String mAccount;
    private LinearLayout mLayoutMessages;
    private final Observer<List<IMMessage>> mReceiver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            showMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccount = getIntent().getStringExtra("account");
        setTitle(mAccount);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mLayoutMessages = new LinearLayout(this);
        mLayoutMessages.setOrientation(LinearLayout.VERTICAL);
        root.addView(mLayoutMessages);
        Button location = new Button(this);
        // This screen has only a location button and no text input, unlike the real kit's chat
        // screen.
        location.setText("位置");
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NimUIKit.locationProvider.requestLocation(P2PSessionActivity.this, new LocationProvider.Callback() {
                    @Override
                    public void onSuccess(double longitude, double latitude, String address) {
                        // The real kit sends the message through NetEase's server, but this stub
                        // only appends it to the session list kept in MsgService and redraws.
                        NIMClient.getService(MsgService.class).openSession(mAccount)
                                .add(new IMMessage(mAccount, NimUIKit.loginInfo.getAccount(), longitude, latitude, address));
                        showMessages();
                    }
                });
            }
        });
        root.addView(location);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(mReceiver, true);
        showMessages();
    }

    @Override
    protected void onPause() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(mReceiver, false);
        super.onPause();
    }

    private void showMessages() {
        mLayoutMessages.removeAllViews();
        for (final IMMessage message : NIMClient.getService(MsgService.class).openSession(mAccount)) {
            TextView row = new TextView(this);
            row.setText(message.getFromAccount() + ": " + message.getContent());
            if (message.longitude != null) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NimUIKit.locationProvider.openMap(P2PSessionActivity.this, message.longitude, message.latitude, message.getContent());
                    }
                });
            }
            mLayoutMessages.addView(row);
        }
    }
}
