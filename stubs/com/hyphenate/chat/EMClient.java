// Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate), which no registry serves; the chat service cannot be reached from this build.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

/**
 * The IM client. Signing in and registering fail with SERVICE_UNAVAILABLE, since the chat
 * service cannot be had here; logging out always succeeds.
 */
public class EMClient {
    /** Error code of every sign-in and registration. */
    public static final int SERVICE_UNAVAILABLE = 1;
    public static final String SERVICE_UNAVAILABLE_MESSAGE = "The chat service is not available in this build";
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /**
     * The error comes at once on the caller's thread, while the SDK calls back from its own worker
     * thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (callback != null) {
            callback.onError(SERVICE_UNAVAILABLE, SERVICE_UNAVAILABLE_MESSAGE);
        }
    }

    public void createAccount(String username, String password) throws HyphenateException {
        throw new HyphenateException(SERVICE_UNAVAILABLE, SERVICE_UNAVAILABLE_MESSAGE);
    }

    public void logout(boolean unbindDeviceToken) {
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
