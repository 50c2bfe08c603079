/*
 * Holds one lesson's number, title and intro with its resource files. Each resource gives a type
 * tag, storage key, direct URL, size and SHA-1 digest.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** One guided-study lesson: its header and resources (guiding_new/library/curricula/details). */
public class DaoXueTiMuDetailModel {
    private int number;
    private String title;
    private String introduce;
    private List<ResourceEntity> resource;

    public int getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public List<ResourceEntity> getResource() {
        return resource;
    }

    public static class ResourceEntity {
        private String title;
        /** picture, video, audio, pdf, word, excel, ppt or swf. */
        private String file_type;
        /**
         * Key and URL are separate fields, and nothing here derives one from the other.
         */
        private String file_key;
        private String file_url;
        /**
         * An int, so it cannot hold sizes above 2147483647.
         */
        private int file_size;
        /**
         * Stored as received text; any check against a file's digest has to compare in the same
         * format.
         */
        private String sha1;

        public String getTitle() {
            return title;
        }

        public String getFile_type() {
            return file_type;
        }

        public String getFile_key() {
            return file_key;
        }

        public String getFile_url() {
            return file_url;
        }

        public int getFile_size() {
            return file_size;
        }

        public String getSha1() {
            return sha1;
        }
    }
}
