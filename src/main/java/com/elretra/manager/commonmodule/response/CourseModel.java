/*
 * Carries a serializable list of courses, each entry pairing a numeric id and a name with a
 * selection flag.
 */
package com.elretra.manager.commonmodule.response;

import java.io.Serializable;
import java.util.List;

/** The courses of the child's class (school_public/class_course); the home puts "全科" (id 0) first. */
public class CourseModel implements Serializable {
    /**
     * getList returns null until setList has been called.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * An entry has getters but no setters, so its id, name and flag stay as the constructor set
     * them.
     */
    public static class ListEntity implements Serializable {
        private int course_id;
        private String course_name;
        private boolean isSelect;

        public ListEntity(int course_id, String course_name, boolean isSelect) {
            this.course_id = course_id;
            this.course_name = course_name;
            this.isSelect = isSelect;
        }

        public int getCourse_id() {
            return course_id;
        }

        public String getCourse_name() {
            return course_name;
        }

        public boolean isSelect() {
            return isSelect;
        }
    }
}
