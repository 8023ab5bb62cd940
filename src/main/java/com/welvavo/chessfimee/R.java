package com.welvavo.chessfimee;

public final class R {
  private R() {}

  public static final class anim {
    public static int anim_vibrate = 2130771980;

    public static int fade_in_out_animation = 2130771997;

    public static int horizontal_animation_enter_from = 2130771999;

    public static int horizontal_animation_enter_to = 2130772000;

    public static int horizontal_animation_leave_from = 2130772001;

    public static int horizontal_animation_leave_to = 2130772002;

    public static int pulse = 2130772010;

    public static int rotate = 2130772011;

    public static int vertical_animation_enter_from = 2130772012;

    public static int vertical_animation_enter_to = 2130772013;

    private anim() {}
  }

  public static final class array {
    public static int array_board_sizes = 2130903040;

    public static int array_board_sizes_ids = 2130903041;

    public static int array_notations = 2130903042;

    public static int array_notations_ids = 2130903043;

    public static int array_of_iso1_langs = 2130903044;

    public static int array_of_langs = 2130903045;

    public static int board = 2130903046;

    public static int custom_time_online_game = 2130903047;

    public static int custom_time_online_game_value_msec = 2130903048;

    public static int engine = 2130903049;

    public static int gender_array = 2130903050;

    public static int increment = 2130903051;

    public static int increment_value_msec = 2130903052;

    public static int level = 2130903053;

    public static int playing_styles = 2130903054;

    public static int playing_styles_values = 2130903055;

    public static int side = 2130903056;

    public static int time_chess_clock = 2130903057;

    public static int time_play_vs_computer = 2130903058;

    public static int time_play_vs_computer_value_msec = 2130903059;

    public static int time_play_with_friend_value_msec = 2130903060;

    public static int time_type = 2130903061;

    public static int time_type_info = 2130903062;

    public static int uci_elo_values = 2130903063;

    private array() {}
  }

  public static final class attr {
    public static int aspectRatio = 2130968635;

    public static int piv_enablePanoramaMode = 2130969605;

    public static int piv_invertScrollDirection = 2130969606;

    public static int piv_show_scrollbar = 2130969607;

    public static int priority = 2130969627;

    private attr() {}
  }

  public static final class color {
    public static int about_text_color = 2131099673;

    public static int about_version_color = 2131099674;

    public static int alert_dialog_back_color = 2131099677;

    public static int analyse_button_color = 2131099678;

    public static int black = 2131099685;

    public static int black_10 = 2131099686;

    public static int black_20 = 2131099687;

    public static int black_25 = 2131099688;

    public static int black_3 = 2131099689;

    public static int black_35 = 2131099690;

    public static int black_50 = 2131099691;

    public static int black_60 = 2131099692;

    public static int black_overlay = 2131099693;

    public static int black_text_color = 2131099694;

    public static int blue_50 = 2131099696;

    public static int blue_light = 2131099697;

    public static int boom_color = 2131099698;

    public static int boom_menu_color = 2131099699;

    public static int boom_menu_transparent_color = 2131099700;

    public static int chess_board_back_color = 2131099720;

    public static int clock_background = 2131099721;

    public static int clock_fab_color = 2131099722;

    public static int colorAccent = 2131099723;

    public static int colorPrimary = 2131099724;

    public static int colorPrimaryBlue = 2131099725;

    public static int colorPrimaryBrown = 2131099726;

    public static int colorPrimaryDarkBlue = 2131099727;

    public static int colorPrimaryDarkBrown = 2131099728;

    public static int colorPrimaryDarkGray = 2131099729;

    public static int colorPrimaryDarkGreen = 2131099730;

    public static int colorPrimaryDarkRed = 2131099731;

    public static int colorPrimaryDarkRose = 2131099732;

    public static int colorPrimaryDarkYellow = 2131099733;

    public static int colorPrimaryGray = 2131099734;

    public static int colorPrimaryGreen = 2131099735;

    public static int colorPrimaryRed = 2131099736;

    public static int colorPrimaryRose = 2131099737;

    public static int colorPrimaryYellow = 2131099738;

    public static int crop__button_bar = 2131099767;

    public static int crop__button_text = 2131099768;

    public static int crop__selector_focused = 2131099769;

    public static int crop__selector_pressed = 2131099770;

    public static int crop_overlay_color = 2131099771;

    public static int customer_support_tint_color = 2131099772;

    public static int dark_black_light_light = 2131099773;

    public static int dark_black_light_white = 2131099774;

    public static int dark_gray_light_black10 = 2131099775;

    public static int dark_gray_light_light = 2131099776;

    public static int dark_gray_light_white = 2131099777;

    public static int dark_green_light_grey = 2131099778;

    public static int dark_white_light_black = 2131099779;

    public static int expand_games_arrow_back_end_color = 2131099833;

    public static int expand_games_arrow_back_start_color = 2131099834;

    public static int facebook_color = 2131099838;

    public static int gold_subscription_color = 2131099841;

    public static int google_plus_color = 2131099842;

    public static int gray = 2131099843;

    public static int gray_10 = 2131099844;

    public static int gray_25 = 2131099845;

    public static int gray_70 = 2131099846;

    public static int gray_negative = 2131099847;

    public static int green_light = 2131099848;

    public static int ic_launcher_background = 2131099851;

    public static int info_color = 2131099852;

    public static int info_tint_color = 2131099853;

    public static int light = 2131099854;

    public static int loading_dialog_color = 2131099855;

    public static int loading_dialog_dark_white_color = 2131099856;

    public static int loading_indicator_color = 2131099857;

    public static int materialRed = 2131100176;

    public static int menu_item_pressed = 2131100281;

    public static int menu_item_subscription = 2131100282;

    public static int nav_item = 2131100334;

    public static int negative_color = 2131100335;

    public static int no_saved_boards_color = 2131100336;

    public static int profile_limit_seperator_color = 2131100349;

    public static int profile_oponent_name_color = 2131100350;

    public static int red_light = 2131100352;

    public static int restore_button_color = 2131100353;

    public static int saved_games_tab_color = 2131100356;

    public static int saved_pdf_item_back_color = 2131100357;

    public static int saved_pdf_item_text_color = 2131100358;

    public static int settings_color = 2131100363;

    public static int sigin_background = 2131100364;

    public static int silver_subscription_color = 2131100365;

    public static int spotlightBackground = 2131100366;

    public static int subscribe_button_end_color = 2131100367;

    public static int subscribe_button_start_color = 2131100368;

    public static int subscription_bronze_end_color = 2131100369;

    public static int subscription_bronze_start_color = 2131100370;

    public static int subscription_close_color = 2131100371;

    public static int subscription_gold_end_color = 2131100372;

    public static int subscription_gold_start_color = 2131100373;

    public static int subscription_grey = 2131100374;

    public static int subscription_grey_end_color = 2131100375;

    public static int subscription_grey_start_color = 2131100376;

    public static int subscription_tablayout_back_color = 2131100377;

    public static int subscription_tablayout_stroke_color = 2131100378;

    public static int terms_policy_color = 2131100385;

    public static int toolbar_color = 2131100390;

    public static int tournament_item_title_color = 2131100393;

    public static int white = 2131100394;

    public static int white_40 = 2131100395;

    public static int white_45 = 2131100396;

    public static int white_90 = 2131100397;

    public static int white_99 = 2131100398;

    public static int white_light = 2131100399;

    public static int white_pressed = 2131100400;

    public static int yellow = 2131100401;

    public static int youtube_search_item_color = 2131100402;

    private color() {}
  }

  public static final class dimen {
    public static int about_activity_margin_top_bottom = 2131165265;

    public static int about_large_text = 2131165266;

    public static int about_medium_text = 2131165267;

    public static int about_small_text = 2131165268;

    public static int action_bar_small_size = 2131165270;

    public static int activity_horizontal_margin = 2131165271;

    public static int activity_vertical_margin = 2131165272;

    public static int analysis_button_full_size = 2131165273;

    public static int analysis_button_size = 2131165274;

    public static int back_button_size = 2131165276;

    public static int board_size_default = 2131165279;

    public static int board_size_neighbor = 2131165280;

    public static int board_size_selected = 2131165281;

    public static int book_item_height = 2131165282;

    public static int boomButtonHeight = 2131165283;

    public static int boomButtonWidth = 2131165284;

    public static int boom_menu_item_height = 2131165285;

    public static int boom_menu_item_width = 2131165286;

    public static int bottom_bar_small_size = 2131165287;

    public static int bottom_menu_icon_size = 2131165288;

    public static int castling_icon_size = 2131165294;

    public static int center_list_item_size = 2131165296;

    public static int circle_mark_size = 2131165297;

    public static int circle_size_default = 2131165298;

    public static int circle_size_neighbor = 2131165299;

    public static int circle_size_selected = 2131165300;

    public static int clockTextSize = 2131165301;

    public static int close_button_size = 2131165303;

    public static int cropViewOverlayPadding = 2131165327;

    public static int custom_item_size = 2131165328;

    public static int design_fab_image_size = 2131165382;

    public static int design_fab_size_normal = 2131165384;

    public static int detector_icon_padding = 2131165412;

    public static int detector_icon_size = 2131165413;

    public static int dialog_arrow_size = 2131165416;

    public static int dialog_horizontal_margin = 2131165417;

    public static int dialog_pawn_size = 2131165418;

    public static int dialog_vertical_margin = 2131165419;

    public static int dilog_info_text_size_small = 2131165420;

    public static int drawer_menu_item_icon_size = 2131165423;

    public static int edit_confirmation_box_size = 2131165424;

    public static int edit_toolbar_height = 2131165425;

    public static int edit_turn_button_size = 2131165426;

    public static int fab_clock_icon_size = 2131165428;

    public static int fab_icon_size = 2131165430;

    public static int fab_image_size = 2131165431;

    public static int fab_margin = 2131165433;

    public static int fab_size_mini = 2131165438;

    public static int fab_size_normal = 2131165439;

    public static int flash_size = 2131165453;

    public static int free_button_size = 2131165454;

    public static int launch_logo_top_padding = 2131165468;

    public static int launch_menu_item_size = 2131165469;

    public static int launch_menu_text_padding = 2131165470;

    public static int launch_menu_text_size = 2131165471;

    public static int launch_options_size = 2131165472;

    public static int launch_screen_logo_size = 2131165473;

    public static int list_height_46dp = 2131165474;

    public static int login_social_button_height = 2131165475;

    public static int login_social_icon_size = 2131165476;

    public static int margin_10dp = 2131165636;

    public static int margin_12dp = 2131165637;

    public static int margin_16dp = 2131165638;

    public static int margin_24dp = 2131165639;

    public static int margin_2dp = 2131165640;

    public static int margin_32dp = 2131165641;

    public static int margin_3dp = 2131165642;

    public static int margin_4dp = 2131165643;

    public static int margin_6dp = 2131165644;

    public static int margin_8dp = 2131165645;

    public static int margin_top_for_avatar_image = 2131165646;

    public static int my_profile_field_size = 2131165883;

    public static int nav_header_height = 2131165884;

    public static int nav_header_vertical_spacing = 2131165885;

    public static int nav_horizontal_margin = 2131165886;

    public static int nav_vertical_margin = 2131165887;

    public static int navigation_menu_item_min_size = 2131165888;

    public static int one_time_product_item_padding = 2131165904;

    public static int pdf_book_thumbnail_height = 2131165906;

    public static int pdf_progress_text_size = 2131165907;

    public static int piece_size_default = 2131165908;

    public static int piece_size_neighbor = 2131165909;

    public static int piece_size_selected = 2131165910;

    public static int price_size = 2131165911;

    public static int profile_expand_collapse_height = 2131165912;

    public static int profile_page_avatar_logo_size = 2131165913;

    public static int profile_photo_size = 2131165914;

    public static int profile_picture_size = 2131165915;

    public static int profile_rating_item_size = 2131165916;

    public static int profile_tablayout_height = 2131165917;

    public static int profile_upgrade_button_size = 2131165918;

    public static int progress_bar_size = 2131165920;

    public static int quick_game_button_size = 2131165921;

    public static int rating_background_size = 2131165922;

    public static int settings_signin_item_size = 2131165923;

    public static int settings_text_size = 2131165924;

    public static int signIn_activity_buttons_width = 2131165925;

    public static int signin_logo_size = 2131165926;

    public static int signin_margin_top_bottom = 2131165927;

    public static int signin_side_padding = 2131165928;

    public static int sku_row_discount_padding = 2131165929;

    public static int sku_row_discount_text_size = 2131165930;

    public static int sku_row_info_bottom_padding = 2131165931;

    public static int sku_row_info_top_padding = 2131165932;

    public static int sku_row_price_size = 2131165933;

    public static int sku_row_renew_text_size = 2131165934;

    public static int sku_row_side_padding = 2131165935;

    public static int sliding_menu_width = 2131165936;

    public static int small_text_size = 2131165937;

    public static int smartphone_icon_size = 2131165938;

    public static int social_network_icon_padding = 2131165939;

    public static int spinner_text_dist_size = 2131165940;

    public static int subscribe_button_height = 2131165941;

    public static int subscription_background_image_height = 2131165942;

    public static int subscription_dialog_description_padding = 2131165943;

    public static int subscription_dialog_free_padding = 2131165944;

    public static int subscription_dialog_top_padding = 2131165945;

    public static int subscription_icon_size = 2131165946;

    public static int subscription_plan_layout_height = 2131165947;

    public static int subscription_tab_height = 2131165948;

    public static int subscription_tab_width = 2131165949;

    public static int text_size_28 = 2131165967;

    public static int text_size_large = 2131165968;

    public static int text_size_subs_description = 2131165969;

    public static int text_size_subs_title = 2131165970;

    public static int tip_arrow_height = 2131165971;

    public static int tip_arrow_width = 2131165972;

    public static int verification_code_view_size = 2131165981;

    public static int youtube_icon_size = 2131165982;

    private dimen() {}
  }

  public static final class drawable {
    public static int analyze = 2131230809;

    public static int analyze_button = 2131230810;

    public static int animated_arrow_to_close = 2131230811;

    public static int animated_close_to_arrow = 2131230812;

    public static int background_logo = 2131230815;

    public static int board_transparent = 2131230816;

    public static int border_green = 2131230817;

    public static int button_background = 2131230827;

    public static int castle_edit_board = 2131230830;

    public static int checkbox_white = 2131230832;

    public static int chess_wallpaper = 2131230833;

    public static int chessify_icon = 2131230834;

    public static int chessify_icon_valentine = 2131230835;

    public static int circle_black = 2131230836;

    public static int circle_blue_for_delete_scans = 2131230837;

    public static int circle_gold = 2131230838;

    public static int circle_info_background = 2131230839;

    public static int circle_settings = 2131230840;

    public static int circle_silver = 2131230841;

    public static int circle_view = 2131230842;

    public static int circle_view_border = 2131230843;

    public static int circle_view_white_border = 2131230844;

    public static int clear_board_edit = 2131230845;

    public static int crown = 2131230889;

    public static int delete_scanned_image = 2131230894;

    public static int drawable_shadow = 2131230900;

    public static int edit_board_background = 2131230901;

    public static int edit_board_slide1 = 2131230902;

    public static int expand_games_arrow_back = 2131230903;

    public static int facebook_button = 2131230906;

    public static int flash_for_scan = 2131231156;

    public static int flash_for_scan_off = 2131231157;

    public static int flip_board_edit = 2131231158;

    public static int frame_gray = 2131231159;

    public static int free_circle_view = 2131231160;

    public static int gallery_item_selected_drawable = 2131231161;

    public static int game_item_back = 2131231162;

    public static int game_item_quick_back = 2131231163;

    public static int game_wallpaper = 2131231164;

    public static int games_layout_back = 2131231165;

    public static int gold = 2131231166;

    public static int google_plus_button = 2131231167;

    public static int guest_user = 2131231170;

    public static int ic_account_circle_black_24dp = 2131231171;

    public static int ic_alarm_black_24dp = 2131231172;

    public static int ic_android_black_24dp = 2131231173;

    public static int ic_android_folder = 2131231174;

    public static int ic_arrow_back = 2131231175;

    public static int ic_arrow_back_black_24dp = 2131231176;

    public static int ic_arrow_back_ios_24px = 2131231177;

    public static int ic_arrow_drop_down_normal = 2131231178;

    public static int ic_arrow_drop_down_small = 2131231179;

    public static int ic_arrow_drop_up_normal = 2131231180;

    public static int ic_arrow_drop_up_small = 2131231181;

    public static int ic_auto_focus = 2131231182;

    public static int ic_baseline_add_24 = 2131231184;

    public static int ic_baseline_add_a_photo_24 = 2131231185;

    public static int ic_baseline_add_photo_alternate_24 = 2131231186;

    public static int ic_baseline_arrow_back_24 = 2131231187;

    public static int ic_baseline_black_close_24 = 2131231188;

    public static int ic_baseline_check_circle_24 = 2131231189;

    public static int ic_baseline_close_24 = 2131231190;

    public static int ic_baseline_edit_24 = 2131231191;

    public static int ic_baseline_exit_to_app_24 = 2131231192;

    public static int ic_baseline_indeterminate_check_box_24 = 2131231193;

    public static int ic_baseline_keyboard_arrow_down_24 = 2131231194;

    public static int ic_baseline_keyboard_arrow_left_24 = 2131231195;

    public static int ic_baseline_nights_stay = 2131231196;

    public static int ic_bb = 2131231197;

    public static int ic_bi_three_dots_vertical = 2131231198;

    public static int ic_big_bug_report = 2131231199;

    public static int ic_bk = 2131231200;

    public static int ic_bn = 2131231201;

    public static int ic_board_aqua = 2131231202;

    public static int ic_board_blue = 2131231203;

    public static int ic_board_brown = 2131231204;

    public static int ic_board_metal = 2131231205;

    public static int ic_board_wood = 2131231206;

    public static int ic_border_all_black_24dp = 2131231207;

    public static int ic_bp = 2131231208;

    public static int ic_bq = 2131231209;

    public static int ic_br = 2131231210;

    public static int ic_camera_alt_white_24dp = 2131231217;

    public static int ic_camera_toolbar = 2131231218;

    public static int ic_chat = 2131231219;

    public static int ic_check = 2131231220;

    public static int ic_check_circle = 2131231221;

    public static int ic_check_circle_outline_24px = 2131231222;

    public static int ic_chess_knight = 2131231223;

    public static int ic_chessboard = 2131231224;

    public static int ic_chessfast = 2131231225;

    public static int ic_chessify_icon = 2131231226;

    public static int ic_chevron_left_white = 2131231227;

    public static int ic_chevron_right_white = 2131231228;

    public static int ic_circle = 2131231229;

    public static int ic_circle_for_camera_zoom = 2131231230;

    public static int ic_close = 2131231233;

    public static int ic_close_white_36dp = 2131231234;

    public static int ic_created_by_chessify = 2131231235;

    public static int ic_customer_support_chat = 2131231236;

    public static int ic_done_white_36dp = 2131231238;

    public static int ic_down = 2131231239;

    public static int ic_drawing = 2131231240;

    public static int ic_empty_board_aqua = 2131231241;

    public static int ic_empty_board_blue = 2131231242;

    public static int ic_empty_board_brown = 2131231243;

    public static int ic_empty_board_metal = 2131231244;

    public static int ic_empty_board_wood = 2131231245;

    public static int ic_facebook_reversed = 2131231246;

    public static int ic_first_page_white_24px = 2131231247;

    public static int ic_flash_off_white = 2131231248;

    public static int ic_flash_on_white = 2131231249;

    public static int ic_flip_board = 2131231250;

    public static int ic_flip_transparent = 2131231251;

    public static int ic_gallery_collections = 2131231252;

    public static int ic_game = 2131231253;

    public static int ic_google = 2131231254;

    public static int ic_google_plus = 2131231255;

    public static int ic_google_round = 2131231256;

    public static int ic_help = 2131231257;

    public static int ic_help_inline = 2131231258;

    public static int ic_help_outline = 2131231259;

    public static int ic_highlight_off_24px = 2131231260;

    public static int ic_info = 2131231261;

    public static int ic_info_circle = 2131231262;

    public static int ic_info_green = 2131231263;

    public static int ic_knight_black = 2131231265;

    public static int ic_knight_black_ = 2131231266;

    public static int ic_knight_white = 2131231267;

    public static int ic_knight_white_ = 2131231268;

    public static int ic_last_page_white_24px = 2131231269;

    public static int ic_launch_screen_white = 2131231270;

    public static int ic_left_blue_24dp = 2131231271;

    public static int ic_live_tv = 2131231272;

    public static int ic_live_tv_red = 2131231273;

    public static int ic_menu_camera = 2131231277;

    public static int ic_menu_gallery = 2131231278;

    public static int ic_menu_hamburger = 2131231279;

    public static int ic_menu_manage = 2131231280;

    public static int ic_menu_send = 2131231281;

    public static int ic_menu_share = 2131231282;

    public static int ic_menu_slideshow = 2131231283;

    public static int ic_missing_avatar = 2131231284;

    public static int ic_mode_edit = 2131231285;

    public static int ic_ncheck = 2131231290;

    public static int ic_notification = 2131231291;

    public static int ic_pause_circle_outline_white_24px = 2131231295;

    public static int ic_pause_white = 2131231296;

    public static int ic_pause_white_24px = 2131231297;

    public static int ic_person_black_24dp = 2131231298;

    public static int ic_phone_white = 2131231299;

    public static int ic_photo_black_24dp = 2131231300;

    public static int ic_photo_white_24dp = 2131231301;

    public static int ic_play_arrow_white_24px = 2131231302;

    public static int ic_play_game = 2131231303;

    public static int ic_powered_by_chessify = 2131231304;

    public static int ic_remove_circle_outline_24px = 2131231305;

    public static int ic_reset_white = 2131231306;

    public static int ic_rotate_left_white_24dp = 2131231307;

    public static int ic_rotate_right_white_24dp = 2131231308;

    public static int ic_round_horizontal_rule_24 = 2131231309;

    public static int ic_round_keyboard_arrow_up_24 = 2131231310;

    public static int ic_saved = 2131231311;

    public static int ic_scanned = 2131231312;

    public static int ic_search_black_24dp = 2131231313;

    public static int ic_settings = 2131231314;

    public static int ic_settings_black_24px = 2131231315;

    public static int ic_settings_white = 2131231316;

    public static int ic_share_black_24dp = 2131231317;

    public static int ic_share_white_24px = 2131231318;

    public static int ic_smartphone = 2131231319;

    public static int ic_stop_white_24px = 2131231320;

    public static int ic_swap_vert_black_24dp = 2131231321;

    public static int ic_swap_vertical_circle_black_24px = 2131231322;

    public static int ic_timeline_black_24dp = 2131231323;

    public static int ic_timeline_white = 2131231324;

    public static int ic_tip_helper_arrow_left = 2131231325;

    public static int ic_tip_helper_arrow_right = 2131231326;

    public static int ic_tournament = 2131231327;

    public static int ic_twotone_import_contacts_24 = 2131231328;

    public static int ic_up = 2131231329;

    public static int ic_user_vs_machine = 2131231330;

    public static int ic_user_vs_user = 2131231331;

    public static int ic_videogame_asset_black_24dp = 2131231332;

    public static int ic_watch_later_32dp = 2131231333;

    public static int ic_wb = 2131231334;

    public static int ic_white_next = 2131231335;

    public static int ic_wk = 2131231336;

    public static int ic_wn = 2131231337;

    public static int ic_wn_maurizio = 2131231338;

    public static int ic_wn_merida = 2131231339;

    public static int ic_wp = 2131231340;

    public static int ic_wq = 2131231341;

    public static int ic_wr = 2131231342;

    public static int ic_youtube_social_red = 2131231343;

    public static int ic_zoom_out_scan = 2131231344;

    public static int icon_with_text = 2131231345;

    public static int in_app_100k = 2131231347;

    public static int in_app_10k = 2131231348;

    public static int in_app_2k = 2131231349;

    public static int in_app_30k = 2131231350;

    public static int in_app_icon = 2131231351;

    public static int in_app_unlimited = 2131231352;

    public static int info_background = 2131231353;

    public static int launch_menu_scaled = 2131231354;

    public static int launch_screen = 2131231355;

    public static int launch_screen_night = 2131231356;

    public static int left_tab_background = 2131231357;

    public static int left_tab_indicator = 2131231358;

    public static int list_item_normal = 2131231359;

    public static int list_item_pressed = 2131231360;

    public static int list_selector = 2131231361;

    public static int live = 2131231362;

    public static int main_background = 2131231371;

    public static int main_slide1 = 2131231372;

    public static int main_slide2 = 2131231373;

    public static int main_slide3 = 2131231374;

    public static int main_slide4 = 2131231375;

    public static int main_slide5 = 2131231376;

    public static int menu_background = 2131231387;

    public static int menu_rect = 2131231388;

    public static int menu_slide1 = 2131231389;

    public static int menu_slide2 = 2131231390;

    public static int menu_slide3 = 2131231391;

    public static int menu_slide4 = 2131231392;

    public static int missing_avatar = 2131231402;

    public static int one_time_purchase_back = 2131231427;

    public static int one_time_purchase_background = 2131231428;

    public static int pdf_icon = 2131231430;

    public static int pin_active = 2131231433;

    public static int pin_default = 2131231434;

    public static int popup_background = 2131231435;

    public static int product_back = 2131231436;

    public static int rating_value_back = 2131231437;

    public static int rect_highlighted_with_border = 2131231438;

    public static int rect_menu_item = 2131231439;

    public static int rect_settings_theme = 2131231440;

    public static int rect_top_border = 2131231441;

    public static int rect_turn_left = 2131231442;

    public static int rect_turn_left_pressed = 2131231443;

    public static int rect_turn_right = 2131231444;

    public static int rect_turn_right_pressed = 2131231445;

    public static int rect_with_border = 2131231446;

    public static int rect_with_bottom_border = 2131231447;

    public static int rect_with_green_border = 2131231448;

    public static int reset_board_edit = 2131231449;

    public static int right_tab_indicator = 2131231450;

    public static int rotate_board_edit = 2131231451;

    public static int rounded_grey_button = 2131231452;

    public static int rounded_white_button = 2131231454;

    public static int scan_3d = 2131231455;

    public static int settings_background = 2131231456;

    public static int settings_slide1 = 2131231457;

    public static int shape_blue = 2131231458;

    public static int shape_brown = 2131231459;

    public static int shape_dark = 2131231460;

    public static int shape_gray = 2131231461;

    public static int shape_green = 2131231462;

    public static int shape_light_gray = 2131231463;

    public static int shape_night = 2131231464;

    public static int shape_red = 2131231467;

    public static int shape_rose = 2131231468;

    public static int shape_white = 2131231469;

    public static int shape_yellow = 2131231470;

    public static int side_nav_bar = 2131231471;

    public static int silver = 2131231472;

    public static int subscribe_button_background = 2131231473;

    public static int subscription_background = 2131231474;

    public static int subscription_bronze_monthly_back_checked = 2131231475;

    public static int subscription_bronze_save_back = 2131231476;

    public static int subscription_bronze_yearly_back = 2131231477;

    public static int subscription_constraint_back = 2131231478;

    public static int subscription_gold_monthly_back_checked = 2131231479;

    public static int subscription_gold_save_back = 2131231480;

    public static int subscription_gold_yearly_back = 2131231481;

    public static int subscription_icon = 2131231482;

    public static int subscription_silver_monthly_back = 2131231483;

    public static int subscription_silver_monthly_back_checked = 2131231484;

    public static int subscription_silver_save_back = 2131231485;

    public static int subscription_silver_yearly_back = 2131231486;

    public static int subscriptions_icon = 2131231487;

    public static int tablayout_background = 2131231488;

    public static int top_rounded_bottom_rectangle_background = 2131231493;

    public static int whats_new_0 = 2131231494;

    public static int whats_new_1 = 2131231495;

    public static int whats_new_2 = 2131231496;

    public static int whats_new_3 = 2131231497;

    public static int whats_new_4 = 2131231498;

    public static int white_cursor = 2131231499;

    private drawable() {}
  }

  public static final class font {
    public static int source_sans_pro_regular = 2131296256;

    private font() {}
  }

  public static final class id {
    public static int PIN_text = 2131361842;

    public static int TableSaveOptions = 2131361872;

    public static int access_to_gallery_button = 2131361884;

    public static int access_to_gallery_text_view = 2131361885;

    public static int account_image = 2131361919;

    public static int account_image_edit = 2131361920;

    public static int action = 2131361921;

    public static int action_add_book = 2131361926;

    public static int action_analysis_checkbox = 2131361927;

    public static int action_copy_fen = 2131361937;

    public static int action_copy_pgn = 2131361938;

    public static int action_copy_pgn_from_positions = 2131361939;

    public static int action_copy_to = 2131361940;

    public static int action_delete_selected = 2131361941;

    public static int action_edit_board = 2131361943;

    public static int action_flip_board = 2131361944;

    public static int action_gallery_pick_image = 2131361945;

    public static int action_move_to = 2131361952;

    public static int action_new_game = 2131361953;

    public static int action_paste_pgn_fen = 2131361954;

    public static int action_remove_all = 2131361955;

    public static int action_rename = 2131361956;

    public static int action_report = 2131361957;

    public static int action_resign = 2131361958;

    public static int action_save_board = 2131361959;

    public static int action_savedFoldersFragment_to_savedBoardsFragment = 2131361960;

    public static int action_saved_pdf_boards = 2131361961;

    public static int action_select_all = 2131361962;

    public static int action_select_boards = 2131361963;

    public static int action_share = 2131361964;

    public static int action_share_as_image = 2131361965;

    public static int action_share_as_images = 2131361966;

    public static int action_share_as_video = 2131361967;

    public static int action_share_fen = 2131361968;

    public static int action_share_pgn = 2131361969;

    public static int action_share_pgn_from_positions = 2131361970;

    public static int action_unselect_all = 2131361972;

    public static int additional = 2131361976;

    public static int albums_spinner = 2131361979;

    public static int analysisImage = 2131361985;

    public static int analysis_checkbox = 2131361986;

    public static int appBarLayout = 2131361991;

    public static int app_bar_layout = 2131361992;

    public static int app_name = 2131361993;

    public static int app_version = 2131361994;

    public static int appbar = 2131361995;

    public static int arrow_imageView = 2131361997;

    public static int auth_divider = 2131362000;

    public static int auth_layout = 2131362001;

    public static int autoFocus = 2131362006;

    public static int av_image_loading_view = 2131362008;

    public static int av_loading_board = 2131362009;

    public static int back_button = 2131362011;

    public static int back_layout = 2131362012;

    public static int background = 2131362013;

    public static int background_one_time_purchase = 2131362014;

    public static int black_O_O = 2131362025;

    public static int black_O_O_O = 2131362026;

    public static int black_country_spinner = 2131362027;

    public static int blitz_back = 2131362028;

    public static int board = 2131362030;

    public static int board_image = 2131362031;

    public static int board_size_spinner = 2131362032;

    public static int board_spinner = 2131362033;

    public static int board_text = 2131362034;

    public static int boards_container = 2131362035;

    public static int boards_divider = 2131362036;

    public static int boards_scroll_view = 2131362037;

    public static int book_imageview = 2131362039;

    public static int book_list_recycler = 2131362040;

    public static int boom_menu = 2131362049;

    public static int boom_play = 2131362050;

    public static int boom_purchase_dialog = 2131362051;

    public static int bottomBarAnalyze = 2131362053;

    public static int bottomBarDatabase = 2131362054;

    public static int bottomBarMenu = 2131362055;

    public static int bottomBarScan = 2131362056;

    public static int bottom_bar = 2131362057;

    public static int bottom_bar_layout = 2131362058;

    public static int bottom_divider = 2131362059;

    public static int bottom_panel = 2131362060;

    public static int btn_down = 2131362071;

    public static int btn_up = 2131362072;

    public static int button_bar = 2131362128;

    public static int button_cancel = 2131362129;

    public static int button_delete_account = 2131362130;

    public static int button_done = 2131362131;

    public static int button_next = 2131362132;

    public static int button_prev = 2131362133;

    public static int button_share = 2131362134;

    public static int buy_layout = 2131362135;

    public static int buy_textview = 2131362136;

    public static int camera = 2131362139;

    public static int camera_component = 2131362142;

    public static int camera_layout = 2131362143;

    public static int camera_preview = 2131362144;

    public static int camera_zoom_value = 2131362145;

    public static int cancel_button = 2131362147;

    public static int cancel_done_layout = 2131362148;

    public static int cancel_text = 2131362149;

    public static int card_view = 2131362153;

    public static int castling_black_image = 2131362155;

    public static int castling_button = 2131362156;

    public static int castling_options_container = 2131362157;

    public static int castling_toolbar = 2131362158;

    public static int castling_white_image = 2131362159;

    public static int ccp = 2131362160;

    public static int check_board = 2131362169;

    public static int chess_overlay = 2131362172;

    public static int choose_photo_layout = 2131362178;

    public static int choose_plan_textview = 2131362179;

    public static int chosenImage = 2131362180;

    public static int circle = 2131362182;

    public static int circular_navigation = 2131362184;

    public static int classic_back = 2131362185;

    public static int clear_board = 2131362186;

    public static int clear_board_text_view = 2131362187;

    public static int clock_pause = 2131362191;

    public static int clock_reset = 2131362192;

    public static int clock_settings = 2131362193;

    public static int close_icon = 2131362195;

    public static int close_image = 2131362196;

    public static int close_layout = 2131362197;

    public static int colors_divider = 2131362202;

    public static int constraintLayout_monthly = 2131362219;

    public static int constraintLayout_yearly = 2131362220;

    public static int constraint_layout_buttons = 2131362221;

    public static int container = 2131362222;

    public static int content_clock = 2131362225;

    public static int content_code_verification = 2131362226;

    public static int content_final_registration = 2131362227;

    public static int content_settings = 2131362228;

    public static int content_sign_in = 2131362229;

    public static int continue_as_guest = 2131362231;

    public static int coordinator_layout = 2131362234;

    public static int coordinator_layout_content_save_scan = 2131362235;

    public static int copyright = 2131362236;

    public static int country_spinner = 2131362240;

    public static int create_folder_text = 2131362241;

    public static int create_game_button = 2131362242;

    public static int crop_layout = 2131362243;

    public static int crop_view = 2131362244;

    public static int crown_image_view_id = 2131362245;

    public static int current_text = 2131362247;

    public static int custom_text = 2131362250;

    public static int dark_mode_type = 2131362253;

    public static int database_search_image = 2131362255;

    public static int date = 2131362256;

    public static int days_left = 2131362259;

    public static int days_left_layout = 2131362260;

    public static int delete_selected_folders = 2131362265;

    public static int delete_small_pic = 2131362266;

    public static int description = 2131362269;

    public static int designed_by = 2131362275;

    public static int dialog_update_text = 2131362278;

    public static int discount_image_frame = 2131362285;

    public static int discount_text = 2131362286;

    public static int divider = 2131362289;

    public static int done_layout = 2131362291;

    public static int drawer_main_layout = 2131362304;

    public static int editCode1 = 2131362312;

    public static int editCode2 = 2131362313;

    public static int editCode3 = 2131362314;

    public static int editCode4 = 2131362315;

    public static int editCode5 = 2131362316;

    public static int editCode6 = 2131362317;

    public static int editTextSaveEvent = 2131362318;

    public static int edit_board_castling_text = 2131362320;

    public static int edit_done_view = 2131362321;

    public static int edit_profile = 2131362322;

    public static int edit_profile_layout = 2131362323;

    public static int email_edit_text = 2131362329;

    public static int engine_divider = 2131362333;

    public static int engine_spinner = 2131362334;

    public static int error_textview = 2131362337;

    public static int exact_match_check_box = 2131362338;

    public static int exact_match_text_view = 2131362339;

    public static int expand_games = 2131362342;

    public static int fab_recyclerview = 2131362347;

    public static int facebook_layout = 2131362348;

    public static int facebook_login_hidden_button = 2131362349;

    public static int first_player = 2131362358;

    public static int first_player_name = 2131362359;

    public static int flash_camera = 2131362366;

    public static int flip_board = 2131362368;

    public static int flip_board_text_view = 2131362369;

    public static int floatingActionButton = 2131362371;

    public static int folder_boards_count = 2131362375;

    public static int folder_image_view = 2131362376;

    public static int folder_list = 2131362377;

    public static int folder_name = 2131362378;

    public static int folder_name_edit_text = 2131362379;

    public static int folder_name_material_card_view = 2131362380;

    public static int folder_names_spinner = 2131362381;

    public static int folder_text = 2131362382;

    public static int folders_recycler_view = 2131362383;

    public static int folders_spinner = 2131362384;

    public static int fragment_history_menu_bottom = 2131362387;

    public static int frameLayoutButtons = 2131362388;

    public static int frame_main_layout = 2131362389;

    public static int frame_non_spinning = 2131362390;

    public static int frame_spinning = 2131362391;

    public static int free_button_layout = 2131362392;

    public static int free_circle_layout = 2131362393;

    public static int gallery_image_crop = 2131362397;

    public static int gallery_recyclerview = 2131362398;

    public static int game_date = 2131362399;

    public static int game_options_title = 2131362400;

    public static int game_result = 2131362401;

    public static int game_time = 2131362402;

    public static int games = 2131362403;

    public static int google_plus_layout = 2131362410;

    public static int grid = 2131362413;

    public static int gridImageView = 2131362414;

    public static int gridView = 2131362415;

    public static int grid_container = 2131362416;

    public static int guideline2 = 2131362421;

    public static int guideline3 = 2131362422;

    public static int guideline4 = 2131362423;

    public static int hamburger_image = 2131362427;

    public static int hello_text = 2131362430;

    public static int horizontal = 2131362436;

    public static int icon_3d_2d = 2131362439;

    public static int icon_frame_layout = 2131362440;

    public static int image = 2131362446;

    public static int imageLine = 2131362447;

    public static int imageView = 2131362448;

    public static int image_arrow = 2131362450;

    public static int image_background = 2131362451;

    public static int image_icon = 2131362454;

    public static int image_overlay = 2131362455;

    public static int image_preview = 2131362456;

    public static int image_selection_background = 2131362458;

    public static int image_selection_foreground = 2131362459;

    public static int image_switcher = 2131362460;

    public static int image_view = 2131362461;

    public static int include = 2131362486;

    public static int include3 = 2131362487;

    public static int increment_spinner = 2131362489;

    public static int increment_spinner_of_player1 = 2131362490;

    public static int increment_spinner_of_player2 = 2131362491;

    public static int increment_title_view = 2131362492;

    public static int inner_layout = 2131362495;

    public static int item_container = 2131362499;

    public static int item_play_with_friend = 2131362500;

    public static int item_play_with_machine = 2131362501;

    public static int item_quick_game = 2131362502;

    public static int item_tournament = 2131362504;

    public static int language_divider = 2131362509;

    public static int language_spinner = 2131362510;

    public static int layout_black_country = 2131362513;

    public static int layout_board = 2131362514;

    public static int layout_bottom_check_box = 2131362515;

    public static int layout_bottom_panel = 2131362516;

    public static int layout_bottom_sheet = 2131362517;

    public static int layout_country = 2131362518;

    public static int layout_create_game = 2131362519;

    public static int layout_edit_toolbar = 2131362520;

    public static int layout_email = 2131362521;

    public static int layout_engine = 2131362522;

    public static int layout_folder_name = 2131362523;

    public static int layout_increment = 2131362524;

    public static int layout_level = 2131362525;

    public static int layout_menu_item = 2131362526;

    public static int layout_nickname = 2131362527;

    public static int layout_number = 2131362528;

    public static int layout_playing_style = 2131362529;

    public static int layout_preview_image = 2131362530;

    public static int layout_range_max = 2131362531;

    public static int layout_range_min = 2131362532;

    public static int layout_rating = 2131362533;

    public static int layout_seekbar = 2131362534;

    public static int layout_side = 2131362535;

    public static int layout_text_info = 2131362536;

    public static int layout_time = 2131362537;

    public static int layout_white_country = 2131362538;

    public static int level_spinner = 2131362542;

    public static int linear_board_size = 2131362547;

    public static int linear_confirmation = 2131362548;

    public static int linear_dark_mode = 2131362549;

    public static int linear_engine_selector = 2131362550;

    public static int linear_folder_save_destination = 2131362553;

    public static int linear_language_selector = 2131362554;

    public static int linear_main_details = 2131362555;

    public static int linear_menu_container = 2131362556;

    public static int linear_notation = 2131362557;

    public static int linear_notifications = 2131362558;

    public static int linear_parental_control = 2131362559;

    public static int linear_power_mode = 2131362560;

    public static int linear_sound_mode = 2131362561;

    public static int linear_themes_body = 2131362562;

    public static int linear_turn = 2131362563;

    public static int list = 2131362564;

    public static int live_stream_mark = 2131362567;

    public static int live_stream_space = 2131362568;

    public static int loading_bar_frame = 2131362569;

    public static int loading_indicator_layout = 2131362570;

    public static int logo = 2131362571;

    public static int main_frame = 2131362572;

    public static int main_linear_layout = 2131362573;

    public static int max_spinner = 2131362597;

    public static int medium_layout = 2131362599;

    public static int menu_about = 2131362600;

    public static int menu_analysis = 2131362601;

    public static int menu_analysis_space = 2131362602;

    public static int menu_clock = 2131362603;

    public static int menu_clock_space = 2131362604;

    public static int menu_folders_id = 2131362605;

    public static int menu_help = 2131362606;

    public static int menu_item_image = 2131362607;

    public static int menu_item_text = 2131362608;

    public static int menu_item_text_without_autoresize = 2131362609;

    public static int menu_live_stream = 2131362610;

    public static int menu_live_stream_space = 2131362611;

    public static int menu_pdf_scan = 2131362612;

    public static int menu_pdf_scan_space = 2131362613;

    public static int menu_play_game = 2131362614;

    public static int menu_play_game_space = 2131362615;

    public static int menu_profile = 2131362616;

    public static int menu_profile_space = 2131362617;

    public static int menu_remove_all = 2131362618;

    public static int menu_rename = 2131362619;

    public static int menu_scan = 2131362620;

    public static int menu_scan_space = 2131362621;

    public static int menu_select = 2131362622;

    public static int menu_selected = 2131362623;

    public static int menu_settings = 2131362624;

    public static int menu_subscriptions = 2131362625;

    public static int menu_support = 2131362626;

    public static int menu_support_space = 2131362627;

    public static int min_spinner = 2131362633;

    public static int monthly_price_textview = 2131362644;

    public static int monthly_textview = 2131362645;

    public static int multiple_actions_left = 2131362670;

    public static int name_info_layout = 2131362672;

    public static int nav_about = 2131362673;

    public static int nav_analysis = 2131362674;

    public static int nav_chess_clock = 2131362675;

    public static int nav_header = 2131362677;

    public static int nav_help = 2131362678;

    public static int nav_list_divider = 2131362680;

    public static int nav_live_stream = 2131362681;

    public static int nav_logo = 2131362682;

    public static int nav_pdf_reader = 2131362683;

    public static int nav_play_game = 2131362684;

    public static int nav_profile = 2131362685;

    public static int nav_saved_boards = 2131362686;

    public static int nav_scanned_boards = 2131362687;

    public static int nav_settings = 2131362688;

    public static int nav_subscriptions = 2131362689;

    public static int nav_support = 2131362690;

    public static int nextTextView = 2131362702;

    public static int nickname_edit_text = 2131362703;

    public static int no_boards = 2131362706;

    public static int no_games = 2131362707;

    public static int notifications_divider = 2131362714;

    public static int ok_text = 2131362716;

    public static int one_time_purchase = 2131362721;

    public static int oponent_name = 2131362723;

    public static int or_textview = 2131362724;

    public static int pager = 2131362743;

    public static int pager_textview = 2131362744;

    public static int panorama_image_view = 2131362745;

    public static int parent_layout = 2131362750;

    public static int parental_divider = 2131362752;

    public static int pdf_analyze_button = 2131362756;

    public static int pdf_layout = 2131362757;

    public static int pdfscan_imageview = 2131362758;

    public static int pdfscan_textview = 2131362759;

    public static int pdfview = 2131362760;

    public static int penalty_first_player = 2131362762;

    public static int penalty_second_player = 2131362763;

    public static int phone_edit_text = 2131362765;

    public static int phone_layout = 2131362766;

    public static int piece = 2131362768;

    public static int pieces_container = 2131362812;

    public static int pieces_divider = 2131362813;

    public static int pieces_scroll_view = 2131362814;

    public static int pin_first = 2131362816;

    public static int pin_forth = 2131362817;

    public static int pin_hidden = 2131362818;

    public static int pin_layout = 2131362819;

    public static int pin_second = 2131362820;

    public static int pin_third = 2131362821;

    public static int playing_style_spinner = 2131362822;

    public static int popup_menu_image = 2131362823;

    public static int power_mode_divider = 2131362826;

    public static int preview_image = 2131362828;

    public static int price = 2131362829;

    public static int privacy_policy = 2131362831;

    public static int pro_divider = 2131362832;

    public static int pro_layout = 2131362833;

    public static int pro_video_imageView = 2131362834;

    public static int pro_video_textview = 2131362835;

    public static int product_image = 2131362836;

    public static int product_pager = 2131362837;

    public static int profile_appbar = 2131362838;

    public static int profile_image = 2131362839;

    public static int profile_pager = 2131362840;

    public static int profile_recyclerview = 2131362841;

    public static int profile_tabs = 2131362842;

    public static int progress_bar = 2131362843;

    public static int quick_content_layout = 2131362846;

    public static int quick_item_layout = 2131362847;

    public static int quick_name = 2131362848;

    public static int quick_recycler = 2131362849;

    public static int quick_time = 2131362850;

    public static int radio_dark = 2131362852;

    public static int radio_light = 2131362853;

    public static int radio_system_follows = 2131362854;

    public static int rapid_back = 2131362855;

    public static int rated_check_box = 2131362856;

    public static int rated_text_view = 2131362857;

    public static int rating_blitz_name = 2131362858;

    public static int rating_blitz_value = 2131362859;

    public static int rating_classic_name = 2131362860;

    public static int rating_classic_value = 2131362861;

    public static int rating_content = 2131362862;

    public static int rating_layout = 2131362863;

    public static int rating_rapid_name = 2131362864;

    public static int rating_rapid_value = 2131362865;

    public static int reached_limit_textview = 2131362867;

    public static int rectView = 2131362868;

    public static int rect_view = 2131362869;

    public static int recycler_view = 2131362872;

    public static int recycler_view_tournaments = 2131362873;

    public static int relativeLayout = 2131362874;

    public static int relative_layout = 2131362875;

    public static int reset_board = 2131362876;

    public static int reset_board_text_view = 2131362877;

    public static int resetting_pin = 2131362878;

    public static int restore_button = 2131362879;

    public static int result = 2131362880;

    public static int result_image = 2131362881;

    public static int rotate_board = 2131362890;

    public static int rotate_board_text_view = 2131362891;

    public static int rotate_left = 2131362892;

    public static int rotate_right = 2131362893;

    public static int running_notification_id = 2131362896;

    public static int save_button = 2131362897;

    public static int save_option = 2131362899;

    public static int save_textView = 2131362901;

    public static int savedBoardsFragment = 2131362902;

    public static int savedFoldersFragment = 2131362903;

    public static int saved_games_nav_graph_xml = 2131362904;

    public static int saved_pdf_scan_appbar = 2131362905;

    public static int scan_divider = 2131362908;

    public static int scan_imageview = 2131362909;

    public static int scan_layout = 2131362910;

    public static int scan_textview = 2131362911;

    public static int screen_wait = 2131362913;

    public static int scrollView2 = 2131362918;

    public static int scrollView3 = 2131362919;

    public static int second_player = 2131362931;

    public static int second_player_name = 2131362932;

    public static int selected = 2131362935;

    public static int selectedPicturesFrame = 2131362936;

    public static int selected_image_view = 2131362937;

    public static int send_again_layout = 2131362939;

    public static int send_code_button = 2131362940;

    public static int sessions_date = 2131362941;

    public static int sessions_pdf_scan = 2131362942;

    public static int sessions_pdf_scan_value = 2131362943;

    public static int sessions_pro_video_search = 2131362944;

    public static int sessions_pro_video_search_value = 2131362945;

    public static int sessions_scan = 2131362946;

    public static int sessions_scan_value = 2131362947;

    public static int sessions_super_fast_analysis = 2131362948;

    public static int sessions_super_fast_analysis_value = 2131362949;

    public static int sessions_ytvideo_search = 2131362950;

    public static int sessions_ytvideo_search_value = 2131362951;

    public static int short_desc = 2131362955;

    public static int side_spinner = 2131362960;

    public static int sign_in_out_button = 2131362961;

    public static int sign_in_privacy_view = 2131362962;

    public static int sign_out = 2131362963;

    public static int sign_out_button = 2131362964;

    public static int sign_out_layout = 2131362965;

    public static int signed_account_nickname = 2131362966;

    public static int single_game = 2131362969;

    public static int skip_text_view = 2131362971;

    public static int sku_icon = 2131362973;

    public static int sku_image_frame = 2131362974;

    public static int social_networks_layout = 2131362981;

    public static int spinner_country = 2131362985;

    public static int spinner_notation = 2131362986;

    public static int start_page_body = 2131363001;

    public static int start_page_layout = 2131363002;

    public static int start_page_title = 2131363003;

    public static int stream_nav_host_fragment = 2131363009;

    public static int submenu_selection = 2131363011;

    public static int submenu_share = 2131363012;

    public static int submenu_state_select = 2131363013;

    public static int submenu_state_unselect = 2131363014;

    public static int subscribe_layout = 2131363017;

    public static int subscribe_text = 2131363018;

    public static int subscribe_textview = 2131363019;

    public static int subscribed_textview = 2131363020;

    public static int subscription = 2131363021;

    public static int subscription_container = 2131363022;

    public static int subscription_info_description = 2131363023;

    public static int subscription_info_title = 2131363024;

    public static int subscription_tabs = 2131363025;

    public static int subscription_type = 2131363026;

    public static int subscriptions_space = 2131363027;

    public static int super_divider = 2131363028;

    public static int super_layout = 2131363029;

    public static int superfast_imageView = 2131363030;

    public static int superfast_textview = 2131363031;

    public static int switch_notifications = 2131363036;

    public static int switch_parental_control = 2131363037;

    public static int switch_power_mode = 2131363038;

    public static int switch_sound_mode = 2131363039;

    public static int tab_layout = 2131363041;

    public static int take_photo_fab = 2131363057;

    public static int take_photo_fab_animated = 2131363058;

    public static int take_photo_layout = 2131363059;

    public static int terms_of_use = 2131363060;

    public static int test_view = 2131363065;

    public static int textView = 2131363075;

    public static int textView4 = 2131363076;

    public static int textViewItemMenuId = 2131363077;

    public static int text_board_info = 2131363084;

    public static int text_board_size = 2131363085;

    public static int text_dark_mode = 2131363086;

    public static int text_description = 2131363087;

    public static int text_edit_black = 2131363088;

    public static int text_edit_black_elo = 2131363089;

    public static int text_edit_board_name = 2131363090;

    public static int text_edit_country = 2131363091;

    public static int text_edit_date = 2131363092;

    public static int text_edit_email = 2131363093;

    public static int text_edit_event = 2131363094;

    public static int text_edit_firstname = 2131363095;

    public static int text_edit_lastname = 2131363096;

    public static int text_edit_nickname = 2131363097;

    public static int text_edit_phone = 2131363098;

    public static int text_edit_round = 2131363099;

    public static int text_edit_white = 2131363100;

    public static int text_edit_white_elo = 2131363101;

    public static int text_engine_selector = 2131363102;

    public static int text_final_time_of_first = 2131363103;

    public static int text_final_time_of_second = 2131363104;

    public static int text_input_layout_email = 2131363107;

    public static int text_input_layout_nickname = 2131363108;

    public static int text_language_selector = 2131363110;

    public static int text_link = 2131363111;

    public static int text_notation = 2131363112;

    public static int text_notifications = 2131363113;

    public static int text_parental_control = 2131363114;

    public static int text_power_mode = 2131363115;

    public static int text_save_scan_to_folder = 2131363116;

    public static int text_sound_mode = 2131363117;

    public static int text_spinner = 2131363118;

    public static int text_themes = 2131363119;

    public static int text_time_type_info = 2131363120;

    public static int text_view_free = 2131363121;

    public static int theme_group = 2131363130;

    public static int time = 2131363131;

    public static int time_field_validation = 2131363132;

    public static int time_of_first = 2131363133;

    public static int time_of_second = 2131363134;

    public static int time_spinner = 2131363135;

    public static int time_spinner_of_player1 = 2131363136;

    public static int time_spinner_of_player2 = 2131363137;

    public static int time_type_spinner = 2131363138;

    public static int tip_helper_text_view = 2131363139;

    public static int title = 2131363140;

    public static int toolbar = 2131363144;

    public static int toolbar_game = 2131363145;

    public static int toolbar_title = 2131363146;

    public static int tournament_date = 2131363151;

    public static int tournament_name = 2131363152;

    public static int tournaments_body = 2131363153;

    public static int trial_days_info = 2131363161;

    public static int turn_black_background = 2131363163;

    public static int turn_black_view = 2131363164;

    public static int turn_white_background = 2131363165;

    public static int turn_white_view = 2131363166;

    public static int type_blitz = 2131363167;

    public static int type_name_view = 2131363168;

    public static int uci_elo_info = 2131363169;

    public static int uci_elo_seekbar = 2131363170;

    public static int ui_overlay = 2131363171;

    public static int upgrade_layout = 2131363177;

    public static int upgrade_textview = 2131363178;

    public static int vertical = 2131363180;

    public static int view_first_player = 2131363183;

    public static int view_flipper = 2131363184;

    public static int view_pager = 2131363186;

    public static int view_second_player = 2131363187;

    public static int web_container_layout = 2131363195;

    public static int webview = 2131363196;

    public static int webview_container = 2131363197;

    public static int webview_survey = 2131363198;

    public static int white_O_O = 2131363200;

    public static int white_O_O_O = 2131363201;

    public static int white_country_spinner = 2131363202;

    public static int yearly_price_textview = 2131363211;

    public static int yearly_textview = 2131363212;

    public static int youtube_imageview = 2131363213;

    public static int youtube_layout = 2131363214;

    public static int youtube_textview = 2131363215;

    public static int yt_divider = 2131363216;

    public static int yt_layout = 2131363217;

    private id() {}
  }

  public static final class layout {
    public static int acquire_fragment = 2131558428;

    public static int activity_about = 2131558429;

    public static int activity_account_image_camera = 2131558430;

    public static int activity_account_image_picker = 2131558431;

    public static int activity_chess_camera = 2131558432;

    public static int activity_clock = 2131558433;

    public static int activity_edit_board = 2131558434;

    public static int activity_gallery = 2131558435;

    public static int activity_help = 2131558436;

    public static int activity_launch = 2131558437;

    public static int activity_main = 2131558438;

    public static int activity_pdf_reader = 2131558439;

    public static int activity_pdf_scanner = 2131558440;

    public static int activity_profile_games_list = 2131558441;

    public static int activity_save_scan = 2131558442;

    public static int activity_saved_games = 2131558443;

    public static int activity_saved_pdf_boards = 2131558444;

    public static int activity_settings = 2131558445;

    public static int activity_sign_in = 2131558446;

    public static int activity_support = 2131558447;

    public static int activity_webview = 2131558448;

    public static int add_folder_dialog = 2131558449;

    public static int alert_choose_theme = 2131558450;

    public static int analysis_circle = 2131558451;

    public static int animator_menu_list_item = 2131558452;

    public static int animator_menu_play_game_item = 2131558453;

    public static int app_bar_about = 2131558454;

    public static int app_bar_edit_board = 2131558455;

    public static int app_bar_help = 2131558456;

    public static int app_bar_save_scan = 2131558457;

    public static int app_bar_settings = 2131558458;

    public static int book_item = 2131558465;

    public static int circular_navigation_menu = 2131558475;

    public static int content_about = 2131558482;

    public static int content_code_verification = 2131558483;

    public static int content_custom_game = 2131558484;

    public static int content_edit_board = 2131558485;

    public static int content_edit_toolbar = 2131558486;

    public static int content_final_registration = 2131558487;

    public static int content_game = 2131558488;

    public static int content_help = 2131558489;

    public static int content_limits = 2131558490;

    public static int content_main = 2131558491;

    public static int content_phone_number = 2131558492;

    public static int content_quick_game = 2131558493;

    public static int content_rating = 2131558494;

    public static int content_save_scan = 2131558495;

    public static int content_settings = 2131558496;

    public static int content_sign_in = 2131558497;

    public static int content_tournaments = 2131558498;

    public static int content_webview = 2131558499;

    public static int custom_spinner_dropdown_center_item = 2131558501;

    public static int custom_spinner_dropdown_right_item = 2131558502;

    public static int custom_spinner_item = 2131558503;

    public static int custom_text_view = 2131558504;

    public static int dialog_castling_mode = 2131558520;

    public static int dialog_chess_clock = 2131558521;

    public static int dialog_download = 2131558522;

    public static int dialog_parental_control = 2131558523;

    public static int dialog_pawn_move_selection = 2131558524;

    public static int dialog_save_board = 2131558525;

    public static int dialog_share_game_with_friend = 2131558526;

    public static int dialog_survey = 2131558527;

    public static int dialog_update = 2131558528;

    public static int dialog_waiting_for_opponent = 2131558529;

    public static int dialog_whats_new = 2131558530;

    public static int divider = 2131558531;

    public static int drawer_item = 2131558532;

    public static int edit_or_signout_dialog = 2131558533;

    public static int edit_select_turn = 2131558534;

    public static int fragment_edit_profile = 2131558536;

    public static int fragment_grid_view = 2131558537;

    public static int fragment_help = 2131558538;

    public static int fragment_loading_view = 2131558539;

    public static int fragment_one_time_purchase = 2131558540;

    public static int fragment_plan = 2131558541;

    public static int fragment_play_game = 2131558542;

    public static int fragment_product = 2131558543;

    public static int fragment_profile_page = 2131558544;

    public static int fragment_profile_page_anim = 2131558545;

    public static int fragment_profile_pager = 2131558546;

    public static int fragment_save_game = 2131558547;

    public static int fragment_saved_boards = 2131558548;

    public static int fragment_saved_folders = 2131558549;

    public static int fragment_survey = 2131558550;

    public static int free_button_circle = 2131558551;

    public static int gallery_item = 2131558552;

    public static int game_item = 2131558553;

    public static int games_layout = 2131558554;

    public static int image_slider = 2131558556;

    public static int item_grid_image = 2131558559;

    public static int launch_menu_vertical = 2131558560;

    public static int layout_child = 2131558561;

    public static int limits = 2131558566;

    public static int list_divider = 2131558567;

    public static int loading_indicator = 2131558568;

    public static int loading_indicator_view = 2131558569;

    public static int menu_list_item_without_autoresize = 2131558588;

    public static int move_copy_board_dialog = 2131558597;

    public static int move_copy_board_simple_item = 2131558598;

    public static int nav_header_main = 2131558629;

    public static int null_item = 2131558645;

    public static int rating_content = 2131558646;

    public static int rating_range_spinner_item = 2131558647;

    public static int recycler_item_quick = 2131558648;

    public static int saved_board_folder_recycler_item = 2131558649;

    public static int saved_boards_recycler_item = 2131558650;

    public static int saved_pdf_scan_item = 2131558651;

    public static int scrolling_small_image_item = 2131558652;

    public static int settings_board_item = 2131558656;

    public static int settings_color_item = 2131558657;

    public static int settings_piece_item = 2131558658;

    public static int simple_spinner_dropdown_item = 2131558659;

    public static int sku_details_row = 2131558660;

    public static int sku_details_row_header = 2131558661;

    public static int spinner_dropdown_country = 2131558662;

    public static int spinner_dropdown_country_edit_profile = 2131558663;

    public static int spinner_item = 2131558664;

    public static int spinner_item_clock_dialog = 2131558665;

    public static int subscriptions_activity = 2131558666;

    public static int take_picture_or_choose_layout = 2131558668;

    public static int tip_helper_layout = 2131558685;

    public static int tournament_item = 2131558686;

    public static int tournaments_item = 2131558687;

    public static int user_game_item_layout = 2131558688;

    public static int web_container = 2131558689;

    private layout() {}
  }

  public static final class menu {
    public static int menu_about = 2131623936;

    public static int menu_bottombar = 2131623937;

    public static int menu_edit = 2131623938;

    public static int menu_edit_profile = 2131623939;

    public static int menu_gallery = 2131623940;

    public static int menu_live_stream = 2131623941;

    public static int menu_main = 2131623942;

    public static int menu_online_game = 2131623943;

    public static int menu_pdf_reader = 2131623944;

    public static int menu_saved_boards = 2131623945;

    public static int menu_saved_folders = 2131623946;

    public static int menu_saved_pdf_boards = 2131623947;

    public static int menu_share = 2131623948;

    public static int menu_single_player_game = 2131623949;

    public static int profile_menu = 2131623950;

    private menu() {}
  }

  public static final class mipmap {
    public static int black_rook = 2131689472;

    public static int ic_launcher = 2131689473;

    public static int ic_launcher_background = 2131689474;

    public static int ic_launcher_foreground = 2131689475;

    public static int ic_launcher_round = 2131689476;

    public static int white_rook = 2131689477;

    private mipmap() {}
  }

  public static final class navigation {
    public static int saved_games_nav_graph = 2131755008;

    private navigation() {}
  }

  public static final class raw {
    public static int click = 2131886124;

    private raw() {}
  }

  public static final class string {
    public static int _3d_and_2d_switcher_description = 2131951616;

    public static int about_dialog_close = 2131951644;

    public static int account_hello = 2131951645;

    public static int account_image_camera = 2131951646;

    public static int account_image_description = 2131951647;

    public static int account_image_picker = 2131951648;

    public static int action_analyze = 2131951649;

    public static int action_analyze_loading = 2131951650;

    public static int action_analyze_type_cloud = 2131951651;

    public static int action_analyze_type_local = 2131951652;

    public static int action_choose_castling = 2131951653;

    public static int action_clear_board = 2131951654;

    public static int action_copy_as_game = 2131951655;

    public static int action_copy_as_position = 2131951656;

    public static int action_copy_fen = 2131951657;

    public static int action_copy_pgn = 2131951658;

    public static int action_delete = 2131951659;

    public static int action_edit_board = 2131951660;

    public static int action_flip_board = 2131951661;

    public static int action_new_game = 2131951662;

    public static int action_paste_pgn_fen = 2131951663;

    public static int action_remove_all = 2131951664;

    public static int action_rename = 2131951665;

    public static int action_report = 2131951666;

    public static int action_resign = 2131951667;

    public static int action_save_board = 2131951668;

    public static int action_scan = 2131951669;

    public static int action_search_database = 2131951670;

    public static int action_select_all = 2131951671;

    public static int action_select_boards = 2131951672;

    public static int action_set_start_pos = 2131951673;

    public static int action_share_as_game = 2131951674;

    public static int action_share_as_image = 2131951675;

    public static int action_share_as_images = 2131951676;

    public static int action_share_as_position = 2131951677;

    public static int action_share_as_video = 2131951678;

    public static int action_share_fen = 2131951679;

    public static int action_share_pgn = 2131951680;

    public static int action_tag_selected = 2131951681;

    public static int action_toggle_turn = 2131951682;

    public static int action_undo_move = 2131951683;

    public static int action_unselect_all = 2131951684;

    public static int add_pdf_book = 2131951685;

    public static int all_boards = 2131951686;

    public static int analysis_failed_please_try_again = 2131951687;

    public static int analyze_the_given_chessboard_description = 2131951688;

    public static int anonymous = 2131951692;

    public static int app_name = 2131951693;

    public static int app_running_notification = 2131951694;

    public static int app_title = 2131951695;

    public static int app_updated = 2131951696;

    public static int app_version = 2131951697;

    public static int appearance = 2131951699;

    public static int are_you_sure_dialog = 2131951700;

    public static int armenian = 2131951701;

    public static int armenian_iso1 = 2131951702;

    public static int automatic_sign_out_description = 2131951703;

    public static int automatic_sign_out_title = 2131951704;

    public static int automatically_renews_monthly = 2131951705;

    public static int automatically_renews_quarterly = 2131951706;

    public static int automatically_renews_semiannually = 2131951707;

    public static int back = 2131951708;

    public static int background_image_description = 2131951709;

    public static int black_0_0 = 2131951710;

    public static int black_0_0_0 = 2131951711;

    public static int black_pawn_moving_description = 2131951712;

    public static int black_turn_button_description = 2131951713;

    public static int blue_theme = 2131951714;

    public static int board_size = 2131951715;

    public static int board_size_large = 2131951716;

    public static int board_size_medium = 2131951717;

    public static int board_size_small = 2131951718;

    public static int bronze = 2131951721;

    public static int brown_theme = 2131951722;

    public static int button_buy = 2131951723;

    public static int button_change = 2131951724;

    public static int button_no_thanks = 2131951725;

    public static int button_ok_sure = 2131951726;

    public static int button_own = 2131951727;

    public static int button_update = 2131951728;

    public static int buy_more = 2131951729;

    public static int buy_now = 2131951730;

    public static int camera_screen_for_2d_scan_description = 2131951738;

    public static int cancel_button = 2131951762;

    public static int cannot_open_file_chooser = 2131951763;

    public static int challenge_from = 2131951765;

    public static int chess_board_type_description = 2131951769;

    public static int chess_books = 2131951770;

    public static int chess_camera = 2131951771;

    public static int chess_image_picker = 2131951772;

    public static int chessify_logo_description = 2131951773;

    public static int chessify_scanner = 2131951774;

    public static int chessify_scanner_description = 2131951775;

    public static int chessify_shop = 2131951776;

    public static int choose_chessboard_engine = 2131951779;

    public static int choose_photo = 2131951780;

    public static int choose_plan = 2131951781;

    public static int clock_activity_do_you_really_want_exit = 2131951784;

    public static int clock_settings_description = 2131951785;

    public static int close_description = 2131951786;

    public static int code_verification_text = 2131951787;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951788;

    public static int confirm_description = 2131951830;

    public static int confirm_dialog_msg_do_you_really_want_to_stop_analysis = 2131951831;

    public static int confirm_email_description = 2131951832;

    public static int confirm_email_title = 2131951833;

    public static int consumable_sub_description = 2131951834;

    public static int continue_as_guest = 2131951835;

    public static int copy_to = 2131951836;

    public static int copy_url_to_invite = 2131951838;

    public static int copyright = 2131951839;

    public static int country = 2131951840;

    public static int create_a_folder = 2131951841;

    public static int create_a_game = 2131951842;

    public static int created_by_chessify_link = 2131951843;

    public static int custom = 2131951844;

    public static int custom_game_options = 2131951845;

    public static int dark = 2131951846;

    public static int dark_mode = 2131951847;

    public static int date = 2131951848;

    public static int days = 2131951849;

    public static int default_notification_channel_id = 2131951850;

    public static int default_web_client_id = 2131951851;

    public static int delete_account = 2131951852;

    public static int delete_message = 2131951853;

    public static int designed_by = 2131951854;

    public static int device_theme = 2131951855;

    public static int dialog_delay_period = 2131951856;

    public static int dialog_increment = 2131951857;

    public static int dialog_increment_0_sec = 2131951858;

    public static int dialog_increment_10_sec = 2131951859;

    public static int dialog_increment_120_sec = 2131951860;

    public static int dialog_increment_15_sec = 2131951861;

    public static int dialog_increment_1_sec = 2131951862;

    public static int dialog_increment_20_sec = 2131951863;

    public static int dialog_increment_2_sec = 2131951864;

    public static int dialog_increment_30_sec = 2131951865;

    public static int dialog_increment_3_sec = 2131951866;

    public static int dialog_increment_4_sec = 2131951867;

    public static int dialog_increment_5_sec = 2131951868;

    public static int dialog_increment_60_sec = 2131951869;

    public static int dialog_notification_settings = 2131951870;

    public static int dialog_promote_pawn = 2131951871;

    public static int dialog_time = 2131951872;

    public static int dialog_time_0_sec = 2131951873;

    public static int dialog_time_10_min = 2131951874;

    public static int dialog_time_1_min = 2131951875;

    public static int dialog_time_2_min = 2131951876;

    public static int dialog_time_30_min = 2131951877;

    public static int dialog_time_30_sec = 2131951878;

    public static int dialog_time_3_min = 2131951879;

    public static int dialog_time_5_min = 2131951880;

    public static int dialog_time_60_min = 2131951881;

    public static int dialog_time_unlimited = 2131951882;

    public static int disabled = 2131951883;

    public static int discount_for_six_months = 2131951884;

    public static int discount_for_three_months = 2131951885;

    public static int downloading_lc_zero = 2131951887;

    public static int drawer_open = 2131951888;

    public static int edit_board_castling = 2131951889;

    public static int edit_board_castling_long = 2131951890;

    public static int edit_board_castling_short = 2131951891;

    public static int edit_board_clear = 2131951892;

    public static int edit_board_flip = 2131951893;

    public static int edit_board_reset = 2131951894;

    public static int edit_board_rotate = 2131951895;

    public static int edit_chessboard_description = 2131951896;

    public static int edit_country = 2131951897;

    public static int edit_profile = 2131951898;

    public static int edit_profile_picture_description = 2131951899;

    public static int email = 2131951900;

    public static int enabled = 2131951901;

    public static int engine = 2131951902;

    public static int engine_chessify_cloud_free = 2131951903;

    public static int engine_not_ready = 2131951904;

    public static int engine_running_notification = 2131951905;

    public static int engine_selector_description = 2131951906;

    public static int english = 2131951907;

    public static int english_iso1 = 2131951908;

    public static int enter_valid_email = 2131951909;

    public static int error_billing_default = 2131951910;

    public static int error_billing_unavailable = 2131951911;

    public static int error_empty_board = 2131951912;

    public static int error_invalid_number_of_kings = 2131951914;

    public static int error_king_too_near = 2131951915;

    public static int error_no_skus = 2131951916;

    public static int error_opponent_is_checked = 2131951917;

    public static int error_pawn_on_backrank = 2131951918;

    public static int error_side_to_move_has_been_checkmated = 2131951919;

    public static int error_side_to_move_has_been_stalemated = 2131951920;

    public static int error_the_game_is_drawn = 2131951921;

    public static int error_time_cant_be_zero = 2131951922;

    public static int error_unable_on_legal_moves_mode = 2131951923;

    public static int establish_new_pin = 2131951924;

    public static int event = 2131951925;

    public static int exact_match = 2131951926;

    public static int facebook_app_id = 2131951930;

    public static int facebook_client_token = 2131951931;

    public static int fail_image_loading = 2131951932;

    public static int fail_image_open_intent = 2131951933;

    public static int fail_invalid_image = 2131951934;

    public static int fail_stockfish_crash = 2131951935;

    public static int fail_to_get_analysis = 2131951936;

    public static int fail_to_recognize = 2131951937;

    public static int failed_to_connect_to_camera = 2131951938;

    public static int failed_to_download = 2131951939;

    public static int failed_to_log_in = 2131951940;

    public static int failed_to_save = 2131951941;

    public static int failed_to_take_an_image = 2131951942;

    public static int fb_login_protocol_scheme = 2131951946;

    public static int female = 2131951948;

    public static int file_already_added = 2131951949;

    public static int firebase_database_url = 2131951950;

    public static int first_name = 2131951951;

    public static int first_player_name = 2131951952;

    public static int flash_warning = 2131951953;

    public static int flashlight_for_camera_description = 2131951954;

    public static int flip_board_button_description = 2131951955;

    public static int folder = 2131951956;

    public static int folder_already_exists = 2131951957;

    public static int folder_name = 2131951958;

    public static int folders = 2131951959;

    public static int for_one_month = 2131951960;

    public static int free = 2131951961;

    public static int french = 2131951962;

    public static int french_iso1 = 2131951963;

    public static int gallery_crop__cancel = 2131951964;

    public static int gallery_crop__done = 2131951965;

    public static int gallery_photos_for_2d_scan_description = 2131951966;

    public static int game_action_retry = 2131951967;

    public static int game_activity_check = 2131951968;

    public static int game_activity_checkmate = 2131951969;

    public static int game_activity_computer_won = 2131951970;

    public static int game_activity_do_you_really_want_exit = 2131951971;

    public static int game_activity_draw = 2131951972;

    public static int game_activity_player_won = 2131951973;

    public static int game_activity_stalemate = 2131951974;

    public static int game_activity_time_is_up = 2131951975;

    public static int game_dialog_board = 2131951976;

    public static int game_dialog_board_current = 2131951977;

    public static int game_dialog_board_start = 2131951978;

    public static int game_dialog_both_time_and_increment_cant_be_zero = 2131951979;

    public static int game_dialog_current_board_is_empty = 2131951980;

    public static int game_dialog_engine_lc_zero = 2131951981;

    public static int game_dialog_engine_stockfish = 2131951982;

    public static int game_dialog_level = 2131951983;

    public static int game_dialog_level_amateur = 2131951984;

    public static int game_dialog_level_beginner = 2131951985;

    public static int game_dialog_level_gm = 2131951986;

    public static int game_dialog_level_intermediate = 2131951987;

    public static int game_dialog_level_master = 2131951988;

    public static int game_dialog_level_pro = 2131951989;

    public static int game_dialog_playing_style = 2131951990;

    public static int game_dialog_side = 2131951991;

    public static int game_dialog_side_black = 2131951992;

    public static int game_dialog_side_random = 2131951993;

    public static int game_dialog_side_white = 2131951994;

    public static int game_dialog_style_normal = 2131951995;

    public static int game_dialog_style_risky = 2131951996;

    public static int game_dialog_style_solid = 2131951997;

    public static int game_options = 2131951998;

    public static int game_running_notification = 2131951999;

    public static int game_started = 2131952000;

    public static int games = 2131952001;

    public static int games_pgn = 2131952002;

    public static int gcm_defaultSenderId = 2131952003;

    public static int german = 2131952004;

    public static int german_iso1 = 2131952005;

    public static int get_full_pack = 2131952006;

    public static int give_access_gallery_button = 2131952007;

    public static int go_button = 2131952008;

    public static int go_to_profile_page_description = 2131952009;

    public static int gold = 2131952010;

    public static int google_api_key = 2131952011;

    public static int google_app_id = 2131952012;

    public static int google_crash_reporting_api_key = 2131952013;

    public static int google_storage_bucket = 2131952014;

    public static int grace_period_warning_message = 2131952015;

    public static int gray_theme = 2131952016;

    public static int green_theme = 2131952017;

    public static int guest = 2131952018;

    public static int header_inapp = 2131952019;

    public static int header_subscriptions = 2131952020;

    public static int indicates_required_field = 2131952023;

    public static int information_about_the_application_description = 2131952024;

    public static int internal_server_error = 2131952025;

    public static int invalid_code = 2131952026;

    public static int invalid_email = 2131952027;

    public static int invalid_fen_pgn = 2131952028;

    public static int invalid_nickname = 2131952029;

    public static int invalid_phone = 2131952030;

    public static int invalid_phone_number = 2131952031;

    public static int italian = 2131952032;

    public static int italian_iso1 = 2131952033;

    public static int join_the_game = 2131952035;

    public static int language = 2131952037;

    public static int last_name = 2131952038;

    public static int lczero_not_supported_message = 2131952039;

    public static int lets_go = 2131952040;

    public static int letters = 2131952041;

    public static int light_mode = 2131952042;

    public static int list_color_scheme = 2131952043;

    public static int login_with_facebook = 2131952044;

    public static int login_with_google = 2131952045;

    public static int long_castling_for_blacks_description = 2131952046;

    public static int long_castling_fot_whites_description = 2131952047;

    public static int lose = 2131952048;

    public static int low_power_mode = 2131952049;

    public static int maia = 2131952065;

    public static int mail_subject_share_image = 2131952066;

    public static int mail_subject_share_video = 2131952067;

    public static int male = 2131952068;

    public static int max_pdf_size_alert = 2131952089;

    public static int max_range = 2131952090;

    public static int menu_analysis = 2131952091;

    public static int menu_clock = 2131952092;

    public static int menu_description = 2131952093;

    public static int menu_item_image_description = 2131952094;

    public static int menu_live = 2131952095;

    public static int menu_play = 2131952096;

    public static int menu_profile = 2131952097;

    public static int menu_saved = 2131952098;

    public static int menu_scan = 2131952099;

    public static int menu_settings = 2131952100;

    public static int min_range = 2131952102;

    public static int mo_ = 2131952103;

    public static int monthly = 2131952106;

    public static int months_at = 2131952107;

    public static int move_to = 2131952108;

    public static int nav_about = 2131952145;

    public static int nav_chess_clock = 2131952148;

    public static int nav_help = 2131952149;

    public static int nav_live_stream = 2131952150;

    public static int nav_play_vs_computer = 2131952151;

    public static int nav_scan_and_analysis = 2131952152;

    public static int nav_settings = 2131952153;

    public static int nav_support = 2131952154;

    public static int navigation_drawer_close = 2131952155;

    public static int navigation_drawer_open = 2131952156;

    public static int never_ask_again = 2131952157;

    public static int new_txt = 2131952158;

    public static int next_page_description = 2131952159;

    public static int nickname = 2131952160;

    public static int nickname_already_exists = 2131952161;

    public static int nickname_info = 2131952162;

    public static int nickname_title = 2131952163;

    public static int no_available_tournaments = 2131952164;

    public static int no_back_camera = 2131952165;

    public static int no_button = 2131952166;

    public static int no_games = 2131952167;

    public static int no_internet = 2131952168;

    public static int no_permissions = 2131952169;

    public static int no_saved_boards = 2131952171;

    public static int no_scanned_boards = 2131952172;

    public static int no_tournaments = 2131952173;

    public static int norwegian = 2131952174;

    public static int norwegian_iso1 = 2131952175;

    public static int notation = 2131952176;

    public static int notification_analysis = 2131952177;

    public static int notification_group_general = 2131952178;

    public static int notification_group_others = 2131952179;

    public static int notification_live_stream = 2131952180;

    public static int notification_online_game = 2131952181;

    public static int notification_other = 2131952182;

    public static int notification_rate_us = 2131952183;

    public static int notification_tournament = 2131952184;

    public static int notifications = 2131952185;

    public static int one_time_purchase = 2131952186;

    public static int oops = 2131952187;

    public static int or = 2131952188;

    public static int output_female = 2131952189;

    public static int output_male = 2131952190;

    public static int parental_control = 2131952191;

    public static int parental_control_off = 2131952192;

    public static int parental_control_on = 2131952193;

    public static int pause_the_clock_description = 2131952199;

    public static int pdf_book_sample = 2131952200;

    public static int pdf_books_description = 2131952201;

    public static int pdf_scan_description = 2131952202;

    public static int pdf_scan_description_with_count = 2131952203;

    public static int per_month = 2131952204;

    public static int per_year = 2131952205;

    public static int phone_number = 2131952206;

    public static int pin_content_desc = 2131952207;

    public static int pin_label_text = 2131952208;

    public static int play_with_computer_title = 2131952209;

    public static int play_with_friend = 2131952210;

    public static int play_with_machine = 2131952211;

    public static int players = 2131952212;

    public static int please_allow_chessify_access_to_your_photos = 2131952213;

    public static int please_install_file_manager = 2131952214;

    public static int please_log_in_for_rated_games = 2131952215;

    public static int please_provide_nickname = 2131952216;

    public static int please_provide_valid_nickname = 2131952217;

    public static int please_sign_in_to_start_game = 2131952218;

    public static int please_signin_to_use_this_feature = 2131952219;

    public static int please_subscribe_to_one_of_our_plans = 2131952220;

    public static int portuguese = 2131952221;

    public static int portuguese_iso1 = 2131952222;

    public static int positions_fen = 2131952223;

    public static int prev_page_of_what_s_new_description = 2131952224;

    public static int privacy_policy = 2131952225;

    public static int pro_video_views_description = 2131952226;

    public static int project_id = 2131952227;

    public static int promotion_notification = 2131952228;

    public static int quick_game = 2131952229;

    public static int quick_game_options = 2131952230;

    public static int quota_exceeded = 2131952231;

    public static int radio_blacks_move = 2131952232;

    public static int radio_side_black = 2131952233;

    public static int radio_side_random = 2131952234;

    public static int radio_side_white = 2131952235;

    public static int radio_whites_move = 2131952236;

    public static int rate_app_message = 2131952237;

    public static int rate_app_title = 2131952238;

    public static int rated = 2131952244;

    public static int rating_range = 2131952245;

    public static int rating_title = 2131952246;

    public static int reached_monthly_limit_of_analysis = 2131952247;

    public static int reached_monthly_limit_of_pdf = 2131952248;

    public static int reached_monthly_limit_of_scan = 2131952249;

    public static int reached_monthly_limit_of_video_search = 2131952250;

    public static int reached_monthly_limit_subscription_will_renewed = 2131952251;

    public static int recurring_billing_cancel_anytime = 2131952252;

    public static int red_theme = 2131952253;

    public static int rename_the_folder = 2131952254;

    public static int report_bad_recognition_description = 2131952255;

    public static int report_bad_recognition_title = 2131952256;

    public static int reset_button = 2131952257;

    public static int reset_the_clock_description = 2131952258;

    public static int resetting_pin = 2131952259;

    public static int restore = 2131952260;

    public static int result = 2131952261;

    public static int rose_theme = 2131952262;

    public static int russian = 2131952263;

    public static int russian_iso1 = 2131952264;

    public static int save = 2131952265;

    public static int save_pgn_black = 2131952266;

    public static int save_pgn_black_country = 2131952267;

    public static int save_pgn_black_elo = 2131952268;

    public static int save_pgn_board_name = 2131952269;

    public static int save_pgn_date = 2131952270;

    public static int save_pgn_event = 2131952271;

    public static int save_pgn_round = 2131952272;

    public static int save_pgn_white = 2131952273;

    public static int save_pgn_white_country = 2131952274;

    public static int save_pgn_white_elo = 2131952275;

    public static int saved_boards = 2131952276;

    public static int scan_help_text = 2131952277;

    public static int scanned_boards = 2131952278;

    public static int scanned_image_description = 2131952279;

    public static int scanner_type_help_text = 2131952280;

    public static int search_the_chessboard_in_youtube_description = 2131952283;

    public static int second_player_name = 2131952284;

    public static int select = 2131952285;

    public static int select_country = 2131952286;

    public static int select_folders = 2131952287;

    public static int select_pdf_file_to_upload = 2131952288;

    public static int select_turn = 2131952289;

    public static int send_again = 2131952290;

    public static int send_code = 2131952291;

    public static int sessionsPDFScan = 2131952292;

    public static int sessionsProVideoSearch = 2131952293;

    public static int sessionsScan = 2131952294;

    public static int sessionsSuperFastAnalysis = 2131952295;

    public static int sessionsYTVideoSearch = 2131952296;

    public static int settings_of_the_application_description = 2131952297;

    public static int share_chessboard_description = 2131952298;

    public static int share_url = 2131952299;

    public static int short_castling_for_blacks_description = 2131952300;

    public static int short_castling_fot_whites_description = 2131952301;

    public static int show_games_and_tournaments_description = 2131952302;

    public static int side_bar_title_subscriptions = 2131952303;

    public static int sidebar_title_pdfscan = 2131952304;

    public static int sign_in = 2131952305;

    public static int sign_in_privacy_text = 2131952306;

    public static int sign_in_welcome = 2131952307;

    public static int sign_out = 2131952308;

    public static int silver = 2131952309;

    public static int skip = 2131952310;

    public static int smartphone_picture_description = 2131952311;

    public static int something_went_wrong = 2131952312;

    public static int sorry_server_unavailable = 2131952313;

    public static int sorry_verification_not_possible = 2131952314;

    public static int sound_mode = 2131952315;

    public static int spanish = 2131952316;

    public static int spanish_iso1 = 2131952317;

    public static int spinner_not_selected = 2131952318;

    public static int submit_button = 2131952320;

    public static int submit_crop = 2131952321;

    public static int subscribe = 2131952322;

    public static int subscribe_to_gold_package = 2131952323;

    public static int subscribed = 2131952324;

    public static int subscribed_from_ios_device = 2131952325;

    public static int subscription_pdf_book_scans = 2131952326;

    public static int subscription_pro_video_views = 2131952327;

    public static int subscription_save = 2131952328;

    public static int subscription_scan = 2131952329;

    public static int subscription_superfast_seconds = 2131952330;

    public static int subscription_unlimited = 2131952331;

    public static int subscription_youtube_video_views = 2131952332;

    public static int subscriptions_plans = 2131952333;

    public static int succesfully_copied = 2131952334;

    public static int successfully_deleted = 2131952335;

    public static int successfully_moved = 2131952336;

    public static int successfully_registered = 2131952337;

    public static int successfully_updated = 2131952338;

    public static int super_fast_analysis_description = 2131952339;

    public static int superfast_analysis = 2131952340;

    public static int superfast_seconds = 2131952341;

    public static int symbols = 2131952342;

    public static int take_photo = 2131952343;

    public static int take_photo_to_scan_description = 2131952344;

    public static int term_of_use = 2131952345;

    public static int thanks = 2131952346;

    public static int theme = 2131952347;

    public static int time = 2131952348;

    public static int time_type = 2131952349;

    public static int time_type_bronstein = 2131952350;

    public static int time_type_bronstein_info = 2131952351;

    public static int time_type_delay = 2131952352;

    public static int time_type_delay_info = 2131952353;

    public static int time_type_fischer = 2131952354;

    public static int time_type_fischer_info = 2131952355;

    public static int time_type_hourglass = 2131952356;

    public static int time_type_hourglass_info = 2131952357;

    public static int time_type_penalty = 2131952358;

    public static int time_type_penalty_info = 2131952359;

    public static int title_activity_launch = 2131952360;

    public static int title_activity_live_stream = 2131952361;

    public static int title_activity_online_game = 2131952362;

    public static int title_activity_single_player_game = 2131952363;

    public static int title_boards = 2131952364;

    public static int title_my_profile = 2131952365;

    public static int title_saved = 2131952366;

    public static int title_scanned = 2131952367;

    public static int title_tournament = 2131952368;

    public static int title_tournaments = 2131952369;

    public static int today = 2131952370;

    public static int todays_date = 2131952371;

    public static int toggled_turn_to_blacks = 2131952372;

    public static int toggled_turn_to_whites = 2131952373;

    public static int type_blitz = 2131952374;

    public static int type_classic = 2131952375;

    public static int type_of_pieces_description = 2131952376;

    public static int type_rapid = 2131952377;

    public static int unable_when_analysing = 2131952378;

    public static int unlimited_scan = 2131952379;

    public static int unlimited_youtube_videos = 2131952380;

    public static int update_available_description = 2131952381;

    public static int update_available_next_time = 2131952382;

    public static int update_available_skip_this_version = 2131952383;

    public static int update_available_title = 2131952384;

    public static int update_available_update = 2131952385;

    public static int update_details = 2131952386;

    public static int update_engine_available_description = 2131952387;

    public static int update_saved_game_description = 2131952388;

    public static int updated = 2131952389;

    public static int upgrade = 2131952390;

    public static int upgrade_your_plan = 2131952391;

    public static int verify = 2131952392;

    public static int video_search = 2131952393;

    public static int waiting_for_opponent = 2131952394;

    public static int want_more_superfast = 2131952395;

    public static int what_s_new_dialog_description = 2131952396;

    public static int what_s_new_screen_description = 2131952397;

    public static int whats_new = 2131952398;

    public static int white_0_0 = 2131952399;

    public static int white_0_0_0 = 2131952400;

    public static int white_turn_button_description = 2131952401;

    public static int win = 2131952402;

    public static int with_ads = 2131952403;

    public static int wrong_pin = 2131952404;

    public static int yearly = 2131952405;

    public static int yellow_theme = 2131952406;

    public static int yes_button = 2131952407;

    public static int yesterday = 2131952408;

    public static int you_already_signed_in_with_same_account = 2131952409;

    public static int you_are_already_registered_for_tournament = 2131952410;

    public static int you_are_tournament_participate = 2131952411;

    public static int zoom_out_button_description = 2131952412;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2132017163;

    public static int AppThemeDark = 2132017172;

    public static int AppThemeLight = 2132017173;

    public static int AppThemeSplashScreen = 2132017174;

    public static int AppThemeWhite = 2132017175;

    public static int AppTheme_ActionButton = 2132017164;

    public static int AppTheme_ActionButtonText = 2132017165;

    public static int AppTheme_ActionButtonText_Cancel = 2132017166;

    public static int AppTheme_ActionButtonText_Done = 2132017167;

    public static int AppTheme_AppBarOverlay = 2132017168;

    public static int AppTheme_DoneCancelBar = 2132017169;

    public static int AppTheme_NavigationView = 2132017170;

    public static int AppTheme_PopupOverlay = 2132017171;

    public static int CheckboxWhiteStyle = 2132017440;

    public static int ChessfimeeTheme = 2132017441;

    public static int CustomAlertDialog = 2132017442;

    public static int DialogFragmentTheme = 2132017446;

    public static int DialogTheme = 2132017447;

    public static int EditTextInputStyle = 2132017448;

    public static int FUllScreenDialogTheme = 2132017450;

    public static int LoadingDialog = 2132017466;

    public static int MyDialogTheme = 2132017500;

    public static int OverFlow = 2132017501;

    public static int PINStyle = 2132017502;

    public static int ProfileTabTextStyle = 2132017517;

    public static int RatingBar = 2132017518;

    public static int SpinnerDropDownItem = 2132017586;

    public static int SpinnerItem = 2132017587;

    public static int SubTabTextApearance = 2132017588;

    public static int TabTextApearanceBold = 2132017589;

    public static int TextLaunch = 2132017726;

    public static int chessCLockStyle = 2132018278;

    private style() {}
  }

  public static final class styleable {
    public static int[] AspectRatioImageView = {2130968635, 2130969627};

    public static int AspectRatioImageView_aspectRatio;

    public static int AspectRatioImageView_priority = 1;

    public static int[] PanoramaImageView = {2130969605, 2130969606, 2130969607};

    public static int PanoramaImageView_piv_enablePanoramaMode;

    public static int PanoramaImageView_piv_invertScrollDirection = 1;

    public static int PanoramaImageView_piv_show_scrollbar = 2;

    private styleable() {}
  }

  public static final class transition {
    public static int left_to_right = 2132148224;

    public static int right_to_left = 2132148225;

    private transition() {}
  }

  public static final class xml {
    public static int app_tracker = 2132213760;

    public static int filepaths = 2132213762;

    public static int global_tracker = 2132213764;

    public static int remote_config_defaults = 2132213766;

    private xml() {}
  }
}
