/*
 * The account the login call answers with, held as one serializable object: the top level carries
 * ids, role, school, token and server addresses, DetailsEntity the person's profile and groups,
 * and ChildEntity one related child. No constructor or setter exists apart from
 * DetailsEntity.setAvatar, so the fields can only be filled reflectively, by a JSON parser
 * matching these snake_case names as keys. HttpUtils2 reads token and school_code from here for
 * the headers of every request, and sends an empty string when the account or value is missing.
 */
package com.elretra.manager.commonmodule.response;

import java.io.Serializable;
import java.util.List;

/** The logged-in account as the login answers it: role, school, token, file servers, details. */
public class PersonalModel implements Serializable {
    private int user_id;
    private String kid;
    private int role;
    /** The school role and relation of the account ("3" and "2": a dormitory manager). */
    private String user_role;
    private String relation_type;
    /**
     * Sent as the k12token header by HttpUtils2; a null token goes out as an empty string.
     */
    private String token;
    /**
     * Sent as the k12code header; an empty code is sent as an empty string, just like a missing
     * one.
     */
    private String school_code;
    private String school_name;
    private int stage;
    private String im_url;
    private String im_server;
    private String package_user;
    private String file;
    private String file_up;
    private String mobile;
    private String email;
    private DetailsEntity details;
    /** A parent's child (a student's own account for a student). */
    private ChildEntity child_list;

    public int getUser_id() {
        return user_id;
    }

    public String getKid() {
        return kid;
    }

    public int getRole() {
        return role;
    }

    public String getUser_role() {
        return user_role;
    }

    public String getRelation_type() {
        return relation_type;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns the same token field as getToken; the model keeps no separate school token.
     */
    public String getSchool_token() {
        return token;
    }

    public String getSchool_code() {
        return school_code;
    }

    public String getSchool_name() {
        return school_name;
    }

    public int getStage() {
        return stage;
    }

    public String getIm_url() {
        return im_url;
    }

    public String getIm_server() {
        return im_server;
    }

    public String getPackage_user() {
        return package_user;
    }

    public String getFile() {
        return file;
    }

    public String getFile_up() {
        return file_up;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public DetailsEntity getDetails() {
        return details;
    }

    public ChildEntity getChild_list() {
        return child_list;
    }

    /**
     * Only the id and name of the child are kept, enough to tell which child the account acts for.
     */
    public static class ChildEntity implements Serializable {
        private int user_id;
        private String name;

        public int getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Profile of the logged-in person; the ids refer to the student, class, grade and teacher
     * records of the school, and the two chat accounts are kept apart so a parent can reach both
     * their own and the child's.
     */
    public static class DetailsEntity implements Serializable {
        private String name;
        private String avatar;
        private int sex;
        private String mobile;
        private int identity;
        private int student_id;
        private int student_uid;
        private int class_id;
        private int grade_id;
        private int teacher_id;
        private String easemob_account;
        /** The child's chat account, whose unread letters the parent home counts. */
        private String student_easemob_account;
        private int register_classcard;
        private List<GroupEntity> group;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * The only setter in the whole model, so the avatar can be replaced in place while every
         * other field stays as parsed.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getSex() {
            return sex;
        }

        public String getMobile() {
            return mobile;
        }

        public int getIdentity() {
            return identity;
        }

        public int getStudent_id() {
            return student_id;
        }

        public int getStudent_uid() {
            return student_uid;
        }

        public int getClass_id() {
            return class_id;
        }

        public int getGrade_id() {
            return grade_id;
        }

        public int getTeacher_id() {
            return teacher_id;
        }

        public String getStudent_easemob_account() {
            return student_easemob_account;
        }

        public String getEasemob_account() {
            return easemob_account;
        }

        public int getRegister_classcard() {
            return register_classcard;
        }

        public List<GroupEntity> getGroup() {
            return group;
        }

        public static class GroupEntity implements Serializable {
            private int group_id;
            private String group_name;
            /**
             * Typed as List<Object>, so this model fixes no shape for the entries; a reader must
             * check each element's type before use.
             */
            private List<Object> detail;

            public int getGroup_id() {
                return group_id;
            }

            public String getGroup_name() {
                return group_name;
            }

            public List<Object> getDetail() {
                return detail;
            }
        }
    }
}
