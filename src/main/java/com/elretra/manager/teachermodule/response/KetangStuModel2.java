package com.elretra.manager.teachermodule.response;

import java.util.List;

/** S-P student analysis of a lesson (lesson_new/sp_student_analysis_app): each area with its students. */
public class KetangStuModel2 {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String csi_area_name;
        /**
         * An area can come with a null student list; nothing here replaces it with an empty one.
         */
        private List<String> student;

        public String getCsi_area_name() {
            return csi_area_name;
        }

        public List<String> getStudent() {
            return student;
        }
    }
}
