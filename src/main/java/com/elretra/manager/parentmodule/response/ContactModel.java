/*
 * Unlike the response classes beside it, every field has a setter, so a row is assembled field by
 * field. The fields userid, name, avatar, sex and identity match the TEACHER table's columns,
 * while content, date and type match the MESSAGE columns of the same names.
 */
package com.elretra.manager.parentmodule.response;

/** One row of the letter list: a teacher with the newest letter and the unread count. */
public class ContactModel {
    private String userid;
    private String name;
    private String avatar;
    private int sex;
    private String identity;
    private String content;
    private String date;
    private String type;
    /**
     * Starts at 0 when never set, since int fields default to zero.
     */
    private int unReadCount;
    /**
     * A plain int with no values defined in this class; it stays 0 until setSendStatus is called.
     */
    private int sendStatus;
    /**
     * Defaults to false and is read through isResend, in the JavaBean boolean style, rather than
     * through a getResend.
     */
    private boolean resend;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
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

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public boolean isResend() {
        return resend;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }
}
