/*
 * Base binding for the delivery-address layout. It holds final references to the layout's views
 * and the bindable DeliveryAddressVM, and leaves setViewModel to the concrete binding. The
 * constructor only stores the views it is given. The subclass decides which mapped slot supplies
 * each one.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.DeliveryAddressVM;
import cn.melberix.android.kids.lite.views.FontEditText;
import cn.melberix.android.kids.lite.views.FontTextInputLayout;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public abstract class FragmentDeliveryAddressBinding extends ViewDataBinding {
  @NonNull
  public final FontTextView btnSave;

  @NonNull
  public final SimpleToolbar toolbar;

  @NonNull
  public final FontTextInputLayout etDeliveryOwner;

  @NonNull
  public final FontTextInputLayout etDeliveryPhone;

  @NonNull
  public final FontEditText etDetailAddress;

  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final LinearLayout llDetail;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LoadView loadView;

  @NonNull
  public final NestedScrollView nestScrollView;

  @NonNull
  public final FontTextView tvAddress;

  @NonNull
  public final View viewBgDeliveryAddress;

  /**
   * Assigned by the subclass in setViewModel and returned by getViewModel. It stays null until a
   * model is set.
   */
  @Bindable
  protected DeliveryAddressVM mViewModel;

  /**
   * _localFieldCount tells the base class how many observables may be registered; the
   * implementation passes 2. Parameters must be passed in this exact order, since many share a
   * type and a swap would still compile.
   */
  protected FragmentDeliveryAddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontTextView btnSave, SimpleToolbar toolbar, FontTextInputLayout etDeliveryOwner,
      FontTextInputLayout etDeliveryPhone, FontEditText etDetailAddress, FrameLayout flRoot,
      LinearLayout llDetail, LinearLayout llContent, LoadView loadView,
      NestedScrollView nestScrollView, FontTextView tvAddress, View viewBgDeliveryAddress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.toolbar = toolbar;
    this.etDeliveryOwner = etDeliveryOwner;
    this.etDeliveryPhone = etDeliveryPhone;
    this.etDetailAddress = etDetailAddress;
    this.flRoot = flRoot;
    this.llDetail = llDetail;
    this.llContent = llContent;
    this.loadView = loadView;
    this.nestScrollView = nestScrollView;
    this.tvAddress = tvAddress;
    this.viewBgDeliveryAddress = viewBgDeliveryAddress;
  }

  /**
   * Implementations must store the model in mViewModel so that getViewModel returns it.
   */
  public abstract void setViewModel(@Nullable DeliveryAddressVM viewModel);

  @Nullable
  public DeliveryAddressVM getViewModel() {
    return mViewModel;
  }
}
