/*
 * A read-only answer record. Its subject part holds separate lists for answer photos, correction
 * photos, errors and submitted errors, plus a details string. After parsing, only the postil of
 * each photo and the color of each ErrorEntity can be changed, and ErrorEntity can also be built
 * directly from a number and a color.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** One student's answer to an older-style exercise (exercise/student_answer): status 1 answer photos, 2 correction photos; the question numbers (details) and their error colours. */
public class LianxiStuAnsModel {
    private int status;
    /**
     * next_student_id reads 0 and next_student_name null when unfilled; the two travel together,
     * but nothing ties them.
     */
    private int next_student_id;
    private String next_student_name;
    private SubjectEntity subject;

    public int getStatus() {
        return status;
    }

    public int getNext_student_id() {
        return next_student_id;
    }

    public String getNext_student_name() {
        return next_student_name;
    }

    public SubjectEntity getSubject() {
        return subject;
    }

    public static class SubjectEntity {
        /**
         * details is a single string, not a list; any splitting into separate numbers is left to
         * the reader.
         */
        private String details;
        private List<AnswerEntity> answer;
        private List<CorrectEntity> correct;
        private List<ErrorEntity> error;
        private List<ErrorsSubmitEntity> errors_submit;

        public String getDetails() {
            return details;
        }

        public List<AnswerEntity> getAnswer() {
            return answer;
        }

        public List<CorrectEntity> getCorrect() {
            return correct;
        }

        public List<ErrorEntity> getError() {
            return error;
        }

        public List<ErrorsSubmitEntity> getErrors_submit() {
            return errors_submit;
        }

        /**
         * AnswerEntity and CorrectEntity have the same two fields but are distinct types, so a
         * list of one cannot be assigned to a list of the other.
         */
        public static class AnswerEntity {
            private String original;
            private String postil;

            public String getOriginal() {
                return original;
            }

            public String getPostil() {
                return postil;
            }

            /**
             * The only setter of the photo: a new postil replaces the old one, while original
             * stays as parsed.
             */
            public void setPostil(String postil) {
                this.postil = postil;
            }
        }

        public static class CorrectEntity {
            private String original;
            private String postil;

            public String getOriginal() {
                return original;
            }

            public String getPostil() {
                return postil;
            }

            public void setPostil(String postil) {
                this.postil = postil;
            }
        }

        public static class ErrorEntity {
            private String number;
            private int color;

            /**
             * Declaring the two-argument constructor removes Java's implicit default one, so this
             * explicit no-argument constructor is what still lets code create an empty instance.
             */
            public ErrorEntity() {
            }

            public ErrorEntity(String number, int color) {
                this.number = number;
                this.color = color;
            }

            public String getNumber() {
                return number;
            }

            public int getColor() {
                return color;
            }

            /**
             * color can change after construction; number cannot.
             */
            public void setColor(int color) {
                this.color = color;
            }
        }

        /**
         * Same two fields as ErrorEntity but with no constructor or setter, so submitted errors
         * stay as parsed.
         */
        public static class ErrorsSubmitEntity {
            private String number;
            private int color;

            public String getNumber() {
                return number;
            }

            public int getColor() {
                return color;
            }
        }
    }
}
