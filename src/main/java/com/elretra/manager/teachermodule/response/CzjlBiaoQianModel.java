/*
 * Holds a two-level tree of labels: each top label carries its own sub-labels and counts, and both
 * levels keep a choice flag the phone sets. Only the label and sub-label classes implement
 * Serializable, so a label can be passed on by itself but the outer model cannot.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/** The growth-record labels, each with its sub-labels (micro_blog_new/label_list). */
public class CzjlBiaoQianModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        private int id;
        private String name;
        private int count;
        /** Chosen in the feed's filter (set on the phone). */
        private boolean outis_select;
        private List<ChildEntity> child;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public boolean isOutis_select() {
            return outis_select;
        }

        /**
         * Not tied to the child flags; setting it leaves each sub-label's is_select as it was.
         */
        public void setOutis_select(boolean outis_select) {
            this.outis_select = outis_select;
        }

        public List<ChildEntity> getChild() {
            return child;
        }

        public static class ChildEntity implements Serializable {
            private int id;
            private String name;
            private int count;
            /**
             * Defaults to false until setIs_select is called, independent of the parent label's
             * flag.
             */
            private boolean is_select;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getCount() {
                return count;
            }

            public void setIs_select(boolean is_select) {
                this.is_select = is_select;
            }
        }
    }
}
