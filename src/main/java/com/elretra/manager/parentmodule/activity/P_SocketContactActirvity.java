/*
 * Shows the stored letters with one teacher and lets the user send text letters. The local
 * database is the only source for the list: showLetters reloads the whole conversation from it
 * when the screen opens, after each letter sent and whenever a WEBSOCKET_ACTION broadcast arrives.
 * A letter is sent through WebSocketService first and is stored only when that send reports
 * success. The receiver is registered in initData after teacherId and the adapter are set, and it
 * is unregistered in onDestroy.
 */
package com.elretra.manager.parentmodule.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.widget.CommonAdapter;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.ViewHolder;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.greenDao.helper.DBHelper;
import com.elretra.manager.parentmodule.greenDao.ormModel.Message;
import com.elretra.manager.parentmodule.greenDao.ormModel.Teacher;
import com.elretra.manager.parentmodule.service.WebSocketService;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The letters with one teacher (extra teacher_id) from the local database, oldest first, and a
 * box to write one. A letter goes over the letters' IM connection; letters that come in while the
 * screen is open are shown as they arrive.
 */
public class P_SocketContactActirvity extends BaseActivity {
    /**
     * Set from the teacher_id extra in initData and used for every database lookup on this screen.
     */
    private String teacherId;
    private MultiStateView stateView;
    private EditText input;
    private CommonAdapter<Message> adapter;

    /**
     * Each broadcast marks this teacher's letters as read and reloads whatever the conversation
     * now holds, whichever letter set it off.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBHelper.getInstance(context).updateUnreadNum(teacherId);
            showLetters();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_socket_contact;
    }

    @Override
    protected void initView() {
        stateView = findView(R.id.multiStateView);
        input = findView(R.id.socket_input);
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findView(R.id.socket_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void initData() {
        teacherId = getIntent().getStringExtra("teacher_id");
        for (Teacher teacher : DBHelper.getInstance(this).getAllTeacherInfo()) {
            // Sets the title from the teacher whose user id matches; with no match, the title
            // stays as the layout has it.
            if (teacher.getUserid().equals(teacherId)) {
                ((TextView) findView(R.id.normal_topbar_title)).setText(teacher.getName());
            }
        }
        adapter = new CommonAdapter<Message>(this, R.layout.p_item_socket_message, new ArrayList<Message>()) {
            @Override
            protected void convert(ViewHolder holder, Message message) {
                // Type 2 shows as [图片] and type 3 as [语音]; any other type shows the text itself,
                // and the user's own letters get the 我： prefix.
                String text = "2".equals(message.getType()) ? "[图片]" : "3".equals(message.getType()) ? "[语音]" : message.getContent();
                holder.setText(R.id.socket_message, (message.getFromMe() ? "我：" : "") + text);
            }
        };
        RecyclerView list = findView(R.id.socket_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Marks the conversation as read when the screen opens, before the first load.
        DBHelper.getInstance(this).updateUnreadNum(teacherId);
        showLetters();
        registerReceiver(receiver, new IntentFilter("WEBSOCKET_ACTION"));
    }

    private void showLetters() {
        // setData replaces the adapter's list with a fresh query each time instead of appending.
        adapter.setData(DBHelper.getInstance(this).getConversation(teacherId));
        if (adapter.getItemCount() == 0) {
            stateView.setEmptyMsg("暂无消息!");
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    private void send() {
        String text = input.getText().toString().trim();
        // Blank or whitespace-only input sends nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Message message = new Message();
        // Each letter gets a random UUID as its id; the sender is the logged-in user's id, and the
        // date is the current time in milliseconds as text.
        message.setMsgid(UUID.randomUUID().toString());
        message.setSendid(String.valueOf(UserManager.getInstance().getUser(this).getUser_id()));
        message.setRecid(teacherId);
        // Type 1 is neither 2 nor 3, so convert shows the letter's content as text.
        message.setType("1");
        message.setContent(text);
        message.setDate(String.valueOf(System.currentTimeMillis()));
        message.setFromMe(true);
        // The user's own letters are stored as already read.
        message.setIsRead(1);
        // If the socket send fails, the letter is neither stored nor cleared from the box, so the
        // text stays there for another try.
        if (!WebSocketService.send(message)) {
            showToast("聊天服务暂不可用，请稍后再试");
            return;
        }
        DBHelper.getInstance(this).insertMessage2Table(message);
        input.setText("");
        showLetters();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that initData registered, before the activity goes away.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
