package com.elretra.manager.commonmodule.utils;

import android.content.Context;

import com.elretra.manager.commonmodule.BaseApplication;
import com.elretra.manager.commonmodule.response.PersonalModel;

/**
 * The logged-in account, kept in memory and in the cache ("User_Info") so that it outlives the
 * process. Role 1 is a teacher, 2 a parent, 0 a student; the user type follows the role.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private PersonalModel user;
    private boolean skipAdvert;
    private int loginMode;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void saveUser(Context context, PersonalModel model) {
        user = model;
        CacheUtils.put(context, "User_Info", model);
    }

    public PersonalModel getUser(Context context) {
        if (user == null && context != null) {
            user = CacheUtils.get(context, "User_Info", PersonalModel.class);
        }
        return user;
    }

    public PersonalModel getPersonalModel(Context context) {
        return getUser(context);
    }

    public PersonalModel getLocalUser(Context context) {
        return getUser(context);
    }

    public PersonalModel getUserInfo(Context context) {
        return getUser(context);
    }

    public PersonalModel getLoginModel(Context context) {
        return getUser(context);
    }

    public PersonalModel getSchoolInfo(Context context) {
        return getUser(context);
    }

    public PersonalModel getTokenInfo(Context context) {
        return getUser(context);
    }

    public PersonalModel getServerConfig(Context context) {
        return getUser(context);
    }

    /** The parent's account, whose child_list is the child the parent signed in for. */
    public PersonalModel getParentInfo(Context context) {
        return getUser(context);
    }

    /** The child of the account (the student itself for a student) with the school that keeps it. */
    public com.elretra.manager.commonmodule.response.RelationModel.ListEntity getRelation(Context context) {
        PersonalModel model = getUser(context);
        return new com.elretra.manager.commonmodule.response.RelationModel.ListEntity(
                model.getChild_list() == null ? 0 : model.getChild_list().getUser_id(), model.getSchool_code());
    }

    public void saveCourseModel(Context context, com.elretra.manager.commonmodule.response.CourseModel model) {
        CacheUtils.put(context, "Course_Info", model);
    }

    public void saveSchoolInfoModel(Context context, com.elretra.manager.commonmodule.response.SchoolInfoModel model) {
        CacheUtils.put(context, "School_Info", model);
    }

    public void saveStudentModel(Context context, com.elretra.manager.commonmodule.response.StudentModel model) {
        CacheUtils.put(context, "Student_Info", model);
    }

    /** The role of the account, read from the cache when this process has not read it yet. */
    public int getRole() {
        PersonalModel model = getUser(BaseApplication.getInstance());
        return model == null ? -1 : model.getRole();
    }

    public int getUserType() {
        return getRole();
    }

    public boolean isSkipAdvert() {
        return skipAdvert;
    }

    public void setSkipAdvert(boolean skipAdvert) {
        this.skipAdvert = skipAdvert;
    }

    /** 0 after a login by user name and password, 1 after a login by kid. */
    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public void clear() {
        user = null;
        skipAdvert = false;
        loginMode = 0;
    }
}
