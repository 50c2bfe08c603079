package com.elretra.manager.teachermodule;

/**
 * The teacher module's resource ids under the names its code reads them by (one nested class per
 * name the code uses), each equal to the generated R id.
 */
public final class ResourceIds {

    public static final class IdRes {
    }

    public static final class id {
    }

    public static final class LayoutIds {
    }

    public static final class layout {
    }

    public static final class StringIds {
    }

    public static final class StringRes {
    }

    public static final class string {
    }

    public static final class ColorRes {
    }

    public static final class DrawableIds {
    }

    public static final class DrawableRes {
    }

    public static final class MipmapRes {
    }

    public static final class ImageRes {
    }

    public static final class DimenIds {
    }
}
