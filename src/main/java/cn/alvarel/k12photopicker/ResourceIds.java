/*
 * Gives the photo pager's code its drawable, view id, layout and string resource ids in nested
 * classes named like those of R. Each field is copied from the imported com.elretra.manager.R,
 * which belongs to another package, so renaming or removing a resource there stops this file from
 * compiling.
 */
package cn.alvarel.k12photopicker;

import com.elretra.manager.R;

/** The resources of the photo pager (the app's generated ids). */
public class ResourceIds {

    public static final class drawable {
        public static final int default_photo_pager = R.drawable.default_photo_pager;
        public static final int defaultpic_bg = R.drawable.defaultpic_bg;
    }

    /**
     * View ids that the pager layouts declare. Each field equals the R.id field of the same name,
     * so a lookup by either finds the same view.
     */
    public static final class id {
        public static final int images = R.id.images;
        public static final int pager_more = R.id.pager_more;
        public static final int page_all = R.id.page_all;
        public static final int bottomSheetLayout = R.id.bottomSheetLayout;
        public static final int photopager_save = R.id.photopager_save;
        public static final int photoView = R.id.photoView;
        public static final int rotateLeft = R.id.rotateLeft;
        public static final int rotateRight = R.id.rotateRight;
    }

    public static final class layout {
        public static final int photo_pager_activity = R.layout.photo_pager_activity;
        public static final int k12_photo_layout_photopager = R.layout.k12_photo_layout_photopager;
        public static final int photopager_item_viewpager = R.layout.photopager_item_viewpager;
    }

    public static final class string {
        public static final int app_name = R.string.app_name;
    }
}
