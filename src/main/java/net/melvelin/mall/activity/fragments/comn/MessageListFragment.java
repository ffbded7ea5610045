/*
 * Shows a paged list of messages fetched from the server, with pull-to-refresh, load-more, open
 * and delete. onCreateView binds the views, then onActivityCreated sends the first request before
 * it wires the refresh listeners. Every successful response appends to mMessageDataArray, the list
 * the adapter also holds, so each change to the list is followed by a notify call. The adapter is
 * created on the first successful response. PAGE_NUM_CURRENT is the shared page cursor: refresh
 * resets it, load-more advances it and a failed request steps it back.
 */
package net.melvelin.mall.activity.fragments.comn;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.component.MessageBean;
import net.melvelin.mall.component.MessageListAdapter;
import net.melvelin.mall.component.listener.RecyclerItemClickedListener;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.https.OkHttpApiCallback;
import net.melvelin.mall.utils.https.OkHttpApiManager;
import net.melvelin.mall.utils.https.OkHttpApiResponse;

/**
 *【公告信息】列表界面
 */

public class MessageListFragment extends BaseFragment
        implements RecyclerItemClickedListener {

    RecyclerView mRecyclerMessageList;
    MessageListAdapter mMessageDataAdapter;
    /**
     * Handed to the adapter when the adapter is created, and from then on only cleared, appended
     * to and removed from in place, never reassigned.
     */
    ArrayList<MessageBean> mMessageDataArray = new ArrayList<>();

    LinearLayout mLayoutNodata;
    SmartRefreshLayout mRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_message_list, container, false);
        mLayoutNodata = view.findViewById(R.id.mLayoutNodata);
        mRecyclerMessageList = view.findViewById(R.id.mRecyclerMessageList);
        mRecyclerMessageList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestMessageList();
        setupListener();
    }

    @Override
    public void onRecyclerItemClicked(View v, int id, final int position) {

        if (id == R.id.mTxtMessageDelete) {
            getBaseActivity().alertConfirm("确定删除此消息?", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestMessageDelete(position);
                }
            });
            return;
        }

        // The detail screen gets this message serialized before is_read is changed below, so it
        // sees the flag as it was at the tap.
        MainBusiActivity.Jump(getBaseActivity(), MessageDetailFragment.class, "消息详情",
                GsonUtils.toJson(mMessageDataArray.get(position)));

        //标记将消息标记为已读
        mMessageDataArray.get(position).setIs_read("1");
        // This method sends no request for the read flag; the row only redraws with the local
        // value.
        mMessageDataAdapter.notifyDataSetChanged();
    }

    /**
     * One-based page number sent as "page". It is read when a request is built and again when that
     * request's response arrives, which shows whether a refresh happened in between.
     */
    int PAGE_NUM_CURRENT = 1; //初始化页码

    //设置刷新、加载更多监听器
    private void setupListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The list is emptied and the adapter told at once, so no old rows stay visible
                // while page 1 loads.
                mMessageDataArray.clear();
                if (mMessageDataAdapter != null) {
                    mMessageDataAdapter.notifyDataSetChanged();
                }
                PAGE_NUM_CURRENT = 1;
                // The spinner is closed right away, not when the response comes; the response
                // handler sets the no-data view and the load-more flag.
                refreshlayout.finishRefresh(0);
                requestMessageList();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advanced before the request so the body asks for the next page, e.g. from 2 to 3
                // once two pages are listed.
                PAGE_NUM_CURRENT++;
                refreshlayout.finishLoadmore(0);
                requestMessageList();
            }
        });
    }

    /**
     * 请求消息列表数据
     */
    private void requestMessageList() {

        // Kept so the callback can compare the page it asked for with the cursor when the response
        // arrives, e.g. 3 against 1 after a refresh.
        final int page = PAGE_NUM_CURRENT;
        Map<String, String> bodyMap = new HashMap<>(2);
        bodyMap.put("page",String.valueOf(PAGE_NUM_CURRENT));
        // Page size is fixed at 20; with the 1000 cap below, load-more turns off once 50 full
        // pages are listed.
        bodyMap.put("size","20");

        OkHttpApiManager.postRequest(getBaseActivity(), "/message/getMessage", bodyMap, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse response) {
                // a page asked for before a refresh went back to page 1 is dropped
                if (page > PAGE_NUM_CURRENT) return;

                if ("1".equalsIgnoreCase(response.getStatus())) {
                    // The "messages" field of the response data is turned back into JSON, parsed
                    // as a MessageBean list and appended after what is already shown.
                    mMessageDataArray.addAll(GsonUtils.fromJson(GsonUtils.toJson(response.getData().get("messages")),
                            new TypeToken<ArrayList<MessageBean>>() {
                            }));

                    //设置页面提示数据为空
                    try {
                        mLayoutNodata.setVisibility((mMessageDataArray == null || mMessageDataArray.size() == 0) ?
                                View.VISIBLE : View.GONE);
                        // Load-more stays on while fewer than 1000 messages are listed; a short or
                        // empty last page does not turn it off.
                        mRefreshLayout.setEnableLoadMore(mMessageDataArray.size() <
                                1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // On the first successful response the adapter is built with this fragment as
                    // its click listener; later responses only notify it.
                    if (mMessageDataAdapter == null) {
                        mMessageDataAdapter = new MessageListAdapter(getBaseActivity(), mMessageDataArray);
                        mMessageDataAdapter.setOnItemClickedListener(MessageListFragment.this);
                        mRecyclerMessageList.setAdapter(mMessageDataAdapter);
                    } else {
                        mMessageDataAdapter.notifyDataSetChanged();
                    }

                } else {
                    // A failed page is asked for again by the next load-more, and the no-data
                    // view shows only when nothing is listed.
                    if (PAGE_NUM_CURRENT > 1) PAGE_NUM_CURRENT--;
                    mLayoutNodata.setVisibility(mMessageDataArray.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * The message is the one at the position when delete was tapped. It is used both to read the
     * id and to remove that message on success, wherever the list has moved it by then.
     */
    private void requestMessageDelete(final int position) {
        final MessageBean message = mMessageDataArray.get(position);
        Map<String,String> bodyMap = new LinkedHashMap<>();
        bodyMap.put("msg_id",message.getId());
        OkHttpApiManager.postRequest(getBaseActivity(), "/message/delMessage", bodyMap, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse response) {
                if ("1".equalsIgnoreCase(response.getStatus())) {
                    mMessageDataArray.remove(message);
                    mMessageDataAdapter.notifyDataSetChanged();
                }else {
                    // On failure the list is left unchanged and the server's error code and
                    // message are shown.
                    getBaseActivity().alertNetworkError(response.getErrorCode(),response.getErrorMsg());
                }
            }
        });
    }

}
