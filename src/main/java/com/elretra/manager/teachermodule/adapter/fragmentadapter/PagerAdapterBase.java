package com.elretra.manager.teachermodule.adapter.fragmentadapter;

import android.support.v4.view.PagerAdapter;

/** Base of the app's view pagers' adapters (pages built in instantiateItem). */
public abstract class PagerAdapterBase extends PagerAdapter {
}
