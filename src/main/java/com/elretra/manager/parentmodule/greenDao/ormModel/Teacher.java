/*
 * Carries one TEACHER row between DBHelper and its callers. insertTeacher2Table writes each field
 * to its matching column, and getAllTeacherInfo fills the fields back in by column position.
 */
package com.elretra.manager.parentmodule.greenDao.ormModel;

/** A teacher the parent can write to, as kept in the local database (table TEACHER). */
public class Teacher {
    private String userid;
    private String name;
    private String avatar;
    /**
     * Written and read back as an integer column.
     */
    private int sex;
    private String identity;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
