/*
 * Serializable list of teacher contacts, where each entry carries identity and phone fields plus
 * two UI flags: checked for choosing recipients and state for an open phone row. These two flags
 * are the only members that can change after loading.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/** The teachers of im/teacher_list_2c, sorted by first_letter. */
public class TeacherModel implements Serializable {
    /**
     * Null if never set; nothing here swaps it for an empty list.
     */
    private List<TeacherEntity> list;

    public List<TeacherEntity> getList() {
        return list;
    }

    /** One teacher; checked when chosen as a recipient, state 1 while its phone row is open. */
    public static class TeacherEntity implements Serializable {
        private String user_id;
        private String name;
        private String avatar;
        private int sex;
        private String mobile;
        private String first_letter;
        /**
         * Not transient, so a checked mark travels with an entry that is passed in serialized
         * form.
         */
        private boolean checked;
        /**
         * Transient, so Java serialization drops it and a deserialized copy has state 0, with its
         * phone row closed.
         */
        public transient int state;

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

        public String getMobile() {
            return mobile;
        }

        public String getFirst_letter() {
            return first_letter;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
