package com.alratec;

public final class R {
    public static final class styleable {
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToZoomListView_isHeadParallax = 1;
        public static final int PullToZoomListView_listHeadView = 0;
        public static final int PullToZoomScrollView_scrollContentView = 1;
        public static final int PullToZoomScrollView_scrollHeadView = 0;
        public static final int PullToZoomScrollView_scrollZoomView = 2;
        public static final int PullToZoomView_contentView = 1;
        public static final int PullToZoomView_headerView = 0;
        public static final int PullToZoomView_isHeaderParallax = 3;
        public static final int PullToZoomView_zoomView = 2;
        public static final int RuleListItem_exampleColor = 2;
        public static final int RuleListItem_exampleDimension = 1;
        public static final int RuleListItem_exampleDrawable = 3;
        public static final int RuleListItem_exampleString = 0;
        public static final int SwipeListView_swipeActionLeft = 8;
        public static final int SwipeListView_swipeActionRight = 9;
        public static final int SwipeListView_swipeAnimationTime = 1;
        public static final int SwipeListView_swipeBackView = 6;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        public static final int SwipeListView_swipeDrawableChecked = 10;
        public static final int SwipeListView_swipeDrawableUnchecked = 11;
        public static final int SwipeListView_swipeFrontView = 5;
        public static final int SwipeListView_swipeMode = 7;
        public static final int SwipeListView_swipeOffsetLeft = 2;
        public static final int SwipeListView_swipeOffsetRight = 3;
        public static final int SwipeListView_swipeOpenOnLongPress = 0;
        /**
         * Attributes that can be used with a ButtonBarContainerTheme.
         */
        public static final int[] ButtonBarContainerTheme = {
            0x7f010000, 0x7f010001
        };
        public static final int[] PullToRefresh = {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
        };
        public static final int[] PullToZoomListView = {
            0x7f010015, 0x7f010016
        };
        public static final int[] PullToZoomScrollView = {
            0x7f010017, 0x7f010018, 0x7f010019
        };
        public static final int[] PullToZoomView = {
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d
        };
        public static final int[] RuleListItem = {
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021
        };
        public static final int[] SwipeListView = {
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
            0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
            0x7f01002c, 0x7f01002d
        };
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0b0000;
        /**
         * Application theme.
         */
        public static final int AppTheme = 0x7f0b0001;
        public static final int ButtonBar = 0x7f0b0002;
        public static final int ButtonBarButton = 0x7f0b0003;
        public static final int CustomProgressDialog = 0x7f0b0004;
        /**
         * 对话框标题
         */
        public static final int DialogTitleStyle = 0x7f0b0005;
        public static final int DialogWindowTitle = 0x7f0b0006;
        public static final int FullscreenTheme = 0x7f0b0007;
        public static final int LenovoSDKDialog = 0x7f0b0008;
        public static final int LoginLenovoActivityStyle = 0x7f0b0009;
        public static final int MainActivityStyle = 0x7f0b000a;
        public static final int NotificationContent = 0x7f0b000b;
        public static final int NotificationTitle = 0x7f0b000c;
        public static final int ProgressBarBig = 0x7f0b000d;
        public static final int TextRightStyle = 0x7f0b000e;
        public static final int com_lenovo_lsf_button = 0x7f0b000f;
        public static final int com_lenovo_lsf_button_commit = 0x7f0b0010;
        public static final int com_lenovo_lsf_button_commit_blue = 0x7f0b0011;
        public static final int com_lenovo_lsf_button_send = 0x7f0b0012;
        public static final int com_lenovo_lsf_content = 0x7f0b0013;
        public static final int com_lenovo_lsf_content_left = 0x7f0b0014;
        public static final int com_lenovo_lsf_divider_content = 0x7f0b0015;
        public static final int com_lenovo_lsf_divider_title = 0x7f0b0016;
        public static final int com_lenovo_lsf_edit = 0x7f0b0017;
        public static final int com_lenovo_lsf_head_text = 0x7f0b0018;
        public static final int com_lenovo_lsf_regist_editext_hint_style = 0x7f0b0019;
        public static final int com_lenovo_lsf_setting_icon = 0x7f0b001a;
        public static final int com_lenovo_lsf_setting_item = 0x7f0b001b;
        public static final int com_lenovo_lsf_setting_item_feed = 0x7f0b001c;
        public static final int com_lenovo_lsf_setting_item_title = 0x7f0b001d;
        public static final int com_lenovo_lsf_text = 0x7f0b001e;
        public static final int com_lenovo_lsf_text_edit = 0x7f0b001f;
        public static final int com_lenovo_lsf_text_error = 0x7f0b0020;
        public static final int com_lenovo_lsf_text_hint = 0x7f0b0021;
        public static final int com_lenovo_lsf_text_limit = 0x7f0b0025;
        public static final int com_lenovo_lsf_text_resend = 0x7f0b0022;
        public static final int com_lenovo_lsf_text_tip = 0x7f0b0023;
        public static final int com_lenovo_lsf_text_white = 0x7f0b0024;
        public static final int com_lenovo_lsf_theme_dialog = 0x7f0b0026;
        /**
         * activity theme
         */
        public static final int com_lenovo_lsf_ui = 0x7f0b0027;
        public static final int com_lenovo_lsf_ui_dialog = 0x7f0b0028;
        public static final int com_lenovo_lsf_ui_no_title = 0x7f0b0029;
        public static final int com_lenovo_lsf_ui_no_title_transparent = 0x7f0b002a;
        public static final int com_lenovo_lsf_ui_pslogin = 0x7f0b002b;
        public static final int com_lenovo_lsf_uititlebackground = 0x7f0b002c;
        public static final int com_lenovo_pay_theme_dialog = 0x7f0b002d;
        public static final int dialog_btn = 0x7f0b002e;
        public static final int dialog_tran = 0x7f0b002f;
        public static final int dialog_untran = 0x7f0b0030;
        public static final int download_dialog = 0x7f0b0031;
        public static final int login_autocomplete_drop = 0x7f0b0032;
        public static final int myProgressBarStyleLarge = 0x7f0b0033;
        public static final int my_btn = 0x7f0b0034;
        public static final int mydialog = 0x7f0b0035;
        public static final int text_btn = 0x7f0b0036;
        public static final int text_size_big = 0x7f0b0037;
        public static final int text_size_small = 0x7f0b0038;
        public static final int updateactivity = 0x7f0b0039;
    }

    public static final class string {
        /**
         * about activity string
         */
        public static final int about_me_version = 0x7f070000;
        public static final int about_txt_long = 0x7f070001;
        public static final int about_us = 0x7f070002;
        public static final int account_manage = 0x7f070003;
        public static final int account_manager = 0x7f07018e;
        public static final int action_settings = 0x7f070004;
        public static final int action_sign_in_register = 0x7f070005;
        public static final int action_sign_in_register_lenovoid = 0x7f070006;
        public static final int add_fail = 0x7f070007;
        public static final int add_fail_check_network = 0x7f070008;
        public static final int add_gadget = 0x7f070009;
        public static final int add_room = 0x7f07000a;
        public static final int all_gadgets = 0x7f07000b;
        public static final int all_rooms = 0x7f07000c;
        public static final int app_name = 0x7f07000d;
        public static final int ask_confirm_do = 0x7f07000e;
        public static final int ask_user_info = 0x7f07000f;
        public static final int attr_1 = 0x7f070349;
        public static final int attr_2 = 0x7f07034a;
        public static final int attr_3 = 0x7f07034b;
        public static final int attr_4 = 0x7f07034c;
        public static final int auto_found_confirm_btn = 0x7f070010;
        public static final int auto_found_confirm_btn_hub = 0x7f070011;
        public static final int auto_found_gadget_title = 0x7f070012;
        public static final int auto_found_hub_title = 0x7f070013;
        public static final int bar_code_scan = 0x7f070014;
        public static final int basic_info = 0x7f070015;
        public static final int before_yesterday = 0x7f070016;
        public static final int btn_exit = 0x7f070017;
        public static final int btn_scaning_device = 0x7f070018;
        public static final int btn_select = 0x7f070019;
        public static final int btn_text_cancel = 0x7f07001a;
        public static final int btn_text_confirm = 0x7f07001b;
        public static final int btn_text_rule_add = 0x7f07001c;
        public static final int btn_text_rule_delete = 0x7f07001d;
        public static final int btn_text_rule_update = 0x7f07001e;
        public static final int btn_text_rule_valid_false = 0x7f07001f;
        public static final int btn_text_rule_valid_true = 0x7f070020;
        public static final int btn_text_select_gadgets = 0x7f070021;
        public static final int buffering = 0x7f070022;
        public static final int buffering_hard1 = 0x7f070023;
        public static final int buffering_hard2 = 0x7f070024;
        public static final int buffering_hard3 = 0x7f070025;
        public static final int buffering_ready = 0x7f070026;
        public static final int camera_already_bind = 0x7f070027;
        public static final int camera_bind_net_err = 0x7f07034d;
        public static final int camera_bind_time_out = 0x7f070028;
        public static final int camera_close_offline = 0x7f070029;
        public static final int camera_config_failed = 0x7f07002a;
        public static final int camera_config_finished = 0x7f07002b;
        public static final int camera_is_closed = 0x7f07002c;
        public static final int camera_not_found = 0x7f07002d;
        public static final int camera_not_found_check = 0x7f07002e;
        public static final int camera_offline = 0x7f07002f;
        public static final int camera_paused = 0x7f070030;
        public static final int camera_work_fine = 0x7f070031;
        public static final int cancel = 0x7f070032;
        public static final int check_motion_detection = 0x7f070033;
        public static final int check_video_photo = 0x7f070034;
        /**
         * lsf ui strings
         */
        public static final int com_lenovo_lsf_about = 0x7f07018f;
        public static final int com_lenovo_lsf_account_binding_description = 0x7f070190;
        public static final int com_lenovo_lsf_account_binding_error = 0x7f070191;
        public static final int com_lenovo_lsf_account_binding_exists_account_description = 0x7f070192;
        public static final int com_lenovo_lsf_account_binding_input_description = 0x7f070193;
        public static final int com_lenovo_lsf_account_binding_password = 0x7f070194;
        public static final int com_lenovo_lsf_account_binding_progress_description = 0x7f070195;
        public static final int com_lenovo_lsf_account_binding_welcome = 0x7f070196;
        public static final int com_lenovo_lsf_account_has_binding_antheor = 0x7f070197;
        public static final int com_lenovo_lsf_account_link_third_accout_timeout = 0x7f070198;
        public static final int com_lenovo_lsf_account_manager = 0x7f070199;
        public static final int com_lenovo_lsf_account_settings = 0x7f07019a;
        public static final int com_lenovo_lsf_active = 0x7f07019b;
        public static final int com_lenovo_lsf_active_account = 0x7f07019c;
        public static final int com_lenovo_lsf_active_string_verifycode_sms = 0x7f07019d;
        public static final int com_lenovo_lsf_active_string_verifycode_sms_union = 0x7f07019e;
        public static final int com_lenovo_lsf_activing = 0x7f07019f;
        public static final int com_lenovo_lsf_activing_success = 0x7f0701a0;
        public static final int com_lenovo_lsf_app_copyright = 0x7f0701a1;
        public static final int com_lenovo_lsf_app_copyright_bottom = 0x7f0701a2;
        public static final int com_lenovo_lsf_app_web_url = 0x7f0701a3;
        public static final int com_lenovo_lsf_auto_oneKeyLogin_application_no_permissions = 0x7f0701a4;
        public static final int com_lenovo_lsf_auto_oneKeyLogin_times_more_than_limit = 0x7f0701a5;
        public static final int com_lenovo_lsf_bind_email = 0x7f0701a6;
        public static final int com_lenovo_lsf_bind_phone = 0x7f0701a7;
        public static final int com_lenovo_lsf_bind_third = 0x7f0701a8;
        public static final int com_lenovo_lsf_binding_account_name_qq = 0x7f0701a9;
        public static final int com_lenovo_lsf_binding_account_name_sina = 0x7f0701aa;
        public static final int com_lenovo_lsf_binding_account_phone_num = 0x7f0701ab;
        public static final int com_lenovo_lsf_binding_another_account = 0x7f0701ac;
        public static final int com_lenovo_lsf_binding_string_account = 0x7f0701ad;
        public static final int com_lenovo_lsf_change_string_changepassword = 0x7f0701ae;
        public static final int com_lenovo_lsf_change_string_confirm = 0x7f0701af;
        public static final int com_lenovo_lsf_change_string_modifyccount = 0x7f0701b0;
        public static final int com_lenovo_lsf_change_string_newpassword = 0x7f0701b1;
        public static final int com_lenovo_lsf_change_string_oldpassword = 0x7f0701b2;
        public static final int com_lenovo_lsf_change_string_setpassword = 0x7f0701b3;
        public static final int com_lenovo_lsf_choose_location_title = 0x7f0701b4;
        public static final int com_lenovo_lsf_commit_login = 0x7f0701b5;
        public static final int com_lenovo_lsf_country_area = 0x7f0701b6;
        public static final int com_lenovo_lsf_country_area_text = 0x7f0701b7;
        public static final int com_lenovo_lsf_country_select_title = 0x7f0701b8;
        public static final int com_lenovo_lsf_deputy_unset = 0x7f0701b9;
        public static final int com_lenovo_lsf_dialog_title_tip = 0x7f0701ba;
        public static final int com_lenovo_lsf_email_login = 0x7f0701bb;
        public static final int com_lenovo_lsf_email_send_prefix = 0x7f0701bc;
        public static final int com_lenovo_lsf_email_send_suffix = 0x7f0701bd;
        public static final int com_lenovo_lsf_error_empty_phone = 0x7f0701be;
        public static final int com_lenovo_lsf_error_empty_verycode = 0x7f0701bf;
        public static final int com_lenovo_lsf_error_net_exception = 0x7f0701c0;
        public static final int com_lenovo_lsf_error_regist_default = 0x7f0701c1;
        public static final int com_lenovo_lsf_error_update_account_name_default = 0x7f0701c2;
        public static final int com_lenovo_lsf_error_uss_0100 = 0x7f0701c3;
        public static final int com_lenovo_lsf_error_uss_0101 = 0x7f0701c4;
        public static final int com_lenovo_lsf_error_uss_0103 = 0x7f0701c5;
        public static final int com_lenovo_lsf_error_uss_0104 = 0x7f0701c6;
        public static final int com_lenovo_lsf_error_uss_0105 = 0x7f0701c7;
        public static final int com_lenovo_lsf_error_uss_0106 = 0x7f0701c8;
        public static final int com_lenovo_lsf_error_uss_0107 = 0x7f0701c9;
        public static final int com_lenovo_lsf_error_uss_0108 = 0x7f0701ca;
        public static final int com_lenovo_lsf_error_uss_0110 = 0x7f0701cb;
        public static final int com_lenovo_lsf_error_uss_0111 = 0x7f0701cc;
        public static final int com_lenovo_lsf_error_uss_0112 = 0x7f0701cd;
        public static final int com_lenovo_lsf_error_uss_0113 = 0x7f0701ce;
        public static final int com_lenovo_lsf_error_uss_0120 = 0x7f0701cf;
        public static final int com_lenovo_lsf_error_uss_0121 = 0x7f0701d0;
        public static final int com_lenovo_lsf_error_uss_0122 = 0x7f0701d1;
        public static final int com_lenovo_lsf_error_uss_0123 = 0x7f0701d2;
        public static final int com_lenovo_lsf_error_uss_0124 = 0x7f0701d3;
        public static final int com_lenovo_lsf_error_uss_0125 = 0x7f0701d4;
        public static final int com_lenovo_lsf_error_uss_0126 = 0x7f0701d5;
        public static final int com_lenovo_lsf_error_uss_0127 = 0x7f0701d6;
        public static final int com_lenovo_lsf_error_uss_0131 = 0x7f0701d7;
        public static final int com_lenovo_lsf_error_uss_0135 = 0x7f0701d8;
        public static final int com_lenovo_lsf_error_uss_0140 = 0x7f0701d9;
        public static final int com_lenovo_lsf_error_uss_0141 = 0x7f0701da;
        public static final int com_lenovo_lsf_error_uss_0150 = 0x7f0701db;
        public static final int com_lenovo_lsf_error_uss_0151 = 0x7f0701dc;
        public static final int com_lenovo_lsf_error_uss_0160 = 0x7f0701dd;
        public static final int com_lenovo_lsf_error_uss_0161 = 0x7f0701de;
        public static final int com_lenovo_lsf_error_uss_0162 = 0x7f0701df;
        public static final int com_lenovo_lsf_error_uss_0163 = 0x7f0701e0;
        public static final int com_lenovo_lsf_error_uss_0164 = 0x7f0701e1;
        public static final int com_lenovo_lsf_error_uss_0170 = 0x7f0701e2;
        public static final int com_lenovo_lsf_error_uss_0180 = 0x7f0701e3;
        public static final int com_lenovo_lsf_error_uss_0181 = 0x7f0701e4;
        public static final int com_lenovo_lsf_error_uss_0190 = 0x7f0701e5;
        public static final int com_lenovo_lsf_error_uss_0191 = 0x7f0701e6;
        public static final int com_lenovo_lsf_error_uss_0193 = 0x7f0701e7;
        public static final int com_lenovo_lsf_error_uss_0194 = 0x7f0701e8;
        public static final int com_lenovo_lsf_error_uss_0195 = 0x7f0701e9;
        public static final int com_lenovo_lsf_error_uss_0200 = 0x7f0701ea;
        public static final int com_lenovo_lsf_error_uss_0201 = 0x7f0701eb;
        public static final int com_lenovo_lsf_error_uss_0210 = 0x7f0701ec;
        public static final int com_lenovo_lsf_error_uss_0211 = 0x7f0701ed;
        public static final int com_lenovo_lsf_error_uss_0212 = 0x7f0701ee;
        public static final int com_lenovo_lsf_error_uss_0213 = 0x7f0701ef;
        public static final int com_lenovo_lsf_error_uss_0214 = 0x7f0701f0;
        public static final int com_lenovo_lsf_error_uss_0215 = 0x7f0701f1;
        public static final int com_lenovo_lsf_error_uss_0220 = 0x7f0701f2;
        public static final int com_lenovo_lsf_error_uss_0221 = 0x7f0701f3;
        public static final int com_lenovo_lsf_error_uss_0222 = 0x7f0701f4;
        public static final int com_lenovo_lsf_error_uss_0230 = 0x7f0701f5;
        public static final int com_lenovo_lsf_error_uss_0231 = 0x7f0701f6;
        public static final int com_lenovo_lsf_error_uss_0404 = 0x7f0701f7;
        public static final int com_lenovo_lsf_error_uss_0530 = 0x7f0701f8;
        public static final int com_lenovo_lsf_error_uss_0531 = 0x7f0701f9;
        public static final int com_lenovo_lsf_error_uss_0532 = 0x7f0701fa;
        public static final int com_lenovo_lsf_error_uss_0540 = 0x7f0701fb;
        public static final int com_lenovo_lsf_error_uss_0542 = 0x7f0701fc;
        public static final int com_lenovo_lsf_error_uss_0550 = 0x7f0701fd;
        public static final int com_lenovo_lsf_error_uss_0551 = 0x7f0701fe;
        public static final int com_lenovo_lsf_error_uss_0560 = 0x7f0701ff;
        public static final int com_lenovo_lsf_error_uss_0605 = 0x7f070200;
        public static final int com_lenovo_lsf_error_uss_0606 = 0x7f070201;
        public static final int com_lenovo_lsf_error_uss_0607 = 0x7f070202;
        public static final int com_lenovo_lsf_error_uss_0608 = 0x7f070203;
        public static final int com_lenovo_lsf_error_uss_0700 = 0x7f070204;
        public static final int com_lenovo_lsf_error_uss_0701 = 0x7f070205;
        public static final int com_lenovo_lsf_error_uss_0801 = 0x7f070206;
        public static final int com_lenovo_lsf_error_verifycode_exception = 0x7f070207;
        public static final int com_lenovo_lsf_error_wrong_phone = 0x7f070208;
        public static final int com_lenovo_lsf_feed_commit = 0x7f070209;
        public static final int com_lenovo_lsf_feed_has_commit = 0x7f07020a;
        public static final int com_lenovo_lsf_feedback = 0x7f07020b;
        public static final int com_lenovo_lsf_feedback_factory = 0x7f07020c;
        public static final int com_lenovo_lsf_feedback_not_null = 0x7f07020d;
        public static final int com_lenovo_lsf_feedback_title = 0x7f07020e;
        public static final int com_lenovo_lsf_forgetfail_string_empty_verify_code = 0x7f07020f;
        public static final int com_lenovo_lsf_forgetsuccess_string_login = 0x7f070210;
        public static final int com_lenovo_lsf_get_appkey_error = 0x7f070211;
        public static final int com_lenovo_lsf_get_appkey_progress = 0x7f070212;
        public static final int com_lenovo_lsf_get_email_verifycode = 0x7f070213;
        public static final int com_lenovo_lsf_get_phone_verifycode = 0x7f070214;
        public static final int com_lenovo_lsf_get_third_token_fail = 0x7f070215;
        public static final int com_lenovo_lsf_i_know = 0x7f070216;
        public static final int com_lenovo_lsf_input_email = 0x7f070217;
        public static final int com_lenovo_lsf_input_password = 0x7f070218;
        public static final int com_lenovo_lsf_input_verify_code = 0x7f070219;
        public static final int com_lenovo_lsf_keylogin_loading = 0x7f07021a;
        public static final int com_lenovo_lsf_lenovo_name = 0x7f07021b;
        public static final int com_lenovo_lsf_lenovouser_app_name = 0x7f07021c;
        public static final int com_lenovo_lsf_lenovouser_btn_cancel = 0x7f07021d;
        public static final int com_lenovo_lsf_lenovouser_btn_ok = 0x7f07021e;
        public static final int com_lenovo_lsf_lenovouser_btn_retry = 0x7f07021f;
        public static final int com_lenovo_lsf_lenovouser_login_error1 = 0x7f070220;
        public static final int com_lenovo_lsf_lenovouser_login_error10 = 0x7f070221;
        public static final int com_lenovo_lsf_lenovouser_login_error11 = 0x7f070222;
        public static final int com_lenovo_lsf_lenovouser_login_error12 = 0x7f070223;
        public static final int com_lenovo_lsf_lenovouser_login_error13 = 0x7f070224;
        public static final int com_lenovo_lsf_lenovouser_login_error2 = 0x7f070225;
        public static final int com_lenovo_lsf_lenovouser_login_error20 = 0x7f070226;
        public static final int com_lenovo_lsf_lenovouser_login_error21 = 0x7f070227;
        public static final int com_lenovo_lsf_lenovouser_login_error22 = 0x7f070228;
        public static final int com_lenovo_lsf_lenovouser_login_error23 = 0x7f070229;
        public static final int com_lenovo_lsf_lenovouser_login_error3 = 0x7f07022a;
        public static final int com_lenovo_lsf_lenovouser_login_error4 = 0x7f07022b;
        public static final int com_lenovo_lsf_lenovouser_login_error5 = 0x7f07022c;
    }
}
