/*
 * Holds the offline messages as read-only data: a list of conversation entries, each with its
 * sender id and sendtype, two further ids, a ptype and its records. Each record carries its msgid,
 * type, data text, creation time and voice length. Any list the response omits stays null.
 */
package com.elretra.manager.parentmodule.response;

import java.util.List;

/**
 * The letters kept by the IM server while the parent was away (message/getofflineinfo.json), one
 * entry per conversation. sendtype 2 marks the parent's own letters.
 */
public class OfflineModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        /**
         * A long here, while the live socket frame's sendid is read as an int and stored in
         * Message as a String, so matching the two needs the same conversion on both sides.
         */
        private long sendid;
        private int sendtype;
        private int sid;
        private int tid;
        private int ptype;
        /**
         * Null when a conversation comes without records; check before iterating.
         */
        private List<RecordEntity> record;

        public long getSendid() {
            return sendid;
        }

        public int getSendtype() {
            return sendtype;
        }

        public int getSid() {
            return sid;
        }

        public int getTid() {
            return tid;
        }

        public int getPtype() {
            return ptype;
        }

        public List<RecordEntity> getRecord() {
            return record;
        }
    }

    public static class RecordEntity {
        private String msgid;
        private int type;
        private String data;
        private String created;
        private int voice_length;

        public String getMsgid() {
            return msgid;
        }

        public int getType() {
            return type;
        }

        public String getData() {
            return data;
        }

        public String getCreated() {
            return created;
        }

        public int getVoice_length() {
            return voice_length;
        }
    }
}
