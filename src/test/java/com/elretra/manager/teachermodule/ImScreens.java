package com.elretra.manager.teachermodule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.teachermodule.activity.TeachIndexActivity;
import com.elretra.manager.teachermodule.service.WebSocketService;

import java.util.ArrayList;
import java.util.List;

import k12server.ChatServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import k12server.K12Server;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The teacher's messages and contacts as the app opens them, for the tests of this package. */
final class ImScreens {
    /**
     * Shared by every test of the package. stop() must run after each test, or destroyed services
     * would stay in the list.
     */
    private static final List<ServiceController<?>> SERVICES = new ArrayList<>();

    private ImScreens() {
    }

    /** Logs teacher01 in, with the chat stand-in running (the account then has an IM server) or not. */
    static void login(boolean im) {
        // The chat server is started or stopped before logging in.
        if (im) {
            ChatServer.start();
        } else {
            ChatServer.stop();
        }
        Sessions.login(RuntimeEnvironment.getApplication(), "teacher01");
    }

    /** The teacher home as the app opens it, with the services it asked for running, on its letters tab. */
    static TeachIndexActivity home() {
        return home(true);
    }

    static TeachIndexActivity home(boolean runServices) {
        // setup() runs create, start and resume. Services the activity starts are only queued, not
        // run.
        TeachIndexActivity home = Robolectric.buildActivity(TeachIndexActivity.class).setup().get();
        if (runServices) {
            runStartedServices();
        }
        // The letters tab is selected whether or not the services ran.
        home.findViewById(R.id.privateLetterLayout).performClick();
        return home;
    }

    /** What the system does with the services the app started: creates and starts them. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        boolean chat = false;
        // getNextStartedService removes each intent it returns. A later call sees only services
        // started since then.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                // The intent must name a component. An implicit one throws at getComponent().
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Flags 0 and start id 1, as for a first start.
                SERVICES.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
                // Remembers whether any of the started services was the chat service.
                chat |= type == WebSocketService.class;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        if (chat) {
            // the chat server has answered the login
            Waits.until(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> WebSocketService.ACTION.equals(b.getAction())
                    && b.getStringExtra("message").contains("\"login\"")));
        }
    }

    /** Ends the services and the chat stand-in. */
    static void stop() {
        // Destroy every service, then clear the list, so the next test starts with none.
        for (ServiceController<?> service : SERVICES) {
            service.destroy();
        }
        SERVICES.clear();
        ChatServer.stop();
    }

    /** The view of the tab fragment of the given class, once it is shown. */
    static View tab(TeachIndexActivity home, Class<? extends Fragment> type) {
        // Tab fragments appear lazily, so this waits for both the fragment and its view.
        Waits.until(() -> fragment(home, type) != null && fragment(home, type).getView() != null);
        return fragment(home, type).getView();
    }

    private static Fragment fragment(TeachIndexActivity home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /** The activity the app started last, created from its intent. */
    static <T extends Activity> T next(Class<T> type) {
        // Returns the first queued start of that class. Starts of other classes queued ahead of it
        // are consumed and dropped.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError(type.getSimpleName() + " not started");
        }
        // Robolectric does not launch started activities, so one is built from the intent.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work the new activity posted, such as its first load.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Row i of a list as its adapter draws it (whether or not it fits on the screen). */
    static View row(android.widget.AdapterView<?> list, int i) {
        // No convertView is passed, so each call builds a new view. Changes made to it never reach
        // the list.
        return list.getAdapter().getView(i, null, list);
    }

    /** A group or child row of an expandable list as its adapter draws it. */
    static View group(android.widget.ExpandableListView list, int group) {
        // Groups are always drawn collapsed here.
        return list.getExpandableListAdapter().getGroupView(group, false, null, list);
    }

    /**
     * Children are drawn as not the last child.
     */
    static View child(android.widget.ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Another user on the chat server (parent01 logged in on its phone), collecting what it receives. */
    static WebSocket chatAs(String userName, List<String> received) throws Exception {
        OkHttpClient client = new OkHttpClient();
        // An HTTP login with the password "123456" gives the user_id and token the socket login
        // needs.
        String body = client.newCall(new Request.Builder().url(K12Server.url() + "/3in1/login/login")
                .post(new FormBody.Builder().add("username", userName).add("password", "123456").build())
                .build()).execute().body().string();
        JSONObject data = new JSONObject(body).getJSONObject("data");
        WebSocket socket = client.newWebSocket(new Request.Builder().url(ChatServer.url()).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Called on OkHttp's thread, so the caller's list must tolerate concurrent adds.
                received.add(text);
            }
        });
        socket.send(new JSONObject().put("cmd", "login").put("uid", data.getInt("user_id")).put("token", data.getString("token")).toString());
        // Returns only once the server confirms the login with status 1, so later sends are not
        // made before it.
        Waits.until(() -> received.stream().anyMatch(m -> m.contains("\"login\"") && m.contains("\"status\":1")));
        return socket;
    }
}
