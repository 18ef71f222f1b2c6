/*
 * Maps each named drawable to a fixed int identifier, held as public static final constants on a
 * class that can be neither instantiated nor subclassed. Callers read a field and pass the int on
 * to whatever resource lookup they use. Names are listed alphabetically, and values rise strictly
 * in that order with no two equal, so each ID maps back to one name. Every field is a compile-time
 * constant, so javac copies its value into each class that reads it; changing a number here
 * without recompiling those readers leaves them holding the old value.
 */
package com.melberix.healthmanageui;

/**
 * The dollar sign is a legal identifier character; since this is a top-level class, not a nested
 * one, references must spell it exactly as R$drawable.
 */
public final class R$drawable {
    /**
     * This empty private constructor replaces the implicit public one, so not even code in this
     * package can create an instance; all access goes through the static fields.
     */
    private R$drawable() {
    }

    /**
     * From here through abc_vector_test the values are contiguous: this one is 2131230731 and each
     * next field adds 1, so abc_vector_test, 78 fields later, is 2131230809.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230731;
    public static final int abc_action_bar_item_background_material = 2131230732;
    public static final int abc_btn_borderless_material = 2131230733;
    public static final int abc_btn_check_material = 2131230734;
    public static final int abc_btn_check_material_anim = 2131230735;
    /**
     * The _000 and _015 variants sit on adjacent values (2131230736 and 2131230737), but nothing
     * here links them; read each ID from its own field.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230736;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230737;
    public static final int abc_btn_colored_material = 2131230738;
    public static final int abc_btn_default_mtrl_shape = 2131230739;
    public static final int abc_btn_radio_material = 2131230740;
    public static final int abc_btn_radio_material_anim = 2131230741;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230742;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230743;
    /**
     * Suffixes such as _00001 and _00012 are simply part of the declared names; no code derives a
     * field or value from them.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230744;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230745;
    public static final int abc_cab_background_internal_bg = 2131230746;
    public static final int abc_cab_background_top_material = 2131230747;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230748;
    public static final int abc_control_background_material = 2131230749;
    public static final int abc_dialog_material_background = 2131230750;
    public static final int abc_edit_text_material = 2131230751;
    public static final int abc_ic_ab_back_material = 2131230752;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230753;
    public static final int abc_ic_clear_material = 2131230754;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230755;
    public static final int abc_ic_go_search_api_material = 2131230756;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230757;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230758;
    public static final int abc_ic_menu_overflow_material = 2131230759;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230760;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230761;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230762;
    /**
     * As constant variables, fields like this can serve as switch case labels, and because every
     * value here is distinct, such a switch raises no duplicate-label error.
     */
    public static final int abc_ic_search_api_material = 2131230763;
    public static final int abc_ic_voice_search_api_material = 2131230764;
    public static final int abc_item_background_holo_dark = 2131230765;
    public static final int abc_item_background_holo_light = 2131230766;
    public static final int abc_list_divider_material = 2131230767;
    public static final int abc_list_divider_mtrl_alpha = 2131230768;
    public static final int abc_list_focused_holo = 2131230769;
    public static final int abc_list_longpressed_holo = 2131230770;
    public static final int abc_list_pressed_holo_dark = 2131230771;
    public static final int abc_list_pressed_holo_light = 2131230772;
    /**
     * Dark and light variants are separate constants with separate values, 2131230773 and
     * 2131230774 here; choosing between them is left to the caller.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230773;
    public static final int abc_list_selector_background_transition_holo_light = 2131230774;
    public static final int abc_list_selector_disabled_holo_dark = 2131230775;
    public static final int abc_list_selector_disabled_holo_light = 2131230776;
    public static final int abc_list_selector_holo_dark = 2131230777;
    public static final int abc_list_selector_holo_light = 2131230778;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230779;
    public static final int abc_popup_background_mtrl_mult = 2131230780;
    public static final int abc_ratingbar_indicator_material = 2131230781;
    public static final int abc_ratingbar_material = 2131230782;
    public static final int abc_ratingbar_small_material = 2131230783;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230784;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230785;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230786;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230787;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230788;
    public static final int abc_seekbar_thumb_material = 2131230789;
    public static final int abc_seekbar_tick_mark_material = 2131230790;
    public static final int abc_seekbar_track_material = 2131230791;
    public static final int abc_spinner_mtrl_am_alpha = 2131230792;
    public static final int abc_spinner_textfield_background_material = 2131230793;
    public static final int abc_star_black_48dp = 2131230794;
    public static final int abc_star_half_black_48dp = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl = 2131230801;
    public static final int abc_text_select_handle_middle_mtrl = 2131230802;
    public static final int abc_text_select_handle_right_mtrl = 2131230803;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
    public static final int abc_textfield_default_mtrl_alpha = 2131230805;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
    public static final int abc_textfield_search_material = 2131230808;
    public static final int abc_vector_test = 2131230809;
    /**
     * The sequence breaks here, from 2131230809 to 2131230838, a step of 29, so an ID must never
     * be computed by adding an offset to another.
     */
    public static final int avd_hide_password = 2131230838;
    public static final int avd_show_password = 2131230839;
    public static final int bg_round_3c64ff_8 = 2131230890;
    public static final int bg_round_878297_24 = 2131230891;
    public static final int bg_round_ffffff_16 = 2131230892;
    /**
     * A gap of 32 separates 2131230892 from this value, 2131230924; the four checkbox values then
     * run consecutively to 2131230927.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230924;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230925;
    public static final int btn_checkbox_unchecked_mtrl = 2131230926;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230927;
    public static final int btn_radio_off_mtrl = 2131230935;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230936;
    public static final int btn_radio_on_mtrl = 2131230937;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230938;
    /**
     * A larger jump, from 2131230938 to 2131231125 (187), comes before the design_ group; as plain
     * ints, these values cannot be told apart from any other number by the Java type system.
     */
    public static final int design_fab_background = 2131231125;
    public static final int design_ic_visibility = 2131231126;
    public static final int design_ic_visibility_off = 2131231127;
    public static final int design_password_eye = 2131231128;
    public static final int design_snackbar_background = 2131231129;
    /**
     * The single icons here are spaced irregularly (2131231369, 2131231388, then 2131231395), so
     * their order follows only the alphabetical listing, not any numeric pattern.
     */
    public static final int ic_clock_black_24dp = 2131231369;
    public static final int ic_keyboard_black_24dp = 2131231388;
    public static final int ic_mtrl_checked_circle = 2131231395;
    public static final int ic_mtrl_chip_checked_black = 2131231396;
    public static final int ic_mtrl_chip_checked_circle = 2131231397;
    public static final int ic_mtrl_chip_close_circle = 2131231398;
    /**
     * The material_ block is contiguous again, ten values from 2131231637 to 2131231646.
     */
    public static final int material_cursor_drawable = 2131231637;
    public static final int material_ic_calendar_black_24dp = 2131231638;
    public static final int material_ic_clear_black_24dp = 2131231639;
    public static final int material_ic_edit_black_24dp = 2131231640;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231641;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231642;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231643;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231644;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231645;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231646;
    /**
     * The mtrl_ block likewise holds ten consecutive values, 2131231758 through 2131231767.
     */
    public static final int mtrl_dialog_background = 2131231758;
    public static final int mtrl_dropdown_arrow = 2131231759;
    public static final int mtrl_ic_arrow_drop_down = 2131231760;
    public static final int mtrl_ic_arrow_drop_up = 2131231761;
    public static final int mtrl_ic_cancel = 2131231762;
    public static final int mtrl_ic_error = 2131231763;
    public static final int mtrl_navigation_bar_item_background = 2131231764;
    public static final int mtrl_popupmenu_background = 2131231765;
    public static final int mtrl_popupmenu_background_dark = 2131231766;
    public static final int mtrl_tabs_default_indicator = 2131231767;
    public static final int navigation_empty_icon = 2131231777;
    /**
     * Twelve values run without a gap from 2131231780 here to 2131231791 on
     * notify_panel_notification_icon_bg.
     */
    public static final int notification_action_background = 2131231780;
    public static final int notification_bg = 2131231781;
    public static final int notification_bg_low = 2131231782;
    public static final int notification_bg_low_normal = 2131231783;
    public static final int notification_bg_low_pressed = 2131231784;
    public static final int notification_bg_normal = 2131231785;
    public static final int notification_bg_normal_pressed = 2131231786;
    public static final int notification_icon_background = 2131231787;
    public static final int notification_template_icon_bg = 2131231788;
    public static final int notification_template_icon_low_bg = 2131231789;
    public static final int notification_tile_bg = 2131231790;
    public static final int notify_panel_notification_icon_bg = 2131231791;
    /**
     * A gap of 343, from 2131231791 to 2131232134, precedes this field; its value still exceeds
     * every earlier one, keeping the ascending order.
     */
    public static final int test_custom_background = 2131232134;
    public static final int tooltip_frame_dark = 2131232140;
    /**
     * The last and largest value, 2131232141. A new field placed out of alphabetical order or
     * given a repeated value would break the ascending, one-name-per-ID order that every existing
     * field keeps.
     */
    public static final int tooltip_frame_light = 2131232141;
}
