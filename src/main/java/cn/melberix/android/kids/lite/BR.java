/*
 * Integer ids for the bindable names, with _all at 0 and the others at 1 to 12 in ASCII order of
 * their names, capitals first, so each name maps to exactly one id.
 */
package cn.melberix.android.kids.lite;

public class BR {
  public static final int _all = 0;

  public static final int MathStepsViewModel = 1;

  public static final int PicPreviewVM = 2;

  public static final int QRVM = 3;

  public static final int baseModel = 4;

  public static final int hasMore = 5;

  public static final int info = 6;

  public static final int order = 7;

  public static final int pros = 8;

  public static final int refreshState = 9;

  public static final int userInfoBean = 10;

  public static final int viewModel = 11;

  public static final int vm = 12;
}
