package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/**
 * The class-card devices by grade and class (classcard/notice/object), with the choice flags of
 * the device picker (a grade open, a grade or class chosen).
 */
public class ClassCardObjectModel implements Serializable {
    /**
     * Serializable down to ClassBean, so the picker's flags travel with the tree when it is passed
     * as an Intent extra.
     */
    private List<GradeBean> grade;

    public List<GradeBean> getGrade() {
        return grade;
    }

    public static class GradeBean implements Serializable {
        private int grade_id;
        private String grade_name;
        private List<ClassBean> class_list;
        /**
         * isExport and isSelect are phone-side picker state and default to false.
         */
        private boolean isExport;
        /**
         * Nothing here keeps a grade's isSelect in step with its classes' flags; callers update
         * both.
         */
        private boolean isSelect;

        public int getGrade_id() {
            return grade_id;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public List<ClassBean> getClass_list() {
            return class_list;
        }

        public boolean isExport() {
            return isExport;
        }

        public void setExport(boolean export) {
            isExport = export;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }

    /** A class with its class card; power 1 when the teacher manages that card. */
    public static class ClassBean implements Serializable {
        private int class_id;
        private String class_name;
        /**
         * classcard_id is a String while class_id is an int.
         */
        private String classcard_id;
        /**
         * Only 1 means the teacher manages the card.
         */
        private int power;
        private boolean isSelect;

        public int getClass_id() {
            return class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getClasscard_id() {
            return classcard_id;
        }

        public int getPower() {
            return power;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
