/*
 * Holds one page of home-school notices. Each notice gives its noticep id and an aid, the poster's
 * name, avatar and sex, the text, a numeric create_time and a picture string. It also has
 * exist_voice and exist_vote integers, a questionnaire id with start and end strings, and the
 * pl_num and dz_num counts. The pagenation block holds only last_id.
 */
package com.elretra.manager.parentmodule.response;

import java.util.List;

/** A page of home-school notices (noticep/list); pagenation.last_id is -1 after the last page. */
public class JiaXiaoListModel {
    private List<ListBean> list;
    private PagenationEntity pagenation;

    public List<ListBean> getList() {
        return list;
    }

    public PagenationEntity getPagenation() {
        return pagenation;
    }

    public static class PagenationEntity {
        /**
         * A caller asks for more only while this value differs from -1.
         */
        private int last_id;

        public int getLast_id() {
            return last_id;
        }
    }

    public static class ListBean {
        private int noticep;
        private int aid;
        private String name;
        private String avatar;
        private int sex;
        private String content;
        /**
         * A number, not a formatted string as in the growth models; its unit is not fixed by this
         * class.
         */
        private long create_time;
        private String picture;
        private int exist_voice;
        private int exist_vote;
        private int questionnaire_id;
        /**
         * The start and end times stay Strings while create_time is a long, so each needs its own
         * parsing.
         */
        private String questionnaire_start_time;
        private String questionnaire_end_time;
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

        public String getContent() {
            return content;
        }

        public long getCreate_time() {
            return create_time;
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

        public String getQuestionnaire_start_time() {
            return questionnaire_start_time;
        }

        public String getQuestionnaire_end_time() {
            return questionnaire_end_time;
        }

        public int getPl_num() {
            return pl_num;
        }

        public int getDz_num() {
            return dz_num;
        }
    }
}
