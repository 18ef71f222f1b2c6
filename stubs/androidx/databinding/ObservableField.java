// Stand-in for androidx.databinding:databinding-runtime: ObservableField, one value that notifies
// its observers when a different value is set.
package androidx.databinding;

import java.io.Serializable;

public class ObservableField<T> extends BaseObservable implements Serializable {
    static final long serialVersionUID = 1L;
    private T mValue;

    public ObservableField(T value) {
        mValue = value;
    }

    public ObservableField() {
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
