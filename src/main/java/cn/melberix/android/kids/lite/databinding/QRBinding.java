/*
 * Exposes a QR screen's image view, frame container and load view, plus a QRCodeVM. The protected
 * constructor stores the three views from a subclass in final fields. setViewModel is abstract,
 * and getViewModel returns the last value stored, or null before one is set.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.module.parentcenter.viewmodel.QRCodeVM;
import cn.melberix.android.kids.lite.views.LoadView;

public abstract class QRBinding extends ViewDataBinding {
  @NonNull
  public final ImageView qrImage;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final LoadView loadView;

  @Bindable
  protected QRCodeVM viewModel;

  protected QRBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView qrImage,
      FrameLayout containerLayout, LoadView loadView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.qrImage = qrImage;
    this.containerLayout = containerLayout;
    this.loadView = loadView;
  }

  public abstract void setViewModel(@Nullable QRCodeVM viewModel);

  @Nullable
  public QRCodeVM getViewModel() {
    return viewModel;
  }
}
