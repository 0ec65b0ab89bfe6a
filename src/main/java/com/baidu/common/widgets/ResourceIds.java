/*
 * Collects the integer identifiers the module refers to and sorts them into nested holder classes
 * by kind: view ids, colors, dimensions, drawables, strings, styles, animations, layouts,
 * attributes, and styleable arrays with their indexes. No method here does any work and no code
 * here changes a value, so callers just read static fields and need no call order. Only
 * StyleableRes ties holders together. Its int arrays repeat AttrRes values as literals, and its
 * index constants give each value's position in its array, so an edit to one of the three has to
 * be matched in the other two.
 */
package com.baidu.common.widgets;

/**
 * 模块中用到的资源id
 */
public final class ResourceIds {

    /**
     * Every field here is a static final int set from a literal, which makes it a Java constant
     * variable. Code that reads IdRes.body, or any sibling, gets the number copied into its own
     * compiled class. A new value here reaches already-compiled callers only when they are rebuilt
     * too, and these fields can serve as case labels in a switch. The same holds for every int
     * field in the other holders below.
     */
    public static final class IdRes {
        /**
         * FILL (2131492939) and the lowercase fill further down (2131492895) are separate fields
         * with different values. Java names are case-sensitive, so typing the wrong case still
         * compiles and silently gives the other identifier.
         */
        public static final int FILL = 2131492939;
        public static final int STROKE = 2131492940;
        /**
         * Names are listed in character-code order, not by value. For example,
         * activity_photo_album_item_count_tv (2131493035) comes before
         * activity_photo_album_item_iv (2131493033), and uppercase names such as FILL and STROKE
         * come before every lowercase one. Each value is its own literal, so where a plain int
         * sits in this list means nothing, and adding an entry anywhere leaves all other values as
         * they are.
         */
        public static final int activity_photo_album_item_count_tv = 2131493035;
        public static final int activity_photo_album_item_iv = 2131493033;
        public static final int activity_photo_album_item_name_tv = 2131493034;
        public static final int activity_photo_album_lv = 2131493032;
        public static final int activity_photo_select_gv = 2131493036;
        public static final int aib_gvp_gallery_view_pager = 2131493002;
        public static final int aib_ib_back = 2131493004;
        public static final int aib_ib_save = 2131493005;
        public static final int aib_rl_tool_bar = 2131493003;
        public static final int aib_tv_page_number = 2131493006;
        public static final int aibpi_giv_image = 2131493424;
        public static final int aibpi_iv_default_pic = 2131493426;
        public static final int aibpi_iv_loading = 2131493428;
        public static final int aibpi_rl_loading_view = 2131493425;
        public static final int aibpi_tv_loading = 2131493429;
        /**
         * alertTitle (2131493175) and alert_dialog_title (2131493413) differ only in camel case
         * versus underscores, yet they hold different values. Likewise buttonPanel (2131493181)
         * and iknow_alert_dialog_button_panel (2131493242) are separate identifiers, so the exact
         * spelling decides which one a caller gets.
         */
        public static final int alertTitle = 2131493175;
        public static final int alert_dialog_container = 2131493412;
        public static final int alert_dialog_title = 2131493413;
        public static final int alert_dialog_title_text = 2131493414;
        public static final int all = 2131492947;
        public static final int always = 2131492911;
        public static final int alwaysScroll = 2131492949;
        public static final int anchored = 2131492941;
        public static final int auto_fit = 2131492927;
        public static final int body = 2131493027;
        public static final int bottom = 2131492889;
        public static final int bottomUp = 2131492917;
        public static final int btn_cancel = 2131493169;
        public static final int btn_done = 2131493170;
        public static final int btn_gift_exchange_cancel = 2131493225;
        public static final int btn_gift_exchange_confirm = 2131493226;
        /**
         * The digit in these names does not follow the value order: button2 is 2131493182, button3
         * is 2131493183 and button1 is 2131493184. The iknow_alert_dialog_button1 to button3
         * entries, by contrast, rise with the digit (2131493243 to 2131493245). Each name has to
         * be used directly rather than worked out from another.
         */
        public static final int button1 = 2131493184;
        public static final int button2 = 2131493182;
        public static final int button3 = 2131493183;
        public static final int buttonPanel = 2131493181;
        public static final int button_box = 2131493416;
        public static final int center = 2131492890;
        public static final int center_horizontal = 2131492891;
        public static final int center_vertical = 2131492892;
        public static final int changing = 2131492912;
        public static final int circle = 2131492914;
        public static final int clickable_toast_message = 2131493165;
        public static final int clip_horizontal = 2131492893;
        public static final int clip_vertical = 2131492894;
        public static final int collapsed = 2131492942;
        /**
         * This columnWidth (2131492952) has nothing to do with AttrRes.columnWidth (2130772283),
         * which is the one StyleableRes.TwoWayGridView refers to. Both are nested in ResourceIds,
         * so static-importing both simple names makes any unqualified use ambiguous; write the
         * holder name in front.
         */
        public static final int columnWidth = 2131492952;
        public static final int common_alert_dialog_title_line = 2131493236;
        public static final int container = 2131493121;
        public static final int content = 2131493185;
        public static final int contentPanel = 2131493177;
        public static final int crop_image = 2131493171;
        public static final int cursor = 2131493445;
        public static final int custom = 2131492915;
        public static final int customPanel = 2131493180;
        public static final int date = 2131492869;
        public static final int dialog_outside = 2131493405;
        public static final int disabled = 2131492931;
        public static final int done_cancel_bar = 2131493168;
        public static final int expanded = 2131492943;
        public static final int fill = 2131492895;
        public static final int fill_horizontal = 2131492896;
        public static final int fill_vertical = 2131492897;
        public static final int gift_exchange_dialog_layout = 2131493223;
        public static final int hidden = 2131492944;
        public static final int home_list_more = 2131493440;
        public static final int horizontal = 2131492950;
        public static final int icon = 2131492963;
        public static final int iknow_alert_dialog_button1 = 2131493243;
        public static final int iknow_alert_dialog_button2 = 2131493244;
        public static final int iknow_alert_dialog_button3 = 2131493245;
        public static final int iknow_alert_dialog_button_panel = 2131493242;
        public static final int iknow_alert_dialog_content_message = 2131493239;
        public static final int iknow_alert_dialog_content_scroll_view = 2131493238;
        public static final int iknow_alert_dialog_content_scroll_view_panel = 2131493237;
        public static final int iknow_alert_dialog_custom_content = 2131493241;
        public static final int iknow_alert_dialog_custom_panel = 2131493240;
        public static final int iknow_alert_dialog_panel_outter = 2131493231;
        public static final int iknow_alert_dialog_panel_wrapper = 2131493232;
        public static final int iknow_alert_dialog_progress_bar = 2131493246;
        public static final int iknow_alert_dialog_progress_message = 2131493250;
        public static final int iknow_alert_dialog_progress_number = 2131493248;
        public static final int iknow_alert_dialog_progress_percent = 2131493247;
        public static final int iknow_alert_dialog_select_item_text = 2131493249;
        public static final int iknow_alert_dialog_title_icon = 2131493234;
        public static final int iknow_alert_dialog_title_template = 2131493233;
        public static final int iknow_alert_dialog_title_text = 2131493235;
        public static final int image1 = 2131493335;
        public static final int imageView = 2131493439;
        public static final int image_layout = 2131493438;
        public static final int iv_progress_bar = 2131493449;
        public static final int iv_update_icon = 2131493448;
        public static final int label = 2131493441;
        public static final int left = 2131492898;
        public static final int leftToRight = 2131492918;
        public static final int list = 2131493415;
        public static final int loading_view = 2131493427;
        public static final int loadmore_layout = 2131492878;
        public static final int message = 2131493179;
        public static final int middle = 2131492923;
        public static final int negativeButton = 2131493417;
        public static final int never = 2131492913;
        public static final int no_data_text = 2131493125;
        public static final int none = 2131492906;
        public static final int normal = 2131492902;
        public static final int parentPanel = 2131493172;
        public static final int photo_select_item_checkbox = 2131493038;
        public static final int photo_select_item_iv = 2131493037;
        public static final int photo_title_left_btn = 2131493320;
        public static final int photo_title_name = 2131493321;
        public static final int photo_title_right_btn = 2131493322;
        public static final int positiveButton = 2131493418;
        public static final int progressBar = 2131493433;
        public static final int pulldown = 2131493446;
        public static final int right = 2131492899;
        public static final int rightToLeft = 2131492919;
        public static final int round_rect = 2131492916;
        public static final int scrollView = 2131493178;
        public static final int select_dialog_listview = 2131493334;
        public static final int spacingWidth = 2131492953;
        public static final int spacingWidthUniform = 2131492954;
        public static final int swipe = 2131493342;
        public static final int switch_off_text = 2131493444;
        public static final int switch_open_text = 2131493443;
        public static final int text1 = 2131493336;
        public static final int tips_image_stick = 2131493227;
        public static final int tips_layout = 2131493228;
        public static final int tips_target_guide = 2131493230;
        public static final int tips_text = 2131493229;
        public static final int titleDivider = 2131493176;
        public static final int title_info = 2131493224;
        public static final int title_template = 2131493174;
        public static final int toast_layout = 2131493166;
        public static final int toast_text = 2131493167;
        public static final int top = 2131492900;
        public static final int topDown = 2131492920;
        public static final int topPanel = 2131493173;
        /**
         * The share entries here (tv_share_friend 2131493407 through tv_share_qq 2131493411, next
         * to view_share 2131493406) match StringRes.gift_share_* only in their suffixes. For
         * example, tv_share_qq is 2131493411 while StringRes.gift_share_qq is 2131034207, so the
         * link between a view id and its text has to be spelled out name by name.
         */
        public static final int tv_share_friend = 2131493407;
        public static final int tv_share_mm = 2131493410;
        public static final int tv_share_qq = 2131493411;
        public static final int tv_share_qzone = 2131493408;
        public static final int tv_share_weibo = 2131493409;
        public static final int tv_title = 2131493447;
        public static final int vertical = 2131492951;
        public static final int view_share = 2131493406;
        public static final int vw_update_divider_id = 2131493450;
        public static final int waiting_animation = 2131493453;
        public static final int waiting_message = 2131493454;

        /**
         * This explicit public no-argument constructor does the same as the default one Java would
         * supply. Every member is static, so an instance holds nothing. DimenRes and StyleableRes
         * leave the constructor out and can still be built the same way.
         */
        public IdRes() {
        }
    }

    /**
     * Each field identifies a color entry; per the outer comment these are identifiers, so the int
     * must be looked up to get a color, not drawn with directly. For example, white holds
     * 2131427486, which is a key, not a pixel value. The same lookup rule applies to DimenRes,
     * DrawableRes, StringRes and the other holders.
     */
    public static final class ColorRes {
        public static final int album_text_color = 2131427335;
        public static final int all_apps_dialog_button_font = 2131427496;
        public static final int b1b_color = 2131427336;
        public static final int b2_color = 2131427337;
        public static final int background_tab_pressed = 2131427342;
        public static final int blue1a_color = 2131427348;
        public static final int blue1b_color = 2131427349;
        public static final int blue1c_color = 2131427350;
        public static final int blue1d_color = 2131427351;
        public static final int clickable_toast_bg_color = 2131427360;
        public static final int clickable_toast_font_color = 2131427361;
        public static final int common_dialog_message_text = 2131427365;
        public static final int common_gray_button_font_color_selector = 2131427497;
        public static final int common_green_button_font_color_selector = 2131427498;
        public static final int common_item_pressed_background_color = 2131427367;
        public static final int crop__button_bar = 2131427368;
        public static final int crop__button_text = 2131427369;
        public static final int crop__selector_focused = 2131427370;
        public static final int crop__selector_pressed = 2131427371;
        public static final int custom_blue_dialog_divider_line = 2131427372;
        public static final int custom_blue_dialog_message_color = 2131427373;
        public static final int custom_blue_dialog_negative_button_color = 2131427374;
        public static final int custom_blue_dialog_positive_button_color = 2131427375;
        public static final int detail_middletab_count_text = 2131427499;
        public static final int dialog_list_divider_line_color = 2131427381;
        public static final int global_green = 2131427397;
        public static final int grey1_color = 2131427402;
        public static final int half_transparent = 2131427403;
        public static final int main_content_subtitle_text_color = 2131427435;
        public static final int main_content_text_color = 2131427436;
        public static final int mall_radio_btn_press = 2131427437;
        public static final int photo_right_button_unavailable_color = 2131427446;
        public static final int photo_select_bg = 2131427447;
        public static final int pull_down_text_color = 2131427456;
        public static final int rating_dialog_title_color = 2131427457;
        public static final int secret_bg = 2131427473;
        public static final int sys_msg_time = 2131427477;
        public static final int toast_color = 2131427478;
        /**
         * transparent (2131427479) and transparent_color (2131427480) are two separate fields with
         * different values. Code that mixes them refers to two different entries, even though the
         * names look alike.
         */
        public static final int transparent = 2131427479;
        public static final int transparent_color = 2131427480;
        public static final int white = 2131427486;

        public ColorRes() {
        }
    }

    /**
     * The dsN and fontsizeN names are sorted as text, not as numbers. ds12 therefore sits after
     * ds116 and before ds120, and ds100 comes before ds102, which comes before ds12. To find an
     * entry, search for its exact name rather than by numeric position. This holder has no
     * explicit constructor, but the implicit public one behaves like the explicit ones in its
     * siblings.
     */
    public static final class DimenRes {
        public static final int apps_customize_list_dialog_btn_height = 2131099910;
        public static final int apps_customize_list_dialog_title_height = 2131099911;
        public static final int b1b_dimen = 2131099912;
        public static final int b2_dimen = 2131099913;
        public static final int blue4a_dimen = 2131099914;
        public static final int bottom_tab_newtip_padding_right = 2131099915;
        public static final int bottom_tab_padding_drawable = 2131099916;
        public static final int bottom_tab_padding_up = 2131099917;
        public static final int card_round_corner_radius = 2131099918;
        public static final int crop__bar_height = 2131099919;
        public static final int default_indicator_radius = 2131099920;
        public static final int dialog_applist_screennum_margin_bottom = 2131099921;
        public static final int dialog_applist_screennum_margin_top = 2131099922;
        public static final int dialog_common_margin = 2131099923;
        public static final int dialog_divider_height_common = 2131099924;
        public static final int dialog_divider_height_title = 2131099925;
        public static final int dialog_list_item_height_common = 2131099926;
        public static final int dialog_list_item_height_spcial = 2131099927;
        public static final int draw_toast_circle_radius_val = 2131099930;
        /**
         * ds05 comes first in the list but holds 2131099875, far from ds1 (2131099648). It is also
         * a different field from ds5 (2131099769). The digits are part of the name only and say
         * nothing about where the value lies.
         */
        public static final int ds05 = 2131099875;
        public static final int ds1 = 2131099648;
        public static final int ds10 = 2131099649;
        public static final int ds100 = 2131099650;
        public static final int ds102 = 2131099651;
        public static final int ds104 = 2131099652;
        public static final int ds106 = 2131099653;
        public static final int ds110 = 2131099656;
        public static final int ds112 = 2131099657;
        public static final int ds114 = 2131099658;
        public static final int ds116 = 2131099659;
        public static final int ds12 = 2131099661;
        public static final int ds120 = 2131099662;
        public static final int ds124 = 2131099665;
        public static final int ds13 = 2131099669;
        public static final int ds130 = 2131099670;
        public static final int ds132 = 2131099671;
        public static final int ds134 = 2131099672;
        public static final int ds136 = 2131099674;
        public static final int ds14 = 2131099675;
        public static final int ds140 = 2131099676;
        public static final int ds146 = 2131099680;
        public static final int ds152 = 2131099682;
        public static final int ds156 = 2131099684;
        public static final int ds16 = 2131099686;
        public static final int ds162 = 2131099688;
        public static final int ds168 = 2131099691;
        public static final int ds170 = 2131099692;
        public static final int ds18 = 2131099695;
        public static final int ds180 = 2131099696;
        public static final int ds190 = 2131099699;
        public static final int ds194 = 2131099700;
        public static final int ds2 = 2131099702;
        public static final int ds20 = 2131099703;
        public static final int ds200 = 2131099704;
        public static final int ds21 = 2131099707;
        public static final int ds210 = 2131099708;
        public static final int ds22 = 2131099709;
        public static final int ds220 = 2131099710;
        public static final int ds226 = 2131099711;
        public static final int ds230 = 2131099712;
        public static final int ds24 = 2131099714;
        public static final int ds240 = 2131099715;
        public static final int ds247 = 2131099716;
        public static final int ds26 = 2131099718;
        public static final int ds260 = 2131099719;
        public static final int ds266 = 2131099721;
        public static final int ds27 = 2131099722;
        public static final int ds276 = 2131099725;
        public static final int ds28 = 2131099726;
        public static final int ds286 = 2131099728;
        public static final int ds290 = 2131099729;
        public static final int ds295 = 2131099732;
        public static final int ds30 = 2131099734;
        public static final int ds300 = 2131099735;
        public static final int ds310 = 2131099736;
        public static final int ds32 = 2131099738;
        public static final int ds320 = 2131099739;
        public static final int ds325 = 2131099740;
        public static final int ds330 = 2131099741;
        public static final int ds34 = 2131099743;
        public static final int ds340 = 2131099744;
        public static final int ds356 = 2131099746;
        public static final int ds36 = 2131099747;
        public static final int ds360 = 2131099748;
        public static final int ds370 = 2131099749;
        public static final int ds38 = 2131099750;
        public static final int ds39 = 2131099752;
        public static final int ds4 = 2131099753;
        public static final int ds40 = 2131099754;
        public static final int ds400 = 2131099755;
        public static final int ds42 = 2131099757;
        public static final int ds434 = 2131099760;
        public static final int ds438 = 2131099761;
        public static final int ds44 = 2131099762;
        public static final int ds450 = 2131099763;
        public static final int ds46 = 2131099764;
        public static final int ds470 = 2131099765;
        public static final int ds478 = 2131099766;
        public static final int ds48 = 2131099767;
        public static final int ds5 = 2131099769;
        public static final int ds50 = 2131099770;
        public static final int ds508 = 2131099772;
        public static final int ds516 = 2131099773;
        public static final int ds52 = 2131099774;
        public static final int ds530 = 2131099776;
        public static final int ds54 = 2131099777;
        public static final int ds540 = 2131099778;
        public static final int ds545 = 2131099779;
        public static final int ds546 = 2131099780;
        public static final int ds56 = 2131099781;
        public static final int ds58 = 2131099783;
        public static final int ds6 = 2131099787;
        public static final int ds60 = 2131099788;
        public static final int ds62 = 2131099791;
        public static final int ds64 = 2131099792;
        public static final int ds66 = 2131099793;
        public static final int ds660 = 2131099794;
        public static final int ds68 = 2131099795;
        public static final int ds70 = 2131099797;
        public static final int ds72 = 2131099799;
        public static final int ds74 = 2131099800;
        public static final int ds76 = 2131099801;
        public static final int ds760 = 2131099802;
        public static final int ds78 = 2131099803;
        public static final int ds8 = 2131099804;
        public static final int ds80 = 2131099805;
        public static final int ds82 = 2131099806;
        public static final int ds84 = 2131099807;
        public static final int ds86 = 2131099808;
        public static final int ds88 = 2131099809;
        public static final int ds9 = 2131099810;
        public static final int ds90 = 2131099811;
        public static final int ds92 = 2131099812;
        public static final int ds94 = 2131099813;
        public static final int ds96 = 2131099814;
        public static final int ds98 = 2131099815;
        /**
         * ds_10 (2131099816) and ds10 (2131099649) are different fields. The underscore is part of
         * the name, so leaving it out still compiles but refers to another identifier; the same
         * holds for each ds_N and dsN pair below.
         */
        public static final int ds_10 = 2131099816;
        public static final int ds_100 = 2131099817;
        public static final int ds_150 = 2131099820;
        public static final int ds_20 = 2131099821;
        public static final int ds_200 = 2131099822;
        public static final int ds_250 = 2131099823;
        public static final int ds_30 = 2131099824;
        public static final int ds_300 = 2131099825;
        public static final int ds_350 = 2131099826;
        public static final int ds_40 = 2131099827;
        public static final int ds_50 = 2131099828;
        public static final int ds_60 = 2131099830;
        public static final int ds_70 = 2131099831;
        public static final int ds_80 = 2131099833;
        public static final int ds_90 = 2131099834;
        /**
         * The fontsize entries also break value order: fontsize16 is 2131099876, while its
         * neighbours fontsize15 and fontsize18 are 2131099836 and 2131099837. Only the name, never
         * the position in the list, picks the right one.
         */
        public static final int fontsize10 = 2131099835;
        public static final int fontsize15 = 2131099836;
        public static final int fontsize16 = 2131099876;
        public static final int fontsize18 = 2131099837;
        public static final int fontsize20 = 2131099838;
        public static final int fontsize22 = 2131099839;
        public static final int fontsize23 = 2131099840;
        public static final int fontsize24 = 2131099841;
        public static final int fontsize26 = 2131099842;
        public static final int fontsize27 = 2131099843;
        public static final int fontsize28 = 2131099844;
        public static final int fontsize30 = 2131099845;
        public static final int fontsize32 = 2131099846;
        public static final int fontsize34 = 2131099847;
        public static final int fontsize36 = 2131099848;
        public static final int fontsize40 = 2131099850;
        public static final int fontsize42 = 2131099851;
        public static final int fontsize44 = 2131099852;
        public static final int fontsize50 = 2131099854;
        public static final int fontsize68 = 2131099857;
        public static final int home_list_divider = 2131099947;
        public static final int list_padding_left = 2131099953;
        public static final int list_padding_right = 2131099954;
        public static final int loadmore_item_height = 2131099955;
        public static final int mst_toast_padding_icon_left = 2131099956;
        public static final int mst_toast_radius_offset = 2131099957;
        public static final int multiplex_title_bar_button_height = 2131099958;
        public static final int multiplex_title_bar_button_size = 2131099959;
        public static final int multiplex_title_bar_height = 2131099960;
        public static final int multiplex_title_bar_title_size = 2131099961;
        public static final int progressbar_height = 2131099965;
        public static final int progressbar_width = 2131099966;
        public static final int sta_height = 2131099967;
        public static final int toast_layout_paddingBottom = 2131099968;
        public static final int toast_paddingBottom = 2131099969;
        public static final int toast_paddingLeft = 2131099970;
        public static final int toast_paddingRight = 2131099971;
        public static final int toast_paddingTop = 2131099972;
        public static final int toast_textSize = 2131099973;
        public static final int updatebar_height = 2131099974;
    }

    /**
     * Names ending in _normal, _pressed, _press, _mr, _pre or _selector are separate identifiers.
     * Nothing in this holder ties a _selector entry to the entries its name resembles, so renaming
     * or dropping one leaves the others untouched.
     */
    public static final class DrawableRes {
        public static final int above_shadow = 2130837555;
        public static final int aib_back_btn_bkg = 2130837556;
        public static final int aib_back_btn_bkg_normal = 2130837557;
        public static final int aib_back_btn_bkg_pressed = 2130837558;
        public static final int aib_save_btn_bkg = 2130837559;
        public static final int aib_save_btn_bkg_normal = 2130837560;
        public static final int aib_save_btn_bkg_pressed = 2130837561;
        public static final int aib_tool_bar_bkg = 2130837562;
        public static final int aibpi_default_pic = 2130837563;
        public static final int album_lv_divider = 2130837564;
        public static final int alert_dialog_line = 2130837565;
        public static final int alert_dialog_list_selector = 2130837566;
        public static final int alert_dialog_list_selector_bottom = 2130837567;
        public static final int alert_dialog_list_selector_round = 2130837568;
        public static final int alert_dialog_list_selector_top = 2130837569;
        public static final int alert_waiting_animation_black = 2130837570;
        public static final int all_apps_dialog_cancel_button_selector = 2130837571;
        public static final int arrow = 2130837572;
        public static final int background_tab = 2130837574;
        public static final int below_shadow = 2130837645;
        public static final int bg_new_msg = 2130837653;
        public static final int bg_new_msg_long = 2130837654;
        public static final int blue_dialog_linearlayout_divider = 2130837666;
        public static final int checkbox_selected = 2130837702;
        public static final int checkbox_unselected = 2130837703;
        public static final int commen_album_bg = 2130837705;
        public static final int common_alert_dialog_shape_fill_box = 2130837707;
        public static final int common_custom_blue_dialog_center_button_selector = 2130837708;
        public static final int common_custom_blue_dialog_left_button_selector = 2130837709;
        public static final int common_custom_blue_dialog_right_button_selector = 2130837710;
        public static final int common_custom_green_dialog_button_selector = 2130837711;
        public static final int common_empty_icon = 2130837712;
        public static final int common_gray_button_disabled = 2130837713;
        public static final int common_gray_button_normal = 2130837714;
        public static final int common_gray_button_pressed = 2130837715;
        public static final int common_gray_button_selector = 2130837716;
        public static final int common_green_button_disable = 2130837717;
        public static final int common_green_button_normal = 2130837718;
        public static final int common_green_button_pressed = 2130837719;
        public static final int common_green_button_selector = 2130837720;
        public static final int common_green_button_unavailable_xbg = 2130837721;
        public static final int common_ic_multi_select_selector = 2130837722;
        public static final int common_ic_single_select_selector = 2130837723;
        public static final int common_item_selector = 2130837724;
        public static final int common_list_card_bg_normal = 2130837725;
        public static final int common_list_card_bg_pressed = 2130837726;
        public static final int common_list_card_selector = 2130837727;
        public static final int common_list_selector = 2130837728;
        public static final int common_net_error_icon = 2130837729;
        /**
         * The crop__ prefix with a double underscore recurs in ColorRes, DimenRes, StringRes and
         * LayoutRes (crop__activity_crop). The IdRes entry is crop_image with a single underscore,
         * so a search on one spelling does not find the other.
         */
        public static final int crop__divider = 2130837730;
        public static final int crop__ic_cancel = 2130837731;
        public static final int crop__ic_done = 2130837732;
        public static final int crop__selectable_background = 2130837733;
        public static final int crop__texture = 2130837734;
        public static final int crop__tile = 2130837735;
        public static final int daily_date_bg = 2130837774;
        public static final int dialog_blue_common_xml = 2130837777;
        public static final int dialog_green_common_xml = 2130837781;
        public static final int dialog_item_text_color = 2130837782;
        public static final int dialog_list_bg_xml = 2130837783;
        public static final int dialog_list_bottom_bg_xml = 2130837784;
        public static final int dialog_list_normal_background = 2130837785;
        public static final int dialog_list_normal_background_bottom = 2130837786;
        public static final int dialog_list_normal_background_round = 2130837787;
        public static final int dialog_list_normal_background_top = 2130837788;
        public static final int dialog_list_press_background = 2130837789;
        public static final int dialog_list_press_background_bottom = 2130837790;
        public static final int dialog_list_press_background_round = 2130837791;
        public static final int dialog_list_press_background_top = 2130837792;
        public static final int dialog_list_selector = 2130837793;
        public static final int dialog_list_title_bg_xml = 2130837794;
        public static final int dialog_shadow_bg = 2130837795;
        public static final int divider_horizontal_timeline = 2130837796;
        public static final int gift_exchanged_confirm_bkg = 2130837801;
        public static final int green_dialog_linearlayout_divider = 2130837802;
        public static final int guide_tips_layout_bg = 2130837803;
        public static final int guide_tips_line = 2130837804;
        public static final int ic_default_picture = 2130837810;
        public static final int ic_multi_select_selected = 2130837844;
        public static final int ic_multi_select_selected_in_dialog = 2130837845;
        public static final int ic_multi_select_unselected = 2130837846;
        public static final int ic_multi_select_unselected_in_dialog = 2130837847;
        public static final int ic_share_fcircle_selector = 2130837861;
        public static final int ic_share_qq_selector = 2130837862;
        public static final int ic_share_qzone_selector = 2130837863;
        public static final int ic_share_weibo_selector = 2130837864;
        public static final int ic_share_weixin_selector = 2130837865;
        public static final int ic_single_select_selected = 2130837866;
        public static final int ic_single_select_unselected = 2130837867;
        public static final int icon_home = 2130837877;
        public static final int iknow_alert_dialog_check_mark = 2130837890;
        public static final int image_browser_loading = 2130837891;
        public static final int loading_icon = 2130837898;
        public static final int mall_exchange_btn_bg = 2130837899;
        public static final int mall_exchange_empty_btn_bg = 2130837900;
        public static final int mall_gift_detail_exchange_btn_xtxtcolor = 2130837901;
        public static final int myask_answer_normal_background = 2130837915;
        public static final int myask_answer_press_background = 2130837916;
        public static final int pengy_mr = 2130837917;
        public static final int pengy_pre = 2130837918;
        public static final int pengyouquan_normal = 2130837919;
        public static final int pengyouquan_press = 2130837920;
        public static final int photo = 2130837921;
        public static final int photo_checkbox_xbg = 2130837922;
        public static final int progressbar = 2130837926;
        public static final int pulldown_arrow_down = 2130837927;
        public static final int pulldown_arrow_up = 2130837928;
        public static final int qq_normal = 2130837929;
        public static final int qq_press = 2130837930;
        public static final int qqkongjian_normal = 2130837931;
        public static final int qqkongjian_press = 2130837932;
        public static final int scrollbar_handle_holo_dark = 2130837972;
        public static final int secrect_no_data = 2130837973;
        public static final int secrect_no_net = 2130837974;
        public static final int swipe_back_shadow_bottom = 2130837979;
        public static final int swipe_back_shadow_left = 2130837980;
        public static final int swipe_back_shadow_right = 2130837981;
        public static final int switch_button_bg_off = 2130837982;
        public static final int switch_button_bg_open = 2130837983;
        public static final int switch_button_bg_selector = 2130837984;
        public static final int switch_cursor = 2130837985;
        public static final int tab_home = 2130837986;
        public static final int tab_home_focus = 2130837987;
        public static final int tabbar_badge = 2130837988;
        public static final int tabbar_dot = 2130837989;
        public static final int title_nav_back_normal = 2130837992;
        public static final int toast_frame = 2130837993;
        public static final int weibo_normal = 2130838022;
        public static final int weibo_press = 2130838023;
        public static final int weixin_mr = 2130838024;
        public static final int weixin_normal = 2130838025;
        public static final int weixin_pre = 2130838026;
        public static final int weixin_press = 2130838027;

        public DrawableRes() {
        }
    }

    /**
     * Each field is the identifier of a text entry, not the text itself. Joining one onto a Java
     * String with + adds its decimal digits, for example 2131034262 for ok, instead of the words,
     * so callers must resolve it first.
     */
    public static final class StringRes {
        public static final int common_empty_label = 2131034159;
        public static final int crop__cancel = 2131034164;
        public static final int crop__done = 2131034165;
        public static final int crop__pick_error = 2131034166;
        public static final int crop__saving = 2131034167;
        public static final int crop__wait = 2131034168;
        public static final int doing_update = 2131034178;
        public static final int drop_dowm = 2131034182;
        public static final int error_start_album = 2131034191;
        public static final int error_start_camera = 2131034192;
        public static final int gift_detail_exchange_dialog_cost_suffix = 2131034202;
        public static final int gift_detail_exchange_dialog_gift_name_prefix = 2131034203;
        public static final int gift_detail_exchange_dialog_title_prefix = 2131034204;
        public static final int gift_share_friend = 2131034205;
        public static final int gift_share_mm = 2131034206;
        public static final int gift_share_qq = 2131034207;
        public static final int gift_share_qzone = 2131034208;
        public static final int gift_share_weibo = 2131034209;
        public static final int load_info = 2131034220;
        public static final int load_more = 2131034221;
        public static final int loading = 2131034222;
        public static final int more = 2131034243;
        public static final int more_data = 2131034244;
        public static final int multiplex_empty_string = 2131034246;
        public static final int ok = 2131034262;
        public static final int photo_title = 2131034269;
        public static final int picture_save_failed = 2131034271;
        public static final int picture_saved_in = 2131034272;
        public static final int picture_saved_ing = 2131034273;
        public static final int release_update = 2131034288;
        /**
         * sd_card_unvailable (2131034316) and sdcard_disable (2131034317) are two distinct string
         * identifiers that follow each other in value. Choosing one for the other compiles and
         * shows the other entry.
         */
        public static final int sd_card_unvailable = 2131034316;
        public static final int sdcard_disable = 2131034317;
        public static final int select_images = 2131034322;
        public static final int select_images_max_tip = 2131034323;
        public static final int share = 2131034328;
        public static final int update_time = 2131034370;
        public static final int user_watched = 2131034382;

        public StringRes() {
        }
    }

    /**
     * SwipeBackLayout here (2131296401) is one of four members with similar names:
     * AttrRes.SwipeBackLayoutStyle (2130771968), LayoutRes.swipeback_layout (2130903148) and the
     * int[] StyleableRes.SwipeBackLayout. Only the last is an array, so mixing them up usually
     * causes a type error, except between the three ints.
     */
    public static final class StyleRes {
        public static final int BottomDialog = 2131296386;
        public static final int ClickableToast_Animation_Slide = 2131296387;
        /**
         * Crop, Crop_ActionButton, Crop_ActionButtonText and its _Cancel and _Done forms are each
         * their own identifier. The shared prefix sets up no link that this code enforces, and
         * each value has to be used by its full name.
         */
        public static final int Crop = 2131296388;
        public static final int Crop_ActionButton = 2131296389;
        public static final int Crop_ActionButtonText = 2131296390;
        public static final int Crop_ActionButtonText_Cancel = 2131296391;
        public static final int Crop_ActionButtonText_Done = 2131296392;
        public static final int Crop_DoneCancelBar = 2131296393;
        public static final int ShareButton = 2131296399;
        public static final int SwipeBackLayout = 2131296401;
        public static final int b2_text_style = 2131296514;
        public static final int common_alert_dialog_theme = 2131296517;
        public static final int common_gray_button = 2131296518;
        public static final int common_green_button = 2131296519;
        public static final int dialog_text_style = 2131296520;

        public StyleRes() {
        }
    }

    /**
     * cycle_interpolator (2130968586) and iknow_dialog_cycle_interpolator (2130968590) are
     * separate identifiers, as are fade_in and fade_out. Picking one by part of its name gets a
     * different entry.
     */
    public static final class AnimRes {
        public static final int cycle_interpolator = 2130968586;
        public static final int fade_in = 2130968587;
        public static final int fade_out = 2130968588;
        public static final int gift_fragment_collapse_to_top = 2130968589;
        public static final int iknow_dialog_cycle_interpolator = 2130968590;
        public static final int rotate_down = 2130968596;
        public static final int rotate_up = 2130968597;
        public static final int slide_in_top = 2130968602;
        public static final int slide_out_top = 2130968607;
        public static final int zoom_exit = 2130968608;

        public AnimRes() {
        }
    }

    /**
     * Layout names echo IdRes names only in text. activity_photo_album here is 2130903072, while
     * IdRes.activity_photo_album_lv is 2131493032, and neither value can be worked out from the
     * other.
     */
    public static final class LayoutRes {
        public static final int activity_image_browser = 2130903067;
        public static final int activity_photo_album = 2130903072;
        public static final int activity_photo_album_item = 2130903073;
        public static final int activity_photo_select = 2130903074;
        public static final int activity_photo_select_item = 2130903075;
        public static final int clickable_toast_layout = 2130903099;
        public static final int common_toast = 2130903100;
        public static final int crop__activity_crop = 2130903101;
        public static final int custom_blue_alert_dialog = 2130903102;
        public static final int custom_blue_list_alert_dialog = 2130903103;
        public static final int custom_green_alert_dialog = 2130903104;
        public static final int gift_dialog_exchange_confirm = 2130903112;
        public static final int guide_tips_mask = 2130903113;
        /**
         * The iknow_alert_dialog_custom, _progress and _select_item layouts are distinct from the
         * IdRes entries with the same prefix, such as iknow_alert_dialog_select_item_text
         * (2131493249). A layout identifier and an element identifier are different values even
         * where the names overlap.
         */
        public static final int iknow_alert_dialog_custom = 2130903114;
        public static final int iknow_alert_dialog_progress = 2130903115;
        public static final int iknow_alert_dialog_select_item = 2130903116;
        public static final int iknow_progress_dialog = 2130903117;
        public static final int photo_select_title_bar = 2130903135;
        public static final int select_dialog = 2130903141;
        public static final int select_dialog_img_item = 2130903142;
        public static final int select_dialog_item = 2130903143;
        public static final int select_dialog_multichoice = 2130903144;
        public static final int select_dialog_singlechoice = 2130903145;
        public static final int swipeback_layout = 2130903148;
        public static final int view_share_dialog = 2130903158;
        public static final int vw_alert_dialog_select = 2130903159;
        public static final int vw_alert_dialog_select_item_multichoice = 2130903160;
        public static final int vw_alert_dialog_select_item_singlechoice = 2130903161;
        public static final int vw_dialog_list_item = 2130903162;
        public static final int vw_image_browser_pager_item = 2130903165;
        public static final int vw_loading = 2130903167;
        public static final int vw_nodata = 2130903170;
        public static final int vw_ques_nearby_list_footer = 2130903171;
        public static final int vw_switch_button = 2130903174;
        public static final int vw_update_bar = 2130903175;
        public static final int vw_waiting = 2130903178;

        public LayoutRes() {
        }
    }

    /**
     * Many values here reappear as literals in StyleableRes arrays. For example, highlightColor
     * (2130772010) is element 0 of StyleableRes.CropImageView. The arrays do not reference these
     * fields, so a new value here does not reach them by itself: both places must be edited
     * together, along with any index constant that shifts.
     */
    public static final class AttrRes {
        /**
         * SwipeBackLayoutStyle, a_in, a_out, cropImageStyle, gridViewStyle, x_in, x_out, y_in and
         * y_out (2130771968 to 2130771981, apart from gravity) do not appear in any StyleableRes
         * array. Renumbering one of them touches only its own field here.
         */
        public static final int SwipeBackLayoutStyle = 2130771968;
        public static final int a_in = 2130771969;
        public static final int a_out = 2130771970;
        public static final int anchorPoint = 2130772150;
        public static final int backgroundDisplayHeight = 2130772031;
        public static final int borderBottom = 2130772316;
        public static final int borderColor = 2130772317;
        public static final int borderLeft = 2130772313;
        public static final int borderRight = 2130772314;
        public static final int borderTop = 2130772315;
        public static final int border_color = 2130772126;
        public static final int border_width = 2130772125;
        public static final int cacheColorHint = 2130772276;
        public static final int circleRadius = 2130772056;
        public static final int civ_alpha = 2130772019;
        public static final int civ_borderColor = 2130772017;
        public static final int civ_borderWidth = 2130772016;
        public static final int civ_drawerType = 2130772020;
        public static final int civ_hasBorder = 2130772015;
        public static final int civ_isNight = 2130772018;
        public static final int civ_radius = 2130772014;
        public static final int columnWidth = 2130772283;
        public static final int contentMarginBottom = 2130772301;
        public static final int contentMarginLeft = 2130772298;
        public static final int contentMarginRight = 2130772299;
        public static final int contentMarginTop = 2130772300;
        public static final int contentText = 2130772295;
        public static final int contentTextColor = 2130772297;
        public static final int contentTextSize = 2130772296;
        public static final int corner_radius = 2130772124;
        public static final int cover_border_color = 2130772128;
        public static final int cover_border_width = 2130772127;
        public static final int cropImageStyle = 2130771971;
        public static final int digitColor = 2130772023;
        public static final int digitHint = 2130772025;
        public static final int digitHintColor = 2130772026;
        public static final int digitHintSize = 2130772027;
        public static final int digitSize = 2130772024;
        public static final int direction = 2130772291;
        public static final int dragBackground = 2130772030;
        public static final int dragView = 2130772148;
        public static final int drawSelectorOnTop = 2130772272;
        public static final int drawablePadding = 2130772172;
        public static final int duration = 2130772294;
        public static final int edge_flag = 2130772160;
        public static final int edge_size = 2130772159;
        public static final int elementSpacing = 2130772041;
        public static final int ellipsize = 2130772302;
        public static final int ellipsizeString = 2130772303;
        public static final int fadeColor = 2130772146;
        public static final int flingVelocity = 2130772147;
        public static final int flowDirection = 2130772043;
        public static final int focusedColor = 2130772054;
        public static final int focusedRadius = 2130772057;
        /**
         * gravity (2130771973) is element 0 of StyleableRes.TwoWayGridView, hence
         * TwoWayGridView_gravity = 0. FlowLayout's gravity slot holds 16842927 instead, so the two
         * gravity slots hold different attribute values.
         */
        public static final int gravity = 2130771973;
        public static final int gridViewStyle = 2130771974;
        public static final int headerView = 2130772028;
        /**
         * highlightColor (2130772010), showThirds (2130772011), showCircle (2130772012) and
         * showHandles (2130772013) are the four elements of StyleableRes.CropImageView, in that
         * order. That order is why CropImageView_showThirds is 1 and CropImageView_showHandles is
         * 3.
         */
        public static final int highlightColor = 2130772010;
        public static final int horizontalSpacing = 2130772280;
        public static final int iknow_lineSpacing = 2130772042;
        public static final int iknow_textSize = 2130772171;
        public static final int initialState = 2130772151;
        public static final int labelColor = 2130772119;
        public static final int labelSize = 2130772120;
        public static final int layout_breakLine = 2130772044;
        public static final int listSelector = 2130772271;
        public static final int listview_background = 2130772083;
        public static final int listview_clipToPadding = 2130772089;
        public static final int listview_divider = 2130772084;
        public static final int listview_dividerHeight = 2130772085;
        public static final int listview_duplicateParentState = 2130772092;
        public static final int listview_footerDividersEnabled = 2130772088;
        public static final int listview_headerDividersEnabled = 2130772087;
        public static final int listview_layout = 2130772086;
        public static final int listview_layoutAnimation = 2130772090;
        public static final int listview_layoutAnimationDelay = 2130772091;
        public static final int listview_paddingBottom = 2130772093;
        public static final int listview_paddingLeft = 2130772095;
        public static final int listview_paddingRight = 2130772096;
        public static final int listview_paddingTop = 2130772094;
        /**
         * max (2130772293) and maxValue (2130772121) feed different arrays. max is element 2 of
         * VoteView (VoteView_max = 2), and maxValue is element 5 of RoundProgressBar
         * (RoundProgressBar_maxValue = 5).
         */
        public static final int max = 2130772293;
        public static final int maxValue = 2130772121;
        public static final int mutate_background = 2130772130;
        public static final int normalColor = 2130772055;
        public static final int normal_background = 2130772290;
        public static final int numColumns = 2130772285;
        public static final int numRows = 2130772286;
        public static final int oval = 2130772131;
        public static final int overlay = 2130772149;
        public static final int panelHeight = 2130772143;
        public static final int paralaxOffset = 2130772145;
        public static final int press_background = 2130772289;
        /**
         * progress (2130772292) is element 1 of VoteView, which gives VoteView_progress = 1. The
         * progress* attributes further down (2130772304 to 2130772312) fill VoteView slots 13 to
         * 21.
         */
        public static final int progress = 2130772292;
        public static final int progressDrawable = 2130772308;
        public static final int progressMarginBottom = 2130772312;
        public static final int progressMarginLeft = 2130772309;
        public static final int progressMarginRight = 2130772310;
        public static final int progressMarginTop = 2130772311;
        public static final int progressPrefix = 2130772306;
        public static final int progressSuffix = 2130772307;
        public static final int progressTextColor = 2130772305;
        public static final int progressTextSize = 2130772304;
        public static final int pstsClipTab = 2130772069;
        public static final int pstsDividerColor = 2130772060;
        public static final int pstsDividerPadding = 2130772063;
        public static final int pstsDividerWidth = 2130772064;
        public static final int pstsIndicatorColor = 2130772058;
        public static final int pstsIndicatorHeight = 2130772061;
        public static final int pstsScrollOffset = 2130772066;
        public static final int pstsShouldExpand = 2130772068;
        public static final int pstsTabBackground = 2130772067;
        public static final int pstsTabPaddingLeftRight = 2130772065;
        public static final int pstsTextAllCaps = 2130772070;
        public static final int pstsUnderlineColor = 2130772059;
        public static final int pstsUnderlineHeight = 2130772062;
        public static final int roundColor = 2130772116;
        public static final int roundProgressColor = 2130772117;
        public static final int roundWidth = 2130772118;
        public static final int round_background = 2130772129;
        public static final int rowHeight = 2130772284;
        public static final int scrollDirectionLandscape = 2130772279;
        public static final int scrollDirectionPortrait = 2130772278;
        public static final int scrollingCache = 2130772274;
        public static final int shadowHeight = 2130772144;
        public static final int shadow_bottom = 2130772163;
        public static final int shadow_left = 2130772161;
        public static final int shadow_right = 2130772162;
        public static final int showCircle = 2130772012;
        public static final int showHandles = 2130772013;
        public static final int showThirds = 2130772011;
        public static final int slideView = 2130772029;
        public static final int smoothScrollbar = 2130772277;
        public static final int stackFromBottom = 2130772273;
        public static final int stretchMode = 2130772282;
        public static final int stretch_textview_color = 2130772157;
        public static final int stretch_textview_size = 2130772158;
        public static final int stretch_textview_text = 2130772156;
        /**
         * This style (2130772123) is an attribute, not a StyleRes entry. It is the last element of
         * RoundProgressBar, which gives RoundProgressBar_style = 7.
         */
        public static final int style = 2130772123;
        public static final int tagDrawable = 2130772318;
        /**
         * text (2130772174) is element 3 of TabView (TabView_text = 3). It is not
         * stretch_textview_text (2130772156), which fills StretchView slot 0.
         */
        public static final int text = 2130772174;
        /**
         * textColor (2130772021) and textSize (2130772022) make up the two-element
         * DigitFlipWithWanView array, at slots 0 and 1.
         */
        public static final int textColor = 2130772021;
        public static final int textIsDisplayable = 2130772122;
        public static final int textSize = 2130772022;
        public static final int toastBackgroundType = 2130772175;
        public static final int toastTextSize = 2130772173;
        public static final int transcriptMode = 2130772275;
        public static final int updateDragHeight = 2130772032;
        public static final int verticalSpacing = 2130772281;
        public static final int x_in = 2130771978;
        public static final int x_out = 2130771979;
        public static final int y_in = 2130771980;
        public static final int y_out = 2130771981;

        public AttrRes() {
        }
    }

    /**
     * 自定义控件的属性数组及其下标
     */
    public static final class StyleableRes {
        /**
         * Each index constant is the position, inside the array its prefix names, of the AttrRes
         * value its suffix names; every array lists its values in ascending order. For example,
         * CropImageView_showThirds = 1 because AttrRes.showThirds (2130772011) is element 1 of
         * {2130772010, 2130772011, 2130772012, 2130772013}. The index constants are listed by
         * name, so showThirds comes after showHandles (3).
         */
        public static final int CropImageView_highlightColor = 0;
        public static final int CropImageView_showCircle = 2;
        public static final int CropImageView_showHandles = 3;
        public static final int CropImageView_showThirds = 1;
        /**
         * The seven CustomImageView slots follow AttrRes.civ_* values 2130772014 to 2130772020.
         * civ_radius is the smallest and takes slot 0, and civ_drawerType, the largest, takes slot
         * 6.
         */
        public static final int CustomImageView_civ_alpha = 5;
        public static final int CustomImageView_civ_borderColor = 3;
        public static final int CustomImageView_civ_borderWidth = 2;
        public static final int CustomImageView_civ_drawerType = 6;
        public static final int CustomImageView_civ_hasBorder = 1;
        public static final int CustomImageView_civ_isNight = 4;
        public static final int CustomImageView_civ_radius = 0;
        /**
         * textColor takes slot 0 because its value 2130772021 is below textSize's 2130772022.
         */
        public static final int DigitFlipWithWanView_textColor = 0;
        public static final int DigitFlipWithWanView_textSize = 1;
        /**
         * digitHint = 2 because its value 2130772025 lies between digitSize (2130772024, slot 1)
         * and digitHintColor (2130772026, slot 3). The name order here (Hint, HintColor, HintSize,
         * Size) does not match slot order.
         */
        public static final int DigitalView_digitColor = 0;
        public static final int DigitalView_digitHint = 2;
        public static final int DigitalView_digitHintColor = 3;
        public static final int DigitalView_digitHintSize = 4;
        public static final int DigitalView_digitSize = 1;
        /**
         * The DragLayout slots run headerView 0, slideView 1, dragBackground 2,
         * backgroundDisplayHeight 3 and updateDragHeight 4, which matches AttrRes values
         * 2130772028 to 2130772032.
         */
        public static final int DragLayout_backgroundDisplayHeight = 3;
        public static final int DragLayout_dragBackground = 2;
        public static final int DragLayout_headerView = 0;
        public static final int DragLayout_slideView = 1;
        public static final int DragLayout_updateDragHeight = 4;
        /**
         * This indexes the separate one-element FlowLayout_Layout array, not FlowLayout. It equals
         * 0, as does FlowLayout_android_gravity, but the two point into different arrays. Read the
         * prefix as the longest array name that matches.
         */
        public static final int FlowLayout_Layout_layout_breakLine = 0;
        /**
         * Slot 0 of FlowLayout holds 16842927, which is not among the AttrRes values, and this
         * constant names that slot. The module's own FlowLayout attributes fill slots 1 to 3:
         * elementSpacing, iknow_lineSpacing and flowDirection (2130772041 to 2130772043).
         */
        public static final int FlowLayout_android_gravity = 0;
        public static final int FlowLayout_elementSpacing = 1;
        public static final int FlowLayout_flowDirection = 3;
        public static final int FlowLayout_iknow_lineSpacing = 2;
        /**
         * Slot order follows value, not name: focusedColor (2130772054) is 0, normalColor 1,
         * circleRadius 2 and focusedRadius 3, while the names here are sorted alphabetically.
         */
        public static final int PageIndicator_circleRadius = 2;
        public static final int PageIndicator_focusedColor = 0;
        public static final int PageIndicator_focusedRadius = 3;
        public static final int PageIndicator_normalColor = 1;
        /**
         * PagerSlidingTabStrip has 13 slots, numbered 0 to 12. pstsClipTab = 11 sits between
         * pstsShouldExpand (10) and pstsTextAllCaps (12) because its value 2130772069 lies between
         * 2130772068 and 2130772070.
         */
        public static final int PagerSlidingTabStrip_pstsClipTab = 11;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsDividerWidth = 6;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 8;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 10;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 9;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 12;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        /**
         * PullListView has 14 slots. The padding entries take paddingBottom 10, paddingTop 11,
         * paddingLeft 12 and paddingRight 13, which follows the AttrRes values 2130772093 to
         * 2130772096 rather than any order the names suggest.
         */
        public static final int PullListView_listview_background = 0;
        public static final int PullListView_listview_clipToPadding = 6;
        public static final int PullListView_listview_divider = 1;
        public static final int PullListView_listview_dividerHeight = 2;
        public static final int PullListView_listview_duplicateParentState = 9;
        public static final int PullListView_listview_footerDividersEnabled = 5;
        public static final int PullListView_listview_headerDividersEnabled = 4;
        public static final int PullListView_listview_layout = 3;
        public static final int PullListView_listview_layoutAnimation = 7;
        public static final int PullListView_listview_layoutAnimationDelay = 8;
        public static final int PullListView_listview_paddingBottom = 10;
        public static final int PullListView_listview_paddingLeft = 12;
        public static final int PullListView_listview_paddingRight = 13;
        public static final int PullListView_listview_paddingTop = 11;
        /**
         * The RoundProgressBar slots map AttrRes values 2130772116 to 2130772123 onto 0 to 7.
         * style, the largest, is last at 7, and maxValue (2130772121) is 5.
         */
        public static final int RoundProgressBar_labelColor = 3;
        public static final int RoundProgressBar_labelSize = 4;
        public static final int RoundProgressBar_maxValue = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        /**
         * Slot 0 of RoundedImageView holds 16843037, which is not in AttrRes, and this constant
         * names it. The module's own attributes start at slot 1 with corner_radius (2130772124)
         * and end at oval = 8 (2130772131).
         */
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_border_color = 3;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_cover_border_color = 5;
        public static final int RoundedImageView_cover_border_width = 4;
        public static final int RoundedImageView_mutate_background = 7;
        public static final int RoundedImageView_oval = 8;
        public static final int RoundedImageView_round_background = 6;
        /**
         * SlidingUpPanelLayout has nine slots, from panelHeight 0 (2130772143) to initialState 8
         * (2130772151). dragView = 5 and anchorPoint = 7 follow their values 2130772148 and
         * 2130772150.
         */
        public static final int SlidingUpPanelLayout_anchorPoint = 7;
        public static final int SlidingUpPanelLayout_dragView = 5;
        public static final int SlidingUpPanelLayout_fadeColor = 3;
        public static final int SlidingUpPanelLayout_flingVelocity = 4;
        public static final int SlidingUpPanelLayout_initialState = 8;
        public static final int SlidingUpPanelLayout_overlay = 6;
        public static final int SlidingUpPanelLayout_panelHeight = 0;
        public static final int SlidingUpPanelLayout_paralaxOffset = 2;
        public static final int SlidingUpPanelLayout_shadowHeight = 1;
        /**
         * stretch_textview_text takes slot 0, ahead of color and size, because its value
         * 2130772156 is the smallest of the three.
         */
        public static final int StretchView_stretch_textview_color = 1;
        public static final int StretchView_stretch_textview_size = 2;
        public static final int StretchView_stretch_textview_text = 0;
        /**
         * edge_size = 0 comes before edge_flag = 1 because 2130772159 < 2130772160. The
         * shadow_left, shadow_right and shadow_bottom slots then follow as 2 to 4.
         */
        public static final int SwipeBackLayout_edge_flag = 1;
        public static final int SwipeBackLayout_edge_size = 0;
        public static final int SwipeBackLayout_shadow_bottom = 4;
        public static final int SwipeBackLayout_shadow_left = 2;
        public static final int SwipeBackLayout_shadow_right = 3;
        /**
         * iknow_textSize = 0 (2130772171) starts the TabView slots and toastBackgroundType = 4
         * (2130772175) ends them. TabView_text = 3 refers to AttrRes.text.
         */
        public static final int TabView_drawablePadding = 1;
        public static final int TabView_iknow_textSize = 0;
        public static final int TabView_text = 3;
        public static final int TabView_toastBackgroundType = 4;
        public static final int TabView_toastTextSize = 2;
        /**
         * The TwoWayAbsListView slots run from listSelector 0 to scrollDirectionLandscape 8.
         * Landscape comes after Portrait (7) because 2130772279 > 2130772278.
         */
        public static final int TwoWayAbsListView_cacheColorHint = 5;
        public static final int TwoWayAbsListView_drawSelectorOnTop = 1;
        public static final int TwoWayAbsListView_listSelector = 0;
        public static final int TwoWayAbsListView_scrollDirectionLandscape = 8;
        public static final int TwoWayAbsListView_scrollDirectionPortrait = 7;
        public static final int TwoWayAbsListView_scrollingCache = 3;
        public static final int TwoWayAbsListView_smoothScrollbar = 6;
        public static final int TwoWayAbsListView_stackFromBottom = 2;
        public static final int TwoWayAbsListView_transcriptMode = 4;
        /**
         * gravity = 0 because AttrRes.gravity (2130771973) is smaller than every other value in
         * this array (2130772280 to 2130772286). columnWidth = 4 refers to AttrRes.columnWidth,
         * not IdRes.columnWidth.
         */
        public static final int TwoWayGridView_columnWidth = 4;
        public static final int TwoWayGridView_gravity = 0;
        public static final int TwoWayGridView_horizontalSpacing = 1;
        public static final int TwoWayGridView_numColumns = 6;
        public static final int TwoWayGridView_numRows = 7;
        public static final int TwoWayGridView_rowHeight = 5;
        public static final int TwoWayGridView_stretchMode = 3;
        public static final int TwoWayGridView_verticalSpacing = 2;
        /**
         * press_background = 0 and normal_background = 1 because 2130772289 < 2130772290, even
         * though the names here list normal first.
         */
        public static final int VoiceRecorderButton_normal_background = 1;
        public static final int VoiceRecorderButton_press_background = 0;
        /**
         * VoteView has 28 slots, numbered 0 to 27. The border* entries take 22 to 26 after the
         * progress margins at 18 to 21, and tagDrawable = 27 is the final element, 2130772318.
         */
        public static final int VoteView_borderBottom = 25;
        public static final int VoteView_borderColor = 26;
        public static final int VoteView_borderLeft = 22;
        public static final int VoteView_borderRight = 23;
        public static final int VoteView_borderTop = 24;
        public static final int VoteView_contentMarginBottom = 10;
        public static final int VoteView_contentMarginLeft = 7;
        public static final int VoteView_contentMarginRight = 8;
        public static final int VoteView_contentMarginTop = 9;
        public static final int VoteView_contentText = 4;
        public static final int VoteView_contentTextColor = 6;
        public static final int VoteView_contentTextSize = 5;
        public static final int VoteView_direction = 0;
        public static final int VoteView_duration = 3;
        public static final int VoteView_ellipsize = 11;
        public static final int VoteView_ellipsizeString = 12;
        public static final int VoteView_max = 2;
        public static final int VoteView_progress = 1;
        public static final int VoteView_progressDrawable = 17;
        public static final int VoteView_progressMarginBottom = 21;
        public static final int VoteView_progressMarginLeft = 18;
        public static final int VoteView_progressMarginRight = 19;
        public static final int VoteView_progressMarginTop = 20;
        public static final int VoteView_progressPrefix = 15;
        public static final int VoteView_progressSuffix = 16;
        public static final int VoteView_progressTextColor = 14;
        public static final int VoteView_progressTextSize = 13;
        public static final int VoteView_tagDrawable = 27;
        /**
         * final fixes only the array reference, and every reader shares this one array object.
         * Unlike the int fields, arrays are not constant variables: each is built when
         * StyleableRes is initialized and read at run time. Inserting a value shifts every later
         * index constant of that array up by one.
         */
        public static final int[] CropImageView = new int[]{2130772010, 2130772011, 2130772012, 2130772013};
        /**
         * The seven values are contiguous, 2130772014 to 2130772020, so each slot equals value −
         * 2130772014. For example, civ_alpha is 2130772019 − 2130772014 = 5.
         */
        public static final int[] CustomImageView = new int[]{2130772014, 2130772015, 2130772016, 2130772017,
                2130772018, 2130772019, 2130772020};
        /**
         * Two elements: textColor at slot 0 and textSize at slot 1.
         */
        public static final int[] DigitFlipWithWanView = new int[]{2130772021, 2130772022};
        /**
         * The values are contiguous from 2130772023, so digitHintSize (2130772027) lands at
         * 2130772027 − 2130772023 = 4.
         */
        public static final int[] DigitalView = new int[]{2130772023, 2130772024, 2130772025, 2130772026, 2130772027};
        /**
         * The values are contiguous from 2130772028, so updateDragHeight (2130772032) lands at 4.
         */
        public static final int[] DragLayout = new int[]{2130772028, 2130772029, 2130772030, 2130772031, 2130772032};
        /**
         * The first element, 16842927, is below every AttrRes value, so placing it first keeps the
         * ascending order. The next three are contiguous from 2130772041, so flowDirection is
         * 2130772043 − 2130772041 + 1 = 3.
         */
        public static final int[] FlowLayout = new int[]{16842927, 2130772041, 2130772042, 2130772043};
        /**
         * The single element, layout_breakLine (2130772044), is why
         * FlowLayout_Layout_layout_breakLine is 0.
         */
        public static final int[] FlowLayout_Layout = new int[]{2130772044};
        /**
         * The values are contiguous, so slot = value − 2130772054. For example, focusedRadius is
         * 2130772057 − 2130772054 = 3.
         */
        public static final int[] PageIndicator = new int[]{2130772054, 2130772055, 2130772056, 2130772057};
        /**
         * The 13 values are contiguous, 2130772058 to 2130772070, so slot = value − 2130772058.
         * For example, pstsTextAllCaps is 2130772070 − 2130772058 = 12. This subtraction holds
         * only while no gap or outside value enters the array.
         */
        public static final int[] PagerSlidingTabStrip = new int[]{2130772058, 2130772059, 2130772060, 2130772061,
                2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069,
                2130772070};
        /**
         * The 14 values are contiguous, 2130772083 to 2130772096, so slot = value − 2130772083.
         * For example, listview_paddingRight is 2130772096 − 2130772083 = 13.
         */
        public static final int[] PullListView = new int[]{2130772083, 2130772084, 2130772085, 2130772086, 2130772087,
                2130772088, 2130772089, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095,
                2130772096};
        /**
         * The eight values are contiguous from 2130772116, so style (2130772123) sits at
         * 2130772123 − 2130772116 = 7.
         */
        public static final int[] RoundProgressBar = new int[]{2130772116, 2130772117, 2130772118, 2130772119,
                2130772120, 2130772121, 2130772122, 2130772123};
        /**
         * After 16843037 at slot 0, the own values are contiguous, 2130772124 to 2130772131, so
         * slot = value − 2130772123. For example, oval is 2130772131 − 2130772123 = 8.
         */
        public static final int[] RoundedImageView = new int[]{16843037, 2130772124, 2130772125, 2130772126,
                2130772127, 2130772128, 2130772129, 2130772130, 2130772131};
        /**
         * The nine values are contiguous from 2130772143, so anchorPoint (2130772150) sits at 7
         * and initialState (2130772151) at 8.
         */
        public static final int[] SlidingUpPanelLayout = new int[]{2130772143, 2130772144, 2130772145, 2130772146,
                2130772147, 2130772148, 2130772149, 2130772150, 2130772151};
        /**
         * The values are contiguous from 2130772156, giving text 0, color 1 and size 2.
         */
        public static final int[] StretchView = new int[]{2130772156, 2130772157, 2130772158};
        /**
         * The values are contiguous from 2130772159, so shadow_bottom (2130772163) sits at 4.
         */
        public static final int[] SwipeBackLayout = new int[]{2130772159, 2130772160, 2130772161, 2130772162,
                2130772163};
        /**
         * The values are contiguous from 2130772171, so toastBackgroundType (2130772175) sits at
         * 4.
         */
        public static final int[] TabView = new int[]{2130772171, 2130772172, 2130772173, 2130772174, 2130772175};
        /**
         * The nine values are contiguous from 2130772271, so transcriptMode (2130772275) sits at
         * 2130772275 − 2130772271 = 4.
         */
        public static final int[] TwoWayAbsListView = new int[]{2130772271, 2130772272, 2130772273, 2130772274,
                2130772275, 2130772276, 2130772277, 2130772278, 2130772279};
        /**
         * After AttrRes.gravity (2130771973) at slot 0, the rest are contiguous from 2130772280,
         * so slot = value − 2130772279. For example, columnWidth is 2130772283 − 2130772279 = 4
         * and numRows is 2130772286 − 2130772279 = 7.
         */
        public static final int[] TwoWayGridView = new int[]{2130771973, 2130772280, 2130772281, 2130772282,
                2130772283, 2130772284, 2130772285, 2130772286};
        /**
         * Two elements: press_background (2130772289) first, normal_background (2130772290)
         * second.
         */
        public static final int[] VoiceRecorderButton = new int[]{2130772289, 2130772290};
        /**
         * The 28 values are contiguous, 2130772291 to 2130772318, so slot = value − 2130772291.
         * For example, borderLeft is 2130772313 − 2130772291 = 22, and tagDrawable, the last, is
         * 27.
         */
        public static final int[] VoteView = new int[]{2130772291, 2130772292, 2130772293, 2130772294, 2130772295,
                2130772296, 2130772297, 2130772298, 2130772299, 2130772300, 2130772301, 2130772302, 2130772303,
                2130772304, 2130772305, 2130772306, 2130772307, 2130772308, 2130772309, 2130772310, 2130772311,
                2130772312, 2130772313, 2130772314, 2130772315, 2130772316, 2130772317, 2130772318};
    }
}
