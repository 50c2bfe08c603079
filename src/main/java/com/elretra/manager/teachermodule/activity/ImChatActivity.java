/*
 * Keeps one in-memory message list that the ChatMessageAdapter and every update path share. The
 * history request replaces that list, carrying over at its end any of my messages still sending or
 * failed. Outgoing text is appended locally and then pushed through WebSocketService. Socket
 * events arrive as broadcasts under WebSocketService.ACTION: sendStatus updates the matching
 * message in place, while fromMsg from the current partner reloads the whole history instead of
 * inserting the message. The receiver is registered in initData and unregistered in onDestroy.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.jiang.com.library.ws_ret;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.adapter.ChatMessageAdapter;
import com.elretra.manager.teachermodule.response.ImListModel;
import com.elretra.manager.teachermodule.response.SocketMsgModel;
import com.elretra.manager.teachermodule.service.WebSocketService;
import com.elretra.manager.teachermodule.utils.TeacherSettings;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation with one teacher or parent (extra {@link #PARTNER}, a SocketMsgModel with its
 * user_id, name, avatar, sex, personType and parent_type): the messages from the IM server
 * (message/history.json, which also marks them read), new ones as the chat socket brings them, and
 * text sent over the socket, shown as sending until the server confirms it (or as failed, with a
 * resend button).
 */
public class ImChatActivity extends BaseActivity {
    /**
     * Intent key for the conversation partner; ImContactActivity builds this value from a tapped
     * contact.
     */
    public static final String PARTNER = "partner";

    private SocketMsgModel partner;
    /**
     * Single list behind the chat view: show replaces its contents, sendText appends to it, and
     * socket status events change items in place.
     */
    private final List<SocketMsgModel> messages = new ArrayList<>();
    private ChatMessageAdapter adapter;
    private EditText inputView;

    /**
     * Passes the raw socket text from the broadcast's message extra to onSocketMessage.
     */
    private final BroadcastReceiver socketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSocketMessage(intent.getStringExtra("message"));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_chat;
    }

    @Override
    protected void initViews() {
        partner = (SocketMsgModel) getIntent().getSerializableExtra(PARTNER);
        String title = partner.getName();
        // A parent_type of 0 leaves the plain name; any other value appends TeacherUtils's label
        // for that type.
        if (partner.getParent_type() != 0) {
            title += TeacherUtils.getParentTypeName(partner.getParent_type());
        }
        ((TextView) findView(R.id.normal_topbar_title)).setText(title);
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inputView = findView(R.id.chat_input);
        adapter = new ChatMessageAdapter(messages, this);
        adapter.setResendListener(new ChatMessageAdapter.ResendListener() {
            @Override
            public void onResend(int pos) {
                // Resend reuses the same message object, so it keeps its msg_id and a later
                // sendStatus can still find it; both flags are reset to 0 first so it shows as
                // sending again.
                SocketMsgModel message = messages.get(pos);
                message.setIs_resend(0);
                message.setMsg_send_success(0);
                send(message);
            }
        });
        ((ListView) findView(R.id.chat_list)).setAdapter(adapter);
        findView(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    @Override
    protected void initData() {
        // The receiver is registered before the history request, so socket events during the load
        // still reach onSocketMessage.
        registerReceiver(socketReceiver, new IntentFilter(WebSocketService.ACTION));
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(socketReceiver);
        super.onDestroy();
    }

    /** The server's messages, then the ones of mine it does not have (sending or failed). */
    private void loadHistory() {
        HttpUtils2.newImRequest(this, "message/history.json")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("user_id", String.valueOf(partner.getUser_id()))
                .build()
                .execute(new ResponseCallback<BaseModel<ImListModel<SocketMsgModel>>>() {
                    @Override
                    public void onSuccess(BaseModel<ImListModel<SocketMsgModel>> model) {
                        show(model.getData().getList());
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        show(new ArrayList<SocketMsgModel>());
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        showToast(ret.getMsg());
                    }
                });
    }

    private void show(List<SocketMsgModel> history) {
        // A message awaiting confirmation (0) or failed (2) is set aside before clear() and added
        // back after the server's list, so it survives a reload.
        List<SocketMsgModel> pending = new ArrayList<>();
        for (SocketMsgModel message : messages) {
            if (message.getMsg_send_success() != 1) {
                pending.add(message);
            }
        }
        for (SocketMsgModel message : history) {
            // Only incoming messages of type 3 get a read flag, looked up by msg_id in the local
            // settings; all others keep the value the server sent.
            if (!message.is_frome_me() && message.getMsg_type() == 3) {
                message.setIs_read(TeacherSettings.isMessageRead(this, message.getMsg_id()));
            }
        }
        messages.clear();
        messages.addAll(history);
        messages.addAll(pending);
        adapter.notifyDataSetChanged();
    }

    private void sendText() {
        // The text is trimmed first, so input made only of spaces counts as empty.
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast("请输入消息内容");
            return;
        }
        // The message is added to the list before it is sent, so it shows at once and a later
        // sendStatus can match it by id.
        SocketMsgModel message = SocketMsgModel.text(partner.getUser_id(), text);
        messages.add(message);
        inputView.setText("");
        send(message);
    }

    private void send(SocketMsgModel message) {
        // A false return means the socket did not accept the message; it is marked failed (2) and
        // resendable (1) at once, without waiting for a sendStatus.
        if (!WebSocketService.send(message)) {
            message.setMsg_send_success(2);
            message.setIs_resend(1);
        }
        adapter.notifyDataSetChanged();
    }

    /** sendStatus settles one of my messages; a message of this conversation reloads it. */
    private void onSocketMessage(String text) {
        try {
            JSONObject json = new JSONObject(text);
            String cmd = json.optString("cmd");
            if ("sendStatus".equals(cmd)) {
                for (SocketMsgModel message : messages) {
                    // Every message with this msgid is updated: status 1 marks it sent and stores
                    // the server's created time, and any other status marks it failed and
                    // resendable.
                    if (message.getMsg_id().equals(json.optString("msgid"))) {
                        boolean sent = json.optInt("status") == 1;
                        message.setMsg_send_success(sent ? 1 : 2);
                        message.setIs_resend(sent ? 0 : 1);
                        if (sent) {
                            message.setMsg_created(json.optString("created"));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } else if ("fromMsg".equals(cmd)) {
                // The user_id of the parsed message is compared with the partner's, so messages
                // from other conversations do not cause a reload here.
                int myId = UserManager.getInstance().getUser(this).getUser_id();
                if (SocketMsgModel.fromSocket(json, myId).getUser_id() == partner.getUser_id()) {
                    loadHistory();
                }
            }
        } catch (Exception e) {
            // Any exception in the handling above, not only a JSON parse error, ends in this
            // single toast.
            showToast("消息格式错误");
        }
    }
}
