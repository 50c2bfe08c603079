/*
 * A read-only three-level tree: question types hold numbered questions, and each question holds
 * numbered sub-questions with their own answer and score. No class here has setters, so the
 * private fields can only be filled from inside the class or by reflection, as JSON binding
 * libraries do. Every getter returns the stored reference, so an unfilled list is null and changes
 * made to a returned list change the model.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/** Questions of an exercise, each with its sub-questions (child). */
public class LianxiDetailNetModel {
    private List<QuestionEntity> question;

    public List<QuestionEntity> getQuestion() {
        return question;
    }

    public static class QuestionEntity {
        private int type_id;
        private String type_name;
        private List<ListEntity> list;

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
            private String number;
            private String uuid;
            private String title;
            private String answer;
            /**
             * Stays null unless filled, so callers check it before iterating.
             */
            private List<ChildEntity> child;

            public String getNumber() {
                return number;
            }

            public String getUuid() {
                return uuid;
            }

            public String getTitle() {
                return title;
            }

            public String getAnswer() {
                return answer;
            }

            public List<ChildEntity> getChild() {
                return child;
            }

            /**
             * Only this innermost level implements Serializable. Its three fields are all strings,
             * so it can be serialized on its own without the enclosing classes.
             */
            public static class ChildEntity implements Serializable {
                private String number;
                private String answer;
                private String score;

                public String getNumber() {
                    return number;
                }

                public String getAnswer() {
                    return answer;
                }

                public String getScore() {
                    return score;
                }
            }
        }
    }
}
