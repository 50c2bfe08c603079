/*
 * Holds one row per student with finished and total lesson counts, both taken as received.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** A class's students with the lessons of a topic they finished (guiding_new/guiding/student_list). */
public class DaoxueStuModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private int student_id;
        private String name;
        /**
         * Nothing here keeps finish_count at or below curricula_count; for example, 3 and 5 read
         * as three of five lessons done.
         */
        private int finish_count;
        private int curricula_count;

        public int getStudent_id() {
            return student_id;
        }

        public String getName() {
            return name;
        }

        public int getFinish_count() {
            return finish_count;
        }

        public int getCurricula_count() {
            return curricula_count;
        }
    }
}
