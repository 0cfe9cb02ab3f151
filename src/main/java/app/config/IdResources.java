/*
 * Holds integer identifiers as public static fields of one final class, for other code to read by
 * name; the class has no methods and no mutable state. Most fields get a constant expression in
 * their declaration, which makes them compile-time constants that javac copies into every class
 * that reads them. The thirteen fields declared first are blank finals that get their values only
 * in the static initializer at the end, so readers fetch them at run time. Initialized fields are
 * written in decimal, and the blank ones are set with hexadecimal literals.
 */
package app.config;

public final class IdResources {
	/**
	 * Declared final without an initializer, so the Java rules for blank finals apply: the static
	 * block below must assign it exactly once, and deleting or repeating that assignment fails to
	 * compile. Its value is not a constant expression, so it cannot be a case label in a switch or
	 * an annotation element value. Code that branches on it has to compare the int with ==
	 * instead.
	 */
	public static final int actionbar_item_send_location;
	public static final int c_viewpager;
	public static final int chat_location_address;
	public static final int chat_location_check_state;
	public static final int chat_location_name;
	public static final int chat_map;
	public static final int chat_map_pois;
	public static final int chat_toolbar;
	/**
	 * localtion_show_mapview and the next field keep that spelling; renaming either means renaming
	 * the matching assignment in the static block and every reader, because Java resolves fields
	 * strictly by name.
	 */
	public static final int localtion_show_mapview;
	public static final int localtion_show_navigation;
	/**
	 * Declared among the blank finals even though its name breaks their alphabetical run; its
	 * position has no effect, since only the assignment in the static block gives it a value.
	 */
	public static final int gesture_imageview;
	/**
	 * Java names are case-sensitive, so linearlayout here and linearLayout further down are two
	 * distinct fields with separate values; a reader that mixes up the case still compiles but
	 * gets the other id.
	 */
	public static final int linearlayout;
	public static final int localtion_show_address;
	
	
	
	/**
	 * From here on every field has a constant initializer, so it is a compile-time constant: a
	 * class that reads title, say, compiles the literal 2131297097 into its own bytecode instead
	 * of loading the field. After a value here is edited, every reader must be recompiled, or it
	 * keeps the old number. Reading these fields does not initialize IdResources, so it does not
	 * run the static block.
	 */
	public static final int actionbar_item_refresh = 2131296333;
	/**
	 * All decimal values here stay below Integer.MAX_VALUE, 2147483647, so they fit in an int
	 * without a cast; 2131296275 leaves a margin of about sixteen million.
	 */
	public static final int accessibility_action_clickable_span = 2131296275;
	/**
	 * The numbered accessibility ids follow the order in which their names sort as strings, not
	 * the numeric order of the suffix: _0 is 2131296276 and _1 is 2131296277, then _10 through _19
	 * take 2131296278 to 2131296287, and _2 only comes at 2131296288. Code that finds the id for
	 * action n by adding n to _0 gets the wrong field for every n from 2 to 31, because 2131296276
	 * plus 2 is _10; look each one up by name.
	 */
	public static final int accessibility_custom_action_0 = 2131296276;
	public static final int accessibility_custom_action_1 = 2131296277;
	public static final int accessibility_custom_action_10 = 2131296278;
	public static final int accessibility_custom_action_11 = 2131296279;
	public static final int accessibility_custom_action_12 = 2131296280;
	public static final int accessibility_custom_action_13 = 2131296281;
	public static final int accessibility_custom_action_14 = 2131296282;
	public static final int accessibility_custom_action_15 = 2131296283;
	public static final int accessibility_custom_action_16 = 2131296284;
	public static final int accessibility_custom_action_17 = 2131296285;
	public static final int accessibility_custom_action_18 = 2131296286;
	public static final int accessibility_custom_action_19 = 2131296287;
	/**
	 * Another trace of the string order: _29 is 2131296298 and _3 is 2131296299, so the step from
	 * 29 to 3 is a single unit.
	 */
	public static final int accessibility_custom_action_2 = 2131296288;
	public static final int accessibility_custom_action_20 = 2131296289;
	public static final int accessibility_custom_action_21 = 2131296290;
	public static final int accessibility_custom_action_22 = 2131296291;
	public static final int accessibility_custom_action_23 = 2131296292;
	public static final int accessibility_custom_action_24 = 2131296293;
	public static final int accessibility_custom_action_25 = 2131296294;
	public static final int accessibility_custom_action_26 = 2131296295;
	public static final int accessibility_custom_action_27 = 2131296296;
	public static final int accessibility_custom_action_28 = 2131296297;
	public static final int accessibility_custom_action_29 = 2131296298;
	public static final int accessibility_custom_action_3 = 2131296299;
	public static final int accessibility_custom_action_30 = 2131296300;
	public static final int accessibility_custom_action_31 = 2131296301;
	public static final int accessibility_custom_action_4 = 2131296302;
	public static final int accessibility_custom_action_5 = 2131296303;
	public static final int accessibility_custom_action_6 = 2131296304;
	public static final int accessibility_custom_action_7 = 2131296305;
	public static final int accessibility_custom_action_8 = 2131296306;
	public static final int accessibility_custom_action_9 = 2131296307;
	/**
	 * From accessibility_action_clickable_span at 2131296275 down to action_text at 2131296326,
	 * the values rise by exactly one per field, 52 fields for 52 values, ending with _9 at
	 * 2131296307 followed by action0 at 2131296308.
	 */
	public static final int action0 = 2131296308;
	public static final int action_bar = 2131296309;
	public static final int action_bar_activity_content = 2131296310;
	public static final int action_bar_container = 2131296311;
	public static final int action_bar_root = 2131296312;
	public static final int action_bar_spinner = 2131296313;
	public static final int action_bar_subtitle = 2131296314;
	public static final int action_bar_title = 2131296315;
	public static final int action_close = 2131296316;
	public static final int action_container = 2131296317;
	public static final int action_context_bar = 2131296318;
	public static final int action_divider = 2131296319;
	public static final int action_image = 2131296320;
	public static final int action_menu_divider = 2131296321;
	public static final int action_menu_presenter = 2131296322;
	public static final int action_mode_bar = 2131296323;
	public static final int action_mode_bar_stub = 2131296324;
	public static final int action_mode_close_button = 2131296325;
	public static final int action_text = 2131296326;
	/**
	 * The jump from 2131296326 to 2131296342 leaves fifteen values not held by the fields in
	 * sequence here, and actionbar_item_refresh, listed first at 2131296333, is one of them. File
	 * order is therefore not value order, and no value can be inferred from its neighbours.
	 */
	public static final int actions = 2131296342;
	public static final int activity_chooser_view_content = 2131296356;

	public static final int adapter_item_tag_key = 2131296357;
	public static final int add = 2131296358;
	public static final int agentweb_webview_id = 2131296359;
	public static final int alertTitle = 2131296360;
	public static final int always = 2131296365;
	public static final int async = 2131296383;
	public static final int auto = 2131296388;
	public static final int auto_center = 2131296389;
	public static final int back = 2131296431;
	public static final int base_layout = 2131296434;
	public static final int beginning = 2131296457;

	/**
	 * bottom, bottomLine and bottom_line are three separate fields, 2131296464 to 2131296466;
	 * names that differ only by case or an underscore are distinct in Java, so use the exact
	 * spelling the reader expects.
	 */
	public static final int bottom = 2131296464;
	public static final int bottomLine = 2131296465;
	/**
	 * BOTTOM_END at 2131296257 and BOTTOM_START at 2131296258 are far below the lowercase fields
	 * around them, which are near 2131296465. They are listed by their lowercase spelling, while
	 * their values sit in a low block together with TOP_END and TOP_START.
	 */
	public static final int BOTTOM_END = 2131296257;
	public static final int bottom_line = 2131296466;
	public static final int BOTTOM_START = 2131296258;
	public static final int btnCheck = 2131296467;
	public static final int btnOk = 2131296468;
	public static final int btn_cancel = 2131296469;
	public static final int btn_commit = 2131296470;

	public static final int buttonPanel = 2131296472;
	public static final int cameraView = 2131296475;
	public static final int cancel_action = 2131296477;
	public static final int cancel_button = 2131296478;

	public static final int capture_layout = 2131296479;
	public static final int cb_original = 2131296482;
	public static final int center = 2131296483;
	public static final int centerCrop = 2131296484;
	public static final int centerInside = 2131296485;
	public static final int chat_adapter_tag = 2131296488;
	public static final int chat_data_tag = 2131296489;
	public static final int chat_emotion_container = 2131296490;
	public static final int chat_function_item_icon = 2131296491;
	public static final int chat_function_item_name = 2131296492;
	public static final int chat_gridview = 2131296493;
	public static final int chat_image_item_image = 2131296494;
	public static final int chat_image_item_progress = 2131296495;
	public static final int chat_image_item_state = 2131296496;
	public static final int chat_image_item_timestamp = 2131296497;
	public static final int chat_input_emotion = 2131296498;
	public static final int chat_input_plus = 2131296499;
	public static final int chat_input_send = 2131296500;
	public static final int chat_input_text = 2131296501;
	public static final int chat_input_voice = 2131296502;
	public static final int chat_input_voice_state = 2131296503;
	public static final int chat_input_voice_text = 2131296504;
	public static final int chat_item_history_message = 2131296505;
	public static final int chat_item_history_message_progress = 2131296506;
	public static final int chat_location_item_address = 2131296509;
	public static final int chat_location_item_image = 2131296510;
	public static final int chat_location_item_progress = 2131296511;
	public static final int chat_location_item_state = 2131296512;
	public static final int chat_location_item_timestamp = 2131296513;
	public static final int chat_multifunction_container = 2131296518;
	public static final int chat_multifunction_panel = 2131296519;
	public static final int chat_new_message_alert = 2131296520;
	public static final int chat_new_message_panel = 2131296521;
	public static final int chat_smiley_item_icon = 2131296522;
	public static final int chat_tally_book = 2131296523;
	public static final int chat_text_item_message = 2131296524;
	public static final int chat_text_item_timestamp = 2131296525;
	public static final int chat_voice_container = 2131296527;
	public static final int chat_voice_item_length = 2131296528;
	public static final int chat_voice_item_timestamp = 2131296529;
	public static final int chat_voice_item_voice_playing = 2131296530;

	/**
	 * chip and chip_group, 2131296534 and 2131296535, come before check, checkbox and checked at
	 * 2131296531 to 2131296533. This is another place where file order and value order differ;
	 * sorting these lines would not change any value.
	 */
	public static final int chip = 2131296534;
	public static final int chip_group = 2131296535;
	public static final int check = 2131296531;
	public static final int checkbox = 2131296532;
	public static final int checked = 2131296533;
	public static final int chronometer = 2131296536;
	public static final int clear_text = 2131296537;
	public static final int collapseActionView = 2131296541;
	public static final int confirm_button = 2131296546;

	public static final int confusingView = 2131296547;
	public static final int container = 2131296556;
	public static final int content = 2131296557;

	public static final int contentPanel = 2131296558;
	public static final int controls_shadow = 2131296559;
	public static final int controls_wrapper = 2131296560;
	public static final int coordinator = 2131296561;
	public static final int custom = 2131296564;
	public static final int customPanel = 2131296565;
	public static final int cut = 2131296566;
	public static final int date_picker_actions = 2131296568;
	public static final int decor_content_parent = 2131296581;
	public static final int defaultView = 2131296582;
	public static final int defaultViewLayout = 2131296583;
	public static final int default_activity_button = 2131296584;

	public static final int design_bottom_sheet = 2131296587;
	public static final int design_menu_item_action_area = 2131296588;
	public static final int design_menu_item_action_area_stub = 2131296589;
	public static final int design_menu_item_text = 2131296590;
	public static final int design_navigation_view = 2131296591;
	public static final int directory_empty_view = 2131296601;
	public static final int directory_recycler_view = 2131296602;
	public static final int disableHome = 2131296603;
	public static final int dropdown_menu = 2131296606;
	public static final int edit_query = 2131296607;

	public static final int end = 2131296620;
	public static final int end_padder = 2131296621;
	public static final int errorView = 2131296624;
	public static final int errorViewLayout = 2131296625;
	public static final int expand_activities_button = 2131296629;

	public static final int expanded_menu = 2131296630;
	public static final int fade = 2131296634;
	public static final int fill = 2131296635;
	public static final int filled = 2131296638;
	public static final int filter_chip = 2131296639;
	public static final int first_image = 2131296640;
	public static final int fixed = 2131296642;
	public static final int folder_list = 2131296643;
	public static final int forever = 2131296644;
	public static final int front = 2131296647;
	public static final int ghost_view = 2131296701;
	public static final int ghost_view_holder = 2131296702;
	public static final int group_divider = 2131296704;
	public static final int home = 2131296714;
	public static final int homeAsUp = 2131296715;
	public static final int ib_delete = 2131296736;
	public static final int icon = 2131296737;
	public static final int icon_group = 2131296738;
	public static final int id_appbar = 2131296739;
	public static final int id_recycler = 2131296740;
	public static final int ifRoom = 2131296741;
	public static final int image = 2131296742;
	public static final int image_flash = 2131296743;
	public static final int image_preview = 2131296744;
	public static final int image_switch = 2131296745;
	public static final int image_view_crop = 2131296746;
	public static final int image_view_logo = 2131296747;
	public static final int image_view_state_aspect_ratio = 2131296748;
	public static final int image_view_state_rotate = 2131296749;
	public static final int image_view_state_scale = 2131296750;

	public static final int info = 2131296753;
	public static final int infoView = 2131296754;
	public static final int invisible = 2131296756;

	public static final int italic = 2131296758;
	public static final int item_file_image = 2131296759;
	public static final int item_file_subtitle = 2131296760;
	public static final int item_file_title = 2131296761;

	public static final int item_touch_helper_previous_elevation = 2131296766;
	public static final int ivArrow = 2131296767;
	public static final int ivImage = 2131296768;
	public static final int ivPicture = 2131296769;
	public static final int ivPlay = 2131296770;
	public static final int iv_dot = 2131296771;
	public static final int iv_photo = 2131296772;
	public static final int iv_play = 2131296773;
	public static final int iv_video = 2131296774;

	public static final int labeled = 2131296775;
	public static final int largeLabel = 2131296776;
	public static final int layout_aspect_ratio = 2131296780;
	public static final int layout_rotate_wheel = 2131296781;
	public static final int layout_scale_wheel = 2131296782;
	public static final int left = 2131296783;
	public static final int left_back = 2131296784;
	public static final int line1 = 2131296785;
	public static final int line3 = 2131296786;
	public static final int linear = 2131296787;
	public static final int linearLayout = 2131296788;

	public static final int listMode = 2131296790;
	public static final int list_item = 2131296791;

	public static final int loading = 2131296793;
	public static final int loading_progress = 2131296794;
	public static final int loading_text = 2131296795;
	public static final int loading_view = 2131296796;
	public static final int longImg = 2131296801;
	public static final int mainframe_error_container_id = 2131296803;
	public static final int mainframe_error_viewsub_id = 2131296804;

	public static final int masked = 2131296805;
	public static final int media_actions = 2131296806;
	public static final int menu_crop = 2131296807;
	public static final int menu_loader = 2131296808;
	public static final int message = 2131296809;

	public static final int middle = 2131296818;
	public static final int mini = 2131296819;
	public static final int mixed = 2131296821;
	public static final int month_grid = 2131296823;
	public static final int month_navigation_bar = 2131296824;
	public static final int month_navigation_fragment_toggle = 2131296825;
	public static final int month_navigation_next = 2131296826;
	public static final int month_navigation_previous = 2131296827;
	public static final int month_title = 2131296828;
	public static final int mtrl_calendar_day_selector_frame = 2131296836;
	public static final int mtrl_calendar_days_of_week = 2131296837;
	public static final int mtrl_calendar_frame = 2131296838;
	public static final int mtrl_calendar_main_pane = 2131296839;
	public static final int mtrl_calendar_months = 2131296840;
	public static final int mtrl_calendar_selection_frame = 2131296841;
	public static final int mtrl_calendar_text_input_frame = 2131296842;
	public static final int mtrl_calendar_year_selector_frame = 2131296843;
	public static final int mtrl_card_checked_layer_id = 2131296844;
	public static final int mtrl_child_content_container = 2131296845;
	public static final int mtrl_internal_children_alpha_tag = 2131296846;

	public static final int mtrl_picker_fullscreen = 2131296847;
	public static final int mtrl_picker_header = 2131296848;
	public static final int mtrl_picker_header_selection_text = 2131296849;
	public static final int mtrl_picker_header_title_and_selection = 2131296850;
	public static final int mtrl_picker_header_toggle = 2131296851;
	public static final int mtrl_picker_text_input_date = 2131296852;
	public static final int mtrl_picker_text_input_range_end = 2131296853;
	public static final int mtrl_picker_text_input_range_start = 2131296854;
	public static final int mtrl_picker_title_text = 2131296855;

	public static final int multiply = 2131296856;
	public static final int musicSeekBar = 2131296857;

	public static final int navigation_header_container = 2131296860;
	public static final int never = 2131296861;
	public static final int none = 2131296864;
	public static final int normal = 2131296865;
	public static final int notification_background = 2131296880;
	public static final int notification_main_column = 2131296881;
	public static final int notification_main_column_container = 2131296882;
	public static final int off = 2131296885;
	public static final int on = 2131296886;
	public static final int outline = 2131296887;
	public static final int parallax = 2131296889;
	public static final int parentPanel = 2131296891;
	public static final int parent_matrix = 2131296892;
	public static final int password_toggle = 2131296894;
	public static final int picture_id_preview = 2131296909;
	public static final int picture_recycler = 2131296910;
	public static final int picture_right = 2131296911;
	public static final int picture_send = 2131296912;
	public static final int picture_title = 2131296913;
	public static final int picture_tvMediaNum = 2131296914;
	public static final int picture_tv_cancel = 2131296915;
	public static final int picture_tv_ok = 2131296916;
	public static final int picture_tv_photo = 2131296917;
	public static final int picture_tv_video = 2131296918;
	public static final int pin = 2131296919;
	public static final int preview_image = 2131296920;

	public static final int progress_circular = 2131296924;
	public static final int progress_horizontal = 2131296925;
	/**
	 * pictureLeftBack, 2131296908, sits after progress fields near 2131296925 although its value
	 * is one below picture_id_preview at 2131296909. The run from rl_bottom to rlAlbum just below
	 * also descends: 2131296949, 2131296947, 2131296946.
	 */
	public static final int pictureLeftBack = 2131296908;
	public static final int radio = 2131296929;
	public static final int rl_bottom = 2131296949;
	public static final int rlSeekBar = 2131296947;
	public static final int rlAlbum = 2131296946;
	public static final int right = 2131296943;
	public static final int right_icon = 2131296944;
	public static final int right_side = 2131296945;
	public static final int rootView = 2131296950;
	public static final int rootViewBg = 2131296951;
	public static final int root_layout = 2131296952;
	public static final int rotate_scroll_wheel = 2131296953;
	/**
	 * rv_gallery at 2131296955 is listed before rounded at 2131296954, so the two values are
	 * reversed relative to their order in the file.
	 */
	public static final int rv_gallery = 2131296955;
	public static final int rounded = 2131296954;
	public static final int save_non_transition_alpha = 2131296956;
	public static final int save_overlay_view = 2131296957;
	public static final int scale = 2131296958;
	public static final int scale_scroll_wheel = 2131296959;
	public static final int screen = 2131296960;
	public static final int scrollIndicatorDown = 2131296966;
	public static final int scrollIndicatorUp = 2131296967;
	public static final int scrollView = 2131296968;
	public static final int scrollable = 2131296969;
	public static final int search_badge = 2131296970;
	public static final int search_bar = 2131296971;
	public static final int search_button = 2131296972;
	public static final int search_close_btn = 2131296973;
	public static final int search_edit_frame = 2131296974;
	public static final int search_go_btn = 2131296975;
	public static final int search_mag_icon = 2131296976;
	public static final int search_plate = 2131296980;
	public static final int search_src_text = 2131296984;
	public static final int search_voice_btn = 2131296985;
	public static final int select_bar_layout = 2131296987;
	public static final int select_dialog_listview = 2131296988;
	public static final int selected = 2131296989;
	public static final int shortcut = 2131297003;
	public static final int showCustom = 2131297004;
	public static final int showHome = 2131297005;
	public static final int showTitle = 2131297006;
	public static final int slide = 2131297008;
	public static final int smallLabel = 2131297009;
	public static final int smart = 2131297013;
	public static final int snackbar_action = 2131297015;
	public static final int snackbar_text = 2131297016;
	public static final int spacer = 2131297019;
	public static final int split_action_bar = 2131297022;
	public static final int src_atop = 2131297023;
	public static final int src_in = 2131297024;
	public static final int src_over = 2131297025;
	public static final int state_aspect_ratio = 2131297027;
	public static final int state_rotate = 2131297028;
	public static final int state_scale = 2131297029;
	/**
	 * The missing space after the equals sign, here and on a few later lines, has no effect on the
	 * value or on its being a compile-time constant.
	 */
	public static final int status_bar_latest_event_content =2131297030;
	public static final int stretch = 2131297031;
	public static final int submenuarrow = 2131297055;
	public static final int submit_area = 2131297056;
	public static final int successView = 2131297057;
	public static final int surfaceView = 2131297060;
	public static final int tabMode = 2131297062;
	public static final int tab_text = 2131297063;
	public static final int tag_accessibility_actions = 2131297066;
	public static final int tag_accessibility_clickable_spans = 2131297067;
	public static final int tag_accessibility_heading = 2131297068;
	public static final int tag_accessibility_pane_title = 2131297069;
	public static final int tag_screen_reader_focusable = 2131297071;
	public static final int tag_transition_group = 2131297072;
	public static final int tag_unhandled_key_event_manager = 2131297073;
	public static final int tag_unhandled_key_listeners = 2131297074;
	public static final int test_checkbox_android_button_tint = 2131297075;
	public static final int test_checkbox_app_button_tint = 2131297076;
	public static final int text = 2131297077;
	public static final int text2 = 2131297079;
	public static final int textSpacerNoButtons = 2131297083;
	public static final int textSpacerNoTitle = 2131297084;
	public static final int text_input_end_icon = 2131297086;

	public static final int text_input_start_icon = 2131297087;
	public static final int text_view_crop = 2131297088;
	public static final int text_view_rotate = 2131297089;
	public static final int text_view_scale = 2131297090;
	public static final int textinput_counter = 2131297091;
	public static final int textinput_error = 2131297092;
	public static final int textinput_helper_text = 2131297093;
	public static final int textureView = 2131297094;
	public static final int time = 2131297096;
	public static final int title = 2131297097;
	public static final int titleDividerNoCustom = 2131297098;
	public static final int titleViewBg = 2131297099;
	public static final int title_template = 2131297100;
	public static final int toastMessage = 2131297101;
	public static final int toolbar = 2131297103;
	public static final int toolbar_title = 2131297105;
	public static final int top = 2131297106;
	public static final int topPanel = 2131297107;
	public static final int top_line = 2131297108;
	/**
	 * TOP_END and TOP_START, 2131296271 and 2131296272, belong to the same low block as BOTTOM_END
	 * and BOTTOM_START; TOP_END is thirteen above BOTTOM_START.
	 */
	public static final int TOP_END = 2131296271;
	public static final int TOP_START = 2131296272;
	public static final int transition_current_scene = 2131297111;
	public static final int transition_layout_save = 2131297112;
	public static final int transition_position = 2131297113;
	public static final int transition_scene_layoutid_cache = 2131297114;
	public static final int transition_transform = 2131297115;
	public static final int tvCamera = 2131297116;
	public static final int tvCheck = 2131297117;
	public static final int tvMediaNum = 2131297118;
	public static final int tvTitle = 2131297119;
	public static final int tv_PlayPause =2131297120;
	public static final int tv_Quit = 2131297121;
	public static final int tv_Stop = 2131297122;
	public static final int tv_confirm = 2131297123;
	public static final int tv_content = 2131297124;
	public static final int tv_duration = 2131297125;
	public static final int tv_empty = 2131297126;
	public static final int tv_folder_name = 2131297127;
	public static final int tv_gif = 2131297128;
	public static final int tv_isGif = 2131297129;
	public static final int tv_long_chart =2131297130;
	public static final int tv_musicStatus = 2131297131;
	public static final int tv_musicTime = 2131297132;
	public static final int tv_musicTotal = 2131297133;
	public static final int tv_ok = 2131297134;
	public static final int tv_selected = 2131297135;
	public static final int tv_sign = 2131297136;
	public static final int ucrop = 2131297137;
	public static final int ucrop_frame = 2131297138;
	public static final int ucrop_photobox = 2131297139;
	public static final int unchecked = 2131297140;
	public static final int uniform = 2131297141;
	public static final int unlabeled = 2131297142;
	public static final int up = 2131297143;
	public static final int useLogo = 2131297144;
	public static final int video = 2131297153;
	public static final int video_line = 2131297154;
	public static final int video_play_preview = 2131297155;
	public static final int video_view = 2131297156;
	public static final int video_webview = 2131297157;
	public static final int viewBorder = 2131297158;
	public static final int view_count_tag = 2131297159;
	public static final int view_index_tag = 2131297160;

	public static final int view_offset_helper = 2131297162;
	public static final int view_overlay = 2131297163;
	public static final int view_tag = 2131297164;
	public static final int visible = 2131297166;
	public static final int warningView = 2131297167;
	public static final int web_parent_layout_id = 2131297169;
	public static final int webview = 2131297170;
	public static final int withText = 2131297173;
	public static final int wrap_content = 2131297174;
	public static final int wrapper_controls = 2131297175;
	public static final int wrapper_reset_rotate = 2131297176;
	public static final int wrapper_rotate_by_angle = 2131297177;
	public static final int wrapper_states = 2131297178;
	/**
	 * The final group, from start to dialog_button, is appended after the alphabetical run rather
	 * than merged into it; start's value, 2131297026, lies between src_over at 2131297025 and
	 * state_aspect_ratio at 2131297027.
	 */
	public static final int start = 2131297026;
	/**
	 * blocking, 2131296463, is one below bottom at 2131296464. The fields that follow,
	 * touch_outside, preview_pager and the dialog ids, likewise take values that fall between
	 * fields elsewhere in the list, not next to their neighbours here.
	 */
	public static final int blocking =2131296463;
	public static final int touch_outside = 2131297109;
	public static final int preview_pager = 2131296921;
	public static final int dialog_pagers = 2131296593;
	public static final int dialog_tabs = 2131296594;
	public static final int dialog_button = 2131296592;

	/**
	 * final static and static final are the same modifiers in a different order; Java accepts
	 * either, so this field is a compile-time constant like the others.
	 */
	public final static int  chat_message_item_avatar = 2131296517;

	// Assigned here, so these ids are not compile-time constants
	static {
		// The static block runs once, when IdResources is first initialized, for example on the
		// first run-time read of one of the thirteen blank finals. Each hexadecimal literal begins
		// with 0X7F, so its sign bit is clear and it is a positive int, the same sign as the
		// decimal values above. The block holds nothing but these thirteen assignments.
		actionbar_item_send_location = 0X7F090050;
		// The statements may appear in any order, since each targets a distinct field; the
		// compiler rejects the class if any blank final is left unassigned or is assigned twice.
		c_viewpager = 0X7F0900D9;
		chat_location_address = 0X7F0900FB;
		chat_location_check_state = 0X7F0900FC;
		chat_location_name = 0X7F090102;
		chat_map = 0X7F090103;
		chat_map_pois = 0X7F090104;
		chat_toolbar = 0X7F09010E;
		// localtion_show_mapview, localtion_show_navigation and localtion_show_address get
		// consecutive literals ending in 1E, 1F and 1D, yet they are listed in another order. Each
		// is assigned by name, so the order of these statements has no bearing on the values.
		localtion_show_mapview = 0X7F09021E;
		localtion_show_navigation = 0X7F09021F;
		// gesture_imageview is assigned between the localtion fields, matching where it is
		// declared above rather than any sort order; moving the statement changes nothing.
		gesture_imageview = 0X7F090188;
		// The assignment must use exactly this lowercase spelling; writing linearLayout here would
		// not compile, because that field is final and already has an initializer.
		linearlayout = 0X7F090215;
		localtion_show_address = 0X7F09021D;
	}

}
