package com.elretra.manager.teachermodule.response;

/**
 * A class of a teacher's group (head teacher, subject teacher) as the class pickers list it. Two
 * entries of one class are equal, so that a set keeps one of them.
 */
public class GroupDetailModel {
    private int grade_id;
    private int class_id;
    private String full_name;
    private int listorder;
    /**
     * checked is left out of equality, so toggling it never changes which entries a set treats as
     * the same.
     */
    private boolean checked;

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public int getListorder() {
        return listorder;
    }

    public void setListorder(int listorder) {
        this.listorder = listorder;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        // Only class_id counts. Two entries of one class from different groups are equal even when
        // name, grade or checked differ. A HashSet keeps the one added first.
        return o instanceof GroupDetailModel && ((GroupDetailModel) o).class_id == class_id;
    }

    @Override
    public int hashCode() {
        // Must agree with equals. Equal class_ids give equal hashes; otherwise a set would keep
        // both entries.
        return class_id;
    }
}
