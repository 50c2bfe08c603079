/*
 * Models the per-question statistics of one class exercise as a three-level tree: question groups,
 * their items, and each item's answer breakdown. Groups carry an int number and type, while items
 * carry their own number as a String, plus paired key and text fields for the stem, the parent
 * stem and the explanation. Scores, averages and accuracy arrive as Strings, so a caller doing
 * arithmetic must parse them and handle text that is not numeric. No type here implements
 * Serializable and nothing assigns a field, so unfilled parts stay null or 0.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** Question statistics of an exercise in a class (lesson_new/record/question_statistics_v5); score_mode 1 gives average scores instead of accuracies. */
public class KeTangLianXiModel {
    /**
     * The model never reads this flag itself, so every item keeps both avg_score and accuracy
     * whatever its value.
     */
    private int score_mode;
    private List<String> question_pic;
    private List<QuestionEntity> question;

    public int getScore_mode() {
        return score_mode;
    }

    public List<String> getQuestion_pic() {
        return question_pic;
    }

    public List<QuestionEntity> getQuestion() {
        return question;
    }

    public static class QuestionEntity {
        private int number;
        private int type_id;
        private String type_name;
        private List<ListEntity> list;

        public int getNumber() {
            return number;
        }

        public int getType_id() {
            return type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            private int question_item_id;
            private String number;
            /**
             * Each *_key field sits beside a text field of the same stem (pid_title, title,
             * parse); nothing here says which of a pair is filled or prefers one.
             */
            private String pid_title_key;
            private String title_key;
            private String parse_key;
            private String pid_title;
            private String title;
            private String parse;
            private String full_score;
            private String avg_score;
            private String accuracy;
            /**
             * multiple and error are held as given; nothing in the model derives them from the
             * answer list.
             */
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

            public String getPid_title_key() {
                return pid_title_key;
            }

            public String getTitle_key() {
                return title_key;
            }

            public String getParse_key() {
                return parse_key;
            }

            public String getPid_title() {
                return pid_title;
            }

            public String getTitle() {
                return title;
            }

            public String getParse() {
                return parse;
            }

            public String getFull_score() {
                return full_score;
            }

            public String getAvg_score() {
                return avg_score;
            }

            public String getAccuracy() {
                return accuracy;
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
                private int is_answer;
                /**
                 * A single String here, whereas the lesson-record statistics model keeps student
                 * as a list of strings, so the two answer types cannot share one reader.
                 */
                private String student;

                public String getText() {
                    return text;
                }

                public int getIs_answer() {
                    return is_answer;
                }

                public String getStudent() {
                    return student;
                }
            }

            public static class SubjectiveAnswerEntity {
                private String text;
                private String student;

                public String getText() {
                    return text;
                }

                public String getStudent() {
                    return student;
                }
            }
        }
    }
}
