/*
 * Observable base type for per-item view models, parameterized by item type.
 */
package cn.melberix.android.kids.lite.base.viewmodel

import androidx.databinding.BaseObservable

abstract class BaseItemViewModel<T> : BaseObservable()
