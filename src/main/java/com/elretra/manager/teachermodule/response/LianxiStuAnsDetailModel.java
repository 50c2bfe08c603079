/*
 * A read-only answer detail split into an objective part and a subjective part, each holding a
 * list of wrong items; the subjective part also holds answer pictures. Both parts use the same
 * ErrorEntity type, so code that shows one error row can take either list.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** One student's answer detail (exercise_new/answer_details): the wrong objective answers, the wrong subjective numbers with the answer photos, and the marking state (review_status 1 corrections to mark, 2 waiting for the teacher, 3 marked). */
public class LianxiStuAnsDetailModel {
    private String student_name;
    private int review_status;
    /**
     * wrong_flag is a separate int beside review_status; nothing here derives one from the other.
     */
    private int wrong_flag;
    private ObjectiveEntity objective;
    private SubjectEntity subject;

    public String getStudent_name() {
        return student_name;
    }

    public int getReview_status() {
        return review_status;
    }

    public int getWrong_flag() {
        return wrong_flag;
    }

    public ObjectiveEntity getObjective() {
        return objective;
    }

    public SubjectEntity getSubject() {
        return subject;
    }

    public static class ObjectiveEntity {
        private List<ErrorEntity> error;

        public List<ErrorEntity> getError() {
            return error;
        }

        public static class ErrorEntity {
            private String number;
            private String answer;
            /**
             * color is an int code, not a string, and reads 0 when unfilled.
             */
            private int color;
            private String uuid;

            public String getNumber() {
                return number;
            }

            public String getAnswer() {
                return answer;
            }

            public int getColor() {
                return color;
            }

            public String getUuid() {
                return uuid;
            }
        }
    }

    public static class SubjectEntity {
        /**
         * Reuses ObjectiveEntity.ErrorEntity, so subjective errors carry the same number, answer,
         * color and uuid fields as objective ones.
         */
        private List<ObjectiveEntity.ErrorEntity> error;
        private List<PicEntity> pic;

        public List<ObjectiveEntity.ErrorEntity> getError() {
            return error;
        }

        public List<PicEntity> getPic() {
            return pic;
        }

        /**
         * Each picture pairs an original string and a postil string with an int type; either
         * string may be null on its own.
         */
        public static class PicEntity {
            private String original;
            private String postil;
            private int type;

            public String getOriginal() {
                return original;
            }

            public String getPostil() {
                return postil;
            }

            public int getType() {
                return type;
            }
        }
    }
}
