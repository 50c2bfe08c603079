package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/** The teaching-application menu: groups of items. */
public class FeatureMenuModel implements Serializable {
    private List<MenuBean> menu;

    public List<MenuBean> getMenu() {
        return menu;
    }

    public static class MenuBean implements Serializable {
        private String name;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private int function_id;
            private String name;
            private String icon;
            private String colour;
            private String event;
            private String url;
            private String android_package;
            /** Extras for the other app, as {"key":"value",...}. */
            private String package_parameter;
            /** True for the first item of its group (a divider above it). */
            private boolean header;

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

            public boolean isHeader() {
                return header;
            }

            public void setHeader(boolean header) {
                this.header = header;
            }
        }
    }
}
