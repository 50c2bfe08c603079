/*
 * A read-only list of posts, each with an id, a description, an upload date string and a list of
 * picture URL strings. The getters return the stored lists, so an unfilled list is null and a
 * returned list is not a copy.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** A page of class-style or model-conduct posts (classcard/class_style/list, classcard/conduct/list). */
public class NormativeStudentsModel {
    private List<Info> list;

    public List<Info> getList() {
        return list;
    }

    public static class Info {
        private int id;
        private String describes;
        private String upload_date;
        /**
         * The URLs are plain strings. A null list and an empty list are different cases for a
         * reader.
         */
        private List<String> pic_urls;

        public int getId() {
            return id;
        }

        public String getDescribes() {
            return describes;
        }

        public String getUpload_date() {
            return upload_date;
        }

        public List<String> getPic_urls() {
            return pic_urls;
        }
    }
}
