/*
 * Abstract binding that holds the popup's two buttons as final fields, set once in the
 * constructor. It declares no variables, so any behaviour for them is set by code that uses bClose
 * and dStudy.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;

/**
 * Views of the no-achievement popup: the close button and the go-study button.
 */
public abstract class ViewArchievementEmptyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bClose;

  @NonNull
  public final FontTextView dStudy;

  protected ViewArchievementEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bClose,
      FontTextView dStudy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bClose = bClose;
    this.dStudy = dStudy;
  }
}
