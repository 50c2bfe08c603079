package com.elretra.manager.commonmodule.utils;

/** Names the app keeps values under. */
public class Constants {

    /**
     * Preference keys of the signed-in user, read with SharePreferenceUtils (a dormitory notice
     * may be deleted by a user with role "3" and relation type "2").
     */
    public static class Users {
        /**
         * These are only key names. Values are compared as text, e.g. role "3" and relation type
         * "2".
         */
        public static final String USER_ROLE = "user_role";
        public static final String RELATION_TYPE = "relation_type";
    }
}
