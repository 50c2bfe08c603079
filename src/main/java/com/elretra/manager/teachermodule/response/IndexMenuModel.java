package com.elretra.manager.teachermodule.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** A menu of the teacher home (office, management): its items in order. Cached as a whole. */
public class IndexMenuModel implements Serializable {
    /**
     * Cached as a whole, so MenuBean and anything added to it must stay Serializable.
     */
    private List<MenuBean> menu;

    public List<MenuBean> getMenu() {
        return menu;
    }

    public static class MenuBean implements Serializable {
        private int function_id;
        private String name;
        private String icon;
        private String colour;
        private String event;
        private String url;
        /**
         * The reply's key is android_package. The field may be renamed, but this name must match
         * the reply.
         */
        @SerializedName("android_package")
        private String androidPackage;

        public int getFunction_id() {
            return function_id;
        }

        public String getName() {
            return name;
        }

        /** The icon-font code point in hex, e.g. "e6a1". */
        public String getIcon() {
            return icon;
        }

        public String getColour() {
            return colour;
        }

        /** How a tap opens the item: "2" another app, "3" a web page, "4" a screen of this app. */
        public String getEvent() {
            // Kept as a String, so compare against "2", "3" and "4", not against ints.
            return event;
        }

        public String getUrl() {
            return url;
        }

        public String getAndroidPackage() {
            return androidPackage;
        }
    }
}
