package com.elretra.manager.parentmodule.response;

import java.util.List;

/** guiding_new/student/curricula_list_app: a page of a topic's lessons with the child's state. */
public class GuideStudyListModel {
    private List<CurriculaEntity> curricula;
    /** The id to ask the next page after; -1 when there is none. */
    private int last_id;

    public List<CurriculaEntity> getCurricula() {
        return curricula;
    }

    /**
     * Stop paging when this is -1; being an int, a missing value reads as 0, not -1.
     */
    public int getLast_id() {
        return last_id;
    }

    public static class CurriculaEntity {
        private int id;
        private int number;
        private String title;
        private int class_id;
        /** 1 published to the class, 0 not. */
        private int status;
        /** 1 when the child handed in the answers. */
        private int finish;
        /** 1 when the lesson has subjective questions. */
        private int exist_subject;
        /** 1 when the subjective questions are marked. */
        private int correct;
        private int right_count;
        private int question_count;
        private String post_time;
        /** The mode the list opens the lesson in (set by the list, not sent). */
        private int type;

        public int getId() {
            return id;
        }

        public int getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
        }

        public int getClass_id() {
            return class_id;
        }

        public int getStatus() {
            return status;
        }

        public int getFinish() {
            return finish;
        }

        public int getExist_subject() {
            return exist_subject;
        }

        public int getCorrect() {
            // A lesson with finish 1, exist_subject 1 and correct 0 is handed in but still waits
            // for marking.
            return correct;
        }

        public int getRight_count() {
            return right_count;
        }

        /**
         * E.g. 3 right of 5 gives 60%; a question_count of 0 has to be handled before dividing.
         */
        public int getQuestion_count() {
            return question_count;
        }

        public String getPost_time() {
            return post_time;
        }

        public int getType() {
            return type;
        }

        /**
         * Only the list sets this; it is 0 until then.
         */
        public void setType(int type) {
            this.type = type;
        }
    }
}
