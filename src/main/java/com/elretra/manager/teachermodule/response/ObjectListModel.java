/*
 * A mutable choice of class or grade that holds both ids and a display name; every field has a
 * setter, and the class can be passed through Java serialization.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/** A chosen class or grade of the exercise list (event 216). */
public class ObjectListModel implements Serializable {
    /**
     * Both ids are ints, so an unset one reads 0; nothing here makes sure only one of them is set.
     */
    private int class_id;
    private int grade_id;
    private String name;

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
