/*
 * Models the question statistics of one lesson record as a flat list of questions, each with its
 * answer options and subjective answers. Unlike the exercise statistics model there is no grouping
 * by question type and no score mode; accuracy comes as one String per question, which a caller
 * must parse before using it as a number. Nothing here assigns a field and no type implements
 * Serializable.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** Question statistics of a lesson record (lesson_record/question_statistics). */
public class KeTangShouKeModel {
    private List<QuestionEntity> question;

    public List<QuestionEntity> getQuestion() {
        return question;
    }

    public static class QuestionEntity {
        private int question_item_id;
        private String number;
        private int type_id;
        private String title_key;
        private String parse_key;
        private String title;
        private String parse;
        private String question_accuracy;
        private int multiple;
        private String error;
        private List<AnswerEntity> answer;
        private List<SubjectiveAnswerEntity> subjective_answer;

        public int getQuestion_item_id() {
            return question_item_id;
        }

        public String getNumber() {
            return number;
        }

        public int getType_id() {
            return type_id;
        }

        public String getTitle_key() {
            return title_key;
        }

        public String getParse_key() {
            return parse_key;
        }

        public String getTitle() {
            return title;
        }

        public String getParse() {
            return parse;
        }

        public String getQuestion_accuracy() {
            return question_accuracy;
        }

        public int getMultiple() {
            return multiple;
        }

        public String getError() {
            return error;
        }

        public List<AnswerEntity> getAnswer() {
            return answer;
        }

        public List<SubjectiveAnswerEntity> getSubjective_answer() {
            return subjective_answer;
        }

        public static class AnswerEntity {
            private String text;
            /**
             * is_answer is an int, not a boolean; the model does not define which values mark the
             * correct option.
             */
            private int is_answer;
            /**
             * A list of student strings per option rather than one String, so the number of
             * students behind an option is its size; callers still need a null check when the list
             * was never filled.
             */
            private List<String> student;

            public String getText() {
                return text;
            }

            public int getIs_answer() {
                return is_answer;
            }

            public List<String> getStudent() {
                return student;
            }
        }

        public static class SubjectiveAnswerEntity {
            private String text;
            private List<String> student;

            public String getText() {
                return text;
            }

            public List<String> getStudent() {
                return student;
            }
        }
    }
}
