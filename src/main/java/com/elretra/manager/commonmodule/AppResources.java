/*
 * Copies five colour resource ids into constants of the nested Colors class, so shared code
 * reaches them through AppResources.Colors.
 */
package com.elretra.manager.commonmodule;

import com.elretra.manager.R;

/** Colours that shared code picks by name. */
public class AppResources {
    public static class Colors {
        public static final int _7D8599 = R.color._7D8599;
        public static final int _A1E195 = R.color._A1E195;
        public static final int _BBBBBB = R.color._BBBBBB;
        public static final int _F1ACAC = R.color._F1ACAC;
        public static final int _F7A35C = R.color._F7A35C;
    }
}
