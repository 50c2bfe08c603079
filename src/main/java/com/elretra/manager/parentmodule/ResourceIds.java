/*
 * Maps the parent module's generated resource ids onto nested classes grouped by resource kind:
 * view ids, layouts, strings, colours, drawables and one style. Each field is copied from the R of
 * this same package under its exact R name. Three kinds have two holder classes that read the same
 * R type (IdRes and id, LayoutRes and layout, StringRes and string), so a name present in both
 * gives the same int from either. BackgroundRes, DrawableRes and MipmapRes all read R.drawable. No
 * field computes or changes a value, and renaming or removing a resource makes the matching line
 * fail to compile.
 */
package com.elretra.manager.parentmodule;

/**
 * The parent module's resource ids under the names its code reads them by (one nested class per
 * name the code uses), each equal to the generated R id.
 */
public final class ResourceIds {

    /**
     * View ids, each read from this package's R.id under the same name. The names also held by
     * class id (multiStateView, normal_topbar_back, normal_topbar_title) point at the identical R
     * field, so IdRes and id give equal values for them.
     */
    public static final class IdRes {
        public static final int active_img_add = R.id.active_img_add;
        public static final int area_dati = R.id.area_dati;
        public static final int cancel = R.id.cancel;
        public static final int course_jieshao = R.id.course_jieshao;
        public static final int daan_recycler = R.id.daan_recycler;
        public static final int dao_xue_header_recycler = R.id.dao_xue_header_recycler;
        public static final int iconOption = R.id.iconOption;
        public static final int id_answer_recycler = R.id.id_answer_recycler;
        public static final int id_img_upload_recycler = R.id.id_img_upload_recycler;
        public static final int id_title_textview = R.id.id_title_textview;
        public static final int imgAnswer = R.id.imgAnswer;
        public static final int imgDelete = R.id.imgDelete;
        public static final int img_textview = R.id.img_textview;
        public static final int img_view = R.id.img_view;
        public static final int img_view1 = R.id.img_view1;
        /**
         * This is an R.id view id whose resource name is layout. Despite the name, it is not a
         * layout resource and is unrelated to the nested class layout further down, which holds
         * R.layout ids.
         */
        public static final int layout = R.id.layout;
        public static final int line_zipi = R.id.line_zipi;
        public static final int linear_expand = R.id.linear_expand;
        public static final int ll_parse_one = R.id.ll_parse_one;
        public static final int ll_parse_two = R.id.ll_parse_two;
        public static final int message = R.id.message;
        public static final int tijiao = R.id.tijiao;
        public static final int tvHeader = R.id.tvHeader;
        public static final int tvHtmlParse_one = R.id.tvHtmlParse_one;
        public static final int tvHtmlParse_two = R.id.tvHtmlParse_two;
        public static final int tvOption = R.id.tvOption;
        public static final int tv_expand = R.id.tv_expand;
        public static final int tv_msg = R.id.tv_msg;
        public static final int tv_right = R.id.tv_right;
        public static final int tv_state = R.id.tv_state;
        public static final int tv_tixing = R.id.tv_tixing;
        public static final int tv_viewpager_state = R.id.tv_viewpager_state;
        public static final int tv_webview = R.id.tv_webview;
        public static final int tv_webview2 = R.id.tv_webview2;
        public static final int tv_wrong = R.id.tv_wrong;
        public static final int tv_xuanze_kind = R.id.tv_xuanze_kind;
        public static final int view2 = R.id.view2;
        public static final int container = R.id.container;
        public static final int bottomNavigatorView = R.id.bottomNavigatorView;
        public static final int multiStateView = R.id.multiStateView;
        public static final int rlvLetter = R.id.rlvLetter;
        /**
         * This field and normal_topbar_back are also in class id, read from the same R.id fields.
         * normal_topbar_right1 and normal_topbar_right2 exist only in IdRes.
         */
        public static final int normal_topbar_title = R.id.normal_topbar_title;
        public static final int normal_topbar_back = R.id.normal_topbar_back;
        public static final int normal_topbar_right2 = R.id.normal_topbar_right2;
        public static final int civAvatar = R.id.civAvatar;
        public static final int tvName = R.id.tvName;
        public static final int tvIdentity = R.id.tvIdentity;
        public static final int tvDate = R.id.tvDate;
        public static final int tvLetter = R.id.tvLetter;
        public static final int tvTips = R.id.tvTips;
        public static final int sendStatus = R.id.sendStatus;
        public static final int img_del = R.id.img_del;
        public static final int tv_quxiao = R.id.tv_quxiao;
        public static final int et_count = R.id.et_count;
        public static final int jiaxiao_index_mv = R.id.jiaxiao_index_mv;
        /**
         * refresh_layout, refreshLayout and refresh are three separate R.id fields with three
         * distinct ids. A lookup finds a view only when its layout declares exactly the matching
         * name.
         */
        public static final int refresh_layout = R.id.refresh_layout;
        public static final int recyclerview = R.id.recyclerview;
        public static final int empty_icon_text = R.id.empty_icon_text;
        public static final int empty_text = R.id.empty_text;
        public static final int rlvAvatar = R.id.rlvAvatar;
        public static final int ivAlbum = R.id.ivAlbum;
        public static final int tvContent = R.id.tvContent;
        public static final int rlAudioVote = R.id.rlAudioVote;
        public static final int rl_audio = R.id.rl_audio;
        public static final int rl_vote = R.id.rl_vote;
        public static final int tvPraiseNum = R.id.tvPraiseNum;
        public static final int tvConnNum = R.id.tvConnNum;
        public static final int unread = R.id.unread;
        public static final int comment_layout = R.id.comment_layout;
        public static final int zan_layout = R.id.zan_layout;
        public static final int rl_diaocha = R.id.rl_diaocha;
        public static final int refreshLayout = R.id.refreshLayout;
        public static final int recycler_view = R.id.recycler_view;
        public static final int image_watcher = R.id.image_watcher;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_temperature = R.id.tv_temperature;
        /**
         * webView and webview further down are separate R.id fields whose names differ only in
         * letter case. Each one matches only an id written with that exact case.
         */
        public static final int webView = R.id.webView;
        public static final int webview_back = R.id.webview_back;
        public static final int webview_exit = R.id.webview_exit;
        public static final int webview_title = R.id.webview_title;
        public static final int exercise_detail_download_doc = R.id.exercise_detail_download_doc;
        public static final int exercise_detail_download_siez = R.id.exercise_detail_download_siez;
        public static final int exercise_detail_download_title = R.id.exercise_detail_download_title;
        public static final int item_wrong_right = R.id.item_wrong_right;
        public static final int item_wrong_time = R.id.item_wrong_time;
        public static final int item_wrong_title = R.id.item_wrong_title;
        public static final int llMyAnswer = R.id.llMyAnswer;
        public static final int lx_detail_answer = R.id.lx_detail_answer;
        public static final int lx_detail_bottom = R.id.lx_detail_bottom;
        public static final int lx_detail_button = R.id.lx_detail_button;
        public static final int lx_detail_course = R.id.lx_detail_course;
        public static final int lx_detail_doc = R.id.lx_detail_doc;
        public static final int lx_detail_doc_img = R.id.lx_detail_doc_img;
        public static final int lx_detail_doc_size = R.id.lx_detail_doc_size;
        public static final int lx_detail_doc_title = R.id.lx_detail_doc_title;
        public static final int lx_detail_docview = R.id.lx_detail_docview;
        public static final int lx_detail_img = R.id.lx_detail_img;
        public static final int lx_detail_imgview = R.id.lx_detail_imgview;
        public static final int lx_detail_layout = R.id.lx_detail_layout;
        public static final int lx_detail_name = R.id.lx_detail_name;
        public static final int lx_detail_num = R.id.lx_detail_num;
        public static final int lx_detail_time = R.id.lx_detail_time;
        public static final int lx_detail_title = R.id.lx_detail_title;
        public static final int lx_detail_type = R.id.lx_detail_type;
        public static final int lx_detail_video = R.id.lx_detail_video;
        public static final int lx_detail_video_replay = R.id.lx_detail_video_replay;
        public static final int lx_detail_xuxian = R.id.lx_detail_xuxian;
        public static final int lx_video_img = R.id.lx_video_img;
        public static final int mRecycleWrong = R.id.mRecycleWrong;
        public static final int mWrongQuestionRefresh = R.id.mWrongQuestionRefresh;
        public static final int rlvBottom = R.id.rlvBottom;
        public static final int rlvDetail = R.id.rlvDetail;
        public static final int rlvVideo = R.id.rlvVideo;
        public static final int tabStrip = R.id.tabStrip;
        public static final int tvAnalyze = R.id.tvAnalyze;
        public static final int tvAnswer = R.id.tvAnswer;
        public static final int tvNoAnalyze = R.id.tvNoAnalyze;
        public static final int tvNum = R.id.tvNum;
        /**
         * tvTitle and tv_title are different R.id resources with different values. The same holds
         * for tvName and tv_name, and for tvDelete and tv_delete.
         */
        public static final int tvTitle = R.id.tvTitle;
        public static final int videoLayout = R.id.videoLayout;
        public static final int videoView = R.id.videoView;
        public static final int videoView_one = R.id.videoView_one;
        public static final int viewPager = R.id.viewPager;
        public static final int webView_Analyze = R.id.webView_Analyze;
        public static final int webView_body = R.id.webView_body;
        public static final int webview = R.id.webview;
        public static final int faxianCheckBox = R.id.faxianCheckBox;
        public static final int faxianTop = R.id.faxianTop;
        public static final int faxianTuijian = R.id.faxianTuijian;
        public static final int gridLayout = R.id.gridLayout;
        public static final int img_pic = R.id.img_pic;
        public static final int mRefresh = R.id.mRefresh;
        public static final int normal_topbar_right1 = R.id.normal_topbar_right1;
        public static final int pinglun = R.id.pinglun;
        public static final int recycleDoc = R.id.recycleDoc;
        public static final int rlvBaseLayout = R.id.rlvBaseLayout;
        public static final int rlvGrowth = R.id.rlvGrowth;
        public static final int tvActivityNum = R.id.tvActivityNum;
        public static final int tvClick = R.id.tvClick;
        public static final int tvCollapseContent = R.id.tvCollapseContent;
        public static final int tvCompleteNum = R.id.tvCompleteNum;
        public static final int tvDelete = R.id.tvDelete;
        public static final int tvIsRecommend = R.id.tvIsRecommend;
        public static final int tvRecommendNum = R.id.tvRecommendNum;
        public static final int tvTuijian = R.id.tvTuijian;
        public static final int tvType = R.id.tvType;
        public static final int tv_name = R.id.tv_name;
        public static final int zan = R.id.zan;
        public static final int zanName = R.id.zanName;
        public static final int zanView = R.id.zanView;
        public static final int zhikanTuijian = R.id.zhikanTuijian;
        public static final int bottomTimeLayout = R.id.bottomTimeLayout;
        public static final int calendar_view = R.id.calendar_view;
        /**
         * This is this package's R.id.content, not android.R.id.content. A lookup with it finds
         * only a view that a layout declares with the id content.
         */
        public static final int content = R.id.content;
        public static final int delete = R.id.delete;
        public static final int icon_weike = R.id.icon_weike;
        public static final int iv_video_bg = R.id.iv_video_bg;
        public static final int jc_daoxue_timu_video = R.id.jc_daoxue_timu_video;
        public static final int jc_ketnagfenxi_img = R.id.jc_ketnagfenxi_img;
        public static final int ketang_video_recycle = R.id.ketang_video_recycle;
        /**
         * lin1 to lin6 are six independent R.id fields. The digit is part of each name, and the
         * generated ids carry no order or spacing that would let one be computed from another.
         */
        public static final int lin1 = R.id.lin1;
        public static final int lin2 = R.id.lin2;
        public static final int lin3 = R.id.lin3;
        public static final int lin4 = R.id.lin4;
        public static final int lin5 = R.id.lin5;
        public static final int lin6 = R.id.lin6;
        public static final int lin_bg = R.id.lin_bg;
        public static final int lin_color = R.id.lin_color;
        public static final int lin_rectangle = R.id.lin_rectangle;
        public static final int list = R.id.list;
        public static final int recycler = R.id.recycler;
        public static final int refresh = R.id.refresh;
        public static final int stateView = R.id.stateView;
        public static final int tv_appointment_num = R.id.tv_appointment_num;
        public static final int tv_approve = R.id.tv_approve;
        public static final int tv_building_name = R.id.tv_building_name;
        public static final int tv_classroom_name = R.id.tv_classroom_name;
        public static final int tv_delete = R.id.tv_delete;
        public static final int tv_num = R.id.tv_num;
        public static final int tv_status = R.id.tv_status;
        public static final int tv_time2 = R.id.tv_time2;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_up = R.id.tv_up;
        public static final int tv_write = R.id.tv_write;
        public static final int tv_yuyue = R.id.tv_yuyue;
        public static final int v1 = R.id.v1;
        /**
         * R.id.video is a view id. DrawableRes.video shares the name but reads R.drawable.video, a
         * different resource type with its own id, so the two are not interchangeable.
         */
        public static final int video = R.id.video;
    }

    /**
     * A second holder of R.id values under the lowercase name. Every field here reads the same R
     * field as the IdRes field of the same name, where one exists. divider, mNavigationRefresh,
     * menu_icon, menu_name and rlvXueYeMenu appear only in this class.
     */
    public static final class id {
        public static final int divider = R.id.divider;
        public static final int mNavigationRefresh = R.id.mNavigationRefresh;
        public static final int menu_icon = R.id.menu_icon;
        public static final int menu_name = R.id.menu_name;
        public static final int multiStateView = R.id.multiStateView;
        public static final int normal_topbar_back = R.id.normal_topbar_back;
        public static final int normal_topbar_title = R.id.normal_topbar_title;
        public static final int rlvXueYeMenu = R.id.rlvXueYeMenu;
    }

    /**
     * Layout resource ids from R.layout. The class layout below holds two more. Both classes read
     * the same R.layout, so moving a field from one to the other keeps its value and changes only
     * the name callers use.
     */
    public static final class LayoutRes {
        public static final int active_feed_img_add_layout = R.layout.active_feed_img_add_layout;
        public static final int active_feed_img_layout = R.layout.active_feed_img_layout;
        public static final int activity_dao_xue_class = R.layout.activity_dao_xue_class;
        public static final int daoxue_tj_wentifankui = R.layout.daoxue_tj_wentifankui;
        public static final int item_dao_xue_center = R.layout.item_dao_xue_center;
        public static final int item_dao_xue_header = R.layout.item_dao_xue_header;
        public static final int item_dao_xue_viewpager = R.layout.item_dao_xue_viewpager;
        /**
         * item_daoxue_header and item_dao_xue_header above are two different layout resources with
         * separate ids. The same goes for item_wrongquestion and item_wrong_question further down.
         */
        public static final int item_daoxue_header = R.layout.item_daoxue_header;
        public static final int item_write_answer_layout = R.layout.item_write_answer_layout;
        public static final int parent_activity_app_index_layout = R.layout.parent_activity_app_index_layout;
        public static final int p_fragment_home_school_letter = R.layout.p_fragment_home_school_letter;
        public static final int item_recent_letter_layout = R.layout.item_recent_letter_layout;
        public static final int activity_jiaoxiao_search = R.layout.activity_jiaoxiao_search;
        public static final int item_jiaxiao = R.layout.item_jiaxiao;
        public static final int fragment_friends_circle = R.layout.fragment_friends_circle;
        public static final int activity_temperature = R.layout.activity_temperature;
        public static final int item_temperature = R.layout.item_temperature;
        public static final int p_activity_web_view_layout_cuoti = R.layout.p_activity_web_view_layout_cuoti;
        public static final int p_activity_web_view_layout = R.layout.p_activity_web_view_layout;
        public static final int activity_lianxi_detail = R.layout.activity_lianxi_detail;
        public static final int activity_wrongindex = R.layout.activity_wrongindex;
        public static final int fragment_error_ben_show_layout = R.layout.fragment_error_ben_show_layout;
        public static final int fragment_wrongquestion = R.layout.fragment_wrongquestion;
        public static final int head_error_ben_title_layout = R.layout.head_error_ben_title_layout;
        public static final int item_bottom_title_num_layout = R.layout.item_bottom_title_num_layout;
        public static final int item_exercise_detail_download = R.layout.item_exercise_detail_download;
        public static final int item_guid_web_layout = R.layout.item_guid_web_layout;
        public static final int item_lianxi_doc = R.layout.item_lianxi_doc;
        public static final int item_wrong_question = R.layout.item_wrong_question;
        public static final int item_wrongquestion = R.layout.item_wrongquestion;
        public static final int activity_active_main = R.layout.activity_active_main;
        public static final int activity_evaluate = R.layout.activity_evaluate;
        public static final int fragment_growth_profile = R.layout.fragment_growth_profile;
        public static final int item_chengzhang_fujian = R.layout.item_chengzhang_fujian;
        public static final int item_growth_practice_center = R.layout.item_growth_practice_center;
        public static final int item_growth_practice_top = R.layout.item_growth_practice_top;
        public static final int item_growth_profile = R.layout.item_growth_profile;
        public static final int p_fragment_growth_practice = R.layout.p_fragment_growth_practice;
        public static final int activity_ketang_video_list = R.layout.activity_ketang_video_list;
        public static final int activity_order_classroom = R.layout.activity_order_classroom;
        public static final int activity_order_classroom_next = R.layout.activity_order_classroom_next;
        public static final int activity_video_play = R.layout.activity_video_play;
        public static final int activity_weike_play_local = R.layout.activity_weike_play_local;
        public static final int activity_weike_two = R.layout.activity_weike_two;
        public static final int custom_day = R.layout.custom_day;
        public static final int fragment_ketanglist = R.layout.fragment_ketanglist;
        public static final int fragment_my = R.layout.fragment_my;
        public static final int item_approval = R.layout.item_approval;
        public static final int item_classroom = R.layout.item_classroom;
        public static final int item_ketanglist = R.layout.item_ketanglist;
        public static final int item_rectangle = R.layout.item_rectangle;
        public static final int item_sel_time = R.layout.item_sel_time;
        public static final int item_sel_time_second = R.layout.item_sel_time_second;
        public static final int item_time = R.layout.item_time;
    }

    /**
     * Two more R.layout ids. Neither name repeats one in LayoutRes.
     */
    public static final class layout {
        public static final int p_fragment_functional_application = R.layout.p_fragment_functional_application;
        public static final int p_item_feature_index = R.layout.p_item_feature_index;
    }

    /**
     * String resource ids from R.string. Each int is a resource id, so the text is obtained by
     * resolving it through a Context's resources (for example getString), not by using the number
     * itself.
     */
    public static final class StringRes {
        public static final int icon_ex_detail_collapse = R.string.icon_ex_detail_collapse;
        public static final int icon_ex_detail_expand = R.string.icon_ex_detail_expand;
        public static final int icon_right = R.string.icon_right;
        public static final int icon_wrong = R.string.icon_wrong;
        public static final int im_index = R.string.im_index;
        public static final int icon_letter = R.string.icon_letter;
        public static final int icon_no_jiaxiaogonggao = R.string.icon_no_jiaxiaogonggao;
        public static final int icon_growth_publish = R.string.icon_growth_publish;
        public static final int index_exit_app = R.string.index_exit_app;
        public static final int icon_error_ben = R.string.icon_error_ben;
        public static final int icon_empty_active = R.string.icon_empty_active;
        public static final int icon_growth_jilu = R.string.icon_growth_jilu;
        public static final int icon_exercise_empty = R.string.icon_exercise_empty;
        public static final int icon_indicator_down = R.string.icon_indicator_down;
        public static final int icon_indicator_up = R.string.icon_indicator_up;
    }

    /**
     * Two more R.string ids. They are kept apart from StringRes only by the holder name.
     */
    public static final class string {
        public static final int index_development = R.string.index_development;
        public static final int record_index = R.string.record_index;
    }

    /**
     * Colour resource ids from R.color. A name such as _5AC8FA is only the resource's name: the
     * field holds the resource id, and the colour comes from resolving that id through a Context's
     * resources.
     */
    public static final class ColorRes {
        public static final int _5AC8FA = R.color._5AC8FA;
        public static final int white = R.color.white;
        public static final int no_avatar_man = R.color.no_avatar_man;
        public static final int no_avatar_women = R.color.no_avatar_women;
        public static final int colorAccent = R.color.colorAccent;
        public static final int _81c77e = R.color._81c77e;
        public static final int _fe8380 = R.color._fe8380;
        public static final int _ff9500 = R.color._ff9500;
        /**
         * _ffffff and white are separate colour resources with separate ids, even if they resolve
         * to the same colour.
         */
        public static final int _ffffff = R.color._ffffff;
        public static final int _0367D8 = R.color._0367D8;
        public static final int _999999 = R.color._999999;
        public static final int _CCE4FF = R.color._CCE4FF;
        public static final int _ffe4e4 = R.color._ffe4e4;
        public static final int c919191 = R.color.c919191;
        public static final int cff0000 = R.color.cff0000;
    }

    /**
     * Drawable ids read from R.drawable, the same type that DrawableRes reads. Only the holder
     * name differs, and no name here repeats one in DrawableRes.
     */
    public static final class BackgroundRes {
        public static final int daoxue_right_bg = R.drawable.daoxue_right_bg;
        public static final int daoxue_right_rightbg = R.drawable.daoxue_right_rightbg;
        public static final int daoxue_right_unbg = R.drawable.daoxue_right_unbg;
        public static final int daoxue_state_bg = R.drawable.daoxue_state_bg;
        public static final int daoxue_state_bg_two = R.drawable.daoxue_state_bg_two;
        public static final int dx_tj_wtfk_bg_three = R.drawable.dx_tj_wtfk_bg_three;
        public static final int dx_tj_wtfk_bg_two = R.drawable.dx_tj_wtfk_bg_two;
        public static final int correct_bg = R.drawable.correct_bg;
        public static final int error_bg = R.drawable.error_bg;
        public static final int lx_detail_button_bg = R.drawable.lx_detail_button_bg;
        public static final int lx_detail_buttonhui_bg = R.drawable.lx_detail_buttonhui_bg;
        public static final int lx_type1_bg = R.drawable.lx_type1_bg;
        public static final int lx_type2_bg = R.drawable.lx_type2_bg;
        public static final int lx_type3_bg = R.drawable.lx_type3_bg;
        public static final int round4_0367d8_white = R.drawable.round4_0367d8_white;
        public static final int round4_white = R.drawable.round4_white;
    }

    /**
     * Drawable ids from R.drawable. default_file_img, docpdf, docppt and docword are also fields
     * of MipmapRes with the same R.drawable source, so either holder gives the same int.
     */
    public static final class DrawableRes {
        public static final int error_picture = R.drawable.error_picture;
        public static final int docword = R.drawable.docword;
        public static final int docexe = R.drawable.docexe;
        public static final int docppt = R.drawable.docppt;
        public static final int docpdf = R.drawable.docpdf;
        public static final int pic = R.drawable.pic;
        public static final int video = R.drawable.video;
        public static final int music = R.drawable.music;
        public static final int docrar = R.drawable.docrar;
        public static final int sound2 = R.drawable.sound2;
        public static final int flash = R.drawable.flash;
        public static final int default_file_img = R.drawable.default_file_img;
        /**
         * word_lx and the *_lx fields after it are drawables of their own, separate from docword,
         * docppt, docpdf, video, music and flash above. Swapping a field from one set for its
         * counterpart changes the resource referenced.
         */
        public static final int word_lx = R.drawable.word_lx;
        public static final int excel_lx = R.drawable.excel_lx;
        public static final int ppt_lx = R.drawable.ppt_lx;
        public static final int pdf_lx = R.drawable.pdf_lx;
        public static final int video_lx = R.drawable.video_lx;
        public static final int music_lx = R.drawable.music_lx;
        public static final int flash_lx = R.drawable.flash_lx;
        /**
         * file_video is yet another drawable, distinct from both video and video_lx.
         */
        public static final int file_video = R.drawable.file_video;
        public static final int meikaishi = R.drawable.meikaishi;
        public static final int wufujian = R.drawable.wufujian;
    }

    /**
     * Despite the holder name, every field reads R.drawable, not R.mipmap. Each one therefore
     * equals the DrawableRes field of the same name.
     */
    public static final class MipmapRes {
        public static final int default_file_img = R.drawable.default_file_img;
        public static final int docpdf = R.drawable.docpdf;
        public static final int docppt = R.drawable.docppt;
        public static final int docword = R.drawable.docword;
    }

    /**
     * A style resource id from R.style. It is the int id to pass to an API that takes a style or
     * theme resource, not the style's attributes themselves.
     */
    public static final class StyleIds {
        public static final int noTitleDialog = R.style.noTitleDialog;
    }
}
