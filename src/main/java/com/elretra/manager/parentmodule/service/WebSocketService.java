/*
 * Keeps at most one WebSocket, held in socket: connect opens it, the listener sends the login on
 * open, posts each text frame to deliver on the main thread, and on close or failure clears socket
 * through ended. The static running points at the live service so the static send can reach its
 * socket, and a send with no socket starts a reconnect yet still returns false. The static stopped
 * flag, set by setStopped and onDestroy and cleared by onStartCommand, keeps connect from opening
 * anything.
 */
package com.elretra.manager.parentmodule.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.elretra.manager.commonmodule.response.PersonalModel;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.parentmodule.greenDao.DaoMaster;
import com.elretra.manager.parentmodule.greenDao.helper.DBHelper;
import com.elretra.manager.parentmodule.greenDao.ormModel.Message;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The letters' connection to the school's IM server (the account's im_server), started by the
 * parent home once the teachers are saved. It logs in with the account's user id and token. A
 * letter that arrives (cmd fromMsg) is kept in the local database, unread when a teacher sent it;
 * the answer to a sent letter (cmd sendStatus) marks it sent. Every message is then broadcast as
 * "WEBSOCKET_ACTION" with its JSON in the extra "message", which the letter list listens to.
 */
public class WebSocketService extends Service {
    /**
     * volatile so a setStopped call from another thread is seen by the next connect check.
     */
    private static volatile boolean stopped;
    /**
     * Set in onStartCommand and cleared in onDestroy, both run on the main thread.
     */
    private static WebSocketService running;
    /**
     * OkHttp calls the listener on its own threads; posting through this handler keeps deliver and
     * ended, and so every write to socket made there, on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebSocket socket;

    /** Set when the app leaves or logs out: no new connection is made. */
    public static void setStopped(boolean value) {
        stopped = value;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start clears an earlier setStopped(true), so starting the service again allows a
        // connection.
        stopped = false;
        running = this;
        connect();
        // START_STICKY lets the system recreate the service after killing it, and the recreated
        // service connects again through this method.
        return START_STICKY;
    }

    private void connect() {
        final PersonalModel user = UserManager.getInstance().getUser(this);
        // The socket check stops a second start or send from opening a parallel connection; no
        // user or an empty im_server leaves nothing to connect to.
        if (stopped || socket != null || user == null || TextUtils.isEmpty(user.getIm_server())) {
            return;
        }
        // socket is assigned at once, before onOpen, so while the handshake runs further connect
        // calls return early.
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(user.getIm_server()).build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        // Sent only after a successful handshake; a JSON error is logged and
                        // leaves the socket open without a login frame.
                        try {
                            JSONObject login = new JSONObject();
                            login.put("cmd", "login");
                            login.put("uid", user.getUser_id());
                            login.put("token", user.getToken());
                            webSocket.send(login.toString());
                        } catch (Exception e) {
                            LogUtils.log("websocket login: " + e);
                        }
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, final String text) {
                        // Handler posts run in order, so frames are stored and broadcast in the
                        // order they arrived.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                deliver(text);
                            }
                        });
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        // No reconnect is scheduled here; the next send or start command calls
                        // connect, which now finds socket null.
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
                // The identity check stops a late callback from an old socket clearing a newer
                // connection opened after it.
                if (socket == webSocket) {
                    socket = null;
                }
            }
        });
    }

    private void deliver(String text) {
        try {
            JSONObject json = new JSONObject(text);
            PersonalModel user = UserManager.getInstance().getUser(this);
            // Without an open database or user the frame is not stored, but it is still broadcast
            // below.
            if (DaoMaster.getCurrent() != null && user != null) {
                DBHelper db = DBHelper.getInstance(this);
                // An already stored msgid is skipped, so a repeated frame adds no second row.
                if ("fromMsg".equals(json.optString("cmd")) && !db.isHaveMsgId(json.optString("msgid"))) {
                    // Sender 42 with user id 42 gives fromMe true, and the letter is stored as
                    // read (isRead 1).
                    boolean fromMe = json.optInt("sendid") == user.getUser_id();
                    Message message = new Message();
                    message.setMsgid(json.optString("msgid"));
                    message.setSendid(json.optString("sendid"));
                    message.setRecid(json.optString("recid"));
                    message.setContent(json.optString("data"));
                    message.setDate(json.optString("created"));
                    // type falls back to "1" when the frame has none.
                    message.setType(json.optString("type", "1"));
                    message.setVoice_length(json.optInt("voice_length"));
                    message.setFromMe(fromMe);
                    message.setStatus(1);
                    message.setIsRead(fromMe ? 1 : 0);
                    db.insertMessage2Table(message);
                } else if ("sendStatus".equals(json.optString("cmd"))) {
                    db.updateSendStatus(json.optString("msgid"), json.optInt("status"));
                }
            }
        } catch (Exception e) {
            // Bad JSON is only logged; the broadcast sits outside the try, so the raw text is
            // still sent on.
            LogUtils.log("websocket message: " + e);
        }
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent("WEBSOCKET_ACTION").setPackage(getPackageName()).putExtra("message", text));
    }

    /**
     * Sends a letter (its msgid, the teacher as recid, type and data) over the running connection;
     * false when there is none.
     */
    public static boolean send(Message message) {
        // With no socket the letter is not sent: a reconnect starts if the service exists, and
        // false tells the caller to send again later.
        if (running == null || running.socket == null) {
            if (running != null) {
                running.connect();
            }
            return false;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "sendMsg");
            json.put("msgid", message.getMsgid());
            // recid and type are Strings in Message but go out as ints; a non-numeric value throws
            // NumberFormatException and ends in the false below.
            json.put("recid", Integer.parseInt(message.getRecid()));
            json.put("type", Integer.parseInt(message.getType()));
            json.put("data", message.getContent());
            json.put("voice_length", message.getVoice_length());
            // OkHttp returns true once the frame is queued, not when the server has it, and false
            // when the socket is closing or its queue is full.
            return running.socket.send(json.toString());
        } catch (Exception e) {
            LogUtils.log("websocket send: " + e);
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Blocks a reconnect, for example from send, after the service is gone.
        stopped = true;
        // Cleared only if still this instance, so a newer service is not unhooked.
        if (running == this) {
            running = null;
        }
        if (socket != null) {
            // Code 1000 is a normal closure; a later onClosed reaches ended, which finds socket
            // already null.
            socket.close(1000, null);
            socket = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
