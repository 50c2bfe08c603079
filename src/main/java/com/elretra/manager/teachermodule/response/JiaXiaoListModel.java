/*
 * Models one page of the home-school notice list: the rows plus a Pagenation object whose last_id
 * is the cursor for the next request. Every type implements Serializable, so a page or a single
 * row can be Java-serialized. Only pl_num and dz_num have setters, so they are the only values of
 * a row that can change after it is built, which lets a caller update them in place without
 * reloading the page.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/** A page of home-school notices (noticep/list): the rows and the cursor of the next page. */
public class JiaXiaoListModel implements Serializable {
    private List<ListBean> list;
    private Pagenation pagenation;

    public List<ListBean> getList() {
        return list;
    }

    public Pagenation getPagenation() {
        return pagenation;
    }

    /** last_id of the next page; -1 when there is none. */
    public static class Pagenation implements Serializable {
        private int last_id;

        public int getLast_id() {
            return last_id;
        }
    }

    /** One notice: author, time, text, markers, target classes and counts. */
    public static class ListBean implements Serializable {
        private int noticep;
        private int aid;
        private String name;
        private String avatar;
        private int sex;
        private long create_time;
        private String content;
        /**
         * Unlike the details model, which holds a list of pictures, a row carries a single picture
         * string.
         */
        private String picture;
        /**
         * exist_voice and exist_vote are ints rather than booleans; nothing here defines which
         * values mean present.
         */
        private int exist_voice;
        private int exist_vote;
        private List<String> object;
        private int pl_num;
        private int dz_num;

        public int getNoticep() {
            return noticep;
        }

        public int getAid() {
            return aid;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }

        public String getPicture() {
            return picture;
        }

        public int getExist_voice() {
            return exist_voice;
        }

        public int getExist_vote() {
            return exist_vote;
        }

        public List<String> getObject() {
            return object;
        }

        public int getPl_num() {
            return pl_num;
        }

        public void setPl_num(int pl_num) {
            this.pl_num = pl_num;
        }

        public int getDz_num() {
            return dz_num;
        }

        public void setDz_num(int dz_num) {
            this.dz_num = dz_num;
        }
    }
}
