/*
 * Shows the recent conversations from message/recent.json. It keeps them current by reloading on
 * resume, when the tab is shown again, and on each WebSocketService broadcast. conversations is
 * the one list shared with ImRecentAdapter, so show refills it in place, and the click and delete
 * callbacks index into it by position. After each load, show recomputes whether anything is
 * unread, stores that through TeacherSettings and posts it on EventBus. Deleting calls
 * message/del_recent.json and reloads on success.
 */
package com.elretra.manager.teachermodule.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.activity.ImChatActivity;
import com.elretra.manager.teachermodule.activity.ImContactActivity;
import com.elretra.manager.teachermodule.activity.ImSelectActivity;
import com.elretra.manager.teachermodule.adapter.ImRecentAdapter;
import com.elretra.manager.teachermodule.response.ImListModel;
import com.elretra.manager.teachermodule.response.SocketMsgModel;
import com.elretra.manager.teachermodule.service.WebSocketService;
import com.elretra.manager.teachermodule.utils.TeacherSettings;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The messages tab of the teacher home (when the account has an IM server): the recent
 * conversations from the IM server (message/recent.json), reloaded whenever the chat socket
 * brings a message. A tap opens the conversation, a swipe deletes it; the top bar opens the
 * contacts (通讯录) and the choice of recipients for one message to many (群发).
 */
public class ImIndexFragment extends BaseFragment {
    /**
     * Switches between the content, empty and error views. Only the error view gets a retry click.
     */
    private MultiStateView stateView;
    private ImRecentAdapter adapter;
    /**
     * Created here and passed to the adapter, so it must be updated in place rather than
     * reassigned.
     */
    private final ArrayList<SocketMsgModel> conversations = new ArrayList<>();

    /**
     * Any broadcast with WebSocketService.ACTION triggers a full reload; the intent's contents are
     * not read.
     */
    private final BroadcastReceiver socketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadRecent();
        }
    };

    public static ImIndexFragment newInstance() {
        return new ImIndexFragment();
    }

    @Override
    public int viewById() {
        return R.layout.fragment_im_index;
    }

    @Override
    public void bindView(View view) {
        view.findViewById(R.id.normal_topbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.normal_topbar_title)).setText("消息");
        TextView contacts = view.findViewById(R.id.normal_topbar_right);
        contacts.setText("通讯录");
        contacts.setVisibility(View.VISIBLE);
        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(ImContactActivity.class);
            }
        });
        TextView groupSend = view.findViewById(R.id.normal_topbar_right1);
        groupSend.setText("群发");
        groupSend.setVisibility(View.VISIBLE);
        groupSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(ImSelectActivity.class);
            }
        });
        stateView = view.findViewById(R.id.multiStateView);
        RecyclerView recyclerView = view.findViewById(R.id.im_recent_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ImRecentAdapter(getActivity(), conversations);
        adapter.setItemClickListener(new ImRecentAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), ImChatActivity.class);
                // Passes the tapped conversation itself as the chat partner, taken from the list
                // the adapter shows.
                intent.putExtra(ImChatActivity.PARTNER, conversations.get(position));
                launchActivity(intent);
            }
        });
        adapter.setDeleteListener(new ImRecentAdapter.ItemDeleteListener() {
            @Override
            public void onItemDelete(int position) {
                deleteConversation(conversations.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        // Tapping the error view retries the load.
        stateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecent();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the fragment is started and unregistered in onStop. Broadcasts
        // sent in the background are missed, and the onResume reload catches up.
        getActivity().registerReceiver(socketReceiver, new IntentFilter(WebSocketService.ACTION));
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(socketReceiver);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns, for example after leaving a chat, so the unread
        // counts are fresh.
        loadRecent();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tabs switched by hide and show don't go through onResume, so showing this tab again
        // reloads here.
        if (!hidden) {
            loadRecent();
        }
    }

    private void loadRecent() {
        HttpUtils2.newImRequest(getActivity(), "message/recent.json")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<ImListModel<SocketMsgModel>>>() {
                    @Override
                    public void onSuccess(BaseModel<ImListModel<SocketMsgModel>> model) {
                        // An empty result arrives through onNoData instead of here.
                        show(model.getData().getList());
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // Clears the old rows first. show sets CONTENT, so EMPTY must be set after
                        // it or the empty message would never appear.
                        show(new ArrayList<SocketMsgModel>());
                        stateView.setEmptyMsg("暂无消息");
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // Old rows are kept behind the error view.
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                });
    }

    /** Shows the conversations; when none is unread, the letters tab loses its dot. */
    private void show(java.util.List<SocketMsgModel> list) {
        conversations.clear();
        conversations.addAll(list);
        adapter.notifyDataSetChanged();
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        boolean unread = false;
        for (SocketMsgModel conversation : list) {
            // A conversation counts as unread unless its count is null or "0". For example, counts
            // "0", null and "3" give true.
            unread |= conversation.getUnreadCount() != null && !"0".equals(conversation.getUnreadCount());
        }
        // Stores the inverse: true means everything is read.
        TeacherSettings.setNewInfoRead(getActivity(), !unread);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show", unread);
        // Posts the same flag under is_show so other screens can show or hide their unread mark.
        EventBus.getDefault().post(new EventMessage2(202, bundle));
    }

    private void deleteConversation(SocketMsgModel conversation) {
        // Closes any swiped-open row before the request, so no row is left open when the list
        // reloads.
        adapter.closeOpenItems();
        HttpUtils2.newImRequest(getActivity(), "message/del_recent.json")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("user_id", String.valueOf(conversation.getUser_id()))
                .build()
                .execute(new ResponseCallback<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> model) {
                        // Reloads the list from the server rather than removing the row locally.
                        loadRecent();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // On failure the conversation stays listed.
                        toast(ret.getMsg());
                    }
                });
    }
}
