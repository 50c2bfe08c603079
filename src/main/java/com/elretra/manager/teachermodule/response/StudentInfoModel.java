/*
 * Read-only header of one student's file; with no constructor or setters, each field stays at its
 * default (0 or null) unless filled reflectively, so a field the response lacks reads as 0 or
 * null.
 */
package com.elretra.manager.teachermodule.response;

/** The header of a student's file (school/setting/student_info). */
public class StudentInfoModel {
    private int student_id;
    private String name;
    private String avatar;
    /**
     * A bare int code whose values are not named in this class.
     */
    private int sex;
    private String sequence_no;
    private String grade_name;
    private String class_name;

    public int getStudent_id() {
        return student_id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getSequence_no() {
        return sequence_no;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getClass_name() {
        return class_name;
    }
}
