package com.elretra.manager.parentmodule.response;

import java.util.List;

/** guiding_new/library/curricula/details: a lesson's header and resources. */
public class DaoXueClassModel {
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
        /** word, pdf, ppt, excel, video, audio or picture. */
        private String file_type;
        private String file_key;
        private String file_url;
        /**
         * A long, so values past Integer.MAX_VALUE (2,147,483,647) still fit; LianXiDetaileModel
         * keeps its size as a String.
         */
        private long file_size;
        private String sha1;

        public String getTitle() {
            return title;
        }

        /**
         * Compared as a plain string; a value outside the seven listed needs its own fallback.
         */
        public String getFile_type() {
            return file_type;
        }

        public String getFile_key() {
            return file_key;
        }

        public String getFile_url() {
            return file_url;
        }

        public long getFile_size() {
            return file_size;
        }

        public String getSha1() {
            return sha1;
        }
    }
}
