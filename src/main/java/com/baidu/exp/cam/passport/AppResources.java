/*
 * Gives the passport screens one place to reach the app's resources. Each nested class copies the
 * R ids of one resource kind into fields of the same name. The values are whatever the generated R
 * class holds, so adding or renaming a resource means editing both the resource files and this
 * class. A reference to a resource that no longer exists fails to compile here.
 */
package com.baidu.exp.cam.passport;

import com.baidu.exp.cam.R;

/**
 * Resource ids of the passport screens, named after the app's generated resources.
 */
public final class AppResources {

    /**
     * String ids for the login-type labels, phone binding and verification-code text, username
     * fill-in text and the sapi error messages. StringRes.timer is a string id and differs from
     * IdRes.timer, which is a view id with the same name.
     */
    public static final class StringRes {
        public static final int login_type_qq = R.string.login_type_qq;
        public static final int login_type_renren = R.string.login_type_renren;
        public static final int login_type_sinaweibo = R.string.login_type_sinaweibo;
        public static final int login_type_tencentweibo = R.string.login_type_tencentweibo;
        public static final int login_type_unknown = R.string.login_type_unknown;
        public static final int loading_user_info = R.string.loading_user_info;
        public static final int account_info_fill = R.string.account_info_fill;
        public static final int bindphone = R.string.bindphone;
        public static final int input_phone_hint = R.string.input_phone_hint;
        public static final int get_verify_code = R.string.get_verify_code;
        public static final int input_code_hint = R.string.input_code_hint;
        public static final int submit_vcode = R.string.submit_vcode;
        public static final int timer = R.string.timer;
        public static final int sapi_social_start_title = R.string.sapi_social_start_title;
        public static final int sapi_forget_password_title = R.string.sapi_forget_password_title;
        public static final int sapi_filluname = R.string.sapi_filluname;
        public static final int sapi_login_account_tip = R.string.sapi_login_account_tip;
        public static final int sapi_done = R.string.sapi_done;
        public static final int sapi_filling = R.string.sapi_filling;
        public static final int sapi_username_limit = R.string.sapi_username_limit;
        public static final int sapi_unknown_error = R.string.sapi_unknown_error;
        public static final int sapi_username_exist = R.string.sapi_username_exist;
        public static final int sapi_user_has_username = R.string.sapi_user_has_username;
        public static final int sapi_user_offline = R.string.sapi_user_offline;
        public static final int sapi_network_fail = R.string.sapi_network_fail;
    }

    /**
     * View ids, named as in R.id: title bar and content stubs, network retry buttons, phone
     * binding fields and timer, username form, and loading and error views.
     */
    public static final class IdRes {
        public static final int title_bar_stub = R.id.title_bar_stub;
        public static final int content_view_stub = R.id.content_view_stub;
        public static final int title_left_iv = R.id.title_left_iv;
        public static final int title_name = R.id.title_name;
        public static final int btn_network_settings = R.id.btn_network_settings;
        public static final int btn_retry = R.id.btn_retry;
        public static final int submit_button = R.id.submit_button;
        public static final int phone_info = R.id.phone_info;
        public static final int notice_info = R.id.notice_info;
        public static final int statement = R.id.statement;
        public static final int input_box = R.id.input_box;
        public static final int phone_prefix = R.id.phone_prefix;
        public static final int timer = R.id.timer;
        public static final int timer_layout = R.id.timer_layout;
        public static final int repeat_send = R.id.repeat_send;
        public static final int layout_sapi_filluname_title = R.id.layout_sapi_filluname_title;
        public static final int login_account_tip = R.id.login_account_tip;
        public static final int login_account = R.id.login_account;
        public static final int error_tip = R.id.error_tip;
        public static final int normal_tip = R.id.normal_tip;
        public static final int username = R.id.username;
        public static final int clear_username = R.id.clear_username;
        public static final int done = R.id.done;
        public static final int done_text = R.id.done_text;
        public static final int loading = R.id.loading;
        public static final int error_text = R.id.error_text;
        public static final int worklayout = R.id.worklayout;
    }

    /**
     * Layout ids: the base passport frame and its empty variant, the network-unavailable and
     * loading-timeout states, phone binding and username fill-in.
     */
    public static final class LayoutRes {
        public static final int passport_base_layout = R.layout.passport_base_layout;
        public static final int passport_base_empty_layout = R.layout.passport_base_empty_layout;
        public static final int layout_sapi_network_unavailable = R.layout.layout_sapi_network_unavailable;
        public static final int layout_sapi_loading_timeout = R.layout.layout_sapi_loading_timeout;
        public static final int activity_bindphone = R.layout.activity_bindphone;
        public static final int layout_sapi_filluname = R.layout.layout_sapi_filluname;
    }

    public static final class Dimens {
        /**
         * An int resource id, not a pixel value, so it must be resolved through Resources before
         * use.
         */
        public static final int multiplex_title_bar_height = R.dimen.multiplex_title_bar_height;
    }

    public static final class Colors {
        /**
         * Likewise a resource id to resolve, not an ARGB value.
         */
        public static final int sapi_url_color = R.color.sapi_url_color;
    }
}
