/*
 * Holds one page of growth records plus a paging block with the next-page cursor and two totals.
 * Each record carries student, label, text, pictures, visibility, recommend and praise state,
 * comment count and attachments. The screen changes recommend, status, praise_total and expand in
 * place through their setters, so an entry can be redrawn without fetching a fresh page; every
 * other field stays as received.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** A page of growth records (micro_blog_new/list_app). */
public class CzjlDetailModel {
    private List<ListEntity> list;
    private PagenationEntity pagenation;

    public List<ListEntity> getList() {
        return list;
    }

    public PagenationEntity getPagenation() {
        return pagenation;
    }

    public static class PagenationEntity {
        /** The paging cursor for the next page; -1 when there is none. */
        private int last_id;
        /**
         * Both totals arrive with each page as given; nothing here counts them from the list.
         */
        private int show_total;
        private int recommend_total;

        /**
         * Check for -1 before asking for more; for example, 120 is the cursor to send for the next
         * page, while -1 ends paging.
         */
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

    public static class ListEntity {
        private int id;
        private String student_name;
        private int sex;
        private String avatar;
        private String label_name;
        private String sub_label_name;
        private String content;
        /** Comma-separated stored picture paths. */
        private String pics;
        /** yyyy-MM-dd HH:mm:ss */
        private String created;
        private String source;
        /** 0 hidden, 1 shown. */
        private int is_show;
        /** 1 recommended. */
        private int recommend;
        /** 1 when the user praised it. */
        private int status;
        /**
         * Has its own setter apart from status, so a praise toggle must update both; setting one
         * never changes the other.
         */
        private int praise_total;
        /**
         * Holds names only, and setPraise_total does not touch it, so it can disagree with the
         * count until the page is fetched again.
         */
        private List<PraiseNamesEntity> praise_names;
        private int comment_index_id;
        private int comment_total;
        /**
         * Kept apart from pics: each attachment carries its own name, key, uuid, type and size.
         */
        private List<AttachmentEntity> attachment;
        /** The text is shown in full (set on the phone). */
        private boolean expand;

        public int getId() {
            return id;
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

        public String getCreated() {
            return created;
        }

        public String getSource() {
            return source;
        }

        public int getIs_show() {
            return is_show;
        }

        public int getRecommend() {
            return recommend;
        }

        /**
         * Stores whatever int it is given; it does not check for 0 or 1.
         */
        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getPraise_total() {
            return praise_total;
        }

        public void setPraise_total(int praise_total) {
            this.praise_total = praise_total;
        }

        public List<PraiseNamesEntity> getPraise_names() {
            return praise_names;
        }

        public int getComment_index_id() {
            return comment_index_id;
        }

        public int getComment_total() {
            return comment_total;
        }

        public List<AttachmentEntity> getAttachment() {
            return attachment;
        }

        public boolean isExpand() {
            return expand;
        }

        /**
         * The flag lives on the entry object, so it holds across redraws only while that same
         * entry stays in the list.
         */
        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        public static class PraiseNamesEntity {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class AttachmentEntity {
            private String name;
            private String key;
            private String uuid;
            private String file_type;
            /**
             * An int, so it cannot hold values above 2147483647.
             */
            private int size;

            public String getName() {
                return name;
            }

            public String getKey() {
                return key;
            }

            public String getUuid() {
                return uuid;
            }

            public String getFile_type() {
                return file_type;
            }

            public int getSize() {
                return size;
            }
        }
    }
}
