/*
 * Assigns each color resource name a public int id. Apart from the four fields declared at the
 * end, names and values both ascend through the listing, so the ids follow the names' sort order.
 * Most fields are compile-time constants, which javac copies into calling classes. The last four,
 * all sketch_ colours, are blank finals whose values the static block sets; callers read them from
 * this class at runtime. Reading one of them first triggers class initialisation, so no call order
 * is needed.
 */
package cn.melberix.android.sketch;

public final class R$color {
  /**
   * Lowest id in the class, 2131099741. A leading underscore sorts before abc_ because the
   * underscore character comes before lowercase letters, and that order matches where this name
   * appears.
   */
  public static final int _transparent = 2131099741;

  /**
   * Ids are not contiguous: this one is 2131099745, four above _transparent, so no id may be
   * computed by adding an index to another.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131099745;

  public static final int abc_background_cache_hint_selector_material_light = 2131099746;

  public static final int abc_btn_colored_borderless_text_material = 2131099747;

  public static final int abc_btn_colored_text_material = 2131099748;

  public static final int abc_color_highlight_material = 2131099749;

  public static final int abc_hint_foreground_material_dark = 2131099752;

  public static final int abc_hint_foreground_material_light = 2131099753;

  public static final int abc_primary_text_disable_only_material_dark = 2131099754;

  public static final int abc_primary_text_disable_only_material_light = 2131099755;

  public static final int abc_primary_text_material_dark = 2131099756;

  public static final int abc_primary_text_material_light = 2131099757;

  /**
   * The base name and its _normal, _pressed and _selected variants hold four consecutive ids,
   * 2131099758 to 2131099761, in name order.
   */
  public static final int abc_search_url_text = 2131099758;

  public static final int abc_search_url_text_normal = 2131099759;

  public static final int abc_search_url_text_pressed = 2131099760;

  public static final int abc_search_url_text_selected = 2131099761;

  public static final int abc_secondary_text_material_dark = 2131099762;

  public static final int abc_secondary_text_material_light = 2131099763;

  public static final int abc_tint_btn_checkable = 2131099764;

  public static final int abc_tint_default = 2131099765;

  public static final int abc_tint_edittext = 2131099766;

  public static final int abc_tint_seek_thumb = 2131099767;

  public static final int abc_tint_spinner = 2131099768;

  public static final int abc_tint_switch_track = 2131099769;

  public static final int accent_material_dark = 2131099771;

  public static final int accent_material_light = 2131099772;

  public static final int album_item_count_easy_photos = 2131099773;

  public static final int album_item_name_easy_photos = 2131099774;

  public static final int album_items_background_easy_photos = 2131099775;

  public static final int background_floating_material_dark = 2131099779;

  public static final int background_floating_material_light = 2131099780;

  public static final int background_material_dark = 2131099781;

  public static final int background_material_light = 2131099782;

  public static final int bright_foreground_disabled_material_dark = 2131099800;

  public static final int bright_foreground_disabled_material_light = 2131099801;

  public static final int bright_foreground_inverse_material_dark = 2131099802;

  public static final int bright_foreground_inverse_material_light = 2131099803;

  public static final int bright_foreground_material_dark = 2131099804;

  public static final int bright_foreground_material_light = 2131099805;

  public static final int button_material_dark = 2131099806;

  public static final int button_material_light = 2131099807;

  public static final int cardview_dark_background = 2131099812;

  public static final int cardview_light_background = 2131099813;

  public static final int cardview_shadow_end_color = 2131099814;

  public static final int cardview_shadow_start_color = 2131099815;

  /**
   * This id is 2131099824, nine above cardview_shadow_start_color at 2131099815;
   * design_bottom_navigation_shadow_color follows at 2131099825.
   */
  public static final int cut_alpha_bg = 2131099824;

  public static final int design_bottom_navigation_shadow_color = 2131099825;

  /**
   * A gap of 22 separates this id (2131099847) from the previous one (2131099825).
   */
  public static final int design_default_color_primary = 2131099847;

  public static final int design_default_color_primary_dark = 2131099848;

  public static final int design_error = 2131099853;

  public static final int design_fab_shadow_end_color = 2131099854;

  public static final int design_fab_shadow_mid_color = 2131099855;

  public static final int design_fab_shadow_start_color = 2131099856;

  public static final int design_fab_stroke_end_inner_color = 2131099857;

  public static final int design_fab_stroke_end_outer_color = 2131099858;

  public static final int design_fab_stroke_top_inner_color = 2131099859;

  public static final int design_fab_stroke_top_outer_color = 2131099860;

  public static final int design_snackbar_background_color = 2131099862;

  public static final int dim_foreground_disabled_material_dark = 2131099864;

  public static final int dim_foreground_disabled_material_light = 2131099865;

  public static final int dim_foreground_material_dark = 2131099866;

  public static final int dim_foreground_material_light = 2131099867;

  public static final int dotdotview_selected_color = 2131099868;

  public static final int dotdotview_unselected_color = 2131099869;

  public static final int easy_photos_fg_accent = 2131099870;

  public static final int easy_photos_fg_primary = 2131099871;

  public static final int easy_photos_fg_primary_dark = 2131099872;

  public static final int error_color_material_dark = 2131099881;

  public static final int error_color_material_light = 2131099882;

  public static final int foreground_material_dark = 2131099896;

  public static final int foreground_material_light = 2131099897;

  public static final int highlighted_text_material_dark = 2131099900;

  public static final int highlighted_text_material_light = 2131099901;

  public static final int imoji_full_widget_no_sticker_layout_text = 2131099904;

  public static final int imoji_full_widget_no_sticker_search_text = 2131099905;

  public static final int imoji_half_widget_no_sticker_layout_text = 2131099906;

  public static final int imoji_hint_text_color = 2131099907;

  public static final int imoji_quarter_widget_no_sticker_layout_text = 2131099908;

  public static final int material_blue_grey_800 = 2131099919;

  public static final int material_blue_grey_900 = 2131099920;

  public static final int material_blue_grey_950 = 2131099921;

  public static final int material_deep_teal_200 = 2131099923;

  public static final int material_deep_teal_500 = 2131099924;

  public static final int material_grey_100 = 2131099925;

  public static final int material_grey_300 = 2131099926;

  public static final int material_grey_50 = 2131099927;

  public static final int material_grey_600 = 2131099928;

  public static final int material_grey_800 = 2131099929;

  public static final int material_grey_850 = 2131099930;

  public static final int material_grey_900 = 2131099931;

  /**
   * Another wide gap: 2131099958 follows material_grey_900 at 2131099931, a difference of 27.
   */
  public static final int menu_text_easy_photos = 2131099958;

  public static final int mtrl_btn_bg_color_selector = 2131099959;

  public static final int mtrl_btn_ripple_color = 2131099960;

  public static final int mtrl_btn_stroke_color_selector = 2131099961;

  public static final int mtrl_btn_text_btn_ripple_color = 2131099963;

  public static final int mtrl_btn_text_color_disabled = 2131099964;

  public static final int mtrl_btn_text_color_selector = 2131099965;

  public static final int mtrl_btn_transparent_bg_color = 2131099966;

  public static final int mtrl_chip_background_color = 2131099971;

  public static final int mtrl_chip_close_icon_tint = 2131099972;

  public static final int mtrl_chip_text_color = 2131099974;

  public static final int mtrl_fab_ripple_color = 2131099981;

  public static final int mtrl_scrim_color = 2131099998;

  public static final int mtrl_tabs_colored_ripple_color = 2131099999;

  public static final int mtrl_tabs_icon_color_selector = 2131100000;

  public static final int mtrl_tabs_icon_color_selector_colored = 2131100001;

  public static final int mtrl_tabs_legacy_text_color_selector = 2131100002;

  public static final int mtrl_tabs_ripple_color = 2131100003;

  public static final int mtrl_text_btn_text_color_selector = 2131100004;

  public static final int mtrl_textinput_default_box_stroke_color = 2131100005;

  public static final int mtrl_textinput_disabled_color = 2131100006;

  public static final int mtrl_textinput_filled_box_default_background_color = 2131100007;

  /**
   * The id 2131100008 is skipped between this field and the one before it at 2131100007.
   */
  public static final int mtrl_textinput_hovered_box_stroke_color = 2131100009;

  public static final int notification_action_color_filter = 2131100012;

  public static final int notification_icon_bg_color = 2131100013;

  public static final int photos_bar_primary = 2131100034;

  public static final int photos_bar_primary_translation = 2131100035;

  public static final int primary_dark_material_dark = 2131100045;

  public static final int primary_dark_material_light = 2131100046;

  public static final int primary_material_dark = 2131100047;

  public static final int primary_material_light = 2131100048;

  public static final int primary_text_default_material_dark = 2131100049;

  public static final int primary_text_default_material_light = 2131100050;

  public static final int primary_text_disabled_material_dark = 2131100051;

  public static final int primary_text_disabled_material_light = 2131100052;

  public static final int ripple_material_dark = 2131100054;

  public static final int ripple_material_light = 2131100055;

  public static final int search_result_category_title = 2131100056;

  public static final int search_widget_category_divider = 2131100057;

  /**
   * Placeholder ids follow the string order of the names, not numeric order. placeholder_1 is
   * 2131100058, placeholder_10 to _15 take 2131100059 to 2131100064, and placeholder_2 only comes
   * at 2131100065.
   */
  public static final int search_widget_placeholder_1 = 2131100058;

  public static final int search_widget_placeholder_10 = 2131100059;

  public static final int search_widget_placeholder_11 = 2131100060;

  public static final int search_widget_placeholder_12 = 2131100061;

  public static final int search_widget_placeholder_13 = 2131100062;

  public static final int search_widget_placeholder_14 = 2131100063;

  public static final int search_widget_placeholder_15 = 2131100064;

  public static final int search_widget_placeholder_2 = 2131100065;

  public static final int search_widget_placeholder_3 = 2131100066;

  public static final int search_widget_placeholder_4 = 2131100067;

  public static final int search_widget_placeholder_5 = 2131100068;

  public static final int search_widget_placeholder_6 = 2131100069;

  public static final int search_widget_placeholder_7 = 2131100070;

  public static final int search_widget_placeholder_8 = 2131100071;

  /**
   * placeholder_9 ends the run at 2131100072, so _1 through _9 are not consecutive ids. Code that
   * walks the numbered names must refer to each field rather than add the suffix to a base id.
   */
  public static final int search_widget_placeholder_9 = 2131100072;

  public static final int search_widget_search_bar_focused_hint_color = 2131100073;

  public static final int search_widget_search_bar_focused_text_color = 2131100074;

  public static final int search_widget_search_bar_unfocused_text_color = 2131100075;

  public static final int search_widget_sticker_separator = 2131100076;

  public static final int secondary_text_default_material_dark = 2131100078;

  public static final int secondary_text_default_material_light = 2131100079;

  public static final int secondary_text_disabled_material_dark = 2131100080;

  public static final int secondary_text_disabled_material_light = 2131100081;

  /**
   * This id is 2131100086. The value 2131100085 just below it belongs to sketch_color_list_back,
   * which is assigned in the static block rather than here.
   */
  public static final int sketch_common_background_alpha = 2131100086;

  /**
   * sketch_common_yellow is 2131100087 and the next listed field is 2131100089. The 2131100088
   * between them is sketch_cut_path_color, set in the static block.
   */
  public static final int sketch_common_yellow = 2131100087;

  public static final int sketch_dialog_background = 2131100089;

  public static final int sketch_dialog_background_line = 2131100090;

  public static final int sketch_dialog_cancel = 2131100091;

  /**
   * sketch_dialog_sure is 2131100092, and sketch_text_background_color jumps to 2131100095. The
   * ids in between, 2131100093 and 2131100094, are the pen-size grey and sdk background ids set in
   * the static block.
   */
  public static final int sketch_dialog_sure = 2131100092;

  public static final int sketch_text_background_color = 2131100095;

  public static final int sketch_text_title_grey = 2131100096;

  public static final int sketch_toast_background = 2131100097;

  /**
   * 2131100098 is the highest of the sketch_ ids.
   */
  public static final int sketch_white = 2131100098;

  public static final int status_bar_color = 2131100099;

  public static final int switch_thumb_disabled_material_dark = 2131100103;

  public static final int switch_thumb_disabled_material_light = 2131100104;

  public static final int switch_thumb_material_dark = 2131100105;

  public static final int switch_thumb_material_light = 2131100106;

  public static final int switch_thumb_normal_material_dark = 2131100107;

  public static final int switch_thumb_normal_material_light = 2131100108;

  public static final int tooltip_background_dark = 2131100118;

  public static final int tooltip_background_light = 2131100119;

  public static final int transparent_40 = 2131100121;

  public static final int transparent_easy_photos = 2131100122;

  /**
   * Highest id in the class, 2131100133.
   */
  public static final int white_easy_photos = 2131100133;

  /**
   * Blank final: the compiler requires the static block below to assign it exactly once. The value
   * set there, 2131100094, sits between sketch_pen_size_normal_grey and
   * sketch_text_background_color.
   */
  public static final int sketch_sdk_background;

  /**
   * Set to 2131100088 in the static block, between sketch_common_yellow and
   * sketch_dialog_background. Because it is not a constant, it cannot serve as a switch case label
   * or an annotation value.
   */
  public static final int sketch_cut_path_color;

  /**
   * Set to 2131100093 in the static block. Callers read the field at runtime, so a new value here
   * needs only this class rebuilt, unlike the constants above that javac copies into their users.
   */
  public static final int sketch_pen_size_normal_grey;

  /**
   * Set to 2131100085 in the static block, one below sketch_common_background_alpha.
   */
  public static final int sketch_color_list_back;

  // Assigned at class initialisation so these ids are not compile-time constants
  static {
    // The assignments run in name order, not declaration order; this is harmless because none
    // depends on another. Removing one leaves a blank final unassigned and fails compilation.
    sketch_color_list_back = 2131100085;
    sketch_cut_path_color = 2131100088;
    sketch_pen_size_normal_grey = 2131100093;
    sketch_sdk_background = 2131100094;
  }

  /**
   * With the final class, this private constructor keeps the type a holder of static ids only; no
   * other class can create an instance.
   */
  private R$color() {
  }
}
