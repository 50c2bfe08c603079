package com.elretra.manager.commonmodule.utils;

import android.content.Context;

import com.elretra.manager.commonmodule.response.PersonalModel;

import java.io.Serializable;

/**
 * The signed-in user as the report screens read it: the person (from {@link UserManager}) and the
 * school (code, name, stage and the current term). The school comes from the JSON kept under
 * "School_Info" by whoever loads the school's info; the fields it lacks are taken from the
 * person's model (term 0 when unknown).
 */
public class UserInfo {
    private static final UserInfo INSTANCE = new UserInfo();
    /** Cache key of the school's info (JSON with school_code, school_name, stage, term_id). */
    public static final String SCHOOL_INFO_KEY = "School_Info";

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    public PersonalModel getPersonModel(Context context) {
        return UserManager.getInstance().getPersonalModel(context);
    }

    public SchoolInfo getSchoolInfo(Context context) {
        SchoolInfo info = null;
        if (context != null) {
            try {
                info = CacheUtils.get(context, SCHOOL_INFO_KEY, SchoolInfo.class);
            } catch (RuntimeException notSchoolJson) {
                info = null;
            }
        }
        if (info == null) {
            info = new SchoolInfo();
        }
        PersonalModel person = getPersonModel(context);
        if (person != null) {
            if (info.school_code == null) {
                info.school_code = person.getSchool_code();
            }
            if (info.school_name == null) {
                info.school_name = person.getSchool_name();
            }
            if (info.stage == 0) {
                info.stage = person.getStage();
            }
        }
        if (info.school_code == null) {
            info.school_code = "";
        }
        if (info.school_name == null) {
            info.school_name = "";
        }
        return info;
    }

    /** The user's school. */
    public static class SchoolInfo implements Serializable {
        private String school_code;
        private String school_name;
        private int stage;
        private int term_id;

        public String getSchool_code() {
            return school_code;
        }

        public String getSchool_name() {
            return school_name;
        }

        public int getStage() {
            return stage;
        }

        public int getTerm_id() {
            return term_id;
        }
    }
}
