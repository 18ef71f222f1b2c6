/*
 * Holds three constant int ids for array resources, so callers can use names instead of raw
 * numbers.
 */
package cn.melberix.android.sketch;

public final class R$array {
  public static final int search_result_large_dimens = 2130903045;

  public static final int search_result_small_dimens = 2130903046;

  public static final int search_widget_placeholder_colors = 2130903047;

  private R$array() {
  }
}
