package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One class of the teacher with its members: the parents as chat partners (im/parent_list_2b) or
 * the students with their parents' phones (3in1/phone_book/parent_by_class). classType "3" is a
 * group that cannot be chosen as a whole; jihuoCount counts the activated members.
 */
public class ImParentModel implements Serializable {
    private int class_id;
    private String className;
    private String classType;
    private int jihuoCount;
    private boolean checked;
    /**
     * Starts empty, so a class sent without members still gives a list to iterate.
     */
    private List<ParentModel> parentModels = new ArrayList<>();

    /** A copy of the group holding the given members (the chosen ones). */
    public ImParentModel withMembers(List<ParentModel> members) {
        // Only id, name and type carry over. The copy's jihuoCount is 0 and checked is false,
        // whatever the source holds.
        ImParentModel copy = new ImParentModel();
        copy.class_id = class_id;
        copy.className = className;
        copy.classType = classType;
        // The given list itself is stored, not copied, so later changes to that list show in the
        // copy.
        copy.parentModels = members;
        return copy;
    }

    public String getClassName() {
        return className;
    }

    public String getClassType() {
        return classType;
    }

    public int getJihuoCount() {
        return jihuoCount;
    }

    public List<ParentModel> getParentModels() {
        return parentModels;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** A parent (or, in the phone book, a student with parent_list); state 1 while expanded. */
    public static class ParentModel implements Serializable {
        private int user_id;
        private String name;
        private String avartar;
        private String sex;
        private int parent_type;
        /**
         * jihuo is a per-member flag. jihuoCount on the class is sent separately and is not
         * recomputed from these flags here.
         */
        private boolean jihuo;
        private boolean checked;
        private List<ParentInfo> parent_list;
        /**
         * Transient, so it is left out when the model is serialized; a restored copy comes back
         * with state 0.
         */
        public transient int state;

        public int getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getAvartar() {
            return avartar;
        }

        public String getSex() {
            return sex;
        }

        public int getParent_type() {
            return parent_type;
        }

        public boolean isJihuo() {
            return jihuo;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public List<ParentInfo> getParent_list() {
            return parent_list;
        }

        /** A parent bound to the student, with the phone number. */
        public static class ParentInfo implements Serializable {
            private String name;
            private String tel;

            public String getName() {
                return name;
            }

            public String getTel() {
                return tel;
            }
        }
    }
}
