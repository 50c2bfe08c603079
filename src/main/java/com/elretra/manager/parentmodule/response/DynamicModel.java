package com.elretra.manager.parentmodule.response;

import java.util.List;

/** A page of class-circle posts (classcard/classcircle/dynamic_list), newest first. */
public class DynamicModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String name;
        private String avatar;
        private String content;
        /** "yyyy-MM-dd HH:mm[:ss]". */
        private String create_time;
        private List<String> pictures;
        /** 1 when the signed-in account posted it. */
        private int is_myself;
        /** Whether the full text is shown; kept on the post, not sent by the server. */
        private boolean expanded;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        /**
         * With or without seconds the text is 16 or 19 characters long, so parsing must accept
         * both patterns.
         */
        public String getCreate_time() {
            return create_time;
        }

        public List<String> getPictures() {
            return pictures;
        }

        /**
         * Compare with 1; a missing value reads as 0.
         */
        public int getIs_myself() {
            return is_myself;
        }

        /**
         * Starts false, so every post first shows collapsed.
         */
        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }
}
