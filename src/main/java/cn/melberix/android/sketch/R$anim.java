/*
 * Gives each animation resource name a public int id, so code can refer to an animation by field
 * name instead of a raw number. Most ids are compile-time constants set where they are declared.
 * bottom_in, bottom_out, cut_in, cut_out, fade_in and fade_out are blank finals that the static
 * block fills in when the class initialises. Because the class is final and its constructor
 * private, it only holds static fields.
 */
package cn.melberix.android.sketch;

public final class R$anim {
  /**
   * Ids climb with the names' alphabetical order, rising by one from 2130771968 up to anim_default
   * at 2130771980. Later runs have gaps, so never derive one id by adding an offset to another.
   */
  public static final int abc_fade_in = 2130771968;

  public static final int abc_fade_out = 2130771969;

  public static final int abc_grow_fade_in_from_bottom = 2130771970;

  public static final int abc_popup_enter = 2130771971;

  public static final int abc_popup_exit = 2130771972;

  public static final int abc_shrink_fade_out_from_bottom = 2130771973;

  public static final int abc_slide_in_bottom = 2130771974;

  public static final int abc_slide_in_top = 2130771975;

  public static final int abc_slide_out_bottom = 2130771976;

  public static final int abc_slide_out_top = 2130771977;

  public static final int abc_tooltip_enter = 2130771978;

  public static final int abc_tooltip_exit = 2130771979;

  public static final int anim_default = 2130771980;

  /**
   * Its value, 2130771981, comes directly after anim_default. Because the field is not a constant,
   * it is read at runtime and cannot be a switch case label or an annotation value.
   */
  public static final int bottom_in;

  public static final int bottom_out;

  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771983;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771984;

  public static final int btn_checkbox_to_checked_icon_null_animation = 2130771985;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771986;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771987;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771988;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771989;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771990;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771991;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771992;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771993;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771994;

  public static final int cut_in;

  public static final int cut_out;

  public static final int design_bottom_sheet_slide_in = 2130772002;

  public static final int design_bottom_sheet_slide_out = 2130772003;

  public static final int design_snackbar_in = 2130772004;

  public static final int design_snackbar_out = 2130772005;

  public static final int dialog_appear = 2130772006;

  public static final int dialog_disappear = 2130772007;

  public static final int fade_in;

  public static final int fade_out;

  public static final int imoji_fade_in = 2130772020;

  public static final int imoji_fade_out = 2130772021;

  public static final int search_result_pressed = 2130772034;

  public static final int search_result_released = 2130772035;

  public static final int search_widget_result_fade_in = 2130772036;

  public static final int search_widget_result_fade_out = 2130772037;

  // Assigned at class initialisation so these ids are not compile-time constants
  static {
    // The compiler requires each blank final to be assigned exactly once in this block; dropping
    // or repeating an assignment fails compilation.
    bottom_in = 2130771981;
    bottom_out = 2130771982;
    cut_in = 2130772000;
    cut_out = 2130772001;
    fade_in = 2130772010;
    fade_out = 2130772011;
  }

  private R$anim() {
  }
}
