/*
 * A read-only tree: question types hold details rows, and each row may hold child rows with the
 * same six string fields, so a question and its sub-questions are read through the same field set.
 * The subject part is separate and holds only answer photos, whose postil is the one value that
 * can be changed. Nesting stops at two levels, since ChildEntity has no child list of its own.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** One student's answers to a new-style exercise (exercise_new/my_answers): the questions with the student's answer and mark, the answer photos, and the next student to mark. */
public class LianxiStudentAnswerResultModel {
    /**
     * is_score is an int flag and reads 0 when unfilled.
     */
    private int is_score;
    private int next_student_id;
    private String next_student_name;
    private List<QuestionEntity> question;
    private SubjectEntity subject;

    public int getIs_score() {
        return is_score;
    }

    /**
     * Reads 0, and the name null, when they are unfilled.
     */
    public int getNext_student_id() {
        return next_student_id;
    }

    public String getNext_student_name() {
        return next_student_name;
    }

    public List<QuestionEntity> getQuestion() {
        return question;
    }

    public SubjectEntity getSubject() {
        return subject;
    }

    public static class QuestionEntity {
        private int type_id;
        private String type_name;
        private List<DetailsEntity> details;

        public int getType_id() {
            return type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public List<DetailsEntity> getDetails() {
            return details;
        }

        public static class DetailsEntity {
            private String number;
            /**
             * Scores stay strings, so "5" and "5.0" are different values here; any arithmetic
             * needs the reader to parse them.
             */
            private String score;
            private String my_score;
            private String answer;
            private String my_answer;
            /**
             * is_right is kept exactly as received; a row's value and each of its children's
             * values are independent.
             */
            private String is_right;
            /**
             * Null unless filled. A row with children still has its own score and answer fields,
             * and nothing here sums them from the children.
             */
            private List<ChildEntity> child;

            public String getNumber() {
                return number;
            }

            public String getScore() {
                return score;
            }

            public String getMy_score() {
                return my_score;
            }

            public String getAnswer() {
                return answer;
            }

            public String getMy_answer() {
                return my_answer;
            }

            public String getIs_right() {
                return is_right;
            }

            public List<ChildEntity> getChild() {
                return child;
            }

            /**
             * The same fields as DetailsEntity without the child list, which limits the nesting to
             * two levels.
             */
            public static class ChildEntity {
                private String number;
                private String score;
                private String my_score;
                private String answer;
                private String my_answer;
                private String is_right;

                public String getNumber() {
                    return number;
                }

                public String getScore() {
                    return score;
                }

                public String getMy_score() {
                    return my_score;
                }

                public String getAnswer() {
                    return answer;
                }

                public String getMy_answer() {
                    return my_answer;
                }

                public String getIs_right() {
                    return is_right;
                }
            }
        }
    }

    /**
     * Holds only the answer photo list. It is a different class from the SubjectEntity of the
     * other answer models, so the two are not interchangeable.
     */
    public static class SubjectEntity {
        private List<AnswerEntity> answer;

        public List<AnswerEntity> getAnswer() {
            return answer;
        }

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
             * The only setter in the model: postil can be replaced while original stays as parsed.
             */
            public void setPostil(String postil) {
                this.postil = postil;
            }
        }
    }
}
