package net.quanotec.app.base;

public final class R {
    public static final class anim {
        public static final int anim_activity_hide = 2130968576;
        public static final int anim_activity_show = 2130968577;
        public static final int anim_menuhide = 2130968578;
        public static final int anim_menushow = 2130968579;
        public static final int anim_slide_in = 2130968580;
        public static final int anim_slide_out = 2130968581;
    }

    public static final class array {
        public static final int hot_address = 2131165184;
    }

    public static final class attr {
        public static final int foot_textview = 2130771982;
        public static final int max = 2130771988;
        public static final int pstsDividerColor = 2130771993;
        public static final int pstsDividerPadding = 2130771996;
        public static final int pstsIndicatorColor = 2130771991;
        public static final int pstsIndicatorHeight = 2130771994;
        public static final int pstsScrollOffset = 2130771998;
        public static final int pstsShouldExpand = 2130772000;
        public static final int pstsTabBackground = 2130771999;
        public static final int pstsTabPaddingLeftRight = 2130771997;
        public static final int pstsTextAllCaps = 2130772001;
        public static final int pstsUnderlineColor = 2130771992;
        public static final int pstsUnderlineHeight = 2130771995;
        public static final int roundColor = 2130771983;
        public static final int roundProgressColor = 2130771984;
        public static final int roundWidth = 2130771985;
        public static final int style = 2130771990;
        public static final int textColor = 2130771986;
        public static final int textIsDisplayable = 2130771989;
        public static final int textSize = 2130771987;
    }

    public static final class color {
        public static final int background_button = 2131230729;
        public static final int background_foot_view = 2131230730;
        public static final int background_green_normal = 2131230720;
        public static final int background_green_sel = 2131230721;
        public static final int background_layout = 2131230726;
        public static final int background_line = 2131230724;
        public static final int background_popup_window = 2131230722;
        public static final int background_progress = 2131230728;
        public static final int background_tab_pressed = 2131230727;
        public static final int color_btn_click = 2131230799;
        public static final int color_btn_photo = 2131230800;
        public static final int foot_bg = 2131230734;
        public static final int foot_load_all = 2131230732;
        public static final int foot_load_all_night = 2131230733;
        public static final int text_color_blue = 2131230725;
        public static final int text_color_describe = 2131230723;
        public static final int text_color_title_bar = 2131230731;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296256;
        public static final int activity_vertical_margin = 2131296257;
        public static final int btn_radius = 2131296258;
        public static final int btn_text_size = 2131296264;
        public static final int btn_title_text_size = 2131296280;
        public static final int draw_padding_edit = 2131296266;
        public static final int et_text_size = 2131296279;
        public static final int foot_view_margin = 2131296275;
        public static final int foot_view_margin_left = 2131296276;
        public static final int gv_space = 2131296259;
        public static final int head_view_margin = 2131296277;
        public static final int height_arrow = 2131296260;
        public static final int height_button = 2131296271;
        public static final int height_button_map = 2131296270;
        public static final int height_line = 2131296268;
        public static final int height_title_bar = 2131296261;
        public static final int height_tv_choose = 2131296274;
        public static final int lable_text_size = 2131296281;
        public static final int line_spacing_extra_favour = 2131296265;
        public static final int margin_login_top = 2131296262;
        public static final int paddingLeft_personal = 2131296263;
        public static final int padding_edit = 2131296267;
        public static final int padding_edit_onself = 2131296269;
        public static final int padding_register = 2131296273;
        public static final int radius_comment = 2131296272;
        public static final int width_progressbar = 2131296278;
    }

    public static final class drawable {
        public static final int animation_progress_anim = 2130837618;
        public static final int animation_progressbar = 2130837619;
        public static final int btn_choose_picture_back = 2130837790;
        public static final int btn_choose_picture_back_sel = 2130837791;
        public static final int btn_clean = 2130837792;
        public static final int check_left_btn = 2130837836;
        public static final int check_right_btn = 2130837837;
        public static final int check_sindling = 2130837838;
        public static final int check_single_btn = 2130837839;
        public static final int check_singling_down = 2130837840;
        public static final int check_singling_up = 2130837841;
        public static final int ic_launcher = 2130838139;
        public static final int img_checked = 2130838266;
        public static final int img_pictures_no = 2130838267;
        public static final int img_pointer = 2130838268;
        public static final int img_pop_down_arrows = 2130838269;
        public static final int img_pop_up_arrows = 2130838270;
        public static final int img_progress1 = 2130838271;
        public static final int img_progress2 = 2130838272;
        public static final int img_progress3 = 2130838273;
        public static final int img_progress4 = 2130838274;
        public static final int img_progress5 = 2130838275;
        public static final int img_progress6 = 2130838276;
        public static final int img_progress7 = 2130838277;
        public static final int img_progress8 = 2130838278;
        public static final int img_pulltorefresh = 2130838279;
        public static final int img_unchecked = 2130838280;
        public static final int selector_background_tab = 2130838897;
        public static final int shape_add_border = 2130838912;
        public static final int shape_comment_bg = 2130838913;
        public static final int tv_click = 2130839151;
        public static final int tv_click_all = 2130839152;
        public static final int tv_click_down = 2130839153;
        public static final int tv_click_left_down = 2130839154;
        public static final int tv_click_right_down = 2130839155;
        public static final int tv_click_up = 2130839156;
        public static final int tv_click_white = 2130839157;
    }

    public static final class id {
        public static final int FILL = 2131099655;
        public static final int STROKE = 2131099654;
        public static final int btn_cancel = 2131099950;
        public static final int btn_sure = 2131099949;
        public static final int contentView_container = 2131099939;
        public static final int down = 2131099940;
        public static final int footer_progress = 2131099935;
        public static final int head_arrowImageView = 2131099943;
        public static final int head_contentLayout = 2131099942;
        public static final int head_lastUpdatedTextView = 2131099946;
        public static final int head_progressBar = 2131099944;
        public static final int head_tipsTextView = 2131099945;
        public static final int list_footview = 2131099933;
        public static final int ll_dialog = 2131099948;
        public static final int parent_pop = 2131099936;
        public static final int progressBar = 2131099941;
        public static final int rl1_dialog = 2131099947;
        public static final int text_view = 2131099934;
        public static final int tv_message = 2131099902;
        public static final int tv_title = 2131099884;
        public static final int up = 2131099938;
        public static final int wrap_pop = 2131099937;
    }

    public static final class layout {
        public static final int quanotec_list_footview = 2130903085;
        public static final int quanotec_pop_base = 2130903086;
        public static final int quanotec_pop_progress = 2130903087;
        public static final int quanotec_pulllist_head = 2130903088;
        public static final int quanotec_view_dialog_def = 2130903089;
    }

    public static final class string {
        public static final int app_name = 2131361792;
        public static final int btn_all_picture = 2131361815;
        public static final int btn_cancel = 2131361812;
        public static final int btn_complete = 2131361813;
        public static final int btn_get_more = 2131361818;
        public static final int btn_photo = 2131361816;
        public static final int btn_preview = 2131361817;
        public static final int btn_sure = 2131361814;
        public static final int key_baidu = 2131361822;
        public static final int key_umeng = 2131361821;
        public static final int lable_cancel = 2131361805;
        public static final int lable_complete_spread = 2131361794;
        public static final int lable_get_load = 2131361811;
        public static final int lable_hot = 2131361802;
        public static final int lable_hot_city = 2131361801;
        public static final int lable_load_all = 2131361806;
        public static final int lable_loading = 2131361796;
        public static final int lable_no_picture = 2131361797;
        public static final int lable_no_sdcard = 2131361795;
        public static final int lable_picture = 2131361798;
        public static final int lable_pull_to_refresh = 2131361807;
        public static final int lable_preview = 2131361800;
        public static final int lable_prompt = 2131361803;
        public static final int lable_refreshing = 2131361809;
        public static final int lable_release_to_refresh = 2131361808;
        public static final int lable_select = 2131361799;
        public static final int lable_spread = 2131361793;
        public static final int lable_sure = 2131361804;
        public static final int lable_updating = 2131361810;
        public static final int toast_exit_prompt = 2131361820;
        public static final int toast_max_select_picture = 2131361819;
    }

    public static final class style {
        public static final int Animation = 2131427330;
        public static final int MyThemeDefault = 2131427338;
        public static final int MyThemeNight = 2131427339;
        public static final int TRANSDIALOG = 2131427333;
        public static final int Theme = 2131427328;
        public static final int Theme_Light = 2131427329;
        public static final int anim_popup_dir = 2131427332;
        public static final int anim_popwin = 2131427331;
        public static final int line_horizontal_style = 2131427336;
        public static final int line_vertical_style = 2131427335;
        public static final int popwin_anim_style = 2131427334;
        public static final int progressBar_style = 2131427337;
    }

    public static final class styleable {
        public static final int[] PagerSlidingTabStrip = { 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001 };

        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int[] RoundProgressBar = { 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990 };
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 4;
    }

    public static final class xml {
        public static final int cities = 2131034112;
        public static final int provinces = 2131034113;
    }
}
