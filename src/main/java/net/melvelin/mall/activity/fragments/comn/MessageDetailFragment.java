/*
 * Shows one message parsed from the activity's JSON data, filling its title, date and content, and
 * then posts its id as "msg_id" to "/message/updateStatus".
 */
package net.melvelin.mall.activity.fragments.comn;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.MessageBean;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.https.OkHttpApiCallback;
import net.melvelin.mall.utils.https.OkHttpApiManager;
import net.melvelin.mall.utils.https.OkHttpApiResponse;

/**
 * 消息查看页面
 */
public class MessageDetailFragment extends BaseFragment {

    TextView mTxtMessageTitle;
    TextView mTxtMessageDate;
    TextView mTxtMessageContent;
    /**
     * Stays null until onActivityCreated parses it; requestMessageStatusUpdate reads its id, so it
     * must run after parsing.
     */
    MessageBean message = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_common_message_detail, container, false);
        mTxtMessageContent = (TextView) root.findViewById(R.id.mTxtMessageContent);
        mTxtMessageTitle = (TextView) root.findViewById(R.id.mTxtMessageTitle);
        mTxtMessageDate = (TextView) root.findViewById(R.id.mTxtMessageDate);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        message = GsonUtils.fromJson(getBaseActivity().getData(), new TypeToken<MessageBean>() {
        });
        mTxtMessageDate.setText(message.getCreate_time());
        mTxtMessageContent.setText(message.getContent());
        mTxtMessageTitle.setText(message.getTitle());

        // The update is sent each time this fragment's activity is created, after the text fields
        // are filled.
        requestMessageStatusUpdate();
    }


    private void requestMessageStatusUpdate() {
        // LinkedHashMap keeps the request parameters in insertion order.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("msg_id", message.getId());
        // The callback body is empty, so the response is ignored and the screen looks the same
        // whether the update succeeds or fails.
        OkHttpApiManager.postRequest(getBaseActivity(),
                "/message/updateStatus", data, false,
                new OkHttpApiCallback() {
                    @Override
                    public void call(OkHttpApiResponse response) {

                    }
                }
        );
    }
}
