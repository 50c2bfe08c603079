/*
 * Shows the same page as ActiveTabFragment and also hooks back handling into
 * StudentActiveMainActivity when that activity hosts the tab.
 */
package com.elretra.manager.parentmodule.fragment;

import android.support.v4.app.Fragment;

import com.elretra.manager.parentmodule.activity.StudentActiveMainActivity;

/** A tab of an activity's detail for a student: its page (url). */
public class StudentActiveTabFragment extends ActiveTabFragment {

    public static Fragment newInstance(String url) {
        return withUrl(new StudentActiveTabFragment(), url);
    }

    @Override
    public void afterView() {
        // The parent class loads the page first. canFinish then returns true only once the page
        // has no history left, so pressing back first steps back within the page.
        super.afterView();
        if (getActivity() instanceof StudentActiveMainActivity) {
            ((StudentActiveMainActivity) getActivity()).setBackInterceptor(new StudentActiveMainActivity.BackInterceptor() {
                @Override
                public boolean canFinish() {
                    return leavePage();
                }
            });
        }
    }
}
