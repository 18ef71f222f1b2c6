/*
 * Shows a full-screen text editor over a blurred copy of the host's root view and reports the
 * entered text when the popup closes. The two-argument constructor keeps the initial text that
 * onCreate() loads into the field. onCreate() also binds the views, caps input length and focuses
 * the field before asking for the keyboard. With a SketchActivity2 host, a KeyboardPopup feeds
 * onKeyboardHeightChanged(), which lifts the edit area by the keyboard's height, and the observer
 * is released after dismissal. onClick() handles both buttons, passing the result to
 * OnConfirmListener before it hides the keyboard and dismisses.
 */
package cn.melberix.android.sketch.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.SketchActivity2;
import cn.melberix.android.sketch.utils.DisplayUtils;
import cn.melberix.android.sketch.utils.KeyboardHeightListener;
import cn.melberix.android.sketch.utils.KeyboardPopup;
import cn.melberix.android.sketch.utils.KeyboardUtils;
import cn.melberix.android.sketch.view.BlurringView;
import cn.melberix.android.sketch.view.CmEditText;
import com.lxj.xpopup.impl.FullScreenPopupView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FullScreenEditDialog2 extends FullScreenPopupView implements View.OnClickListener, KeyboardHeightListener{

  private CmEditText editText;

  private OnConfirmListener confirmListener;
  private RelativeLayout.LayoutParams editParams;

  //初始输入内容
  private String initialText;

  /**
   * Last height applied as the edit area's bottom margin; it starts at 0, so the first reported
   * height above 10 is applied.
   */
  private int lastKeyboardHeight;
  /**
   * Set only in onCreate(), so a zero value tells onKeyboardHeightChanged() that the views and
   * editParams are not bound yet.
   */
  private int screenHeight;

  private KeyboardPopup keyboardHeightObserver;

  private Context context;
  private BlurringView blurringView;

  private View editSpace;
  private View sureButton;
  /**
   * The confirm button's right margin from the layout; each shift is computed from this base, so
   * repeated keyboard changes do not add up.
   */
  private int sureRightMargin;

  private boolean shown;
  private View bottomShadow;
  private View topShadow;

  public FullScreenEditDialog2(Context context, String initText) {
    this(context);
    if (!TextUtils.isEmpty(initText)) {
      // Same 200-character cap as the LengthFilter set in onCreate(), e.g. 250 characters become the
      // first 200.
      initialText = initText.length() > 200 ? initText.substring(0, 200) : initText;
    }
  }

  private void showKeyboard() {
    KeyboardUtils.showSoftInput(editText);
  }

  public FullScreenEditDialog2 setOnConfirmListener(OnConfirmListener listener) {
    confirmListener = listener;
    return this;
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.pop_fullscreen_edit2;
  }

  @Override
  public void dismiss() {
    // shown is set only in onShow(), so calls made before that are ignored.
    if (!shown) {
      return;
    }
    super.dismiss();
  }


  @Override
  protected void doAfterDismiss() {
    super.doAfterDismiss();
    // The observer exists only for a SketchActivity2 host, hence the null check.
    if (keyboardHeightObserver != null) {
      keyboardHeightObserver.release();
    }
  }

  @Override
  protected void doAfterShow() {
    super.doAfterShow();
    if (context instanceof SketchActivity2) {
      DisplayUtils.hideSystemUI((Activity) context);
    }
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    String text = null;
    if (v.getId() == R.id.sure) {
      text = editText.getText().toString().trim();
    }
    if (confirmListener != null) {
      confirmListener.onConfirm(text);
    }
    KeyboardUtils.hideSoftInput(editText);
    dismiss();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  public void onKeyboardHeightChanged(int height, int orientation) {
    // Ignore changes of 10 pixels or less
    if (screenHeight != 0 && Math.abs(lastKeyboardHeight - height) > 10) {
      // For example, a change from 0 to 780 gives the edit area a 780-pixel bottom margin, while a
      // later change from 780 to 786 is skipped.
      lastKeyboardHeight = height;
      editParams.bottomMargin = height;
      editSpace.setLayoutParams(editParams);

      Rect outRect = new Rect();
      getWindowVisibleDisplayFrame(outRect);

      // e.g. right edge 2340 and visible right 2200 gives 140, which is added to the button's
      // original right margin.
      int rdiff = getRight() - outRect.right;

      // Shift the confirm button by the width lying outside the visible frame
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sureButton.getLayoutParams();
      lp.rightMargin = sureRightMargin + rdiff;
      sureButton.setLayoutParams(lp);
    }
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    findViewById(R.id.close).setOnClickListener(this);
    sureButton = findViewById(R.id.sure);
    sureButton.setOnClickListener(this);
    sureRightMargin = ((RelativeLayout.LayoutParams) sureButton.getLayoutParams()).rightMargin;
    screenHeight = getResources().getDisplayMetrics().heightPixels;
    editText = (CmEditText) findViewById(R.id.editText);
    editSpace = findViewById(R.id.fl_edit_space);
    topShadow = findViewById(R.id.iv_shadow_top);
    bottomShadow = findViewById(R.id.iv_shadow_bottom);

    blurringView = findViewById(R.id.blur);

    InputFilter[] filters = {new InputFilter.LengthFilter(200)};
    editText.setFilters(filters);

    editParams = (RelativeLayout.LayoutParams) editSpace.getLayoutParams();
    // Blur and keyboard tracking are set up only for a SketchActivity2 host; with any other
    // context setBlurredView() is never called and the edit area never moves for the keyboard.
    if (context instanceof SketchActivity2) {
      SketchActivity2 activity = ((SketchActivity2) context);
      View rootView = activity.getRootview();
      blurringView.setBlurredView(rootView);
      keyboardHeightObserver = new KeyboardPopup(activity);
      keyboardHeightObserver.setKeyboardListener(this);
      // Posted so the observer is shown on a later UI pass instead of inside onCreate().
      post(new Runnable() {
        @Override
        public void run() {
          keyboardHeightObserver.show();
        }
      });
    }

    if (TextUtils.isEmpty(initialText)) {
      editText.setText("");
    } else {
      editText.setText(initialText);
      editText.setSelection(initialText.length());
      // Texts longer than 20 characters are left-aligned; shorter ones keep the gravity from the
      // layout.
      if (initialText.length() > 20) {
        editText.setGravity(Gravity.LEFT);
      }
    }

    editText.addOnLayoutChangeListener(new OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The top shadow shows when the field's top offset is under half the shadow's height
        // (shadow 40, top 15: visible). The bottom shadow shows when editSpace's height minus the
        // field's bottom is under half its shadow's height (height 600, bottom 590, shadow 40: 10
        // < 20, visible).
        topShadow.setVisibility(top < topShadow.getHeight() / 2 ? VISIBLE:INVISIBLE);
        bottomShadow.setVisibility(editSpace.getHeight() - bottom >= bottomShadow.getHeight() / 2 ? INVISIBLE : VISIBLE);
      }
    });
    editText.setFocusable(true);
    editText.requestFocus();
    // Posted so that the keyboard request runs on a later UI pass, after the requestFocus() call
    // above has been handled.
    editText.post(() -> showKeyboard());
  }

  @Override
  protected void onShow() {
    // Set before super.onShow() so that dismiss() is accepted from this point on.
    shown = true;
    super.onShow();
  }

  /**
   * Callback invoked by onClick() before the keyboard is hidden and the popup is dismissed.
   */
  public interface OnConfirmListener {

    /**
     * text is null when the close button was pressed; otherwise it is the trimmed field content,
     * which may be empty.
     */
    void onConfirm(String text);
  }

  public FullScreenEditDialog2(Context context) {
    super(context);
    // Kept for the SketchActivity2 checks in onCreate() and doAfterShow().
    this.context = context;
  }
}
