/*
 * Children an account is linked to, as a list of pairs of a child's user id and the code of the
 * school that holds that child. The nested ListEntity can also be built directly through its
 * constructor, not only parsed.
 */
package com.elretra.manager.commonmodule.response;

import java.io.Serializable;
import java.util.List;

/** The children an account is related to, each with the school that keeps it. */
public class RelationModel implements Serializable {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        private int user_id;
        private String school_code;

        /**
         * Lets a caller make an entry by hand, for example for the account's own child from
         * PersonalModel, with the same two values a parsed entry carries.
         */
        public ListEntity(int user_id, String school_code) {
            this.user_id = user_id;
            this.school_code = school_code;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getSchool_code() {
            return school_code;
        }
    }
}
