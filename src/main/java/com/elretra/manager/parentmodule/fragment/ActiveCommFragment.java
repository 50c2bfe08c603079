package com.elretra.manager.parentmodule.fragment;

import android.support.v4.app.Fragment;

/** The comments tab of an activity's detail: the comments page (url) of comment_index_id. */
public class ActiveCommFragment extends ActiveTabFragment {

    public static Fragment newInstance(String url, int commentIndexId) {
        Fragment fragment = withUrl(new ActiveCommFragment(), url);
        // getArguments is the bundle withUrl just set, so the id travels with the url.
        fragment.getArguments().putInt("comment_index_id", commentIndexId);
        return fragment;
    }
}
