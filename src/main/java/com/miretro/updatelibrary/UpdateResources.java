package com.miretro.updatelibrary;

public final class UpdateResources {

    public static final class StringIds {

        public static final int abc_action_bar_home_description = 2131492864;
        public static final int abc_action_bar_home_description_format = 2131492865;
        public static final int abc_action_bar_home_subtitle_description_format = 2131492866;
        public static final int abc_action_bar_up_description = 2131492867;
        public static final int abc_action_menu_overflow_description = 2131492868;
        public static final int abc_action_mode_done = 2131492869;
        public static final int abc_activity_chooser_view_see_all = 2131492870;
        public static final int abc_activitychooserview_choose_application = 2131492871;
        public static final int abc_capital_off = 2131492872;
        public static final int abc_capital_on = 2131492873;
        public static final int abc_font_family_body_1_material = 2131492874;
        public static final int abc_font_family_body_2_material = 2131492875;
        public static final int abc_font_family_button_material = 2131492876;
        public static final int abc_font_family_caption_material = 2131492877;
        public static final int abc_font_family_display_1_material = 2131492878;
        public static final int abc_font_family_display_2_material = 2131492879;
        public static final int abc_font_family_display_3_material = 2131492880;
        public static final int abc_font_family_display_4_material = 2131492881;
        public static final int abc_font_family_headline_material = 2131492882;
        public static final int abc_font_family_menu_material = 2131492883;
        public static final int abc_font_family_subhead_material = 2131492884;
        public static final int abc_font_family_title_material = 2131492885;
        public static final int abc_search_hint = 2131492886;
        public static final int abc_searchview_description_clear = 2131492887;
        public static final int abc_searchview_description_query = 2131492888;
        public static final int abc_searchview_description_search = 2131492889;
        public static final int abc_searchview_description_submit = 2131492890;
        public static final int abc_searchview_description_voice = 2131492891;
        public static final int abc_shareactionprovider_share_with = 2131492892;
        public static final int abc_shareactionprovider_share_with_application = 2131492893;
        public static final int abc_toolbar_collapse_description = 2131492894;

        public static final int app_name = 2131492895;
        public static final int app_no_new_update = 2131492897;

        public static final int appbar_scrolling_view_behavior = 2131492898;
        public static final int bottom_sheet_behavior = 2131492899;
        public static final int cancel_recording_voice = 2131492900;
        public static final int character_counter_pattern = 2131492901;


        public static final int click_after_download = 2131492902;

        public static final int copied_to_clipboard = 2131492903;
        public static final int copy_link = 2131492904;
        public static final int day_ago = 2131492905;


        public static final int dialogNegativeButton = 2131492906;
        public static final int dialogPositiveButton = 2131492907;
        public static final int download_progress = 2131492908;
        public static final int download_success = 2131492909;


        public static final int find = 2131492910;
        public static final int hour_ago = 2131492911;
        public static final int menu_copy_link = 2131492912;
        public static final int menu_open_with = 2131492913;
        public static final int menu_refresh = 2131492914;
        public static final int menu_share_via = 2131492915;
        public static final int minute_ago = 2131492916;
        public static final int mm_dd_format = 2131492917;
        public static final int month_ago = 2131492918;

        public static final int need_file_permission = 2131492919;
        public static final int newUpdateAvailable = 2131492920;

        public static final int open_with = 2131492922;
        public static final int password_toggle_content_description = 2131492923;
        public static final int path_password_eye = 2131492924;
        public static final int path_password_eye_mask_strike_through = 2131492925;
        public static final int path_password_eye_mask_visible = 2131492926;
        public static final int path_password_strike_through = 2131492927;
        public static final int permission_cancel = 2131492928;
        public static final int permission_failed = 2131492929;
        public static final int permission_message_permission_failed = 2131492930;
        public static final int permission_message_permission_rationale = 2131492931;
        public static final int permission_ok = 2131492932;
        public static final int permission_resume = 2131492933;
        public static final int permission_setting = 2131492934;
        public static final int permission_title_permission_failed = 2131492935;
        public static final int permission_title_permission_rationale = 2131492936;
        public static final int refresh = 2131492937;
        public static final int search_menu_title = 2131492938;
        public static final int secend_ago = 2131492939;
        public static final int share_via = 2131492940;
        public static final int status_bar_notification_info_overflow = 2131492941;
        public static final int time_too_short_to_record = 2131492942;
        public static final int update_title = 2131492943;
        public static final int week_ago = 2131492944;
        public static final int year_ago = 2131492945;
        public static final int yesterday = 2131492946;

    }
}
