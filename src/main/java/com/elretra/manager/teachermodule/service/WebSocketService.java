package com.elretra.manager.teachermodule.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.response.PersonalModel;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.teachermodule.response.SocketMsgModel;
import com.elretra.manager.teachermodule.utils.TeacherSettings;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The teacher's chat connection, started by the home screens when the account has an IM server
 * and IM url (and stopped by them): a WebSocket to the account's im_server that logs in with the
 * account's user id and token. Every message from the chat server (cmd login, sendStatus,
 * fromMsg) is broadcast as {@link #ACTION} with its JSON in the extra "message"; a message from
 * someone else also marks the letters tab unread (EventBus 202).
 */
public class WebSocketService extends Service {
    public static final String ACTION = "WEBSOCKET_ACTION";

    /**
     * The started instance, so the static send can reach its socket; cleared only by that same
     * instance in onDestroy.
     */
    private static WebSocketService running;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebSocket socket;
    /** True once the connection is open and the login is on its way (sends go after it). */
    private volatile boolean open;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = this;
        connect();
        // Sticky: if the system kills the service it is started again, and onStartCommand connects
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (running == this) {
            running = null;
        }
        if (socket != null) {
            // Code 1000 is a normal closure.
            socket.close(1000, null);
            socket = null;
        }
        super.onDestroy();
    }

    private void connect() {
        final PersonalModel user = UserManager.getInstance().getUser(this);
        // One connection at a time: while a socket is open or still connecting, a call does
        // nothing; without an IM server there is nothing to connect to.
        if (socket != null || user == null || TextUtils.isEmpty(user.getIm_server())) {
            return;
        }
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(user.getIm_server()).build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        try {
                            JSONObject login = new JSONObject();
                            login.put("cmd", "login");
                            login.put("uid", user.getUser_id());
                            login.put("token", user.getToken());
                            webSocket.send(login.toString());
                            // Set only after the login is queued, so a sendMsg never goes ahead of
                            // the login.
                            open = true;
                        } catch (Exception e) {
                            LogUtils.log("websocket login: " + e);
                        }
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, final String text) {
                        // OkHttp calls the listener on its own thread; delivery is posted to the
                        // main thread, where the EventBus post and broadcast go out.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                deliver(text);
                            }
                        });
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        ended(webSocket);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        LogUtils.log("websocket: " + t);
                        ended(webSocket);
                    }
                });
    }

    private void ended(final WebSocket webSocket) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the current socket is cleared, so a late close or failure of an earlier
                // socket cannot drop a newer connection.
                if (socket == webSocket) {
                    socket = null;
                    open = false;
                }
            }
        });
    }

    private void deliver(String text) {
        try {
            JSONObject json = new JSONObject(text);
            PersonalModel user = UserManager.getInstance().getUser(this);
            // A missing sendid reads as 0; only a fromMsg from another user marks the letters tab
            // unread.
            if ("fromMsg".equals(json.optString("cmd")) && user != null && json.optInt("sendid") != user.getUser_id()) {
                TeacherSettings.setNewInfoRead(this, false);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_show", true);
                EventBus.getDefault().post(new EventMessage2(202, bundle));
            }
        } catch (Exception e) {
            LogUtils.log("websocket message: " + e);
        }
        // Every message is broadcast, even one that could not be parsed; setPackage keeps the
        // broadcast within this app.
        Intent intent = new Intent(ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("message", text);
        sendBroadcast(intent);
    }

    /**
     * Sends a chat message (its msg_id, user_id as the receiver, msg_type, content and
     * voice_length) over the running connection. False when there is none (the message failed);
     * a new connection is then opened for the next try.
     */
    public static boolean send(SocketMsgModel message) {
        if (running == null) {
            return false;
        }
        if (running.socket == null || !running.open) {
            // connect returns at once while a socket is still connecting, so repeated failed sends
            // do not open more connections.
            running.connect();
            return false;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "sendMsg");
            json.put("msgid", message.getMsg_id());
            json.put("recid", message.getUser_id());
            json.put("type", message.getMsg_type());
            json.put("data", message.getContent());
            json.put("voice_length", message.getVoice_length());
            // OkHttp's send is false when the socket is closing or its outgoing queue is full.
            return running.socket.send(json.toString());
        } catch (Exception e) {
            LogUtils.log("websocket send: " + e);
            return false;
        }
    }
}
