/*
 * School settings parsed from the server: a term id and a list of activity categories. Each
 * category carries an id, a type, a display name and a selection flag. The list can be replaced as
 * a whole through setActivity_category. Categories can also be made locally with the four-argument
 * constructor, such as a leading entry with id 0.
 */
package com.elretra.manager.commonmodule.response;

import java.io.Serializable;
import java.util.List;

/**
 * The school's settings (school_public/school_info): its current term (kept for UserInfo's school)
 * and its activity categories, "全部" (id 0) first.
 */
public class SchoolInfoModel implements Serializable {
    /**
     * Read only reflectively; the class offers no getter for it.
     */
    private int term_id;
    private List<ActivityCategoryEntity> activity_category;

    public List<ActivityCategoryEntity> getActivity_category() {
        return activity_category;
    }

    public void setActivity_category(List<ActivityCategoryEntity> activity_category) {
        this.activity_category = activity_category;
    }

    public static class ActivityCategoryEntity implements Serializable {
        private int id;
        private int type;
        private String name;
        /**
         * A state of the screen rather than of the server: it marks the category the user has
         * picked, and the constructor lets a locally made entry start selected.
         */
        private boolean isSelect;

        public ActivityCategoryEntity(int id, int type, String name, boolean isSelect) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.isSelect = isSelect;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return isSelect;
        }
    }
}
