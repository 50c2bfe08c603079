/*
 * One shared instance holds a list of activities that callers add and remove; finishing all of
 * them walks a copy of that list, then clears it. A static service intent, once set, is stopped by
 * exitApp before the activities close.
 */
package com.elretra.manager.commonmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** The open activities of the app, kept by BaseActivity, so that the app can close them all. */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private static Intent serviceIntent;
    /**
     * Holds the activities themselves until they are removed or cleared; duplicates are allowed,
     * and remove drops only the first match.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public static void setServiceIntent(Intent intent) {
        serviceIntent = intent;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public boolean containsActivity(String className) {
        for (Activity activity : activities) {
            // Matches either the full class name or the simple name, so both "com.x.Foo" and "Foo"
            // find a Foo activity.
            if (activity.getClass().getName().equals(className) || activity.getClass().getSimpleName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public void finishAllActivity(Context context) {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public void finishAllActivities(Object context) {
        // The argument is never used, and finishAllActivity ignores its own context too.
        finishAllActivity(null);
    }

    /** Stops the app's service, if one runs, and closes every activity. */
    public void exitApp(Context context) {
        // Skipped when no intent was set or context is null; the activities still finish.
        if (serviceIntent != null && context != null) {
            context.stopService(serviceIntent);
        }
        finishAllActivity(context);
    }
}
