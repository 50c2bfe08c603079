/*
 * Gives each resource reference the teacher module uses a second, shorter home: every field copies
 * one field of the generated R class, and the nested class it sits in decides the qualified name a
 * caller writes, such as IdRes.tv_type or id.tv_type. There are no methods and no mutable state,
 * and each initializer reads R and nothing else, so no call order matters. A value is only an id;
 * it becomes a view, layout, text, color, picture or size only when passed to the matching Android
 * lookup. R is neither imported nor qualified, so it resolves to the R class of this same package.
 */
package com.elretra.manager.teachermodule;

/**
 * The teacher module's resource ids under the names its code reads them by (one nested class per
 * name the code uses), each equal to the generated R id.
 */
public final class ResourceIds {

    /**
     * Holds view ids for findViewById and similar lookups. On every line the field name matches
     * the R name exactly. If a view id is renamed in a layout, the right-hand side must follow or
     * compilation stops at that line. The left-hand name can stay as it is, which keeps existing
     * callers compiling. findViewById returns a single view, so where one id is declared more than
     * once in the searched hierarchy, only one of those views comes back.
     */
    public static final class IdRes {
        /**
         * When R's fields are compile-time constants, javac folds each value into this field and
         * into every caller, so reading it does not trigger IdRes's initialization. When they are
         * not, as with an Android library module's R, the value is copied from R the first time
         * IdRes is initialized. In that case these fields cannot be used as case labels in a
         * switch.
         */
        public static final int person_info_name = R.id.person_info_name;
        public static final int person_info_kid = R.id.person_info_kid;
        public static final int person_info_phone = R.id.person_info_phone;
        public static final int person_info_email = R.id.person_info_email;
        public static final int person_info_job = R.id.person_info_job;
        public static final int person_info_icon = R.id.person_info_icon;
        public static final int person_info_school = R.id.person_info_school;
        public static final int person_info_xueduan = R.id.person_info_xueduan;
        public static final int person_info_xueke = R.id.person_info_xueke;
        public static final int person_info_icon_root = R.id.person_info_icon_root;
        /**
         * empty_icon_text, empty_text and tv_subject_num also appear in the id holder below, and
         * each copy reads the same R field, so both qualifiers give the same int. A view id added
         * to only one holder is reachable only through that holder's name.
         */
        public static final int empty_icon_text = R.id.empty_icon_text;
        public static final int empty_text = R.id.empty_text;
        public static final int tv_subject_num = R.id.tv_subject_num;
        /**
         * Short generic ids such as date, name, title and content are each a single R.id entry.
         * Every layout that declares one shares that entry, so the same int can locate a view in
         * several different layouts.
         */
        public static final int date = R.id.date;
        public static final int name = R.id.name;
        public static final int avatar = R.id.avatar;
        public static final int text_message = R.id.text_message;
        public static final int voiceTip = R.id.voiceTip;
        public static final int sendStatus = R.id.sendStatus;
        public static final int progressbar = R.id.progressbar;
        public static final int sendFalseContent = R.id.sendFalseContent;
        public static final int voice_message_right = R.id.voice_message_right;
        public static final int voice_message_left = R.id.voice_message_left;
        public static final int item_class_name = R.id.item_class_name;
        public static final int item_icon_img = R.id.item_icon_img;
        public static final int item_parent_avartar = R.id.item_parent_avartar;
        public static final int item_name = R.id.item_name;
        public static final int icon_delete = R.id.icon_delete;
        public static final int title = R.id.title;
        public static final int img = R.id.img;
        public static final int lin_phone_info = R.id.lin_phone_info;
        public static final int rel = R.id.rel;
        public static final int tv_phone = R.id.tv_phone;
        public static final int img_phone = R.id.img_phone;
        public static final int jihuo_count_tv = R.id.jihuo_count_tv;
        public static final int item_is_jihuo = R.id.item_is_jihuo;
        public static final int recycler_parent = R.id.recycler_parent;
        public static final int tv_name = R.id.tv_name;
        public static final int catalog = R.id.catalog;
        /**
         * This is the module's own R.id.content, a different field in a different class from the
         * platform's android.R.id.content, even though the simple names match.
         */
        public static final int content = R.id.content;
        public static final int grid_bottom_line = R.id.grid_bottom_line;
        public static final int grid_item_id = R.id.grid_item_id;
        public static final int grid_item_iv = R.id.grid_item_iv;
        public static final int grid_item_name = R.id.grid_item_name;
        public static final int icon_attachment = R.id.icon_attachment;
        public static final int item_jiaxiao_index_buttom_comment = R.id.item_jiaxiao_index_buttom_comment;
        public static final int item_jiaxiao_index_buttom_comment_count = R.id.item_jiaxiao_index_buttom_comment_count;
        public static final int item_jiaxiao_index_buttom_grades = R.id.item_jiaxiao_index_buttom_grades;
        public static final int item_jiaxiao_index_buttom_zan = R.id.item_jiaxiao_index_buttom_zan;
        public static final int item_jiaxiao_index_buttom_zan_count = R.id.item_jiaxiao_index_buttom_zan_count;
        public static final int item_jiaxiao_publish_audio_delete = R.id.item_jiaxiao_publish_audio_delete;
        public static final int item_jiaxiao_publish_audio_icon = R.id.item_jiaxiao_publish_audio_icon;
        public static final int item_jiaxiao_publish_audio_title = R.id.item_jiaxiao_publish_audio_title;
        public static final int item_jiaxiao_publish_img_add = R.id.item_jiaxiao_publish_img_add;
        public static final int item_jiaxiao_publish_img_bg = R.id.item_jiaxiao_publish_img_bg;
        public static final int item_jiaxiao_publish_img_delete = R.id.item_jiaxiao_publish_img_delete;
        public static final int item_jiaxiao_publish_video_delete = R.id.item_jiaxiao_publish_video_delete;
        public static final int item_jiaxiao_publish_vote_title = R.id.item_jiaxiao_publish_vote_title;
        public static final int item_xiaonei_index_body_audio = R.id.item_xiaonei_index_body_audio;
        public static final int item_xiaonei_index_body_img = R.id.item_xiaonei_index_body_img;
        public static final int item_xiaonei_index_body_text = R.id.item_xiaonei_index_body_text;
        public static final int item_xiaonei_index_body_vote = R.id.item_xiaonei_index_body_vote;
        public static final int item_xiaonei_index_icon = R.id.item_xiaonei_index_icon;
        public static final int item_xiaonei_index_name = R.id.item_xiaonei_index_name;
        public static final int item_xiaonei_index_time = R.id.item_xiaonei_index_time;
        public static final int item_xiaonei_index_type = R.id.item_xiaonei_index_type;
        public static final int iv_user_item_icon = R.id.iv_user_item_icon;
        public static final int jiaxiao_index_mv = R.id.jiaxiao_index_mv;
        public static final int jiaxiao_index_refresh = R.id.jiaxiao_index_refresh;
        public static final int jiaxiao_index_rv = R.id.jiaxiao_index_rv;
        public static final int jiaxiao_publish_audio_layout = R.id.jiaxiao_publish_audio_layout;
        public static final int jiaxiao_publish_edit_view = R.id.jiaxiao_publish_edit_view;
        public static final int jiaxiao_publish_imgs_recyclerview = R.id.jiaxiao_publish_imgs_recyclerview;
        public static final int jiaxiao_publish_target_classes = R.id.jiaxiao_publish_target_classes;
        public static final int jiaxiao_publish_target_layout = R.id.jiaxiao_publish_target_layout;
        public static final int jiaxiao_publish_target_select_audio = R.id.jiaxiao_publish_target_select_audio;
        public static final int jiaxiao_publish_target_select_img = R.id.jiaxiao_publish_target_select_img;
        public static final int jiaxiao_publish_target_select_video = R.id.jiaxiao_publish_target_select_video;
        public static final int jiaxiao_publish_target_select_vote = R.id.jiaxiao_publish_target_select_vote;
        public static final int jiaxiao_publish_video_rv = R.id.jiaxiao_publish_video_rv;
        public static final int jiaxiao_publish_vote_delete = R.id.jiaxiao_publish_vote_delete;
        public static final int jiaxiao_publish_vote_layout = R.id.jiaxiao_publish_vote_layout;
        public static final int jiaxiao_publish_vote_max = R.id.jiaxiao_publish_vote_max;
        public static final int jiaxiao_publish_vote_recyclerview = R.id.jiaxiao_publish_vote_recyclerview;
        public static final int mLeft = R.id.mLeft;
        public static final int nine_grid_view = R.id.nine_grid_view;
        public static final int normal_topbar_right2 = R.id.normal_topbar_right2;
        public static final int psgBar = R.id.psgBar;
        public static final int publish_scroll = R.id.publish_scroll;
        public static final int rl_diaocha = R.id.rl_diaocha;
        public static final int sipimg = R.id.sipimg;
        public static final int sliding_tab = R.id.sliding_tab;
        public static final int t1 = R.id.t1;
        public static final int tv_edit = R.id.tv_edit;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_user_item_name = R.id.tv_user_item_name;
        public static final int txt_content = R.id.txt_content;
        public static final int unread_gridRv = R.id.unread_gridRv;
        public static final int unread_view = R.id.unread_view;
        public static final int vRead = R.id.vRead;
        public static final int view_pager = R.id.view_pager;
        public static final int xiaonei_index_top_allread = R.id.xiaonei_index_top_allread;
        public static final int divider = R.id.divider;
        public static final int homePageLayout = R.id.homePageLayout;
        public static final int id_content = R.id.id_content;
        public static final int img_message = R.id.img_message;
        public static final int index_feature = R.id.index_feature;
        public static final int index_guanli = R.id.index_guanli;
        public static final int index_message = R.id.index_message;
        public static final int index_oa = R.id.index_oa;
        public static final int index_right_lt_account = R.id.index_right_lt_account;
        public static final int index_right_lt_person_info = R.id.index_right_lt_person_info;
        public static final int index_right_lt_system = R.id.index_right_lt_system;
        public static final int index_sixing = R.id.index_sixing;
        public static final int mNavigationRefresh = R.id.mNavigationRefresh;
        public static final int main_root_index = R.id.main_root_index;
        public static final int menu_icon = R.id.menu_icon;
        public static final int menu_name = R.id.menu_name;
        public static final int multiStateView = R.id.multiStateView;
        public static final int myInfoLayout = R.id.myInfoLayout;
        public static final int normal_topbar_back = R.id.normal_topbar_back;
        public static final int normal_topbar_title = R.id.normal_topbar_title;
        public static final int privateLetterLayout = R.id.privateLetterLayout;
        public static final int rlvXueYeMenu = R.id.rlvXueYeMenu;
        public static final int scheduleLayout = R.id.scheduleLayout;
        public static final int studentLayout = R.id.studentLayout;
        public static final int tv_message = R.id.tv_message;
        public static final int webView = R.id.webView;
        public static final int webview_back = R.id.webview_back;
        public static final int webview_exit = R.id.webview_exit;
        public static final int webview_title = R.id.webview_title;
        /**
         * No initializer in this file reads another field of ResourceIds, only R. Reordering
         * fields, or moving one to another holder, therefore changes no value. Moving a field does
         * change the qualified name that callers must use.
         */
        public static final int back = R.id.back;
        public static final int button_layout = R.id.button_layout;
        public static final int confirm = R.id.confirm;
        public static final int correct_pager = R.id.correct_pager;
        public static final int description = R.id.description;
        public static final int detailRecycler = R.id.detailRecycler;
        public static final int edit = R.id.edit;
        public static final int empty_root_layout = R.id.empty_root_layout;
        public static final int icon_back = R.id.icon_back;
        public static final int icon_state = R.id.icon_state;
        public static final int icon_title = R.id.icon_title;
        public static final int icon_xuanxiang = R.id.icon_xuanxiang;
        public static final int indicator = R.id.indicator;
        public static final int item_click = R.id.item_click;
        public static final int item_lianxi_ans_tv = R.id.item_lianxi_ans_tv;
        public static final int item_lianxi_piyue_img = R.id.item_lianxi_piyue_img;
        public static final int item_yuejuan_content = R.id.item_yuejuan_content;
        public static final int item_yuejuan_icon = R.id.item_yuejuan_icon;
        public static final int item_yuejuan_status = R.id.item_yuejuan_status;
        public static final int item_yuejuan_time = R.id.item_yuejuan_time;
        public static final int jc_daoxue_timu_video = R.id.jc_daoxue_timu_video;
        public static final int jc_ketnagfenxi_img = R.id.jc_ketnagfenxi_img;
        public static final int ketang_video_recycle = R.id.ketang_video_recycle;
        public static final int linear_open = R.id.linear_open;
        public static final int next = R.id.next;
        public static final int photoView = R.id.photoView;
        public static final int polygonView = R.id.polygonView;
        /**
         * recycler and recyclerView are two separate R.id entries. A lookup with one does not find
         * a view declared with the other, so a layout and its caller must agree on which one is
         * used.
         */
        public static final int recycler = R.id.recycler;
        public static final int recyclerView = R.id.recyclerView;
        public static final int rotateLeft = R.id.rotateLeft;
        public static final int rotateRight = R.id.rotateRight;
        public static final int rv_Grid_list = R.id.rv_Grid_list;
        public static final int rv_list = R.id.rv_list;
        public static final int scan_top = R.id.scan_top;
        public static final int sortSelectorViewTihao = R.id.sortSelectorViewTihao;
        public static final int sortSelectorViewZhengquelv = R.id.sortSelectorViewZhengquelv;
        public static final int sourceFrame = R.id.sourceFrame;
        public static final int sourceImageView = R.id.sourceImageView;
        public static final int timutongji_multistateview = R.id.timutongji_multistateview;
        public static final int turnleft = R.id.turnleft;
        public static final int turnright = R.id.turnright;
        public static final int tv_all_correct = R.id.tv_all_correct;
        public static final int tv_btn_left = R.id.tv_btn_left;
        public static final int tv_btn_right = R.id.tv_btn_right;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_correct_nme = R.id.tv_correct_nme;
        public static final int tv_ding_zheng = R.id.tv_ding_zheng;
        public static final int tv_percent = R.id.tv_percent;
        public static final int tv_state = R.id.tv_state;
        public static final int tv_subject_name = R.id.tv_subject_name;
        public static final int tv_title = R.id.tv_title;
        public static final int view_pager_index = R.id.view_pager_index;
        public static final int yuejuan_list = R.id.yuejuan_list;
        public static final int yuejuan_multistate = R.id.yuejuan_multistate;
        public static final int yuejuan_refresh = R.id.yuejuan_refresh;
        public static final int yuejuan_text = R.id.yuejuan_text;
        public static final int all_kind = R.id.all_kind;
        public static final int biaoqian_icon = R.id.biaoqian_icon;
        public static final int content_state = R.id.content_state;
        public static final int czjl_detail_recycler = R.id.czjl_detail_recycler;
        public static final int czjl_materialLayout = R.id.czjl_materialLayout;
        public static final int czjl_rcl = R.id.czjl_rcl;
        public static final int daoxue_det_mtv = R.id.daoxue_det_mtv;
        public static final int daoxue_middle_layout = R.id.daoxue_middle_layout;
        public static final int daoxue_top_mtv = R.id.daoxue_top_mtv;
        public static final int detail_czjl_avatar = R.id.detail_czjl_avatar;
        public static final int detail_czjl_content = R.id.detail_czjl_content;
        public static final int detail_czjl_name = R.id.detail_czjl_name;
        public static final int detail_czjl_time = R.id.detail_czjl_time;
        public static final int ed_post = R.id.ed_post;
        public static final int etInput = R.id.etInput;
        public static final int fr_daoxue_timu_top = R.id.fr_daoxue_timu_top;
        public static final int fujian_recycler = R.id.fujian_recycler;
        public static final int iconBiaoqian = R.id.iconBiaoqian;
        public static final int iconImg = R.id.iconImg;
        public static final int icon_tuijian = R.id.icon_tuijian;
        public static final int icon_zan = R.id.icon_zan;
        public static final int iconstudent = R.id.iconstudent;
        public static final int iddd = R.id.iddd;
        public static final int img_del = R.id.img_del;
        public static final int img_fujian = R.id.img_fujian;
        public static final int img_recycler = R.id.img_recycler;
        public static final int indicator_daoxue_det_tv = R.id.indicator_daoxue_det_tv;
        public static final int inflater_answer = R.id.inflater_answer;
        public static final int inflater_daan = R.id.inflater_daan;
        public static final int inflater_jiexi = R.id.inflater_jiexi;
        public static final int inflater_textview = R.id.inflater_textview;
        public static final int inflater_webview = R.id.inflater_webview;
        public static final int item_daoxue_detail_icon = R.id.item_daoxue_detail_icon;
        public static final int item_daoxue_detail_tv = R.id.item_daoxue_detail_tv;
        public static final int linear = R.id.linear;
        public static final int linear_1 = R.id.linear_1;
        public static final int linear_2 = R.id.linear_2;
        public static final int linear_post = R.id.linear_post;
        public static final int linear_tuijian = R.id.linear_tuijian;
        public static final int linear_zan = R.id.linear_zan;
        public static final int llayout = R.id.llayout;
        public static final int myTabLayout = R.id.myTabLayout;
        public static final int no_content = R.id.no_content;
        public static final int num = R.id.num;
        public static final int pop_linear = R.id.pop_linear;
        public static final int rv_daoxue_timu_det = R.id.rv_daoxue_timu_det;
        public static final int rv_daoxue_timu_indicator = R.id.rv_daoxue_timu_indicator;
        public static final int state_icon = R.id.state_icon;
        public static final int state_root = R.id.state_root;
        public static final int state_tv = R.id.state_tv;
        public static final int top_linear = R.id.top_linear;
        public static final int topbar_left = R.id.topbar_left;
        public static final int topbar_right = R.id.topbar_right;
        public static final int topbar_right_left = R.id.topbar_right_left;
        public static final int topbar_title = R.id.topbar_title;
        public static final int tuijian_linear = R.id.tuijian_linear;
        public static final int tvBiaoQian = R.id.tvBiaoQian;
        public static final int tv_class = R.id.tv_class;
        public static final int tv_fujian = R.id.tv_fujian;
        public static final int tv_jilu = R.id.tv_jilu;
        public static final int tv_num = R.id.tv_num;
        public static final int tv_num_icon = R.id.tv_num_icon;
        public static final int tv_pinglun = R.id.tv_pinglun;
        public static final int tv_post = R.id.tv_post;
        public static final int tv_size = R.id.tv_size;
        public static final int tv_tuijian = R.id.tv_tuijian;
        public static final int tv_tuijian_two = R.id.tv_tuijian_two;
        public static final int tv_zan = R.id.tv_zan;
        public static final int tv_zan_name = R.id.tv_zan_name;
    }

    /**
     * Shares its simple name with R's nested id class, so ResourceIds.id.tv_type ends in the same
     * id.tv_type shape as R.id.tv_type. Inside this file the two do not clash, because every
     * right-hand side is written as R.id. Java resolves a qualified name only within its holder,
     * so a field listed only in IdRes is not found as id.x, and the reverse holds too.
     */
    public static final class id {
        /**
         * Same R field as IdRes.tv_subject_num. When R's fields are not constants, each holder
         * copies it during its own initialization, but both end with the same int.
         */
        public static final int tv_subject_num = R.id.tv_subject_num;
        public static final int empty_text = R.id.empty_text;
        public static final int empty_icon_text = R.id.empty_icon_text;
        public static final int item_lianxi_index_body_text = R.id.item_lianxi_index_body_text;
        public static final int item_lianxi_index_body_time_range = R.id.item_lianxi_index_body_time_range;
        public static final int item_lianxi_recycler = R.id.item_lianxi_recycler;
        public static final int item_lianxi_state_count = R.id.item_lianxi_state_count;
        public static final int item_lianxi_state_state = R.id.item_lianxi_state_state;
        public static final int item_lianxi_state_state_root = R.id.item_lianxi_state_state_root;
        public static final int iv_status = R.id.iv_status;
        public static final int lianxi_index_mv = R.id.lianxi_index_mv;
        public static final int lianxi_index_refresh = R.id.lianxi_index_refresh;
        public static final int lianxi_index_rv = R.id.lianxi_index_rv;
        public static final int tv_class_name = R.id.tv_class_name;
        public static final int tv_teacher_name = R.id.tv_teacher_name;
        public static final int tv_type = R.id.tv_type;
    }

    /**
     * Holds layout ids. A caller turns one into views through LayoutInflater.inflate or an
     * activity's setContentView; the int itself is not a view. Each inflate call with the same id
     * builds a fresh, independent view tree, so one id can back many list rows or screens at once.
     */
    public static final class LayoutIds {
        /**
         * R.layout field names come from the layout file names under res/layout. Renaming a layout
         * file changes the R field and breaks the right-hand side here until it is updated;
         * callers keep using the left-hand name.
         */
        public static final int actitivy_person_info = R.layout.actitivy_person_info;
        public static final int item_t_chat_send_layout = R.layout.item_t_chat_send_layout;
        public static final int item_t_chat_rec_layout = R.layout.item_t_chat_rec_layout;
        public static final int item_group_im_parent = R.layout.item_group_im_parent;
        public static final int item_child_im_parent = R.layout.item_child_im_parent;
        public static final int item_letter_teacher = R.layout.item_letter_teacher;
        public static final int item_group_letter_parent = R.layout.item_group_letter_parent;
        public static final int item_child_letter_parent = R.layout.item_child_letter_parent;
        public static final int item_parent_letter = R.layout.item_parent_letter;
        public static final int activity_jia_xiao_publish = R.layout.activity_jia_xiao_publish;
        public static final int activity_management = R.layout.activity_management;
        public static final int activity_screen_shot = R.layout.activity_screen_shot;
        public static final int activity_unread_contact_item = R.layout.activity_unread_contact_item;
        public static final int fragment_unread_grid = R.layout.fragment_unread_grid;
        public static final int fragment_unread_grid_item = R.layout.fragment_unread_grid_item;
        public static final int item_jiaxiao_index = R.layout.item_jiaxiao_index;
        public static final int item_jiaxiao_publish_attachment = R.layout.item_jiaxiao_publish_attachment;
        public static final int item_jiaxiao_publish_audio = R.layout.item_jiaxiao_publish_audio;
        public static final int item_jiaxiao_publish_imgs = R.layout.item_jiaxiao_publish_imgs;
        public static final int item_jiaxiao_publish_imgs_add = R.layout.item_jiaxiao_publish_imgs_add;
        public static final int item_jiaxiao_publish_vote = R.layout.item_jiaxiao_publish_vote;
        public static final int item_normativestudents_only_word = R.layout.item_normativestudents_only_word;
        public static final int item_normativestudents_word_and_images = R.layout.item_normativestudents_word_and_images;
        public static final int item_xiaonei_index = R.layout.item_xiaonei_index;
        public static final int jiaxiao_index_layout = R.layout.jiaxiao_index_layout;
        public static final int activity_web_view_layout = R.layout.activity_web_view_layout;
        public static final int fragment_interface_list = R.layout.fragment_interface_list;
        public static final int item_feature_index = R.layout.item_feature_index;
        public static final int new_activity_teach_index = R.layout.new_activity_teach_index;
        public static final int teacher_activity_app_index_layout = R.layout.teacher_activity_app_index_layout;
        public static final int activity_ketang_video_list = R.layout.activity_ketang_video_list;
        public static final int activity_lianxi_caijian = R.layout.activity_lianxi_caijian;
        public static final int activity_lianxi_correct = R.layout.activity_lianxi_correct;
        public static final int activity_lianxi_piyue = R.layout.activity_lianxi_piyue;
        public static final int activity_video_play = R.layout.activity_video_play;
        public static final int fragment_ketangfenxi_question_tongji_layout = R.layout.fragment_ketangfenxi_question_tongji_layout;
        public static final int fragment_yuejuan_list = R.layout.fragment_yuejuan_list;
        public static final int item_dati_detail = R.layout.item_dati_detail;
        public static final int item_ktfx_timutongji = R.layout.item_ktfx_timutongji;
        public static final int item_lianxi_caijian = R.layout.item_lianxi_caijian;
        public static final int item_lianxi_piyue_ans_detail_tv = R.layout.item_lianxi_piyue_ans_detail_tv;
        public static final int item_lianxi_piyue_ans_imgs = R.layout.item_lianxi_piyue_ans_imgs;
        public static final int item_lianxi_student_ansdetail = R.layout.item_lianxi_student_ansdetail;
        public static final int item_xuanzeti = R.layout.item_xuanzeti;
        public static final int item_yuejuan_list = R.layout.item_yuejuan_list;
        public static final int t_opencv_scan_fragment_layout = R.layout.t_opencv_scan_fragment_layout;
        public static final int teacher_layout_photopager = R.layout.teacher_layout_photopager;
        public static final int tool_dialog_layout = R.layout.tool_dialog_layout;
        public static final int activity_chengzhang_jilu = R.layout.activity_chengzhang_jilu;
        public static final int activity_czjl_fabu = R.layout.activity_czjl_fabu;
        public static final int activity_czjl_stu_list = R.layout.activity_czjl_stu_list;
        public static final int activity_daoxue_timu_detail = R.layout.activity_daoxue_timu_detail;
        public static final int indicator_daoxue = R.layout.indicator_daoxue;
        public static final int item_biaoqian = R.layout.item_biaoqian;
        public static final int item_czjl = R.layout.item_czjl;
        public static final int item_czjl_detail = R.layout.item_czjl_detail;
        public static final int item_czjl_fujian = R.layout.item_czjl_fujian;
        public static final int item_czjl_img = R.layout.item_czjl_img;
        public static final int item_czjl_stu_list = R.layout.item_czjl_stu_list;
        public static final int item_czjlfabu_img = R.layout.item_czjlfabu_img;
        public static final int item_daoxue_top = R.layout.item_daoxue_top;
        public static final int t_ind_pop = R.layout.t_ind_pop;
        public static final int t_pop_growth_layout = R.layout.t_pop_growth_layout;
        public static final int zhanpai_suoqi_layout = R.layout.zhanpai_suoqi_layout;
    }

    /**
     * Shares its simple name with R's nested layout class, as id does with R.id. Its three entries
     * appear in no other holder in this file. They are reachable only as layout.x, not through
     * LayoutIds.
     */
    public static final class layout {
        public static final int fragment_lianxi_state_list = R.layout.fragment_lianxi_state_list;
        public static final int item_lianxi_banji_list_state = R.layout.item_lianxi_banji_list_state;
        public static final int item_lianxi_state_index = R.layout.item_lianxi_state_index;
    }

    /**
     * Holds string resource ids. getString or TextView.setText(int) resolves one against the
     * current configuration, so the shown text can vary by locale while the id stays the same.
     * Turning one of these ints into text directly, for example with String.valueOf, shows the
     * number rather than the resource text.
     */
    public static final class StringIds {
        /**
         * icon_indicator_up, icon_indicator_down and icon_indicator_right are three separate
         * R.string entries. Nothing in this class links them; choosing among them is left to
         * whatever code reads them.
         */
        public static final int icon_indicator_up = R.string.icon_indicator_up;
        public static final int icon_indicator_down = R.string.icon_indicator_down;
        public static final int icon_indicator_right = R.string.icon_indicator_right;
        public static final int icon_no_jiaxiaogonggao = R.string.icon_no_jiaxiaogonggao;
        public static final int icon_publish_xiaonei = R.string.icon_publish_xiaonei;
        public static final int str_gg = R.string.str_gg;
        public static final int index_exit_app = R.string.index_exit_app;
        public static final int index_feature = R.string.index_feature;
        public static final int index_manage = R.string.index_manage;
        public static final int index_oa = R.string.index_oa;
        public static final int cantCrop = R.string.cantCrop;
        public static final int commiting = R.string.commiting;
        public static final int error_dialog_title = R.string.error_dialog_title;
        public static final int icon_error_normal_copy = R.string.icon_error_normal_copy;
        public static final int icon_right_normal_copy = R.string.icon_right_normal_copy;
        public static final int title_ok = R.string.title_ok;
        public static final int icon_chengzhangjilu_shaixuan = R.string.icon_chengzhangjilu_shaixuan;
        public static final int icon_zan = R.string.icon_zan;
        public static final int icon_zan_checked = R.string.icon_zan_checked;
    }

    /**
     * A one-entry holder whose only member is a string id of the same kind as those in StringIds.
     * The separate holder changes only the qualified name, StringRes.icon_cancel, not the kind of
     * value.
     */
    public static final class StringRes {
        public static final int icon_cancel = R.string.icon_cancel;
    }

    /**
     * Mirrors R's nested string class in name, like id and layout do, and holds a single string id
     * reached as string.icon_menu_new_exercise.
     */
    public static final class string {
        public static final int icon_menu_new_exercise = R.string.icon_menu_new_exercise;
    }

    /**
     * Holds color resource ids, not ARGB values. A caller gets the real color through
     * ContextCompat.getColor or Resources.getColor. Passing one of these ints straight to
     * setTextColor or setBackgroundColor uses the id's bits as the color instead. The leading
     * underscore keeps names such as _757575 legal, since a Java identifier cannot start with a
     * digit, and it matches the R.color names on the right.
     */
    public static final class ColorRes {
        /**
         * The text of each name does not set the color. The value comes from the resource
         * definition, so if a resource is edited, its name no longer tells what is drawn.
         */
        public static final int _f1f1f1 = R.color._f1f1f1;
        public static final int _757575 = R.color._757575;
        public static final int white = R.color.white;
        public static final int _4a4a4a = R.color._4a4a4a;
        public static final int _74D673 = R.color._74D673;
        public static final int _D63E3E = R.color._D63E3E;
        public static final int _2D8CF0 = R.color._2D8CF0;
        public static final int _70C75E = R.color._70C75E;
        /**
         * _9b9b9b and _9B9B9B are distinct fields, as are _ff3b30 and _FF3B30, because both Java
         * identifiers and R field names are case-sensitive. Each reads its own R.color entry and
         * nothing here makes the two ids equal. Switching a caller from one spelling to the other
         * therefore switches the resource it uses.
         */
        public static final int _9b9b9b = R.color._9b9b9b;
        public static final int _e5e5e5 = R.color._e5e5e5;
        public static final int _ff3b30 = R.color._ff3b30;
        public static final int _000000 = R.color._000000;
        public static final int _007AFF = R.color._007AFF;
        public static final int _5285A0 = R.color._5285A0;
        public static final int _9B9B9B = R.color._9B9B9B;
        public static final int _FF3B30 = R.color._FF3B30;
    }

    /**
     * Holds drawable ids, resolved through ContextCompat.getDrawable or set directly with
     * ImageView.setImageResource. The first twelve form six pairs: a plain name and the same name
     * with _checked, as two separate R.drawable entries. Which one of a pair is shown is decided
     * by the code that picks between them, not here.
     */
    public static final class DrawableIds {
        public static final int home_index = R.drawable.home_index;
        public static final int home_index_checked = R.drawable.home_index_checked;
        public static final int home_kebiao = R.drawable.home_kebiao;
        public static final int home_kebiao_checked = R.drawable.home_kebiao_checked;
        public static final int home_sixin = R.drawable.home_sixin;
        public static final int home_sixin_checked = R.drawable.home_sixin_checked;
        public static final int home_address = R.drawable.home_address;
        public static final int home_address_checked = R.drawable.home_address_checked;
        public static final int home_student = R.drawable.home_student;
        public static final int home_student_checked = R.drawable.home_student_checked;
        public static final int home_mine = R.drawable.home_mine;
        public static final int home_mine_checked = R.drawable.home_mine_checked;
        /**
         * excel through word are eight more drawable ids. Of these, pdf, ppt and word also appear
         * in ImageRes, reading the same R.drawable fields.
         */
        public static final int excel = R.drawable.excel;
        public static final int pdf = R.drawable.pdf;
        public static final int pic = R.drawable.pic;
        public static final int ppt = R.drawable.ppt;
        public static final int sound = R.drawable.sound;
        public static final int swf = R.drawable.swf;
        public static final int video = R.drawable.video;
        public static final int word = R.drawable.word;
    }

    /**
     * A second drawable holder that differs from DrawableIds only in the qualified name callers
     * use. None of its ten names appears in DrawableIds or ImageRes, so each is reachable only as
     * DrawableRes.x.
     */
    public static final class DrawableRes {
        public static final int webview_color_progressbar = R.drawable.webview_color_progressbar;
        public static final int lianxi_bancuowu = R.drawable.lianxi_bancuowu;
        public static final int lianxi_cuowu = R.drawable.lianxi_cuowu;
        public static final int lianxi_dingzhengdui = R.drawable.lianxi_dingzhengdui;
        public static final int lianxi_dui = R.drawable.lianxi_dui;
        public static final int xuanzeti_selected_bg = R.drawable.xuanzeti_selected_bg;
        public static final int czjl_tuijian_bg = R.drawable.czjl_tuijian_bg;
        public static final int czjl_tuijian_shixing = R.drawable.czjl_tuijian_shixing;
        public static final int tv_yincang_bg = R.drawable.tv_yincang_bg;
        public static final int tv_yincang_bg_two = R.drawable.tv_yincang_bg_two;
    }

    /**
     * Reads from R.mipmap rather than R.drawable. Mipmap ids are resolved with the same
     * getDrawable and setImageResource calls. If the image moves between the mipmap and drawable
     * folders, it changes which nested R class holds it, and this line stops compiling until its
     * right-hand side follows.
     */
    public static final class MipmapRes {
        public static final int no_yuejuan = R.mipmap.no_yuejuan;
    }

    /**
     * Despite the holder name, all three fields read R.drawable exactly as DrawableIds.pdf, ppt
     * and word do, so ImageRes.pdf and DrawableIds.pdf hold the same int.
     */
    public static final class ImageRes {
        /**
         * Because both names read R.drawable.pdf, editing that one drawable resource changes what
         * is shown through either holder.
         */
        public static final int pdf = R.drawable.pdf;
        public static final int ppt = R.drawable.ppt;
        public static final int word = R.drawable.word;
    }

    /**
     * Holds a dimension resource id, not a length. Resources.getDimensionPixelSize or getDimension
     * converts it into pixels for the current screen density. Using the id itself as a padding or
     * size gives a number unrelated to the intended length.
     */
    public static final class DimenIds {
        /**
         * The R.dimen value can differ by resource qualifier, such as screen size or density, so
         * it should be read from the current Resources each time rather than computed once for
         * every configuration.
         */
        public static final int opencv_scan_padding = R.dimen.opencv_scan_padding;
    }
}
