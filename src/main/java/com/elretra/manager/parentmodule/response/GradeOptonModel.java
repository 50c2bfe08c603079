/*
 * Lists the grades that have report cards. Each entry is a name and a term_id, plus an isSelected
 * flag that is false by default and that callers change through setSelected.
 */
package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** The grades the student has report cards for (record/grade_option). */
public class GradeOptonModel implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String name;
        /**
         * The term id that goes with the grade name.
         */
        private int term_id;
        private boolean isSelected;

        public String getName() {
            return name;
        }

        public int getTerm_id() {
            return term_id;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
