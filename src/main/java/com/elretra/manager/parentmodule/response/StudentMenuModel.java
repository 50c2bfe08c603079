/*
 * Holds the study menu as one studies object containing the colligate entries. Each entry
 * describes a function through its id, name, icon and colour, how it opens, and a url beside an
 * Android package name and parameter. Every class is Serializable and getter-only, and a field the
 * response leaves out reads as null or 0.
 */
package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** The child's study menus (school_public/2c_app_studies_menu). */
public class StudentMenuModel implements Serializable {
    /**
     * Null when the response has no studies object, so getStudies().getColligate() needs a null
     * check on each step.
     */
    private StudiesEntity studies;

    public StudiesEntity getStudies() {
        return studies;
    }

    public static class StudiesEntity implements Serializable {
        /** The comprehensive-development (综合发展) entries. */
        private List<ColligateEntity> colligate;

        public List<ColligateEntity> getColligate() {
            return colligate;
        }
    }

    public static class ColligateEntity implements Serializable {
        private int function_id;
        private String function_name;
        private String icon;
        private String colour;
        /** How the entry opens: "2" another app, "3" a web page, "4" a native screen. */
        private String event;
        private String url;
        private String android_package;
        private String package_parameter;

        public int getFunction_id() {
            return function_id;
        }

        public String getFunction_name() {
            return function_name;
        }

        public String getIcon() {
            return icon;
        }

        public String getColour() {
            return colour;
        }

        public String getEvent() {
            return event;
        }

        public String getUrl() {
            return url;
        }

        public String getAndroid_package() {
            return android_package;
        }

        public String getPackage_parameter() {
            return package_parameter;
        }
    }
}
