package com.elretra.manager.parentmodule.utils;

import android.app.Activity;


/** Made before a screen shows web content: readies the web views' login cookies for the activity. */
public class ParentHelper {

    public ParentHelper(Activity activity) {
        // Cookies are set in the constructor, so they are in place before any web view of the
        // activity loads.
        ParentUtils.setWebCookies(activity);
    }
}
