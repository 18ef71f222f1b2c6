/*
 * Butter Knife binding for GuideMediaFragment. It extends the QuestionMediaFragment binding with a
 * debounced click listener on btn_guide_back that forwards to the fragment's onClick. unbind
 * removes that listener and its reference before calling the parent's unbind. Because target3 is
 * cleared on the first unbind, a second unbind throws IllegalStateException.
 */
package cn.melberix.android.kids.lite.module.guide.view;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.ide.view.QuestionMediaFragment_ViewBinding;

public final class GuideMediaFragment_ViewBinding extends QuestionMediaFragment_ViewBinding {
  private GuideMediaFragment target3;

  private View backButton;

  @UiThread
  public GuideMediaFragment_ViewBinding(final GuideMediaFragment target, View source) {
    super(target, source);

    this.target3 = target;

    View view;
    // Throws if the layout has no btn_guide_back view, so the fragment's layout must contain it.
    view = Utils.findRequiredView(source, R.id.btn_guide_back, "method 'onClick'");
    this.backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target3 == null) throw new IllegalStateException("Bindings already cleared.");
    target3 = null;

    backButton.setOnClickListener(null);
    backButton = null;

    super.unbind();
  }
}
