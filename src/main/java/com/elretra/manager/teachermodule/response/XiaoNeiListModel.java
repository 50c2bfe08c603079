/*
 * Serializable page of notice rows for the notice list. Paging reuses the Pagenation type nested
 * in JiaXiaoListModel, so a change to that class also changes this response. Each row is read-only
 * except its comment count.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/** A page of school notices to teachers (noticet/list): the rows and the cursor of the next page. */
public class XiaoNeiListModel implements Serializable {
    private List<ListBean> list;
    /**
     * Declared as JiaXiaoListModel's nested type, so renaming or moving that class breaks this
     * field.
     */
    private JiaXiaoListModel.Pagenation pagenation;

    public List<ListBean> getList() {
        return list;
    }

    public JiaXiaoListModel.Pagenation getPagenation() {
        return pagenation;
    }

    /** One notice: author, time, text, markers, questionnaire and comment count. */
    public static class ListBean implements Serializable {
        private int noticet_id;
        private int aid;
        private String teacher_name;
        private String avatar;
        private int sex;
        private long create_time;
        private String content;
        /**
         * One picture string per row, where the detail response holds a list of pictures.
         */
        private String picture;
        /**
         * Int markers rather than booleans, so a check has to compare the number.
         */
        private int exist_voice;
        private int exist_vote;
        /**
         * The questionnaire id and its two long times belong together; a row whose values are
         * never set keeps all three at 0.
         */
        private int questionnaire_id;
        private long questionnaire_start_time;
        private long questionnaire_end_time;
        private int pl_num;

        public int getNoticet_id() {
            return noticet_id;
        }

        public int getAid() {
            return aid;
        }

        public String getTeacher_name() {
            return teacher_name;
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

        public int getQuestionnaire_id() {
            return questionnaire_id;
        }

        public long getQuestionnaire_start_time() {
            return questionnaire_start_time;
        }

        public long getQuestionnaire_end_time() {
            return questionnaire_end_time;
        }

        public int getPl_num() {
            return pl_num;
        }

        /**
         * The only setter on a row, so a loaded row's comment count can be changed in place
         * without fetching the page again.
         */
        public void setPl_num(int pl_num) {
            this.pl_num = pl_num;
        }
    }
}
