package com.elretra.manager.teachermodule.response;

import com.elretra.manager.teachermodule.utils.TeacherUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One chat message, as the IM server's message/* pages and the chat socket give it: the other
 * side of the conversation (user_id, name, avatar, sex, personType 1 teacher / 2 parent,
 * parent_type), the content by msg_type (1 text, 2 image path, 3 voice path with voice_length in
 * seconds), msg_created in milliseconds, and whether it is mine. A message being sent has
 * msg_send_success 0; sent 1; failed 2 with is_resend 1. In the recent list it is the last message
 * of a conversation with unreadCount.
 */
public class SocketMsgModel implements Serializable {
    private String msg_id;
    private int user_id;
    private String name;
    private String avatar;
    private String sex;
    private int personType;
    private int parent_type;
    private int msg_type;
    private String content;
    private int voice_length;
    private String msg_created;
    private int msg_send_success;
    private int is_resend;
    private String unreadCount;
    private boolean is_frome_me;
    private boolean is_read;
    /**
     * Transient, so it is not serialized: a copy that is serialized and read back always has it
     * false, which means not playing.
     */
    private transient boolean isPlay;

    /** A new text of mine to user userId, not sent yet. */
    public static SocketMsgModel text(int userId, String content) {
        // msg_send_success and is_resend stay 0, so the new message counts as being sent until its
        // outcome is set.
        SocketMsgModel model = new SocketMsgModel();
        model.msg_id = TeacherUtils.generateUuid();
        model.user_id = userId;
        model.msg_type = 1;
        model.content = content;
        // Milliseconds as a string, the same form msg_created takes from the server.
        model.msg_created = String.valueOf(System.currentTimeMillis());
        model.is_frome_me = true;
        return model;
    }

    /** A message that came over the chat socket (cmd fromMsg), seen by user myId. */
    public static SocketMsgModel fromSocket(JSONObject json, int myId) {
        SocketMsgModel model = new SocketMsgModel();
        int sendId = json.optInt("sendid");
        // The socket also carries copies of my own messages, so the sender id decides which side
        // this is.
        model.is_frome_me = sendId == myId;
        model.user_id = model.is_frome_me ? json.optInt("recid") : sendId;
        model.msg_id = json.optString("msgid");
        model.name = json.optString("name");
        model.avatar = json.optString("avatar");
        model.sex = json.optString("sex");
        model.personType = json.optInt("sendtype");
        model.parent_type = json.optInt("parent_type");
        // A message with no type field counts as text (1).
        model.msg_type = json.optInt("type", 1);
        model.content = json.optString("data");
        model.voice_length = json.optInt("voice_length");
        model.msg_created = json.optString("created");
        // A message that arrived over the socket has already been sent, so it is never marked as
        // being sent or failed.
        model.msg_send_success = 1;
        return model;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getPersonType() {
        return personType;
    }

    public void setPersonType(int personType) {
        this.personType = personType;
    }

    public int getParent_type() {
        return parent_type;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public String getContent() {
        return content;
    }

    public int getVoice_length() {
        return voice_length;
    }

    public String getMsg_created() {
        return msg_created;
    }

    public void setMsg_created(String msg_created) {
        this.msg_created = msg_created;
    }

    public int getMsg_send_success() {
        return msg_send_success;
    }

    public void setMsg_send_success(int msg_send_success) {
        this.msg_send_success = msg_send_success;
    }

    public int getIs_resend() {
        return is_resend;
    }

    public void setIs_resend(int is_resend) {
        this.is_resend = is_resend;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public boolean is_frome_me() {
        return is_frome_me;
    }

    public boolean is_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }
}
