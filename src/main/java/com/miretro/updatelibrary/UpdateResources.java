/*
 * Gathers string resource identifiers under one nested class, so the update code refers to
 * UpdateResources.StringIds rather than to R.string directly. Most entries copy the matching
 * R.string value, and some hold integer literals instead. Only a few are read by the shown code:
 * the dialog title, buttons and permission text in UpdateDialog, the download title and
 * description, and the progress and success texts in DownloadService. The outer class is final
 * with no instance members; it acts purely as a namespace for the static ints.
 */
package com.miretro.updatelibrary;

public final class UpdateResources {

    /**
     * Every field is a public static final int, so callers pass these values anywhere a string
     * resource id is expected, such as getString or AlertDialog.Builder.setTitle.
     */
    public static final class StringIds {

        public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
        /**
         * Unlike its neighbours, this value is an integer literal, not a reference to R.string, so
         * it stays fixed at compile time even if R is regenerated.
         */
        public static final int abc_action_bar_home_description_format = 2131492865;
        public static final int abc_action_bar_home_subtitle_description_format = 2131492866;
        public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
        public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
        public static final int abc_action_mode_done = R.string.abc_action_mode_done;
        public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
        public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
        public static final int abc_capital_off = R.string.abc_capital_off;
        public static final int abc_capital_on = R.string.abc_capital_on;
        public static final int abc_font_family_body_1_material = R.string.abc_font_family_body_1_material;
        public static final int abc_font_family_body_2_material = R.string.abc_font_family_body_2_material;
        public static final int abc_font_family_button_material = R.string.abc_font_family_button_material;
        public static final int abc_font_family_caption_material = R.string.abc_font_family_caption_material;
        public static final int abc_font_family_display_1_material = R.string.abc_font_family_display_1_material;
        public static final int abc_font_family_display_2_material = R.string.abc_font_family_display_2_material;
        public static final int abc_font_family_display_3_material = R.string.abc_font_family_display_3_material;
        public static final int abc_font_family_display_4_material = R.string.abc_font_family_display_4_material;
        public static final int abc_font_family_headline_material = R.string.abc_font_family_headline_material;
        public static final int abc_font_family_menu_material = R.string.abc_font_family_menu_material;
        public static final int abc_font_family_subhead_material = R.string.abc_font_family_subhead_material;
        public static final int abc_font_family_title_material = R.string.abc_font_family_title_material;
        public static final int abc_search_hint = R.string.abc_search_hint;
        public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
        public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
        public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
        public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
        public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
        public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
        public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
        public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;

        /**
         * Reads R.string.app_name. DownloadService takes its notification title from the
         * application label instead, so the two can differ.
         */
        public static final int app_name = R.string.app_name;
        public static final int app_no_new_update = 2131492897;

        public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
        public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
        /**
         * Another integer literal; the same rule applies as for the other literal entries: the
         * value does not follow R.
         */
        public static final int cancel_recording_voice = 2131492900;
        public static final int character_counter_pattern = R.string.character_counter_pattern;


        /**
         * Used as the description of the DownloadManager request on the pre-O download path in
         * UpdateDialog.
         */
        public static final int click_after_download = R.string.click_after_download;

        public static final int copied_to_clipboard = R.string.copied_to_clipboard;
        public static final int copy_link = 2131492904;
        public static final int day_ago = 2131492905;


        /**
         * The negative and positive labels are passed as ids to setNegativeButton and
         * setPositiveButton, which resolve them through the dialog's context.
         */
        public static final int dialogNegativeButton = R.string.dialogNegativeButton;
        public static final int dialogPositiveButton = R.string.dialogPositiveButton;
        /**
         * DownloadService formats this string with one int argument, the percentage, so the
         * resource needs a format specifier that accepts an integer for the number to appear.
         */
        public static final int download_progress = R.string.download_progress;
        /**
         * Used twice in DownloadService: once for the log line and once as the text of the final
         * tap-to-install notification.
         */
        public static final int download_success = R.string.download_success;


        /**
         * The literal entries are scattered among the R-based ones in alphabetical order, so the
         * form of each entry must be checked line by line.
         */
        public static final int find = 2131492910;
        public static final int hour_ago = 2131492911;
        public static final int menu_copy_link = R.string.menu_copy_link;
        public static final int menu_open_with = R.string.menu_open_with;
        public static final int menu_refresh = R.string.menu_refresh;
        public static final int menu_share_via = R.string.menu_share_via;
        public static final int minute_ago = 2131492916;
        public static final int mm_dd_format = 2131492917;
        public static final int month_ago = 2131492918;

        /**
         * Passed to PermissionHelper as the message id shown when write-storage permission is
         * requested.
         */
        public static final int need_file_permission = R.string.need_file_permission;
        /**
         * Title of the update dialog built in UpdateDialog.show().
         */
        public static final int newUpdateAvailable = R.string.newUpdateAvailable;

        public static final int open_with = 2131492922;
        public static final int password_toggle_content_description = R.string.password_toggle_content_description;
        public static final int path_password_eye = R.string.path_password_eye;
        public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
        public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
        public static final int path_password_strike_through = R.string.path_password_strike_through;
        /**
         * The permission_* entries copy R.string values; none of them is read by the shown update
         * code.
         */
        public static final int permission_cancel = R.string.permission_cancel;
        public static final int permission_failed = R.string.permission_failed;
        public static final int permission_message_permission_failed = R.string.permission_message_permission_failed;
        public static final int permission_message_permission_rationale = R.string.permission_message_permission_rationale;
        public static final int permission_ok = R.string.permission_ok;
        public static final int permission_resume = R.string.permission_resume;
        public static final int permission_setting = R.string.permission_setting;
        public static final int permission_title_permission_failed = R.string.permission_title_permission_failed;
        public static final int permission_title_permission_rationale = R.string.permission_title_permission_rationale;
        public static final int refresh = 2131492937;
        public static final int search_menu_title = R.string.search_menu_title;
        public static final int secend_ago = 2131492939;
        public static final int share_via = 2131492940;
        public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
        public static final int time_too_short_to_record = 2131492942;
        /**
         * Title given to the DownloadManager request on the pre-O path.
         */
        public static final int update_title = R.string.update_title;
        public static final int week_ago = 2131492944;
        public static final int year_ago = 2131492945;
        /**
         * The last entry, an integer literal like the earlier ones; adding a new string here means
         * choosing between an R.string reference and a fixed literal.
         */
        public static final int yesterday = 2131492946;

    }
}
