package com.elretra.manager.teachermodule.response;

import java.util.List;

/** A page of a guided-study topic's lessons for one class (guiding_new/guiding/curricula_list_app). */
public class DaoxueListClassModel {
    /** The paging cursor for the next page; -1 when there is none. */
    private int last_id;
    private List<CurriculaEntity> curricula;

    public int getLast_id() {
        return last_id;
    }

    public List<CurriculaEntity> getCurricula() {
        return curricula;
    }

    public static class CurriculaEntity {
        private int id;
        private int number;
        private String title;
        private int question_count;
        private int finish_count;
        private int student_count;
        /** 1 published, 2 cancelled, 0 never published. */
        private int status;

        public int getId() {
            return id;
        }

        public int getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
        }

        public int getQuestion_count() {
            return question_count;
        }

        public int getFinish_count() {
            return finish_count;
        }

        public int getStudent_count() {
            return student_count;
        }

        public int getStatus() {
            return status;
        }
    }
}
