/*
 * Singleton over the private SharedPreferences file teacher_settings; each call fetches the
 * preferences from the application again, so no state is held between calls.
 */
package com.elretra.manager.teachermodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elretra.manager.commonmodule.BaseApplication;

/** The teacher screens' saved settings. */
public class PreferenceHelper {
    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return BaseApplication.getInstance().getSharedPreferences("teacher_settings", Context.MODE_PRIVATE);
    }

    /** "0" until the marking tip was dismissed for good, then "1". */
    public String getTipState() {
        return preferences().getString("tip_state", "0");
    }

    public void setTipState(String state) {
        // apply() saves in the background, but the in-memory value changes at once, so a read
        // right after this call already returns the new state.
        preferences().edit().putString("tip_state", state).apply();
    }
}
