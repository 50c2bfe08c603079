/*
 * Holds the child's teachers, each with user id, name, avatar, sex, mobile and the list of group
 * names. identity is the only field with a setter and is left null until setIdentity is called, so
 * a display reading it first gets null.
 */
package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** The child's teachers with their duties and phone (3in1/phone_book/teacher_by_child). */
public class TeacherPhoneModel implements Serializable {
    private List<TeacherEntity> teacher;

    public List<TeacherEntity> getTeacher() {
        return teacher;
    }

    public static class TeacherEntity implements Serializable {
        private int user_id;
        private String name;
        private String avatar;
        private int sex;
        private String mobile;
        /**
         * Source of identity: the groups ["a", "b"] give "a b", while a null or empty group list
         * leaves nothing to join.
         */
        private List<String> group;
        /** The groups joined by spaces, made by the contacts screen. */
        private String identity;

        public int getUser_id() {
            return user_id;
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

        public String getMobile() {
            return mobile;
        }

        public List<String> getGroup() {
            return group;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }
    }
}
