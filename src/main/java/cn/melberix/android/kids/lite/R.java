package cn.melberix.android.kids.lite;

public final class R {
  public static final class layout {
    /**
     * _center_impl_loading
     */
    public static final int _center_impl_loading = 2131558400;

    /**
     * _center_popup_view
     */
    public static final int _center_popup_view = 2131558401;

    /**
     * _xpopup_adapter_text
     */
    public static final int _xpopup_adapter_text = 2131558402;

    /**
     * _xpopup_attach_impl_list
     */
    public static final int _xpopup_attach_impl_list = 2131558403;

    /**
     * _xpopup_attach_popup_view
     */
    public static final int _xpopup_attach_popup_view = 2131558404;

    /**
     * _xpopup_bottom_popup_view
     */
    public static final int _xpopup_bottom_popup_view = 2131558405;

    /**
     * _xpopup_center_impl_confirm
     */
    public static final int _xpopup_center_impl_confirm = 2131558406;

    /**
     * _xpopup_center_impl_list
     */
    public static final int _xpopup_center_impl_list = 2131558407;

    /**
     * _xpopup_center_impl_loading
     */
    public static final int _xpopup_center_impl_loading = 2131558408;

    /**
     * _xpopup_center_popup_view
     */
    public static final int _xpopup_center_popup_view = 2131558409;

    /**
     * _xpopup_divider
     */
    public static final int _xpopup_divider = 2131558410;

    /**
     * _xpopup_drawer_popup_view
     */
    public static final int _xpopup_drawer_popup_view = 2131558411;

    /**
     * _xpopup_image_viewer_popup_view
     */
    public static final int _xpopup_image_viewer_popup_view = 2131558412;

    /**
     * _xpopup_part_shadow_popup_view
     */
    public static final int _xpopup_part_shadow_popup_view = 2131558413;

    /**
     * abc_action_bar_title_item
     */
    public static final int abc_action_bar_title_item = 2131558414;

    /**
     * abc_action_bar_up_container
     */
    public static final int abc_action_bar_up_container = 2131558415;

    /**
     * abc_action_menu_item_layout
     */
    public static final int abc_action_menu_item_layout = 2131558416;

    /**
     * abc_action_menu_layout
     */
    public static final int abc_action_menu_layout = 2131558417;

    /**
     * abc_action_mode_bar
     */
    public static final int abc_action_mode_bar = 2131558418;

    /**
     * abc_action_mode_close_item_material
     */
    public static final int abc_action_mode_close_item_material = 2131558419;

    /**
     * abc_activity_chooser_view
     */
    public static final int abc_activity_chooser_view = 2131558420;

    /**
     * abc_activity_chooser_view_list_item
     */
    public static final int abc_activity_chooser_view_list_item = 2131558421;

    /**
     * abc_alert_dialog_button_bar_material
     */
    public static final int abc_alert_dialog_button_bar_material = 2131558422;

    /**
     * abc_alert_dialog_material
     */
    public static final int abc_alert_dialog_material = 2131558423;

    /**
     * abc_alert_dialog_title_material
     */
    public static final int abc_alert_dialog_title_material = 2131558424;

    /**
     * abc_cascading_menu_item_layout
     */
    public static final int abc_cascading_menu_item_layout = 2131558425;

    /**
     * abc_dialog_title_material
     */
    public static final int abc_dialog_title_material = 2131558426;

    /**
     * abc_expanded_menu_layout
     */
    public static final int abc_expanded_menu_layout = 2131558427;

    /**
     * abc_list_menu_item_checkbox
     */
    public static final int abc_list_menu_item_checkbox = 2131558428;

    /**
     * abc_list_menu_item_icon
     */
    public static final int abc_list_menu_item_icon = 2131558429;

    /**
     * abc_list_menu_item_layout
     */
    public static final int abc_list_menu_item_layout = 2131558430;

    /**
     * abc_list_menu_item_radio
     */
    public static final int abc_list_menu_item_radio = 2131558431;

    /**
     * abc_popup_menu_header_item_layout
     */
    public static final int abc_popup_menu_header_item_layout = 2131558432;

    /**
     * abc_popup_menu_item_layout
     */
    public static final int abc_popup_menu_item_layout = 2131558433;

    /**
     * abc_screen_content_include
     */
    public static final int abc_screen_content_include = 2131558434;

    /**
     * abc_screen_simple
     */
    public static final int abc_screen_simple = 2131558435;

    /**
     * abc_screen_simple_overlay_action_mode
     */
    public static final int abc_screen_simple_overlay_action_mode = 2131558436;

    /**
     * abc_screen_toolbar
     */
    public static final int abc_screen_toolbar = 2131558437;

    /**
     * abc_search_dropdown_item_icons_2line
     */
    public static final int abc_search_dropdown_item_icons_2line = 2131558438;

    /**
     * abc_search_view
     */
    public static final int abc_search_view = 2131558439;

    /**
     * abc_select_dialog_material
     */
    public static final int abc_select_dialog_material = 2131558440;

    /**
     * abc_tooltip
     */
    public static final int abc_tooltip = 2131558441;

    /**
     * activity_about
     */
    public static final int activity_about = 2131558442;

    /**
     * activity_account_mgr
     */
    public static final int activity_account_mgr = 2131558443;

    /**
     * activity_agreement_privacy
     */
    public static final int activity_agreement_privacy = 2131558444;

    /**
     * activity_album
     */
    public static final int activity_album = 2131558445;

    /**
     * activity_baby_detail
     */
    public static final int activity_baby_detail = 2131558446;

    /**
     * activity_background
     */
    public static final int activity_background = 2131558447;

    /**
     * activity_base
     */
    public static final int activity_base = 2131558448;

    /**
     * activity_bind_phone
     */
    public static final int activity_bind_phone = 2131558449;

    /**
     * activity_bind_we_chat
     */
    public static final int activity_bind_we_chat = 2131558450;

    /**
     * activity_bind_we_chat_by_code
     */
    public static final int activity_bind_we_chat_by_code = 2131558451;

    /**
     * activity_captcha
     */
    public static final int activity_captcha = 2131558452;

    /**
     * activity_common_web
     */
    public static final int activity_common_web = 2131558453;

    /**
     * activity_course
     */
    public static final int activity_course = 2131558454;

    /**
     * activity_course_path
     */
    public static final int activity_course_path = 2131558455;

    /**
     * activity_course_preview
     */
    public static final int activity_course_preview = 2131558456;

    /**
     * activity_course_video_sign
     */
    public static final int activity_course_video_sign = 2131558457;

    /**
     * activity_course_work_detail
     */
    public static final int activity_course_work_detail = 2131558458;

    /**
     * activity_cut
     */
    public static final int activity_cut = 2131558459;

    /**
     * activity_delivery_detail
     */
    public static final int activity_delivery_detail = 2131558460;

    /**
     * activity_edit
     */
    public static final int activity_edit = 2131558461;

    /**
     * activity_guide_video
     */
    public static final int activity_guide_video = 2131558462;

    /**
     * activity_health_manager_config
     */
    public static final int activity_health_manager_config = 2131558463;

    /**
     * activity_health_manager_log
     */
    public static final int activity_health_manager_log = 2131558464;

    /**
     * activity_icutview
     */
    public static final int activity_icutview = 2131558465;

    /**
     * activity_ide_course
     */
    public static final int activity_ide_course = 2131558466;

    /**
     * activity_ide_local
     */
    public static final int activity_ide_local = 2131558467;

    /**
     * activity_image_crop
     */
    public static final int activity_image_crop = 2131558468;

    /**
     * activity_image_grid
     */
    public static final int activity_image_grid = 2131558469;

    /**
     * activity_image_preview
     */
    public static final int activity_image_preview = 2131558470;

    /**
     * activity_imoji_editor
     */
    public static final int activity_imoji_editor = 2131558471;

    /**
     * activity_interactive
     */
    public static final int activity_interactive = 2131558472;

    /**
     * activity_keyboard_pop_sketch
     */
    public static final int activity_keyboard_pop_sketch = 2131558473;

    /**
     * activity_login_account
     */
    public static final int activity_login_account = 2131558474;

    /**
     * activity_login_main
     */
    public static final int activity_login_main = 2131558475;

    /**
     * activity_login_main_rect
     */
    public static final int activity_login_main_rect = 2131558476;

    /**
     * activity_logout_v2
     */
    public static final int activity_logout_v2 = 2131558477;

    /**
     * activity_main
     */
    public static final int activity_main = 2131558478;

    /**
     * activity_math_course_link
     */
    public static final int activity_math_course_link = 2131558479;

    /**
     * activity_math_preview
     */
    public static final int activity_math_preview = 2131558480;

    /**
     * activity_math_steps
     */
    public static final int activity_math_steps = 2131558481;

    /**
     * activity_mine_order
     */
    public static final int activity_mine_order = 2131558482;

    /**
     * activity_movie_guide
     */
    public static final int activity_movie_guide = 2131558483;

    /**
     * activity_music_board
     */
    public static final int activity_music_board = 2131558484;

    /**
     * activity_music_board_v2
     */
    public static final int activity_music_board_v2 = 2131558485;

    /**
     * activity_order_detail
     */
    public static final int activity_order_detail = 2131558486;

    /**
     * activity_photopicker
     */
    public static final int activity_photopicker = 2131558487;

    /**
     * activity_pic_preview_layout
     */
    public static final int activity_pic_preview_layout = 2131558488;

    /**
     * activity_qr_layout
     */
    public static final int activity_qr_layout = 2131558489;

    /**
     * activity_qrcode_scan
     */
    public static final int activity_qrcode_scan = 2131558490;

    /**
     * activity_reset
     */
    public static final int activity_reset = 2131558491;

    /**
     * activity_runnning_check
     */
    public static final int activity_runnning_check = 2131558492;

    /**
     * activity_setting
     */
    public static final int activity_setting = 2131558493;

    /**
     * activity_share_bitmap_edit
     */
    public static final int activity_share_bitmap_edit = 2131558494;

    /**
     * activity_sketch
     */
    public static final int activity_sketch = 2131558495;

    /**
     * activity_sketch2
     */
    public static final int activity_sketch2 = 2131558496;

    /**
     * activity_splash
     */
    public static final int activity_splash = 2131558497;

    /**
     * activity_web
     */
    public static final int activity_web = 2131558498;

    /**
     * activity_work_decorate
     */
    public static final int activity_work_decorate = 2131558499;

    /**
     * adapter_camera_item
     */
    public static final int adapter_camera_item = 2131558500;

    /**
     * adapter_folder_list_item
     */
    public static final int adapter_folder_list_item = 2131558501;

    /**
     * adapter_image_list_item
     */
    public static final int adapter_image_list_item = 2131558502;

    /**
     * atest
     */
    public static final int atest = 2131558503;

    /**
     * brvah_quick_view_load_more
     */
    public static final int brvah_quick_view_load_more = 2131558504;

    /**
     * bugly
     */
    public static final int bugly = 2131558505;

    /**
     * bvp_layout
     */
    public static final int bvp_layout = 2131558506;

    /**
     * cm_dialog_brightness
     */
    public static final int cm_dialog_brightness = 2131558507;

    /**
     * cm_dialog_volume
     */
    public static final int cm_dialog_volume = 2131558508;

    /**
     * cm_layout_stad
     */
    public static final int cm_layout_stad = 2131558509;

    /**
     * cm_layout_stad_lauar
     */
    public static final int cm_layout_stad_lauar = 2131558510;

    /**
     * cm_layout_stad_poster_small
     */
    public static final int cm_layout_stad_poster_small = 2131558511;

    /**
     * cm_layout_stad_poster_small_lunar
     */
    public static final int cm_layout_stad_poster_small_lunar = 2131558512;

    /**
     * cm_layout_stad_small
     */
    public static final int cm_layout_stad_small = 2131558513;

    /**
     * cm_layout_stad_small_lunar
     */
    public static final int cm_layout_stad_small_lunar = 2131558514;

    /**
     * cm_load_media_err
     */
    public static final int cm_load_media_err = 2131558515;

    /**
     * cm_load_media_err_lunar
     */
    public static final int cm_load_media_err_lunar = 2131558516;

    /**
     * cm_load_media_load
     */
    public static final int cm_load_media_load = 2131558517;

    /**
     * cm_load_media_load_lunar
     */
    public static final int cm_load_media_load_lunar = 2131558518;

    /**
     * cm_load_media_replay
     */
    public static final int cm_load_media_replay = 2131558519;

    /**
     * cm_load_media_replay_lunar
     */
    public static final int cm_load_media_replay_lunar = 2131558520;

    /**
     * course_progress
     */
    public static final int course_progress = 2131558521;

    /**
     * course_single_subject
     */
    public static final int course_single_subject = 2131558522;

    /**
     * course_video_sign_dialog_layout
     */
    public static final int course_video_sign_dialog_layout = 2131558523;

    /**
     * course_video_upload_dialog_layout
     */
    public static final int course_video_upload_dialog_layout = 2131558524;

    /**
     * cover_link_complete
     */
    public static final int cover_link_complete = 2131558525;

    /**
     * custom_date_pickview
     */
    public static final int custom_date_pickview = 2131558526;

    /**
     * custom_dialog
     */
    public static final int custom_dialog = 2131558527;

    /**
     * cut_kid_back
     */
    public static final int cut_kid_back = 2131558528;

    /**
     * cut_kid_bottom_controller
     */
    public static final int cut_kid_bottom_controller = 2131558529;

    /**
     * cut_kid_confirm
     */
    public static final int cut_kid_confirm = 2131558530;

    /**
     * cut_kid_help
     */
    public static final int cut_kid_help = 2131558531;

    /**
     * date_select_title
     */
    public static final int date_select_title = 2131558532;

    /**
     * design_bottom_navigation_item
     */
    public static final int design_bottom_navigation_item = 2131558533;

    /**
     * design_bottom_sheet_dialog
     */
    public static final int design_bottom_sheet_dialog = 2131558534;

    /**
     * design_layout_snackbar
     */
    public static final int design_layout_snackbar = 2131558535;

    /**
     * design_layout_snackbar_include
     */
    public static final int design_layout_snackbar_include = 2131558536;

    /**
     * design_layout_tab_icon
     */
    public static final int design_layout_tab_icon = 2131558537;

    /**
     * design_layout_tab_text
     */
    public static final int design_layout_tab_text = 2131558538;

    /**
     * design_menu_item_action_area
     */
    public static final int design_menu_item_action_area = 2131558539;

    /**
     * design_navigation_item
     */
    public static final int design_navigation_item = 2131558540;

    /**
     * design_navigation_item_header
     */
    public static final int design_navigation_item_header = 2131558541;

    /**
     * design_navigation_item_separator
     */
    public static final int design_navigation_item_separator = 2131558542;

    /**
     * design_navigation_item_subheader
     */
    public static final int design_navigation_item_subheader = 2131558543;

    /**
     * design_navigation_menu
     */
    public static final int design_navigation_menu = 2131558544;

    /**
     * design_navigation_menu_item
     */
    public static final int design_navigation_menu_item = 2131558545;

    /**
     * design_text_input_end_icon
     */
    public static final int design_text_input_end_icon = 2131558546;

    /**
     * design_text_input_start_icon
     */
    public static final int design_text_input_start_icon = 2131558547;

    /**
     * dialog_access_camera_permision
     */
    public static final int dialog_access_camera_permision = 2131558548;

    /**
     * dialog_access_photo_permision
     */
    public static final int dialog_access_photo_permision = 2131558549;

    /**
     * dialog_access_recorder_permision
     */
    public static final int dialog_access_recorder_permision = 2131558550;

    /**
     * dialog_bind_phone_or_wechat_fail
     */
    public static final int dialog_bind_phone_or_wechat_fail = 2131558551;

    /**
     * dialog_bind_wechat_fail
     */
    public static final int dialog_bind_wechat_fail = 2131558552;

    /**
     * dialog_bind_wechat_fail_three
     */
    public static final int dialog_bind_wechat_fail_three = 2131558553;

    /**
     * dialog_bind_wechat_fail_two
     */
    public static final int dialog_bind_wechat_fail_two = 2131558554;

    /**
     * dialog_change_wechat
     */
    public static final int dialog_change_wechat = 2131558555;

    /**
     * dialog_clear_cache
     */
    public static final int dialog_clear_cache = 2131558556;

    /**
     * dialog_cm_doing
     */
    public static final int dialog_cm_doing = 2131558557;

    /**
     * dialog_cm_failure
     */
    public static final int dialog_cm_failure = 2131558558;

    /**
     * dialog_cm_prepared
     */
    public static final int dialog_cm_prepared = 2131558559;

    /**
     * dialog_cm_prepared_again
     */
    public static final int dialog_cm_prepared_again = 2131558560;

    /**
     * dialog_cm_success
     */
    public static final int dialog_cm_success = 2131558561;

    /**
     * dialog_common_permision
     */
    public static final int dialog_common_permision = 2131558562;

    /**
     * dialog_delete
     */
    public static final int dialog_delete = 2131558563;

    /**
     * dialog_deny_again
     */
    public static final int dialog_deny_again = 2131558564;

    /**
     * dialog_download_promote
     */
    public static final int dialog_download_promote = 2131558565;

    /**
     * dialog_dual_option
     */
    public static final int dialog_dual_option = 2131558566;

    /**
     * dialog_exit_edit
     */
    public static final int dialog_exit_edit = 2131558567;

    /**
     * dialog_exit_sketch
     */
    public static final int dialog_exit_sketch = 2131558568;

    /**
     * dialog_guide
     */
    public static final int dialog_guide = 2131558569;

    /**
     * dialog_h5_take_photo
     */
    public static final int dialog_h5_take_photo = 2131558570;

    /**
     * dialog_harmony_auto_rotate
     */
    public static final int dialog_harmony_auto_rotate = 2131558571;

    /**
     * dialog_ide_damage
     */
    public static final int dialog_ide_damage = 2131558572;

    /**
     * dialog_ide_replace
     */
    public static final int dialog_ide_replace = 2131558573;

    /**
     * dialog_ide_reset
     */
    public static final int dialog_ide_reset = 2131558574;

    /**
     * dialog_leave_class
     */
    public static final int dialog_leave_class = 2131558575;

    /**
     * dialog_logout
     */
    public static final int dialog_logout = 2131558576;

    /**
     * dialog_math_error
     */
    public static final int dialog_math_error = 2131558577;

    /**
     * dialog_mute_lock
     */
    public static final int dialog_mute_lock = 2131558578;

    /**
     * dialog_no_achievement
     */
    public static final int dialog_no_achievement = 2131558579;

    /**
     * dialog_open_camera_permission
     */
    public static final int dialog_open_camera_permission = 2131558580;

    /**
     * dialog_open_photo_album
     */
    public static final int dialog_open_photo_album = 2131558581;

    /**
     * dialog_parent_validator
     */
    public static final int dialog_parent_validator = 2131558582;

    /**
     * dialog_parent_validator_bcm
     */
    public static final int dialog_parent_validator_bcm = 2131558583;

    /**
     * dialog_privacy_agrreement
     */
    public static final int dialog_privacy_agrreement = 2131558584;

    /**
     * dialog_rational
     */
    public static final int dialog_rational = 2131558585;

    /**
     * dialog_save_failure
     */
    public static final int dialog_save_failure = 2131558586;

    /**
     * dialog_set_account_first_prompt
     */
    public static final int dialog_set_account_first_prompt = 2131558587;

    /**
     * dialog_set_account_success
     */
    public static final int dialog_set_account_success = 2131558588;

    /**
     * dialog_simple
     */
    public static final int dialog_simple = 2131558589;

    /**
     * dialog_sketch
     */
    public static final int dialog_sketch = 2131558590;

    /**
     * dialog_unbind_change_wechat
     */
    public static final int dialog_unbind_change_wechat = 2131558591;

    /**
     * dialog_unbind_phone_or_wechat
     */
    public static final int dialog_unbind_phone_or_wechat = 2131558592;

    /**
     * dialog_update
     */
    public static final int dialog_update = 2131558593;

    /**
     * dialog_update_failure
     */
    public static final int dialog_update_failure = 2131558594;

    /**
     * dialog_update_progress
     */
    public static final int dialog_update_progress = 2131558595;

    /**
     * dialog_update_success
     */
    public static final int dialog_update_success = 2131558596;

    /**
     * dialog_update_wifi
     */
    public static final int dialog_update_wifi = 2131558597;

    /**
     * dialog_v3_describe_layout
     */
    public static final int dialog_v3_describe_layout = 2131558598;

    /**
     * dialog_v3_describe_layout2
     */
    public static final int dialog_v3_describe_layout2 = 2131558599;

    /**
     * dialog_v3_promote_layout
     */
    public static final int dialog_v3_promote_layout = 2131558600;

    /**
     * dialog_work_commit
     */
    public static final int dialog_work_commit = 2131558601;

    /**
     * emoji_adapter_item
     */
    public static final int emoji_adapter_item = 2131558602;

    /**
     * emoji_popup_window_skin
     */
    public static final int emoji_popup_window_skin = 2131558603;

    /**
     * emoji_view
     */
    public static final int emoji_view = 2131558604;

    /**
     * emoji_view_category
     */
    public static final int emoji_view_category = 2131558605;

    /**
     * exo_list_divider
     */
    public static final int exo_list_divider = 2131558606;

    /**
     * exo_player_control_view
     */
    public static final int exo_player_control_view = 2131558607;

    /**
     * exo_player_view
     */
    public static final int exo_player_view = 2131558608;

    /**
     * exo_styled_embedded_transport_controls
     */
    public static final int exo_styled_embedded_transport_controls = 2131558609;

    /**
     * exo_styled_player_control_view
     */
    public static final int exo_styled_player_control_view = 2131558610;

    /**
     * exo_styled_player_view
     */
    public static final int exo_styled_player_view = 2131558611;

    /**
     * exo_styled_settings_list
     */
    public static final int exo_styled_settings_list = 2131558612;

    /**
     * exo_styled_settings_list_item
     */
    public static final int exo_styled_settings_list_item = 2131558613;

    /**
     * exo_styled_sub_settings_list_item
     */
    public static final int exo_styled_sub_settings_list_item = 2131558614;

    /**
     * exo_track_selection_dialog
     */
    public static final int exo_track_selection_dialog = 2131558615;

    /**
     * flip_item_page
     */
    public static final int flip_item_page = 2131558616;

    /**
     * fragment_account_mgr
     */
    public static final int fragment_account_mgr = 2131558617;

    /**
     * fragment_album
     */
    public static final int fragment_album = 2131558618;

    /**
     * fragment_artifact
     */
    public static final int fragment_artifact = 2131558619;

    /**
     * fragment_base
     */
    public static final int fragment_base = 2131558620;

    /**
     * fragment_bind_new_phone
     */
    public static final int fragment_bind_new_phone = 2131558621;

    /**
     * fragment_bind_phone_num
     */
    public static final int fragment_bind_phone_num = 2131558622;

    /**
     * fragment_common_web
     */
    public static final int fragment_common_web = 2131558623;

    /**
     * fragment_course
     */
    public static final int fragment_course = 2131558624;

    /**
     * fragment_course_child
     */
    public static final int fragment_course_child = 2131558625;

    /**
     * fragment_course_mob
     */
    public static final int fragment_course_mob = 2131558626;

    /**
     * fragment_course_pad
     */
    public static final int fragment_course_pad = 2131558627;

    /**
     * fragment_cut
     */
    public static final int fragment_cut = 2131558628;

    /**
     * fragment_cut_kids
     */
    public static final int fragment_cut_kids = 2131558629;

    /**
     * fragment_delivery_address
     */
    public static final int fragment_delivery_address = 2131558630;

    /**
     * fragment_discovery_step_layout
     */
    public static final int fragment_discovery_step_layout = 2131558631;

    /**
     * fragment_game_tool_layout
     */
    public static final int fragment_game_tool_layout = 2131558632;

    /**
     * fragment_guide_video
     */
    public static final int fragment_guide_video = 2131558633;

    /**
     * fragment_hint_page
     */
    public static final int fragment_hint_page = 2131558634;

    /**
     * fragment_ide_local
     */
    public static final int fragment_ide_local = 2131558635;

    /**
     * fragment_imoji_editor
     */
    public static final int fragment_imoji_editor = 2131558636;

    /**
     * fragment_imoji_editor_manager
     */
    public static final int fragment_imoji_editor_manager = 2131558637;

    /**
     * fragment_interact_video_step
     */
    public static final int fragment_interact_video_step = 2131558638;

    /**
     * fragment_interactive_kids
     */
    public static final int fragment_interactive_kids = 2131558639;

    /**
     * fragment_interactive_orimagi
     */
    public static final int fragment_interactive_orimagi = 2131558640;

    /**
     * fragment_interactive_video
     */
    public static final int fragment_interactive_video = 2131558641;

    /**
     * fragment_kids_scale_view
     */
    public static final int fragment_kids_scale_view = 2131558642;

    /**
     * fragment_mengxin_web
     */
    public static final int fragment_mengxin_web = 2131558643;

    /**
     * fragment_modify_pwd
     */
    public static final int fragment_modify_pwd = 2131558644;

    /**
     * fragment_no_order
     */
    public static final int fragment_no_order = 2131558645;

    /**
     * fragment_not_support_type
     */
    public static final int fragment_not_support_type = 2131558646;

    /**
     * fragment_parent
     */
    public static final int fragment_parent = 2131558647;

    /**
     * fragment_qr_code_layout
     */
    public static final int fragment_qr_code_layout = 2131558648;

    /**
     * fragment_record_qa_layout
     */
    public static final int fragment_record_qa_layout = 2131558649;

    /**
     * fragment_reset_pwd
     */
    public static final int fragment_reset_pwd = 2131558650;

    /**
     * fragment_setting_account
     */
    public static final int fragment_setting_account = 2131558651;

    /**
     * fragment_setting_pwd
     */
    public static final int fragment_setting_pwd = 2131558652;

    /**
     * fragment_step_ctrl_video
     */
    public static final int fragment_step_ctrl_video = 2131558653;

    /**
     * fragment_step_video_tech
     */
    public static final int fragment_step_video_tech = 2131558654;

    /**
     * fragment_tag_imoji
     */
    public static final int fragment_tag_imoji = 2131558655;

    /**
     * fragment_tips
     */
    public static final int fragment_tips = 2131558656;

    /**
     * fragment_webview
     */
    public static final int fragment_webview = 2131558657;

    /**
     * global_guide_kids_layout
     */
    public static final int global_guide_kids_layout = 2131558658;

    /**
     * global_guide_step_layout
     */
    public static final int global_guide_step_layout = 2131558659;

    /**
     * global_guide_submit_layout
     */
    public static final int global_guide_submit_layout = 2131558660;

    /**
     * global_guide_video_layout
     */
    public static final int global_guide_video_layout = 2131558661;

    /**
     * global_kids_guide_layout
     */
    public static final int global_kids_guide_layout = 2131558662;

    /**
     * gt3_ll_geetest_view
     */
    public static final int gt3_ll_geetest_view = 2131558663;

    /**
     * gt3_overtime_progressdialog
     */
    public static final int gt3_overtime_progressdialog = 2131558664;

    /**
     * gt3_success_progressdialog
     */
    public static final int gt3_success_progressdialog = 2131558665;

    /**
     * gt3_wait_progressdialog
     */
    public static final int gt3_wait_progressdialog = 2131558666;

    /**
     * hmu_activity_health_manager_cover
     */
    public static final int hmu_activity_health_manager_cover = 2131558667;

    /**
     * hmu_activity_health_manager_dialog
     */
    public static final int hmu_activity_health_manager_dialog = 2131558668;

    /**
     * hover_course_path
     */
    public static final int hover_course_path = 2131558669;

    /**
     * image_pick_pop_layout
     */
    public static final int image_pick_pop_layout = 2131558670;

    /**
     * imoji_base_widget
     */
    public static final int imoji_base_widget = 2131558671;

    /**
     * imoji_full_search_widget_no_result
     */
    public static final int imoji_full_search_widget_no_result = 2131558672;

    /**
     * imoji_half_search_widget_no_result
     */
    public static final int imoji_half_search_widget_no_result = 2131558673;

    /**
     * imoji_quarter_search_widget_no_result
     */
    public static final int imoji_quarter_search_widget_no_result = 2131558674;

    /**
     * imoji_recents_bar_large
     */
    public static final int imoji_recents_bar_large = 2131558675;

    /**
     * imoji_recents_bar_small
     */
    public static final int imoji_recents_bar_small = 2131558676;

    /**
     * imoji_search_bar
     */
    public static final int imoji_search_bar = 2131558677;

    /**
     * include_bottom
     */
    public static final int include_bottom = 2131558678;

    /**
     * include_cut_bottom
     */
    public static final int include_cut_bottom = 2131558679;

    /**
     * include_dialog_top
     */
    public static final int include_dialog_top = 2131558680;

    /**
     * include_flip
     */
    public static final int include_flip = 2131558681;

    /**
     * include_ide
     */
    public static final int include_ide = 2131558682;

    /**
     * include_media_play
     */
    public static final int include_media_play = 2131558683;

    /**
     * include_pickerview_topbar
     */
    public static final int include_pickerview_topbar = 2131558684;

    /**
     * include_question
     */
    public static final int include_question = 2131558685;

    /**
     * include_question_ans
     */
    public static final int include_question_ans = 2131558686;

    /**
     * include_top_bar
     */
    public static final int include_top_bar = 2131558687;

    /**
     * include_update_frame
     */
    public static final int include_update_frame = 2131558688;

    /**
     * interact_cover_link_complete
     */
    public static final int interact_cover_link_complete = 2131558689;

    /**
     * interact_record_mic_layout
     */
    public static final int interact_record_mic_layout = 2131558690;

    /**
     * interactive_view_layout
     */
    public static final int interactive_view_layout = 2131558691;

    /**
     * item_activity_preview
     */
    public static final int item_activity_preview = 2131558692;

    /**
     * item_award
     */
    public static final int item_award = 2131558693;

    /**
     * item_camera_photos
     */
    public static final int item_camera_photos = 2131558694;

    /**
     * item_chapter_list
     */
    public static final int item_chapter_list = 2131558695;

    /**
     * item_class_package
     */
    public static final int item_class_package = 2131558696;

    /**
     * item_color_selector
     */
    public static final int item_color_selector = 2131558697;

    /**
     * item_course_card
     */
    public static final int item_course_card = 2131558698;

    /**
     * item_course_path_five
     */
    public static final int item_course_path_five = 2131558699;

    /**
     * item_course_path_four
     */
    public static final int item_course_path_four = 2131558700;

    /**
     * item_course_path_one
     */
    public static final int item_course_path_one = 2131558701;

    /**
     * item_course_path_six
     */
    public static final int item_course_path_six = 2131558702;

    /**
     * item_course_path_three
     */
    public static final int item_course_path_three = 2131558703;

    /**
     * item_course_path_title
     */
    public static final int item_course_path_title = 2131558704;

    /**
     * item_course_path_two
     */
    public static final int item_course_path_two = 2131558705;

    /**
     * item_course_pros
     */
    public static final int item_course_pros = 2131558706;

    /**
     * item_delivery_info
     */
    public static final int item_delivery_info = 2131558707;

    /**
     * item_dialog_ablum_items_easy_photos_phone
     */
    public static final int item_dialog_ablum_items_easy_photos_phone = 2131558708;

    /**
     * item_dialog_album_items_easy_photos
     */
    public static final int item_dialog_album_items_easy_photos = 2131558709;

    /**
     * item_math_card_view
     */
    public static final int item_math_card_view = 2131558710;

    /**
     * item_music_list
     */
    public static final int item_music_list = 2131558711;

    /**
     * item_pic_add_layout
     */
    public static final int item_pic_add_layout = 2131558712;

    /**
     * item_preview_pic
     */
    public static final int item_preview_pic = 2131558713;

    /**
     * item_rv_photos
     */
    public static final int item_rv_photos = 2131558714;

    /**
     * item_source_wizard
     */
    public static final int item_source_wizard = 2131558715;

    /**
     * item_stroke_style
     */
    public static final int item_stroke_style = 2131558716;

    /**
     * item_task_card
     */
    public static final int item_task_card = 2131558717;

    /**
     * item_template
     */
    public static final int item_template = 2131558718;

    /**
     * item_upload_pic
     */
    public static final int item_upload_pic = 2131558719;

    /**
     * ive_control_view_player_control
     */
    public static final int ive_control_view_player_control = 2131558720;

    /**
     * kids_album
     */
    public static final int kids_album = 2131558721;

    /**
     * layout_audio_record
     */
    public static final int layout_audio_record = 2131558722;

    /**
     * layout_basepickerview
     */
    public static final int layout_basepickerview = 2131558723;

    /**
     * layout_bg_function
     */
    public static final int layout_bg_function = 2131558724;

    /**
     * layout_camera
     */
    public static final int layout_camera = 2131558725;

    /**
     * layout_camera_decorate
     */
    public static final int layout_camera_decorate = 2131558726;

    /**
     * layout_click_fv
     */
    public static final int layout_click_fv = 2131558727;

    /**
     * layout_control_play_fv
     */
    public static final int layout_control_play_fv = 2131558728;

    /**
     * layout_course_path_view
     */
    public static final int layout_course_path_view = 2131558729;

    /**
     * layout_cut_help
     */
    public static final int layout_cut_help = 2131558730;

    /**
     * layout_cut_help_kids
     */
    public static final int layout_cut_help_kids = 2131558731;

    /**
     * layout_cut_help_kids_pad
     */
    public static final int layout_cut_help_kids_pad = 2131558732;

    /**
     * layout_figure_function
     */
    public static final int layout_figure_function = 2131558733;

    /**
     * layout_fragment_contain
     */
    public static final int layout_fragment_contain = 2131558734;

    /**
     * layout_general_web
     */
    public static final int layout_general_web = 2131558735;

    /**
     * layout_interact_view
     */
    public static final int layout_interact_view = 2131558736;

    /**
     * layout_interact_view_lunar
     */
    public static final int layout_interact_view_lunar = 2131558737;

    /**
     * layout_keyboard
     */
    public static final int layout_keyboard = 2131558738;

    /**
     * layout_keyboard_list
     */
    public static final int layout_keyboard_list = 2131558739;

    /**
     * layout_main_guide
     */
    public static final int layout_main_guide = 2131558740;

    /**
     * layout_mirror_menu
     */
    public static final int layout_mirror_menu = 2131558741;

    /**
     * layout_operate_menu
     */
    public static final int layout_operate_menu = 2131558742;

    /**
     * layout_pen_function
     */
    public static final int layout_pen_function = 2131558743;

    /**
     * layout_pick_color
     */
    public static final int layout_pick_color = 2131558744;

    /**
     * layout_pop_chapter_list
     */
    public static final int layout_pop_chapter_list = 2131558745;

    /**
     * layout_pop_register
     */
    public static final int layout_pop_register = 2131558746;

    /**
     * layout_pop_vx_scan_login
     */
    public static final int layout_pop_vx_scan_login = 2131558747;

    /**
     * layout_shanyan_dialog_privacy
     */
    public static final int layout_shanyan_dialog_privacy = 2131558748;

    /**
     * layout_shanyan_dialog_privacy_land
     */
    public static final int layout_shanyan_dialog_privacy_land = 2131558749;

    /**
     * layout_shanyan_loading_item
     */
    public static final int layout_shanyan_loading_item = 2131558750;

    /**
     * layout_shanyan_login
     */
    public static final int layout_shanyan_login = 2131558751;

    /**
     * layout_shanyan_navigationbar_item
     */
    public static final int layout_shanyan_navigationbar_item = 2131558752;

    /**
     * layout_shanyan_privacy
     */
    public static final int layout_shanyan_privacy = 2131558753;

    /**
     * layout_shanyan_privacy_item
     */
    public static final int layout_shanyan_privacy_item = 2131558754;

    /**
     * layout_slide_fv
     */
    public static final int layout_slide_fv = 2131558755;

    /**
     * layout_stars
     */
    public static final int layout_stars = 2131558756;

    /**
     * layout_status_layout_manager_empty
     */
    public static final int layout_status_layout_manager_empty = 2131558757;

    /**
     * layout_status_layout_manager_error
     */
    public static final int layout_status_layout_manager_error = 2131558758;

    /**
     * layout_status_layout_manager_loading
     */
    public static final int layout_status_layout_manager_loading = 2131558759;

    /**
     * layout_text_function
     */
    public static final int layout_text_function = 2131558760;

    /**
     * load_bcm_err
     */
    public static final int load_bcm_err = 2131558761;

    /**
     * load_bcm_load
     */
    public static final int load_bcm_load = 2131558762;

    /**
     * load_bcm_reload
     */
    public static final int load_bcm_reload = 2131558763;

    /**
     * load_browser_err
     */
    public static final int load_browser_err = 2131558764;

    /**
     * load_clear_cache_load
     */
    public static final int load_clear_cache_load = 2131558765;

    /**
     * load_common_emp
     */
    public static final int load_common_emp = 2131558766;

    /**
     * load_common_err
     */
    public static final int load_common_err = 2131558767;

    /**
     * load_common_exit
     */
    public static final int load_common_exit = 2131558768;

    /**
     * load_common_load
     */
    public static final int load_common_load = 2131558769;

    /**
     * load_media_err
     */
    public static final int load_media_err = 2131558770;

    /**
     * load_media_load
     */
    public static final int load_media_load = 2131558771;

    /**
     * load_media_replay
     */
    public static final int load_media_replay = 2131558772;

    /**
     * load_question_err
     */
    public static final int load_question_err = 2131558773;

    /**
     * load_question_load
     */
    public static final int load_question_load = 2131558774;

    /**
     * load_relate_download
     */
    public static final int load_relate_download = 2131558775;

    /**
     * material_chip_input_combo
     */
    public static final int material_chip_input_combo = 2131558776;

    /**
     * material_clock_display
     */
    public static final int material_clock_display = 2131558777;

    /**
     * material_clock_display_divider
     */
    public static final int material_clock_display_divider = 2131558778;

    /**
     * material_clock_period_toggle
     */
    public static final int material_clock_period_toggle = 2131558779;

    /**
     * material_clock_period_toggle_land
     */
    public static final int material_clock_period_toggle_land = 2131558780;

    /**
     * material_clockface_textview
     */
    public static final int material_clockface_textview = 2131558781;

    /**
     * material_clockface_view
     */
    public static final int material_clockface_view = 2131558782;

    /**
     * material_radial_view_group
     */
    public static final int material_radial_view_group = 2131558783;

    /**
     * material_textinput_timepicker
     */
    public static final int material_textinput_timepicker = 2131558784;

    /**
     * material_time_chip
     */
    public static final int material_time_chip = 2131558785;

    /**
     * material_time_input
     */
    public static final int material_time_input = 2131558786;

    /**
     * material_timepicker
     */
    public static final int material_timepicker = 2131558787;

    /**
     * material_timepicker_dialog
     */
    public static final int material_timepicker_dialog = 2131558788;

    /**
     * material_timepicker_textinput_display
     */
    public static final int material_timepicker_textinput_display = 2131558789;

    /**
     * mengxin_activity_hi
     */
    public static final int mengxin_activity_hi = 2131558790;

    /**
     * mengxin_activity_splash
     */
    public static final int mengxin_activity_splash = 2131558791;

    /**
     * mengxin_web_activity
     */
    public static final int mengxin_web_activity = 2131558792;

    /**
     * mengxin_webview_activity
     */
    public static final int mengxin_webview_activity = 2131558793;

    /**
     * mine_order_item
     */
    public static final int mine_order_item = 2131558794;

    /**
     * mob_dialog_cm_doing
     */
    public static final int mob_dialog_cm_doing = 2131558795;

    /**
     * mob_dialog_cm_failure
     */
    public static final int mob_dialog_cm_failure = 2131558796;

    /**
     * mob_dialog_cm_prepared
     */
    public static final int mob_dialog_cm_prepared = 2131558797;

    /**
     * mob_dialog_cm_prepared_again
     */
    public static final int mob_dialog_cm_prepared_again = 2131558798;

    /**
     * mob_dialog_cm_success
     */
    public static final int mob_dialog_cm_success = 2131558799;

    /**
     * mob_dialog_interact_kids
     */
    public static final int mob_dialog_interact_kids = 2131558800;

    /**
     * mob_dialog_interact_prepared_again
     */
    public static final int mob_dialog_interact_prepared_again = 2131558801;

    /**
     * mob_dialog_math_prepared_again
     */
    public static final int mob_dialog_math_prepared_again = 2131558802;

    /**
     * mob_dialog_work_commit
     */
    public static final int mob_dialog_work_commit = 2131558803;

    /**
     * mob_include_button
     */
    public static final int mob_include_button = 2131558804;

    /**
     * mob_include_dialog_top
     */
    public static final int mob_include_dialog_top = 2131558805;

    /**
     * mtrl_alert_dialog
     */
    public static final int mtrl_alert_dialog = 2131558806;

    /**
     * mtrl_alert_dialog_actions
     */
    public static final int mtrl_alert_dialog_actions = 2131558807;

    /**
     * mtrl_alert_dialog_title
     */
    public static final int mtrl_alert_dialog_title = 2131558808;

    /**
     * mtrl_alert_select_dialog_item
     */
    public static final int mtrl_alert_select_dialog_item = 2131558809;

    /**
     * mtrl_alert_select_dialog_multichoice
     */
    public static final int mtrl_alert_select_dialog_multichoice = 2131558810;

    /**
     * mtrl_alert_select_dialog_singlechoice
     */
    public static final int mtrl_alert_select_dialog_singlechoice = 2131558811;

    /**
     * mtrl_calendar_day
     */
    public static final int mtrl_calendar_day = 2131558812;

    /**
     * mtrl_calendar_day_of_week
     */
    public static final int mtrl_calendar_day_of_week = 2131558813;

    /**
     * mtrl_calendar_days_of_week
     */
    public static final int mtrl_calendar_days_of_week = 2131558814;

    /**
     * mtrl_calendar_horizontal
     */
    public static final int mtrl_calendar_horizontal = 2131558815;

    /**
     * mtrl_calendar_month
     */
    public static final int mtrl_calendar_month = 2131558816;

    /**
     * mtrl_calendar_month_labeled
     */
    public static final int mtrl_calendar_month_labeled = 2131558817;

    /**
     * mtrl_calendar_month_navigation
     */
    public static final int mtrl_calendar_month_navigation = 2131558818;

    /**
     * mtrl_calendar_months
     */
    public static final int mtrl_calendar_months = 2131558819;

    /**
     * mtrl_calendar_vertical
     */
    public static final int mtrl_calendar_vertical = 2131558820;

    /**
     * mtrl_calendar_year
     */
    public static final int mtrl_calendar_year = 2131558821;

    /**
     * mtrl_layout_snackbar
     */
    public static final int mtrl_layout_snackbar = 2131558822;

    /**
     * mtrl_layout_snackbar_include
     */
    public static final int mtrl_layout_snackbar_include = 2131558823;

    /**
     * mtrl_navigation_rail_item
     */
    public static final int mtrl_navigation_rail_item = 2131558824;

    /**
     * mtrl_picker_actions
     */
    public static final int mtrl_picker_actions = 2131558825;

    /**
     * mtrl_picker_dialog
     */
    public static final int mtrl_picker_dialog = 2131558826;

    /**
     * mtrl_picker_fullscreen
     */
    public static final int mtrl_picker_fullscreen = 2131558827;

    /**
     * mtrl_picker_header_dialog
     */
    public static final int mtrl_picker_header_dialog = 2131558828;

    /**
     * mtrl_picker_header_fullscreen
     */
    public static final int mtrl_picker_header_fullscreen = 2131558829;

    /**
     * mtrl_picker_header_selection_text
     */
    public static final int mtrl_picker_header_selection_text = 2131558830;

    /**
     * mtrl_picker_header_title_text
     */
    public static final int mtrl_picker_header_title_text = 2131558831;

    /**
     * mtrl_picker_header_toggle
     */
    public static final int mtrl_picker_header_toggle = 2131558832;

    /**
     * mtrl_picker_text_input_date
     */
    public static final int mtrl_picker_text_input_date = 2131558833;

    /**
     * mtrl_picker_text_input_date_range
     */
    public static final int mtrl_picker_text_input_date_range = 2131558834;

    /**
     * new_guide_preview
     */
    public static final int new_guide_preview = 2131558835;

    /**
     * newbie_next
     */
    public static final int newbie_next = 2131558836;

    /**
     * newbie_replay
     */
    public static final int newbie_replay = 2131558837;

    /**
     * notification_action
     */
    public static final int notification_action = 2131558838;

    /**
     * notification_action_tombstone
     */
    public static final int notification_action_tombstone = 2131558839;

    /**
     * notification_media_action
     */
    public static final int notification_media_action = 2131558840;

    /**
     * notification_media_cancel_action
     */
    public static final int notification_media_cancel_action = 2131558841;

    /**
     * notification_template_big_media
     */
    public static final int notification_template_big_media = 2131558842;

    /**
     * notification_template_big_media_custom
     */
    public static final int notification_template_big_media_custom = 2131558843;

    /**
     * notification_template_big_media_narrow
     */
    public static final int notification_template_big_media_narrow = 2131558844;

    /**
     * notification_template_big_media_narrow_custom
     */
    public static final int notification_template_big_media_narrow_custom = 2131558845;

    /**
     * notification_template_custom_big
     */
    public static final int notification_template_custom_big = 2131558846;

    /**
     * notification_template_icon_group
     */
    public static final int notification_template_icon_group = 2131558847;

    /**
     * notification_template_lines_media
     */
    public static final int notification_template_lines_media = 2131558848;

    /**
     * notification_template_media
     */
    public static final int notification_template_media = 2131558849;

    /**
     * notification_template_media_custom
     */
    public static final int notification_template_media_custom = 2131558850;

    /**
     * notification_template_part_chronometer
     */
    public static final int notification_template_part_chronometer = 2131558851;

    /**
     * notification_template_part_time
     */
    public static final int notification_template_part_time = 2131558852;

    /**
     * one_key_rocket_login_layout
     */
    public static final int one_key_rocket_login_layout = 2131558853;

    /**
     * one_key_toast_layout
     */
    public static final int one_key_toast_layout = 2131558854;

    /**
     * ori_dialog_low_battery
     */
    public static final int ori_dialog_low_battery = 2131558855;

    /**
     * ori_dialog_permision
     */
    public static final int ori_dialog_permision = 2131558856;

    /**
     * ori_item_alter_key_board
     */
    public static final int ori_item_alter_key_board = 2131558857;

    /**
     * ori_layout_handle_mode_mobile
     */
    public static final int ori_layout_handle_mode_mobile = 2131558858;

    /**
     * ori_layout_handle_mode_pad
     */
    public static final int ori_layout_handle_mode_pad = 2131558859;

    /**
     * ori_layout_mobile_border
     */
    public static final int ori_layout_mobile_border = 2131558860;

    /**
     * ori_layout_mobile_right
     */
    public static final int ori_layout_mobile_right = 2131558861;

    /**
     * ori_layout_mode_slide
     */
    public static final int ori_layout_mode_slide = 2131558862;

    /**
     * ori_layout_mode_volumn
     */
    public static final int ori_layout_mode_volumn = 2131558863;

    /**
     * ori_layout_pad_border
     */
    public static final int ori_layout_pad_border = 2131558864;

    /**
     * ori_layout_pad_bottom
     */
    public static final int ori_layout_pad_bottom = 2131558865;

    /**
     * ori_layout_skill_mode
     */
    public static final int ori_layout_skill_mode = 2131558866;

    /**
     * ori_layout_skill_mode_child
     */
    public static final int ori_layout_skill_mode_child = 2131558867;

    /**
     * ori_video_in_samll_window
     */
    public static final int ori_video_in_samll_window = 2131558868;

    /**
     * ori_view_toast_tv
     */
    public static final int ori_view_toast_tv = 2131558869;

    /**
     * pickerview_options
     */
    public static final int pickerview_options = 2131558870;

    /**
     * pickerview_time
     */
    public static final int pickerview_time = 2131558871;

    /**
     * pop_buy_class
     */
    public static final int pop_buy_class = 2131558872;

    /**
     * pop_folder
     */
    public static final int pop_folder = 2131558873;

    /**
     * pop_fullscreen_edit2
     */
    public static final int pop_fullscreen_edit2 = 2131558874;

    /**
     * popup_art_share
     */
    public static final int popup_art_share = 2131558875;

    /**
     * popup_wx_share
     */
    public static final int popup_wx_share = 2131558876;

    /**
     * popup_wx_share_landscape
     */
    public static final int popup_wx_share_landscape = 2131558877;

    /**
     * record_mic_layout
     */
    public static final int record_mic_layout = 2131558878;

    /**
     * recycler_empty_item_artifact
     */
    public static final int recycler_empty_item_artifact = 2131558879;

    /**
     * recycler_item_artifact
     */
    public static final int recycler_item_artifact = 2131558880;

    /**
     * recycler_item_node_progress
     */
    public static final int recycler_item_node_progress = 2131558881;

    /**
     * select_dialog_item_material
     */
    public static final int select_dialog_item_material = 2131558882;

    /**
     * select_dialog_multichoice_material
     */
    public static final int select_dialog_multichoice_material = 2131558883;

    /**
     * select_dialog_singlechoice_material
     */
    public static final int select_dialog_singlechoice_material = 2131558884;

    /**
     * sensors_analytics_debug_mode_dialog_content
     */
    public static final int sensors_analytics_debug_mode_dialog_content = 2131558885;

    /**
     * sensors_analytics_dialog_loading
     */
    public static final int sensors_analytics_dialog_loading = 2131558886;

    /**
     * sensors_analytics_verification_code
     */
    public static final int sensors_analytics_verification_code = 2131558887;

    /**
     * shade_account_mgr_guide
     */
    public static final int shade_account_mgr_guide = 2131558888;

    /**
     * shade_artifact_guide_course
     */
    public static final int shade_artifact_guide_course = 2131558889;

    /**
     * srl_classics_footer
     */
    public static final int srl_classics_footer = 2131558890;

    /**
     * srl_classics_header
     */
    public static final int srl_classics_header = 2131558891;

    /**
     * star_rating_layout
     */
    public static final int star_rating_layout = 2131558892;

    /**
     * support_simple_spinner_dropdown_item
     */
    public static final int support_simple_spinner_dropdown_item = 2131558893;

    /**
     * tab_item
     */
    public static final int tab_item = 2131558894;

    /**
     * tag_layout
     */
    public static final int tag_layout = 2131558895;

    /**
     * tcaptcha_popup
     */
    public static final int tcaptcha_popup = 2131558896;

    /**
     * test_action_chip
     */
    public static final int test_action_chip = 2131558897;

    /**
     * test_chip_zero_corner_radius
     */
    public static final int test_chip_zero_corner_radius = 2131558898;

    /**
     * test_design_checkbox
     */
    public static final int test_design_checkbox = 2131558899;

    /**
     * test_design_radiobutton
     */
    public static final int test_design_radiobutton = 2131558900;

    /**
     * test_navigation_bar_item_layout
     */
    public static final int test_navigation_bar_item_layout = 2131558901;

    /**
     * test_reflow_chipgroup
     */
    public static final int test_reflow_chipgroup = 2131558902;

    /**
     * test_toolbar
     */
    public static final int test_toolbar = 2131558903;

    /**
     * test_toolbar_custom_background
     */
    public static final int test_toolbar_custom_background = 2131558904;

    /**
     * test_toolbar_elevation
     */
    public static final int test_toolbar_elevation = 2131558905;

    /**
     * test_toolbar_surface
     */
    public static final int test_toolbar_surface = 2131558906;

    /**
     * text_view_with_line_height_from_appearance
     */
    public static final int text_view_with_line_height_from_appearance = 2131558907;

    /**
     * text_view_with_line_height_from_layout
     */
    public static final int text_view_with_line_height_from_layout = 2131558908;

    /**
     * text_view_with_line_height_from_style
     */
    public static final int text_view_with_line_height_from_style = 2131558909;

    /**
     * text_view_with_theme_line_height
     */
    public static final int text_view_with_theme_line_height = 2131558910;

    /**
     * text_view_without_line_height
     */
    public static final int text_view_without_line_height = 2131558911;

    /**
     * title_bar
     */
    public static final int title_bar = 2131558912;

    /**
     * toast_sketch
     */
    public static final int toast_sketch = 2131558913;

    /**
     * video_in_samll_window
     */
    public static final int video_in_samll_window = 2131558914;

    /**
     * video_sign_voice_item
     */
    public static final int video_sign_voice_item = 2131558915;

    /**
     * view_archievement
     */
    public static final int view_archievement = 2131558916;

    /**
     * view_archievement_empty
     */
    public static final int view_archievement_empty = 2131558917;

    /**
     * view_camera
     */
    public static final int view_camera = 2131558918;

    /**
     * view_cm_catview
     */
    public static final int view_cm_catview = 2131558919;

    /**
     * view_composite_art
     */
    public static final int view_composite_art = 2131558920;

    /**
     * view_custom_address_pickview
     */
    public static final int view_custom_address_pickview = 2131558921;

    /**
     * view_flipper_comment_detail_video_sign
     */
    public static final int view_flipper_comment_detail_video_sign = 2131558922;

    /**
     * view_flipper_video_sign_commenting
     */
    public static final int view_flipper_video_sign_commenting = 2131558923;

    /**
     * view_font_text_input
     */
    public static final int view_font_text_input = 2131558924;

    /**
     * view_font_text_input2
     */
    public static final int view_font_text_input2 = 2131558925;

    /**
     * view_menu_color
     */
    public static final int view_menu_color = 2131558926;

    /**
     * view_menu_tools
     */
    public static final int view_menu_tools = 2131558927;

    /**
     * view_native
     */
    public static final int view_native = 2131558928;

    /**
     * view_player
     */
    public static final int view_player = 2131558929;

    /**
     * view_simple_toolbar
     */
    public static final int view_simple_toolbar = 2131558930;

    /**
     * view_tab_text
     */
    public static final int view_tab_text = 2131558931;

    /**
     * view_toast
     */
    public static final int view_toast = 2131558932;

    /**
     * view_toast_tv
     */
    public static final int view_toast_tv = 2131558933;

    /**
     * view_transit
     */
    public static final int view_transit = 2131558934;

    /**
     * view_webview
     */
    public static final int view_webview = 2131558935;

    /**
     * view_wvplayer
     */
    public static final int view_wvplayer = 2131558936;

    /**
     * zxl_capture
     */
    public static final int zxl_capture = 2131558937;

    private layout() {
    }
  }
}
