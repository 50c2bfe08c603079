/*
 * Read-only view of one student's record: id, name, and the id and name of the class.
 */
package com.elretra.manager.commonmodule.response;

import java.io.Serializable;

/** The child as the school keeps it (school/setting/student_info). */
public class StudentModel implements Serializable {
    private int student_id;
    private String name;
    private int class_id;
    private String class_name;

    public int getStudent_id() {
        return student_id;
    }

    public String getName() {
        return name;
    }

    public int getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }
}
