/*
 * Lists the resource files of a lesson as plain rows; no type implements Serializable and nothing
 * here fills the fields.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** Resources of a lesson (lesson_new/resource_list). */
public class KeTangZiYuanModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String uuid;
        private String key;
        private String title;
        private String file_type;
        private String date;
        /**
         * An int whose unit the model does not state.
         */
        private int size;

        public String getUuid() {
            return uuid;
        }

        public String getKey() {
            return key;
        }

        /**
         * key, title and file_type have setters, so they can be rewritten after loading, while
         * uuid, date and size stay as received.
         */
        public void setKey(String key) {
            this.key = key;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFile_type() {
            return file_type;
        }

        public void setFile_type(String file_type) {
            this.file_type = file_type;
        }

        public String getDate() {
            return date;
        }

        public int getSize() {
            return size;
        }
    }
}
