package com.elretra.manager.teachermodule.response;

import java.io.Serializable;

/** A teacher a school notice can go to (noticet/object). */
public class XiaoNeiTargetModel implements Serializable {
    /**
     * An int here, while TeacherModel holds ids as String.
     */
    private int teacher_id;
    private String name;

    public int getTeacher_id() {
        return teacher_id;
    }

    public String getName() {
        return name;
    }
}
