/*
 * Maps animator resource names to public int ids. All of them are compile-time constants that
 * javac copies into every class using them, so a changed value needs those callers recompiled.
 */
package cn.melberix.android.sketch;

public final class R$animator {
  public static final int design_appbar_state_list_animator = 2130837504;

  public static final int design_fab_hide_motion_spec = 2130837505;

  public static final int design_fab_show_motion_spec = 2130837506;

  /**
   * The value jumps from 2130837506 to 2130837517 here, and again from 2130837518 to 2130837520,
   * so these ids are not consecutive.
   */
  public static final int mtrl_btn_state_list_anim = 2130837517;

  public static final int mtrl_btn_unelevated_state_list_anim = 2130837518;

  public static final int mtrl_chip_state_list_anim = 2130837520;

  public static final int mtrl_fab_hide_motion_spec = 2130837526;

  public static final int mtrl_fab_show_motion_spec = 2130837527;

  public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837528;

  public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837529;

  public static final int search_result_appear = 2130837530;

  public static final int search_result_disappear = 2130837531;

  private R$animator() {
  }
}
