/*
 * Carries one page of dormitory notices as a plain list of read-only rows; nothing here assigns a
 * field, so an unfilled list or text stays null.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** A page of dormitory notices (classcard/dormitory/list). */
public class HostelGongGaoBean {
    private List<Info> list;

    public List<Info> getList() {
        return list;
    }

    /** A notice: title, text or a news link (url), editor and date. */
    public static class Info {
        private int id;
        private String title;
        private String content;
        private String url;
        private String create_name;
        /**
         * Kept as a String, unlike the long create_time of the home-school notice models, so no
         * date arithmetic happens on it here.
         */
        private String create_time;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getCreate_name() {
            return create_name;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
