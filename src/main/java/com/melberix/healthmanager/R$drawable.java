/*
 * Gives each drawable resource a named int constant, so other code can use the name instead of a
 * raw number. Every field is static final with a constant initializer, so the Java compiler copies
 * the value into each class that reads it. If a value here changes, those classes keep the old
 * number until they are recompiled. The class has no state and no behavior beyond its 139 fields,
 * and its private constructor stops it from being instantiated.
 */
package com.melberix.healthmanager;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated. Callers read its fields through the class name, and nothing here ever changes them
 * after class initialization.
 */
public final class R$drawable {
    /**
     * From this line to abc_vector_test the values form one unbroken run. Each line adds one, from
     * 0x7f08000b to 0x7f080059, which is 79 values for 79 fields.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08000b;
    public static final int abc_action_bar_item_background_material = 0x7f08000c;
    public static final int abc_btn_borderless_material = 0x7f08000d;
    public static final int abc_btn_check_material = 0x7f08000e;
    public static final int abc_btn_check_material_anim = 0x7f08000f;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080010;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080011;
    public static final int abc_btn_colored_material = 0x7f080012;
    public static final int abc_btn_default_mtrl_shape = 0x7f080013;
    public static final int abc_btn_radio_material = 0x7f080014;
    public static final int abc_btn_radio_material_anim = 0x7f080015;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080016;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080017;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080018;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080019;
    public static final int abc_cab_background_internal_bg = 0x7f08001a;
    public static final int abc_cab_background_top_material = 0x7f08001b;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08001c;
    public static final int abc_control_background_material = 0x7f08001d;
    public static final int abc_dialog_material_background = 0x7f08001e;
    public static final int abc_edit_text_material = 0x7f08001f;
    public static final int abc_ic_ab_back_material = 0x7f080020;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080021;
    public static final int abc_ic_clear_material = 0x7f080022;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080023;
    public static final int abc_ic_go_search_api_material = 0x7f080024;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080025;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_menu_overflow_material = 0x7f080027;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080028;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080029;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08002a;
    public static final int abc_ic_search_api_material = 0x7f08002b;
    public static final int abc_ic_voice_search_api_material = 0x7f08002c;
    public static final int abc_item_background_holo_dark = 0x7f08002d;
    public static final int abc_item_background_holo_light = 0x7f08002e;
    public static final int abc_list_divider_material = 0x7f08002f;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080030;
    public static final int abc_list_focused_holo = 0x7f080031;
    public static final int abc_list_longpressed_holo = 0x7f080032;
    public static final int abc_list_pressed_holo_dark = 0x7f080033;
    public static final int abc_list_pressed_holo_light = 0x7f080034;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080035;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080036;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080037;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080038;
    public static final int abc_list_selector_holo_dark = 0x7f080039;
    public static final int abc_list_selector_holo_light = 0x7f08003a;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003b;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003c;
    public static final int abc_ratingbar_indicator_material = 0x7f08003d;
    public static final int abc_ratingbar_material = 0x7f08003e;
    public static final int abc_ratingbar_small_material = 0x7f08003f;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080040;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080041;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080042;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080043;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080044;
    public static final int abc_seekbar_thumb_material = 0x7f080045;
    public static final int abc_seekbar_tick_mark_material = 0x7f080046;
    public static final int abc_seekbar_track_material = 0x7f080047;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080048;
    public static final int abc_spinner_textfield_background_material = 0x7f080049;
    public static final int abc_star_black_48dp = 0x7f08004a;
    public static final int abc_star_half_black_48dp = 0x7f08004b;
    public static final int abc_switch_thumb_material = 0x7f08004c;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;
    public static final int abc_tab_indicator_material = 0x7f08004e;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
    public static final int abc_text_cursor_material = 0x7f080050;
    public static final int abc_text_select_handle_left_mtrl = 0x7f080051;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f080052;
    public static final int abc_text_select_handle_right_mtrl = 0x7f080053;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080054;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080055;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080056;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_search_material = 0x7f080058;
    public static final int abc_vector_test = 0x7f080059;
    /**
     * The unbroken run ends here. The previous field is 0x7f080059 and this one is 0x7f080076, a
     * jump of 0x1d, so 28 numbers in between have no field in this class. Code must not get one
     * identifier by adding an offset to another.
     */
    public static final int avd_hide_password = 0x7f080076;
    public static final int avd_show_password = 0x7f080077;
    /**
     * These three values, 0x7f0800aa through 0x7f0800ac, are consecutive. The next field then
     * jumps to 0x7f0800cc, so a run holds only within a small group like this one.
     */
    public static final int bg_round_3c64ff_8 = 0x7f0800aa;
    public static final int bg_round_878297_24 = 0x7f0800ab;
    public static final int bg_round_ffffff_16 = 0x7f0800ac;
    /**
     * 0x7f0800cc through 0x7f0800cf are consecutive. The radio fields below start at 0x7f0800d7,
     * so seven values are skipped between the two groups.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0800cc;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800cd;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800ce;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800cf;
    public static final int btn_radio_off_mtrl = 0x7f0800d7;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800d8;
    public static final int btn_radio_on_mtrl = 0x7f0800d9;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800da;
    /**
     * The five design_ fields sit at 0x7f080195 through 0x7f080199, one apart. That is well above
     * the last btn_ value of 0x7f0800da.
     */
    public static final int design_fab_background = 0x7f080195;
    public static final int design_ic_visibility = 0x7f080196;
    public static final int design_ic_visibility_off = 0x7f080197;
    public static final int design_password_eye = 0x7f080198;
    public static final int design_snackbar_background = 0x7f080199;
    /**
     * These two are not neighbors. 0x7f080289 is followed by 0x7f08029c, a gap of 0x13, and the
     * next field jumps again to 0x7f0802a3.
     */
    public static final int ic_clock_black_24dp = 0x7f080289;
    public static final int ic_keyboard_black_24dp = 0x7f08029c;
    /**
     * The four fields from here run consecutively from 0x7f0802a3 to 0x7f0802a6.
     */
    public static final int ic_mtrl_checked_circle = 0x7f0802a3;
    public static final int ic_mtrl_chip_checked_black = 0x7f0802a4;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0802a5;
    public static final int ic_mtrl_chip_close_circle = 0x7f0802a6;
    /**
     * The ten material_ fields take 0x7f080395 through 0x7f08039e with no gaps.
     */
    public static final int material_cursor_drawable = 0x7f080395;
    public static final int material_ic_calendar_black_24dp = 0x7f080396;
    public static final int material_ic_clear_black_24dp = 0x7f080397;
    public static final int material_ic_edit_black_24dp = 0x7f080398;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080399;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f08039a;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08039b;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08039c;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08039d;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f08039e;
    /**
     * The ten mtrl_ fields take 0x7f08040e through 0x7f080417 with no gaps. The next field,
     * navigation_empty_icon, jumps to 0x7f080421.
     */
    public static final int mtrl_dialog_background = 0x7f08040e;
    public static final int mtrl_dropdown_arrow = 0x7f08040f;
    public static final int mtrl_ic_arrow_drop_down = 0x7f080410;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080411;
    public static final int mtrl_ic_cancel = 0x7f080412;
    public static final int mtrl_ic_error = 0x7f080413;
    public static final int mtrl_navigation_bar_item_background = 0x7f080414;
    public static final int mtrl_popupmenu_background = 0x7f080415;
    public static final int mtrl_popupmenu_background_dark = 0x7f080416;
    public static final int mtrl_tabs_default_indicator = 0x7f080417;
    public static final int navigation_empty_icon = 0x7f080421;
    /**
     * From here to notify_panel_notification_icon_bg, twelve fields run from 0x7f080424 to
     * 0x7f08042f without a gap.
     */
    public static final int notification_action_background = 0x7f080424;
    public static final int notification_bg = 0x7f080425;
    public static final int notification_bg_low = 0x7f080426;
    public static final int notification_bg_low_normal = 0x7f080427;
    public static final int notification_bg_low_pressed = 0x7f080428;
    public static final int notification_bg_normal = 0x7f080429;
    public static final int notification_bg_normal_pressed = 0x7f08042a;
    public static final int notification_icon_background = 0x7f08042b;
    public static final int notification_template_icon_bg = 0x7f08042c;
    public static final int notification_template_icon_low_bg = 0x7f08042d;
    public static final int notification_tile_bg = 0x7f08042e;
    public static final int notify_panel_notification_icon_bg = 0x7f08042f;
    /**
     * This is a plain constant like the rest, and nothing in the class treats it differently. Its
     * value jumps from 0x7f08042f to 0x7f080586.
     */
    public static final int test_custom_background = 0x7f080586;
    public static final int tooltip_frame_dark = 0x7f08058c;
    /**
     * This is the last and largest value. Checked line by line, the values rise strictly from top
     * to bottom, so no two fields share an identifier. Because each field is a constant variable,
     * any of them can serve as a case label in a switch, and all the labels would be distinct. If
     * a new field repeated an existing value, such a switch would fail to compile.
     */
    public static final int tooltip_frame_light = 0x7f08058d;

    /**
     * Because the constructor is private, no code outside the class can create an instance. Every
     * field is static, so an instance would hold nothing anyway.
     */
    private R$drawable() {
    }
}
