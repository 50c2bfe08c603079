/*
 * Groups the child's guided-study topics by subject. The top list holds one entry per course with
 * its id and name, and each entry nests its topics in special. A topic gives its id, its name, the
 * two counts and an is_toa value, all read-only and filled by deserialization.
 */
package com.elretra.manager.parentmodule.response;

import java.util.List;

/** guiding_new/student/course_list: the child's subjects, each with its guided-study topics. */
public class GuideStudyModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private int course_id;
        private String course_name;
        /**
         * Null when a course has no special key in the response, so callers should check before
         * iterating.
         */
        private List<SpecialEntity> special;

        public int getCourse_id() {
            return course_id;
        }

        public String getCourse_name() {
            return course_name;
        }

        public List<SpecialEntity> getSpecial() {
            return special;
        }

        /** A topic: its lessons (curricula_count) and how many of them wait for the child (count). */
        public static class SpecialEntity {
            private int id;
            private String name;
            private int curricula_count;
            private int count;
            private int is_toa;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getCurricula_count() {
                return curricula_count;
            }

            public int getCount() {
                return count;
            }

            public int getIs_toa() {
                return is_toa;
            }
        }
    }
}
