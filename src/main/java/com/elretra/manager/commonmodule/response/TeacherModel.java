/*
 * List of teachers, each with id, name, avatar, sex, the names of the groups they belong to, and
 * an identity text. The identity is settable, so a caller can fill it in from the group names
 * after parsing.
 */
package com.elretra.manager.commonmodule.response;

import java.io.Serializable;
import java.util.List;

/** The child's teachers to write to (im/teacher_list_2c); identity is made from the groups. */
public class TeacherModel implements Serializable {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        private String user_id;
        private String name;
        private String avatar;
        private int sex;
        private List<String> group;
        /**
         * Not necessarily present in the response; setIdentity lets the caller write the label
         * built from group.
         */
        private String identity;

        public String getUser_id() {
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
