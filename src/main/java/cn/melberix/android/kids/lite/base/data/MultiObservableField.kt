package cn.melberix.android.kids.lite.base.data

import androidx.databinding.ObservableField

// Notifies observers even when the same value is set again
class MultiObservableField<T> : ObservableField<T>() {

    override fun set(value: T) {
        if (get() != value) {
            super.set(value)
        } else {
            // ObservableField.set skips notification for an equal value, so notify explicitly
            // here.
            this.notifyChange()
        }
    }
}
