/*
 * Holds one letter row of the MESSAGE table for DBHelper. insertMessage2Table writes each field to
 * its matching column, and messages reads the fields back by column name. isResend, isPlay and
 * fromMe are booleans here but 1 or 0 in the table, and the int fields are stored as they are.
 */
package com.elretra.manager.parentmodule.greenDao.ormModel;

/**
 * One letter between the parent and a teacher, as kept in the local database (table MESSAGE).
 * type "1" text, "2" picture, "3" voice; date is a time stamp; isRead 0 is unread.
 */
public class Message {
    /**
     * Used to look a letter up in getMessageById, isHaveMsgId and updateSendStatus.
     * insertMessage2Table does not check it for repeats.
     */
    private String msgid;
    /**
     * A conversation with a teacher is every row where sendid or recid equals that teacher's id.
     */
    private String sendid;
    private String recid;
    private String content;
    /**
     * Kept as text, but DBHelper sorts it by its integer value.
     */
    private String date;
    private String type;
    /**
     * Written by updateSendStatus.
     */
    private int status;
    /**
     * Counted by getUnreadCount and set to 1 by updateUnreadNum.
     */
    private int isRead;
    private boolean isResend;
    private boolean isPlay;
    /**
     * True for letters the parent wrote; only rows where it is false count as unread.
     */
    private boolean fromMe;
    private int isGroup;
    private int sendType;
    private int pType;
    private int progress;
    private int voice_length;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getSendid() {
        return sendid;
    }

    public void setSendid(String sendid) {
        this.sendid = sendid;
    }

    public String getRecid() {
        return recid;
    }

    public void setRecid(String recid) {
        this.recid = recid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public boolean getIsResend() {
        return isResend;
    }

    public void setIsResend(boolean isResend) {
        this.isResend = isResend;
    }

    public boolean getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public boolean getFromMe() {
        return fromMe;
    }

    public void setFromMe(boolean fromMe) {
        this.fromMe = fromMe;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getPType() {
        return pType;
    }

    public void setPType(int pType) {
        this.pType = pType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(int voice_length) {
        this.voice_length = voice_length;
    }
}
