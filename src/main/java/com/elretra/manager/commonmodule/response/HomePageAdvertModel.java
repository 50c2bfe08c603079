/*
 * Carries a serializable list of adverts, each with a name, a picture address, a link address, an
 * event number and package and parameter strings, all read through getters.
 */
package com.elretra.manager.commonmodule.response;

import java.io.Serializable;
import java.util.List;

/** The home advert list of 3in1/public/home_ad. */
public class HomePageAdvertModel implements Serializable {
    /**
     * There is no setter for this list, and getList returns null while the field is unset.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        /**
         * There is no getter for id, so code outside this class cannot read it.
         */
        private int id;
        private String name;
        private String pic_url;
        private String url;
        private int event;
        private String android_package;
        private String package_parameter;
        private String parameter;

        public String getName() {
            return name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getUrl() {
            return url;
        }

        public int getEvent() {
            return event;
        }

        public String getAndroid_package() {
            return android_package;
        }

        public String getPackage_parameter() {
            return package_parameter;
        }

        public String getParameter() {
            return parameter;
        }
    }
}
