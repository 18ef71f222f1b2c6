/*
 * Holds typed references to the twenty views of the picture decorating screen and declares no
 * binding variables. The subclass resolves each view and passes them to the constructor, which
 * stores each in a final field. Callers then reach the carousel, template list, arrows, groups and
 * toolbar directly through these fields.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

/**
 * Views of the picture decorating screen, which has no variables.
 */
public abstract class ActivityWorkDecorateBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView carouselRecyclerView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView finger;

  @NonNull
  public final FontTextView ftvEmpty;

  @NonNull
  public final FontTextView ftvPickHint;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view it references in the
   * layout.
   */
  @NonNull
  public final Group groupAdd;

  @NonNull
  public final Group groupNewBie;

  @NonNull
  public final Group groupTemplate;

  /**
   * A positioning line for constraints that draws nothing itself.
   */
  @NonNull
  public final Guideline guide;

  @NonNull
  public final ImageView ivAdd;

  /**
   * Typed as a plain View, so only View methods are available on it.
   */
  @NonNull
  public final View ivBorder;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ImageView ivSubmit;

  @NonNull
  public final ImageView leftArrow;

  @NonNull
  public final LoadView loadView;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final RecyclerView rvTemplate;

  @NonNull
  public final SimpleToolbar stbArt;

  @NonNull
  public final View templateBorder;

  /**
   * The twenty view arguments must follow the field order. Swapping two views of the same type,
   * such as ivLeft and ivRight, would compile yet wire the wrong view.
   */
  protected ActivityWorkDecorateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView carouselRecyclerView,
      ConstraintLayout rootLayout,
      ImageView finger,
      FontTextView ftvEmpty,
      FontTextView ftvPickHint,
      Group groupAdd,
      Group groupNewBie,
      Group groupTemplate,
      Guideline guide,
      ImageView ivAdd,
      View ivBorder,
      ImageView ivLeft,
      ImageView ivRight,
      ImageView ivSubmit,
      ImageView leftArrow,
      LoadView loadView,
      ImageView rightArrow,
      RecyclerView rvTemplate,
      SimpleToolbar stbArt,
      View templateBorder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.carouselRecyclerView = carouselRecyclerView;
    this.rootLayout = rootLayout;
    this.finger = finger;
    this.ftvEmpty = ftvEmpty;
    this.ftvPickHint = ftvPickHint;
    this.groupAdd = groupAdd;
    this.groupNewBie = groupNewBie;
    this.groupTemplate = groupTemplate;
    this.guide = guide;
    this.ivAdd = ivAdd;
    this.ivBorder = ivBorder;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.ivSubmit = ivSubmit;
    this.leftArrow = leftArrow;
    this.loadView = loadView;
    this.rightArrow = rightArrow;
    this.rvTemplate = rvTemplate;
    this.stbArt = stbArt;
    this.templateBorder = templateBorder;
  }
}
