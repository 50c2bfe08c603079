/*
 * Holds three read-only strings describing one recorded lesson; course_standard_ids is kept as one
 * String and nothing here splits it.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** Details of a recorded lesson (lesson_new/details). */
public class KetangDetailModel {
    private String summary;
    private String record_key;
    private String course_standard_ids;

    public String getSummary() {
        return summary;
    }

    public String getRecord_key() {
        return record_key;
    }

    public String getCourse_standard_ids() {
        return course_standard_ids;
    }
}
