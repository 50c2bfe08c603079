package com.elretra.manager.parentmodule;

/**
 * The parent module's resource ids under the names its code reads them by (one nested class per
 * name the code uses), each equal to the generated R id.
 */
public final class ResourceIds {

    public static final class IdRes {
        public static final int webView = R.id.webView;
        public static final int webview_back = R.id.webview_back;
        public static final int webview_exit = R.id.webview_exit;
        public static final int webview_title = R.id.webview_title;
    }

    public static final class id {
    }

    public static final class LayoutRes {
        public static final int p_activity_web_view_layout = R.layout.p_activity_web_view_layout;
    }

    public static final class layout {
    }

    public static final class StringRes {
    }

    public static final class string {
    }

    public static final class ColorRes {
    }

    public static final class BackgroundRes {
    }

    public static final class DrawableRes {
    }

    public static final class MipmapRes {
    }

    public static final class StyleIds {
    }
}
