// Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate), which no registry serves; the chat service cannot be reached from this build.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/** Message events; no message ever arrives here, as there is no chat service. */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
