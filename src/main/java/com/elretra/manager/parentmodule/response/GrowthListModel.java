/*
 * Holds one page of growth records and a paging block. The pagenation block gives last_id, the
 * cursor for the next request, plus show_total and recommend_total counts. Each record carries the
 * student's id, name, sex and avatar, label and sub-label names, text, pics, source, a recommend
 * value, praise and comment counts, the comment_index_id and attachments. It also has an expand
 * flag that only code sets. Every class is Serializable.
 */
package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** A page of growth records (micro_blog_new/list_app) with its paging cursor and totals. */
public class GrowthListModel implements Serializable {
    private List<ListEntity> list;
    /**
     * Null when the response has no pagenation object, so callers must check before reading
     * last_id.
     */
    private PagenationEntity pagenation;

    public List<ListEntity> getList() {
        return list;
    }

    public PagenationEntity getPagenation() {
        return pagenation;
    }

    public static class PagenationEntity implements Serializable {
        private int last_id;
        private int show_total;
        private int recommend_total;

        public int getLast_id() {
            return last_id;
        }

        public int getShow_total() {
            return show_total;
        }

        public int getRecommend_total() {
            return recommend_total;
        }
    }

    public static class ListEntity implements Serializable {
        private int id;
        private int student_id;
        private String student_name;
        private int sex;
        private String avatar;
        private String created;
        private String label_name;
        private String sub_label_name;
        private String content;
        /**
         * A single String kept apart from the attachment list; this class does not split it into
         * pictures.
         */
        private String pics;
        private String source;
        private int recommend;
        private int praise_total;
        /**
         * Counts as sent; the model does not recompute them from any list.
         */
        private int comment_total;
        private int comment_index_id;
        private List<AttachmentEntity> attachment;
        /**
         * False until setExpand is called. As a field of the record, it travels with the record,
         * including through serialization.
         */
        private boolean expand;

        public int getId() {
            return id;
        }

        public int getStudent_id() {
            return student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public int getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCreated() {
            return created;
        }

        public String getLabel_name() {
            return label_name;
        }

        public String getSub_label_name() {
            return sub_label_name;
        }

        public String getContent() {
            return content;
        }

        public String getPics() {
            return pics;
        }

        public String getSource() {
            return source;
        }

        public int getRecommend() {
            return recommend;
        }

        public int getPraise_total() {
            return praise_total;
        }

        public int getComment_total() {
            return comment_total;
        }

        public int getComment_index_id() {
            return comment_index_id;
        }

        public List<AttachmentEntity> getAttachment() {
            return attachment;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        public static class AttachmentEntity implements Serializable {
            /**
             * An attachment names its file by key and by uuid separately; neither is derived from
             * the other here.
             */
            private String key;
            private String name;
            private String uuid;
            private String file_type;

            public String getKey() {
                return key;
            }

            public String getName() {
                return name;
            }

            public String getUuid() {
                return uuid;
            }

            public String getFile_type() {
                return file_type;
            }
        }
    }
}
