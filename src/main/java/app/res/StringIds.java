/*
 * Maps names to fixed int identifier values in one constants-only class. The 210 constants appear
 * in ASCII order of their names, and their values rise strictly in that same order, so no two
 * names share a value and each value maps back to exactly one name. Names sharing a prefix sit in
 * unbroken runs of consecutive values, while gaps of unnamed values separate many of the runs.
 * Being static final ints set from literals, these are compile-time constants that Java inlines
 * into code using them.
 */
package app.res;

/**
 * Because every field is a compile-time constant, code compiled against this class carries the
 * literal values; changing a value here has no effect on such code until it is recompiled.
 */
public final class StringIds {
    /**
     * The abc_ run holds 27 consecutive values, 0x7f110000 through 0x7f11001a, with no gaps.
     */
    public static final int abc_action_bar_home_description = 0x7f110000;
    public static final int abc_action_bar_up_description = 0x7f110001;
    public static final int abc_action_menu_overflow_description = 0x7f110002;
    public static final int abc_action_mode_done = 0x7f110003;
    public static final int abc_activity_chooser_view_see_all = 0x7f110004;
    public static final int abc_activitychooserview_choose_application = 0x7f110005;
    public static final int abc_capital_off = 0x7f110006;
    public static final int abc_capital_on = 0x7f110007;
    public static final int abc_menu_alt_shortcut_label = 0x7f110008;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;
    public static final int abc_menu_delete_shortcut_label = 0x7f11000a;
    public static final int abc_menu_enter_shortcut_label = 0x7f11000b;
    public static final int abc_menu_function_shortcut_label = 0x7f11000c;
    public static final int abc_menu_meta_shortcut_label = 0x7f11000d;
    public static final int abc_menu_shift_shortcut_label = 0x7f11000e;
    public static final int abc_menu_space_shortcut_label = 0x7f11000f;
    public static final int abc_menu_sym_shortcut_label = 0x7f110010;
    public static final int abc_prepend_shortcut_label = 0x7f110011;
    public static final int abc_search_hint = 0x7f110012;
    public static final int abc_searchview_description_clear = 0x7f110013;
    public static final int abc_searchview_description_query = 0x7f110014;
    public static final int abc_searchview_description_search = 0x7f110015;
    public static final int abc_searchview_description_submit = 0x7f110016;
    public static final int abc_searchview_description_voice = 0x7f110017;
    public static final int abc_shareactionprovider_share_with = 0x7f110018;
    public static final int abc_shareactionprovider_share_with_application = 0x7f110019;
    public static final int abc_toolbar_collapse_description = 0x7f11001a;
    /**
     * Values 0x7f11001b and 0x7f11001c carry no name here, so this entry sits 3 above the previous
     * one.
     */
    public static final int action_close = 0x7f11001d;
    /**
     * Sorts after action_close because '_' comes before 'b' in ASCII; its value jumps 12 from
     * 0x7f11001d, leaving 11 values unnamed.
     */
    public static final int actionbar_item_refresh = 0x7f110029;
    /**
     * The agentweb_ run has 17 entries on consecutive values, 0x7f11003b to 0x7f11004b: 0x4b minus
     * 0x3b is 16, plus one.
     */
    public static final int agentweb_camera = 0x7f11003b;
    public static final int agentweb_cancel = 0x7f11003c;
    public static final int agentweb_click_open = 0x7f11003d;
    public static final int agentweb_coming_soon_download = 0x7f11003e;
    public static final int agentweb_current_downloading_progress = 0x7f11003f;
    public static final int agentweb_download = 0x7f110040;
    public static final int agentweb_download_fail = 0x7f110041;
    public static final int agentweb_download_task_has_been_exist = 0x7f110042;
    public static final int agentweb_file_chooser = 0x7f110043;
    public static final int agentweb_file_download = 0x7f110044;
    public static final int agentweb_honeycomblow = 0x7f110045;
    public static final int agentweb_leave = 0x7f110046;
    public static final int agentweb_leave_app_and_go_other_page = 0x7f110047;
    public static final int agentweb_loading = 0x7f110048;
    public static final int agentweb_max_file_length_limit = 0x7f110049;
    public static final int agentweb_tips = 0x7f11004a;
    public static final int agentweb_trickter = 0x7f11004b;
    /**
     * Four values, 0x7f11004c through 0x7f11004f, are unnamed before this one.
     */
    public static final int alert_permission_apply_message = 0x7f110050;
    public static final int androidx_camera_default_config_provider = 0x7f110054;
    /**
     * app_name precedes appbar_ by the same '_' before 'b' ordering, and their values, 0x7f110056
     * and 0x7f110057, are adjacent.
     */
    public static final int app_name = 0x7f110056;
    public static final int appbar_scrolling_view_behavior = 0x7f110057;
    /**
     * The widest early gap: 40 values, 0x7f110058 through 0x7f11007f, have no name in this class.
     */
    public static final int bottom_sheet_behavior = 0x7f110080;
    public static final int cancel = 0x7f110086;
    /**
     * The three character_counter_ entries take consecutive values 0x7f110089 to 0x7f11008b.
     */
    public static final int character_counter_content_description = 0x7f110089;
    public static final int character_counter_overflowed_content_description = 0x7f11008a;
    public static final int character_counter_pattern = 0x7f11008b;
    /**
     * chip_text, clear_text_end_icon_content_description and confirm take consecutive values
     * 0x7f1100b6 to 0x7f1100b8 although their prefixes differ.
     */
    public static final int chip_text = 0x7f1100b6;
    public static final int clear_text_end_icon_content_description = 0x7f1100b7;
    public static final int confirm = 0x7f1100b8;
    public static final int default_filedownloader_notification_content = 0x7f1100bf;
    public static final int default_filedownloader_notification_title = 0x7f1100c0;
    public static final int empty_directory_hint = 0x7f1100c8;
    public static final int error_icon_content_description = 0x7f1100d0;
    public static final int exposed_dropdown_menu_content_description = 0x7f1100db;
    public static final int fab_transformation_scrim_behavior = 0x7f1100dc;
    public static final int fab_transformation_sheet_behavior = 0x7f1100dd;
    public static final int file_picker_app_name = 0x7f1100e9;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f1100fa;
    /**
     * The five hy_ entries run 0x7f1100ff to 0x7f110103, placed after hide_ since 'i' precedes
     * 'y'.
     */
    public static final int hy_download_complete = 0x7f1100ff;
    public static final int hy_download_fail = 0x7f110100;
    public static final int hy_download_fail_message = 0x7f110101;
    public static final int hy_download_prepare = 0x7f110102;
    public static final int hy_download_progress = 0x7f110103;
    public static final int icon_content_description = 0x7f110104;
    /**
     * The mtrl_ run has 34 entries from 0x7f110173 to 0x7f110194; the 110 values from 0x7f110105
     * to 0x7f110172 between it and icon_content_description are unnamed.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f110173;
    public static final int mtrl_chip_close_icon_content_description = 0x7f110174;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f110175;
    public static final int mtrl_picker_a11y_next_month = 0x7f110176;
    public static final int mtrl_picker_a11y_prev_month = 0x7f110177;
    public static final int mtrl_picker_announce_current_selection = 0x7f110178;
    public static final int mtrl_picker_cancel = 0x7f110179;
    public static final int mtrl_picker_confirm = 0x7f11017a;
    public static final int mtrl_picker_date_header_selected = 0x7f11017b;
    public static final int mtrl_picker_date_header_title = 0x7f11017c;
    public static final int mtrl_picker_date_header_unselected = 0x7f11017d;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f11017e;
    public static final int mtrl_picker_invalid_format = 0x7f11017f;
    public static final int mtrl_picker_invalid_format_example = 0x7f110180;
    public static final int mtrl_picker_invalid_format_use = 0x7f110181;
    public static final int mtrl_picker_invalid_range = 0x7f110182;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f110183;
    public static final int mtrl_picker_out_of_range = 0x7f110184;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f110185;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f110186;
    public static final int mtrl_picker_range_header_selected = 0x7f110187;
    public static final int mtrl_picker_range_header_title = 0x7f110188;
    public static final int mtrl_picker_range_header_unselected = 0x7f110189;
    public static final int mtrl_picker_save = 0x7f11018a;
    public static final int mtrl_picker_text_input_date_hint = 0x7f11018b;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f11018c;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f11018d;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f11018e;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f11018f;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f110190;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f110191;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f110192;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f110193;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f110194;
    /**
     * 51 unnamed values, 0x7f110195 through 0x7f1101c7, lie between the end of the mtrl_ run and
     * this entry.
     */
    public static final int notfound_baserequesturl = 0x7f1101c8;
    /**
     * From here through picture_warning, 78 values from 0x7f1101f0 to 0x7f11023d form one unbroken
     * run across five name groups: 1 + 4 + 11 + 1 + 61 entries.
     */
    public static final int password_toggle_content_description = 0x7f1101f0;
    public static final int path_password_eye = 0x7f1101f1;
    public static final int path_password_eye_mask_strike_through = 0x7f1101f2;
    public static final int path_password_eye_mask_visible = 0x7f1101f3;
    public static final int path_password_strike_through = 0x7f1101f4;
    /**
     * The 11 permission_name_ entries take 0x7f1101f5 to 0x7f1101ff, directly after the path_ run,
     * and permission_requesting follows at 0x7f110200.
     */
    public static final int permission_name_activity_recognition = 0x7f1101f5;
    public static final int permission_name_calendar = 0x7f1101f6;
    public static final int permission_name_call_log = 0x7f1101f7;
    public static final int permission_name_camera = 0x7f1101f8;
    public static final int permission_name_contacts = 0x7f1101f9;
    public static final int permission_name_location = 0x7f1101fa;
    public static final int permission_name_microphone = 0x7f1101fb;
    public static final int permission_name_phone = 0x7f1101fc;
    public static final int permission_name_sensors = 0x7f1101fd;
    public static final int permission_name_sms = 0x7f1101fe;
    public static final int permission_name_storage = 0x7f1101ff;
    public static final int permission_requesting = 0x7f110200;
    /**
     * The largest run: 61 picture_ entries on consecutive values 0x7f110201 to 0x7f11023d.
     */
    public static final int picture_all_audio = 0x7f110201;
    public static final int picture_audio = 0x7f110202;
    public static final int picture_audio_empty = 0x7f110203;
    public static final int picture_audio_error = 0x7f110204;
    public static final int picture_camera = 0x7f110205;
    public static final int picture_camera_roll = 0x7f110206;
    public static final int picture_camera_roll_num = 0x7f110207;
    public static final int picture_cancel = 0x7f110208;
    public static final int picture_choose_limit_seconds = 0x7f110209;
    public static final int picture_choose_max_seconds = 0x7f11020a;
    public static final int picture_choose_min_seconds = 0x7f11020b;
    public static final int picture_completed = 0x7f11020c;
    public static final int picture_confirm = 0x7f11020d;
    public static final int picture_data_exception = 0x7f11020e;
    public static final int picture_data_null = 0x7f11020f;
    public static final int picture_done = 0x7f110210;
    public static final int picture_done_front_num = 0x7f110211;
    public static final int picture_empty = 0x7f110212;
    public static final int picture_empty_audio_title = 0x7f110213;
    public static final int picture_empty_title = 0x7f110214;
    public static final int picture_error = 0x7f110215;
    public static final int picture_gif_tag = 0x7f110216;
    public static final int picture_go_setting = 0x7f110217;
    public static final int picture_jurisdiction = 0x7f110218;
    public static final int picture_know = 0x7f110219;
    public static final int picture_long_chart = 0x7f11021a;
    public static final int picture_message_audio_max_num = 0x7f11021b;
    public static final int picture_message_max_num = 0x7f11021c;
    public static final int picture_message_video_max_num = 0x7f11021d;
    public static final int picture_min_img_num = 0x7f11021e;
    public static final int picture_min_video_num = 0x7f11021f;
    public static final int picture_not_crop_data = 0x7f110220;
    public static final int picture_original_image = 0x7f110221;
    public static final int picture_pause_audio = 0x7f110222;
    public static final int picture_photo_camera = 0x7f110223;
    public static final int picture_photo_pictures = 0x7f110224;
    public static final int picture_photo_recording = 0x7f110225;
    public static final int picture_photograph = 0x7f110226;
    public static final int picture_play_audio = 0x7f110227;
    public static final int picture_please = 0x7f110228;
    public static final int picture_please_select = 0x7f110229;
    public static final int picture_preview = 0x7f11022a;
    public static final int picture_preview_image_num = 0x7f11022b;
    public static final int picture_preview_num = 0x7f11022c;
    public static final int picture_prompt = 0x7f11022d;
    public static final int picture_prompt_content = 0x7f11022e;
    public static final int picture_quit_audio = 0x7f11022f;
    public static final int picture_record_video = 0x7f110230;
    public static final int picture_recording_time_is_short = 0x7f110231;
    public static final int picture_rule = 0x7f110232;
    public static final int picture_save_error = 0x7f110233;
    public static final int picture_save_success = 0x7f110234;
    public static final int picture_select = 0x7f110235;
    public static final int picture_send = 0x7f110236;
    public static final int picture_send_num = 0x7f110237;
    public static final int picture_stop_audio = 0x7f110238;
    public static final int picture_take_picture = 0x7f110239;
    public static final int picture_tape = 0x7f11023a;
    public static final int picture_video_error = 0x7f11023b;
    public static final int picture_video_toast = 0x7f11023c;
    public static final int picture_warning = 0x7f11023d;
    /**
     * 23 unnamed values, 0x7f11023e through 0x7f110254, separate the picture_ run from this entry.
     */
    public static final int search_menu_title = 0x7f110255;
    /**
     * 30 values, 0x7f110256 through 0x7f110273, are unnamed before this one.
     */
    public static final int status_bar_notification_info_overflow = 0x7f110274;
    /**
     * The 13 type_ entries run 0x7f11027f to 0x7f11028b after 10 unnamed values.
     */
    public static final int type_apk = 0x7f11027f;
    public static final int type_archive = 0x7f110280;
    public static final int type_certificate = 0x7f110281;
    public static final int type_directory = 0x7f110282;
    public static final int type_document = 0x7f110283;
    public static final int type_drawing = 0x7f110284;
    public static final int type_excel = 0x7f110285;
    public static final int type_image = 0x7f110286;
    public static final int type_music = 0x7f110287;
    public static final int type_pdf = 0x7f110288;
    public static final int type_power_point = 0x7f110289;
    public static final int type_video = 0x7f11028a;
    public static final int type_word = 0x7f11028b;
    /**
     * The nine ucrop_ entries continue right after type_word, from 0x7f11028c up to 0x7f110294,
     * the highest value in the class.
     */
    public static final int ucrop_crop = 0x7f11028c;
    public static final int ucrop_error_input_data_is_absent = 0x7f11028d;
    public static final int ucrop_gif_tag = 0x7f11028e;
    public static final int ucrop_label_edit_photo = 0x7f11028f;
    public static final int ucrop_label_original = 0x7f110290;
    public static final int ucrop_menu_crop = 0x7f110291;
    public static final int ucrop_mutate_exception_hint = 0x7f110292;
    public static final int ucrop_rotate = 0x7f110293;
    public static final int ucrop_scale = 0x7f110294;
}
