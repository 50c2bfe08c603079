/*
 * Reads and writes the TEACHER and MESSAGE tables through Android's SQLiteDatabase. Every call
 * fetches the database from DaoMaster.getCurrent() again, so it follows whichever DaoMaster was
 * made last, and a DaoMaster must exist before the first call. The counting queries share count.
 * The letter reads share messages, which turns each row into a Message, and the per-teacher
 * queries match the teacher's id in SENDID, RECID or both.
 */
package com.elretra.manager.parentmodule.greenDao.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elretra.manager.parentmodule.greenDao.DaoMaster;
import com.elretra.manager.parentmodule.greenDao.ormModel.Message;
import com.elretra.manager.parentmodule.greenDao.ormModel.Teacher;

import java.util.ArrayList;
import java.util.List;

/**
 * The teachers and letters of the signed-in account's database (the one of the newest
 * {@link DaoMaster}). A conversation with a teacher is every letter the teacher sent or received.
 */
public class DBHelper {
    private static final DBHelper INSTANCE = new DBHelper();

    /**
     * Returns the one shared instance whatever context is passed; all state lives in the database.
     */
    public static DBHelper getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Looked up on every call rather than kept, so a newer DaoMaster takes effect at once.
     */
    private SQLiteDatabase db() {
        return DaoMaster.getCurrent().getDatabase();
    }

    /**
     * Empties TEACHER and leaves the MESSAGE table as it is.
     */
    public void deleteAllTeacher() {
        db().delete("TEACHER", null, null);
    }

    /**
     * Runs one insert per teacher. A row that breaks a uniqueness constraint of TEACHER replaces
     * the old row instead of failing, and an empty list writes nothing.
     */
    public void insertTeacher2Table(List<Teacher> teachers) {
        for (Teacher teacher : teachers) {
            ContentValues values = new ContentValues();
            values.put("USERID", teacher.getUserid());
            values.put("NAME", teacher.getName());
            values.put("AVATAR", teacher.getAvatar());
            values.put("SEX", teacher.getSex());
            values.put("IDENTITY", teacher.getIdentity());
            db().insertWithOnConflict("TEACHER", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public int getTeacherSize() {
        return count("SELECT COUNT(*) FROM TEACHER", new String[0]);
    }

    public List<Teacher> getAllTeacherInfo() {
        List<Teacher> teachers = new ArrayList<>();
        // Columns are read by position, so the column order in this query must match the indexes
        // passed to getString and getInt below. try-with-resources closes the cursor.
        try (Cursor cursor = db().rawQuery("SELECT USERID, NAME, AVATAR, SEX, IDENTITY FROM TEACHER", null)) {
            while (cursor.moveToNext()) {
                Teacher teacher = new Teacher();
                teacher.setUserid(cursor.getString(0));
                teacher.setName(cursor.getString(1));
                teacher.setAvatar(cursor.getString(2));
                teacher.setSex(cursor.getInt(3));
                teacher.setIdentity(cursor.getString(4));
                teachers.add(teacher);
            }
        }
        return teachers;
    }

    /**
     * Booleans are stored as 1 or 0. This is a plain insert that does not check MSGID, and
     * isHaveMsgId lets a caller check first.
     */
    public void insertMessage2Table(Message message) {
        ContentValues values = new ContentValues();
        values.put("MSGID", message.getMsgid());
        values.put("SENDID", message.getSendid());
        values.put("RECID", message.getRecid());
        values.put("CONTENT", message.getContent());
        values.put("DATE", message.getDate());
        values.put("TYPE", message.getType());
        values.put("STATUS", message.getStatus());
        values.put("IS_READ", message.getIsRead());
        values.put("IS_RESEND", message.getIsResend() ? 1 : 0);
        values.put("IS_PLAY", message.getIsPlay() ? 1 : 0);
        values.put("FROM_ME", message.getFromMe() ? 1 : 0);
        values.put("IS_GROUP", message.getIsGroup());
        values.put("SEND_TYPE", message.getSendType());
        values.put("P_TYPE", message.getPType());
        values.put("PROGRESS", message.getProgress());
        values.put("VOICE_LENGTH", message.getVoice_length());
        db().insert("MESSAGE", null, values);
    }

    public boolean isHaveMsgId(String msgId) {
        return count("SELECT COUNT(*) FROM MESSAGE WHERE MSGID = ?", new String[]{msgId}) > 0;
    }

    /** The letter with this id, or null. */
    public Message getMessageById(String msgId) {
        // The newest row comes first, so if a MSGID is repeated, the copy inserted last is
        // returned.
        List<Message> messages = messages("MSGID = ?", new String[]{msgId}, "_id DESC");
        return messages.isEmpty() ? null : messages.get(0);
    }

    /** Whether there is any letter with this teacher. */
    public boolean isHaveSendId(String userId) {
        return count("SELECT COUNT(*) FROM MESSAGE WHERE SENDID = ? OR RECID = ?", new String[]{userId, userId}) > 0;
    }

    /** The id of the newest letter with this teacher (the one the letter list shows). */
    public String getUnreadMsgId(String userId) {
        // DATE is cast to an integer so it sorts as a number. With stamps 9 and 10, 10 counts as
        // newest, where text order would put 9 ahead. On equal dates the larger _id, the later
        // insert, wins.
        List<Message> messages = conversation(userId, "CAST(DATE AS INTEGER) DESC, _id DESC");
        return messages.isEmpty() ? null : messages.get(0).getMsgid();
    }

    /** The unread letters this teacher sent. */
    public int getUnreadCount(String userId) {
        // Counts only letters the teacher sent that the parent did not write. updateUnreadNum
        // marks exactly this set read, so right after that call this count is 0.
        return count("SELECT COUNT(*) FROM MESSAGE WHERE SENDID = ? AND FROM_ME = 0 AND IS_READ = 0", new String[]{userId});
    }

    /** Marks every letter of this teacher read. */
    public void updateUnreadNum(String userId) {
        ContentValues values = new ContentValues();
        values.put("IS_READ", 1);
        db().update("MESSAGE", values, "SENDID = ? AND FROM_ME = 0", new String[]{userId});
    }

    /** The answer of the IM server to a letter sent: 1 sent. */
    public void updateSendStatus(String msgId, int status) {
        ContentValues values = new ContentValues();
        values.put("STATUS", status);
        // Every row with this MSGID gets the status; an id that is not in the table changes
        // nothing.
        db().update("MESSAGE", values, "MSGID = ?", new String[]{msgId});
    }

    /** Whether any teacher's letter is unread. */
    public boolean isHaveUnreadNum() {
        return count("SELECT COUNT(*) FROM MESSAGE WHERE FROM_ME = 0 AND IS_READ = 0", new String[0]) > 0;
    }

    /** The letters with this teacher, oldest first. */
    public List<Message> getConversation(String userId) {
        // Orders oldest first by the numeric DATE, and on equal dates by insertion order.
        return conversation(userId, "CAST(DATE AS INTEGER), _id");
    }

    private List<Message> conversation(String userId, String order) {
        return messages("SENDID = ? OR RECID = ?", new String[]{userId, userId}, order);
    }

    private List<Message> messages(String where, String[] args, String order) {
        List<Message> messages = new ArrayList<>();
        // A null column list selects every column. getColumnIndexOrThrow then finds each column by
        // name and throws IllegalArgumentException if MESSAGE lacks one.
        try (Cursor cursor = db().query("MESSAGE", null, where, args, null, null, order)) {
            while (cursor.moveToNext()) {
                Message message = new Message();
                message.setMsgid(cursor.getString(cursor.getColumnIndexOrThrow("MSGID")));
                message.setSendid(cursor.getString(cursor.getColumnIndexOrThrow("SENDID")));
                message.setRecid(cursor.getString(cursor.getColumnIndexOrThrow("RECID")));
                message.setContent(cursor.getString(cursor.getColumnIndexOrThrow("CONTENT")));
                message.setDate(cursor.getString(cursor.getColumnIndexOrThrow("DATE")));
                message.setType(cursor.getString(cursor.getColumnIndexOrThrow("TYPE")));
                message.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("STATUS")));
                message.setIsRead(cursor.getInt(cursor.getColumnIndexOrThrow("IS_READ")));
                // These flags read as true only when the stored value is 1; any other value reads
                // as false.
                message.setIsResend(cursor.getInt(cursor.getColumnIndexOrThrow("IS_RESEND")) == 1);
                message.setIsPlay(cursor.getInt(cursor.getColumnIndexOrThrow("IS_PLAY")) == 1);
                message.setFromMe(cursor.getInt(cursor.getColumnIndexOrThrow("FROM_ME")) == 1);
                message.setIsGroup(cursor.getInt(cursor.getColumnIndexOrThrow("IS_GROUP")));
                message.setSendType(cursor.getInt(cursor.getColumnIndexOrThrow("SEND_TYPE")));
                message.setPType(cursor.getInt(cursor.getColumnIndexOrThrow("P_TYPE")));
                message.setProgress(cursor.getInt(cursor.getColumnIndexOrThrow("PROGRESS")));
                message.setVoice_length(cursor.getInt(cursor.getColumnIndexOrThrow("VOICE_LENGTH")));
                messages.add(message);
            }
        }
        return messages;
    }

    private int count(String sql, String[] args) {
        try (Cursor cursor = db().rawQuery(sql, args)) {
            // An empty result gives 0, and the cursor is closed however the method exits.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
